/*
 * Lists the signed-in user's saved publishing drafts from a local DBFlow table and reopens each
 * one in the editor that matches its type. Every onResume reloads the whole list inside the
 * pull-to-refresh spinner. A pull gesture reaches the same loadDBData query through onRefresh and
 * refreshData. Tapping a row forwards the draft's stored id, content, title or extra to the
 * picture, article or question publishing screen. The activity also handles DraftDeleteEvent from
 * the default EventBus, registering in onCreate and unregistering in onDestroy.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.PublishDraftAdapter;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.eventbus.DraftDeleteEvent;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishDraftActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private PublishDraftAdapter mAdapter;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    private View ll_empty_content;
    private TextView tv_empty_content;
    /**
     * If the adapter allows loading more, the footer is reset and refreshData(false) is called.
     * Otherwise the no-more footer is shown when the adapter asks for it, and finished() is called
     * on this listener.
     */
    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
        @Override
        public void loadMore() {
            if (mAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else {
                if (mAdapter.isShowNoMore()) {
                    mDefaultLoadmoreView.setNoMore(true);
                }
                scrollListener.finished();
            }
        }

        @Override
        public void refresh() {

        }
    };

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn("草稿箱");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_publish_draft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy. EventBus rejects a second
        // register of the same subscriber, so it must happen only once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mSrl = (SwipeRefreshLayout) findViewById(R.id.srl);
        mRv = (RecyclerView) findViewById(R.id.rv);
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
    }

    @Override
    public void bindEvent() {
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeResources(R.color.red);
        // mAdapter is first assigned here, and both loadDBData and loadMore dereference it.
        mAdapter = new PublishDraftAdapter(R.layout.adatper_publish_draft);
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mAdapter.setFootView(mDefaultLoadmoreView.getView());
        mRv.setAdapter(mAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The bean's type picks the target editor: 0 opens the picture screen with tag id
                // 3, 1 the article screen with tag id 6, and 2 the question screen with tag id 5.
                // Any other type matches no case, so the tap does nothing. Each Bundle carries
                // DB_ID and FROM_DRAFT=true, so the editor receives the row id of the draft it was
                // opened from.
                PublishDraftBean bean = (PublishDraftBean) mAdapter.getData(position);
                switch (bean.getType()){
                    case 0:
                        String str_topic_show = getResources().getString(R.string.topic_show);
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_tagid",3);
                        bundle.putString("intent_tagname", str_topic_show);
                        bundle.putLong("DB_ID", bean.getId());
                        bundle.putBoolean("FROM_DRAFT",true);
                        bundle.putString("intent_plantname","");
                        bundle.putString("PUBLISH_EXTRA", bean.getExtra());
                        bundle.putString("PUBLISH_CONTENT", bean.getContent());
                        goToActivity(PublishPictureActivity.class,bundle);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("intent_tagid",6);
                        bundle1.putString("intent_tagname", "文章");
                        bundle1.putString("intent_plantname","");
                        bundle1.putBoolean("FROM_DRAFT",true);
                        bundle1.putString("PUBLISH_CONTENT", bean.getContent());
                        bundle1.putString("PUBLISH_TITLE", bean.getTitle());
                        bundle1.putLong("DB_ID", bean.getId());
                        goToActivity(PublishArticleActivity.class,bundle1);
                        break;
                    case 2:
                        String str_topic_qa = getResources().getString(R.string.topic_qa);
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("intent_tagid",5);
                        bundle3.putString("intent_tagname", str_topic_qa);
                        bundle3.putString("intent_plantname","");
                        bundle3.putBoolean("FROM_DRAFT",true);
                        bundle3.putString("PUBLISH_CONTENT", bean.getContent());
                        bundle3.putString("PUBLISH_TITLE", bean.getTitle());
                        bundle3.putLong("DB_ID", bean.getId());
                        goToActivity(PublishQuestionActivity.class,bundle3);
                        break;

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers the spinner and the query to the view's message queue, after the current
        // resume work. Because the list reloads on each return to this screen, drafts saved or
        // removed elsewhere show up here.
        mSrl.post(new Runnable() {
            @Override
            public void run() {
                mSrl.setRefreshing(true);
                loadDBData();
            }
        });
    }

    private void loadDBData() {
        // The query runs synchronously on the calling thread. It filters by mUserId, so only the
        // current user's drafts are listed.
        List<PublishDraftBean> list = new Select().from(PublishDraftBean.class)
                .where(PublishDraftBean_Table.userId.eq(mUserId))
                .queryList();
        // Both branches hand the list to the adapter, so an empty result clears rows left from an
        // earlier load. Only the empty-state views differ: the no-drafts text is shown when the
        // size is zero.
        if (list.size()>0){
            ll_empty_content.setVisibility(View.GONE);
            tv_empty_content.setVisibility(View.GONE);
            mAdapter.refreshDatas(list);
        }else {
            ll_empty_content.setVisibility(View.VISIBLE);
            tv_empty_content.setVisibility(View.VISIBLE);
            tv_empty_content.setText("暂无草稿");
            mAdapter.refreshDatas(list);
        }
        mSrl.setRefreshing(false);
    }

    /**
     * Only a true argument reloads; false, as passed from loadMore, leaves the list as it is.
     */
    private void refreshData(boolean isFresh) {
        if (isFresh){
            loadDBData();
        }
    }


    /**
     * MAIN mode delivers the event on the UI thread, so the lookup and delete below run there
     * synchronously.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DraftDeleteEvent messageEvent) {
        // Ids of zero or less are ignored. The row is first looked up by both id and mUserId, and
        // the delete repeats the same two conditions, so a draft of another user is never removed.
        // The on-screen list is not touched here; the removed draft disappears on the next
        // loadDBData.
        if (messageEvent.getID()>0){
            PublishDraftBean bean = (PublishDraftBean) new Select().from(PublishDraftBean.class)
                    .where(PublishDraftBean_Table.id.eq(messageEvent.getID()))
                    .and(PublishDraftBean_Table.userId.eq(mUserId))
                    .querySingle();
            if (bean != null) {
                SQLite.delete(PublishDraftBean.class)
                        .where(PublishDraftBean_Table.id.is(messageEvent.getID()))
                        .and(PublishDraftBean_Table.userId.eq(mUserId))
                        .query();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
