/*
 * Shows a pull-to-refresh, paged list of posts for one plant section, fetched with a GET to
 * /api/v2/user/get_plant_news. The section mark, the pid and an optional read type arrive through
 * the arguments built by getInstance. The section type can be changed later through
 * refreshForTypeChanged or a RefreshSectionEvent. A pull-down or a reload resets mPage to 1 and
 * replaces the adapter data, while the scroll listener's loadMore requests mPage and appends the
 * rows. mPage advances only when a full page of mPageSize rows arrives, and that also decides
 * whether more can be loaded.
 */
package com.calretor.garden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.SectionAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.InvitationBean;
import com.calretor.garden.bean.SectionBundle;
import com.calretor.garden.bean.SectionInvitationWrap;
import com.calretor.garden.eventbus.RefreshSectionEvent;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SectionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_section;
    private SwipeRefreshLayoutEx srle;
    private View ll_empty_content;
    private TextView tv_empty_content;

    private SectionInvitationWrap mSectionInvitationWrap;

    private SectionBundle mSectionBundle;

    /**
     * Sent as the "type" query parameter and handed to the adapter. It starts at 1 and is replaced
     * by refreshForTypeChanged.
     */
    private int mSectionType=1;

    /**
     * One-based page number for the next request. It is reset to 1 on a pull-down and raised only
     * after a full page, so it always points at the page a load-more should fetch.
     */
    private int mPage=1;
    /**
     * Sent to the server as the page size and also used as the full-page threshold: exactly 10
     * rows means more may follow.
     */
    private int mPageSize=10;

    private SectionAdapter mAdapter;
    private DefaultLoadmoreView mDefaultLoadmoreView;

    /**
     * Packs the arguments into a SectionBundle under "FRAGMENT_STR", which onViewCreated reads
     * back. A null type leaves the "read" parameter out of every request.
     */
    public static SectionFragment getInstance(Integer type, int plantMark, int plantPid) {
        SectionFragment sectionFragment = new SectionFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("FRAGMENT_STR",new SectionBundle(type,plantMark,plantPid));
        sectionFragment.setArguments(bundle);
        return sectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts from onCreate to onDestroy, so events arrive across view
        // recreation. Until the views are found, initialize returns early.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshSectionEvent event){
        // Reloads the first page with the current section type.
        initialize();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my_section,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later request reads this bundle, so the fragment has to be created through
        // getInstance with the same key.
        mSectionBundle = getArguments().getParcelable("FRAGMENT_STR");
        // initView must run before bindEvent, which uses the found views. Both must run before
        // initialize, which needs srle and mAdapter.
        initView(view);
        bindEvent();
        initialize();
    }

    private void initialize() {
//        post可以保证代码执行时一定在fragment初始化完成后执行
        if(srle==null)
            return;

        srle.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the runnable runs later, from the view's message queue.
                if(srle==null)
                    return;
                // Shows the spinner by hand because this reload is not started by a user pull. The
                // current type then goes to the adapter before page 1 is requested.
                srle.setRefreshing(true);
                mAdapter.setSectionType(mSectionType);
                refreshData(true);
            }
        });
    }

    public void refreshForTypeChanged(int type) {
        // Stored first, so that if the views do not exist yet, the later initialize from
        // onViewCreated still uses the new type.
        mSectionType=type;
        initialize();
    }

    private void showEmpty() {
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂无版块数据");

    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    private void bindEvent() {
        srle.setOnRefreshListener(this);

        mDefaultLoadmoreView=new DefaultLoadmoreView(getContext());
        rv_section.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SectionAdapter(R.layout.adapter_section_invitation);
        // The load-more footer sits under the rows, and loadMore switches it between its normal
        // and no-more states.
        mAdapter.setFootView(mDefaultLoadmoreView.getView());
        rv_section.setAdapter(mAdapter);

        // This listener drives load-more paging. Its refresh callback is empty because a pull-down
        // goes through onRefresh.
        rv_section.addOnScrollListener(scrollListener);

        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens the detail screen for the tapped post with its news, tag and name IDs and
                // a flag marking that it came from a section, using request code 110.
                InvitationBean invitationBean=(InvitationBean)mAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid",invitationBean.getNewsID());
                intent.putExtra(Constant.INTENT_TID,invitationBean.getTagID());
                intent.putExtra("intent_nameid",invitationBean.getNameID());
                intent.putExtra("INTENT_FROME_SECTION",true);
                startActivityForResult(intent, 110);
            }
        });
    }

    private void initView(View parentView) {

        rv_section=(RecyclerView)parentView.findViewById(R.id.rv_section);
        srle = (SwipeRefreshLayoutEx) parentView.findViewById(R.id.srle);
        ll_empty_content = parentView.findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView)parentView.findViewById(R.id.tv_empty_content);

    }


    @Override
    public void onRefresh() {
        // Called by the swipe layout on a user pull, and the layout shows its own spinner.
        refreshData(true);
    }

    private void refreshData(boolean isPullDown) {
        // A pull-down starts again at page 1. A load-more keeps mPage as the previous full page
        // left it.
        if(isPullDown)
            mPage=1;

        getSectionDatas(isPullDown);
    }


//获取版块贴子列表
    private void getSectionDatas(final boolean isPullDown) {

        Map<String,String> params=new HashMap<>();
        params.put("mark",String.valueOf(mSectionBundle.getPlantMark()));
        params.put("pId",String.valueOf(mSectionBundle.getPlantPid()));
        params.put("type",String.valueOf(mSectionType));
        params.put("page_no",String.valueOf(mPage));
        params.put("page_size",String.valueOf(mPageSize));

        // Sent only when getInstance was given a non-null type.
        if(mSectionBundle.getType()!=null)
            params.put("read",String.valueOf(mSectionBundle.getType()));

        OkHttpUtil.newGetRequest(getContext(), "/api/v2/user/get_plant_news", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                int code=-999;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // If "code" is missing it counts as success (1). It stays -999 when the
                    // response cannot be parsed, and then only the loading state is reset below.
                    mSectionInvitationWrap=null;
                    code = jsonObject.optInt("code",1);
                    mSectionInvitationWrap=JSON.parseObject(jsonObject.optString("result"),SectionInvitationWrap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (code > 0) {
                        // Records the server's total, then handles the page. For example, with
                        // mPage 3 and an empty list, load-more is turned off but the rows already
                        // shown stay.
                        if (mSectionInvitationWrap != null&&mSectionInvitationWrap.getRecords()!=null){
                            mAdapter.setTotalSize(mSectionInvitationWrap.getTotal());
                            List<InvitationBean> invitationBeans=mSectionInvitationWrap.getRecords();
                            if (invitationBeans.size()==0){
                                if(mPage==1) {
                                    showEmpty();
                                    mAdapter.refreshDatas(invitationBeans);
                                } else
                                    mAdapter.setEnableLoadMore(false);//设置为无数据
                            }else {
                                showContent();
                                // With page size 10, getting 10 rows on page 1 moves mPage to 2
                                // and keeps load-more on. Getting 7 rows leaves mPage at 1 and
                                // turns load-more off.
                                if (invitationBeans.size()==mPageSize) {
                                    mPage++;
                                    mAdapter.setEnableLoadMore(true);
                                }else
                                    mAdapter.setEnableLoadMore(false);


                                // A pull-down replaces the rows and a load-more appends them.
                                if(isPullDown)
                                    mAdapter.refreshDatas(invitationBeans);
                                else
                                    mAdapter.appendDatas(invitationBeans);
                            }

                            // Stops whichever loading indicator started this request.
                            if(isPullDown)
                                srle.setRefreshing(false);
                            else
                                scrollListener.finished();
                        } else {
                            // On a pull-down, a null result or null records list stops the spinner
                            // and shows the empty view. A load-more is reported finished.
                            if(isPullDown) {
                                srle.setRefreshing(false);
                                showEmpty();
                                mAdapter.refreshDatas(null);
                            } else
                                scrollListener.finished();
                        }
                    } else {
                        // A non-positive or unparsed code only ends the loading state, and the
                        // rows and mPage stay as they were.
                        if(isPullDown)
                            srle.setRefreshing(false);
                        else
                            scrollListener.finished();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



        /**
         * The same instance is added to the RecyclerView and called from the response handler to
         * end a load.
         */
        public RecyclerScrollListner scrollListener=new RecyclerScrollListner() {
        @Override
        public void refresh() {

        }

        @Override
        public void loadMore() {
            // Requests the next page only while the adapter allows it. Otherwise it shows the
            // no-more footer when the adapter asks for it and reports the load finished at once,
            // since no request is sent.
            if(mAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            }else{
                if(mAdapter.isShowNoMore())
                    mDefaultLoadmoreView.setNoMore(true);
                scrollListener.finished();
            }
        }
    };
}
