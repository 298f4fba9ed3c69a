/*
 * Shows one user's posts in a RecyclerView, paging through a server list, with the layout, adapter
 * and endpoint chosen by a type string. getInstance stores the type and user id as arguments.
 * onViewCreated reads them back, builds the layout manager and adapter, attaches the load-more
 * footer and scroll listener, then requests page 1. Each successful response either replaces or
 * appends the adapter's items and decides from the page size whether another page may exist.
 * scrollListener.loadMore asks for the next page while the adapter allows it, and the response
 * handler calls finished() on the listener after it handles the data.
 */
package com.calretor.garden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.CustomeAlbumGridViewAdapter;
import com.calretor.garden.adapter.TopicInvitationAdapter;
import com.calretor.garden.bean.InviationWrapBean;
import com.calretor.garden.bean.InvitationBean;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.decoration.GridSpacingItemDecoration;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerInvitationFragment extends Fragment {

    private int mPageNum = 0;
    private RecyclerView lv_topic;
    private View ll_empty_content;
    private TextView tv_empty_content;
    private List<NewsInfo> mNewsInfoList;
    private int mTopicType = 0;//0我的发布。1我的回复。2我的收藏
    /**
     * One-based page number sent as page_no; it is reset to 1 on a refresh and advanced only when
     * a full page arrives.
     */
    private int mPage=1;
    /**
     * A response holding exactly this many records is taken as a sign that another page may
     * follow.
     */
    private int mPageSize=15;
    private String mType;
    private BaseSingleTypeAdapter mInvitationAdapter;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    private int loadInvitationType=0;
    private List<InvitationBean> newUserInfoBeans;
    /**
     * Parsed response wrapper, written in the parse step and read when the records are checked.
     */
    private InviationWrapBean mInviationWrapBean;
    /**
     * Id of the user whose posts are listed, sent as user_id.
     */
    private int mBeUserID;
    private static final String INVITATION_TYPE="INVITATION_TYPE";

    /**
     * The type decides the layout, adapter and endpoint; loadAdapterByType builds an adapter only
     * for "gallery", "cream" and "queandans".
     */
    public static CustomerInvitationFragment getInstance(String type, int beUserID){
        CustomerInvitationFragment customerInvitationFragment=new CustomerInvitationFragment();
        Bundle arguments=new Bundle();
        arguments.putString(INVITATION_TYPE,type);
        arguments.putInt("BE_USER_ID",beUserID);
        customerInvitationFragment.setArguments(arguments);
        return customerInvitationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custome_invitation,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        mBeUserID = arguments.getInt("BE_USER_ID");
        mType = arguments.getString(INVITATION_TYPE);
        // initView must run first because initAdapter uses lv_topic, and bindEvent must run before
        // initialize because the response handler writes into mInvitationAdapter.
        initView(getView());
        bindEvent();
        initialize();
    }

    private void initialize() {
        refreshData(true);
    }

    private void bindEvent() {
        initAdapter(mType);
        mInvitationAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The cast relies on the response handler, which only loads InvitationBean records
                // into the adapter.
                InvitationBean itemData = (InvitationBean) mInvitationAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid", itemData.getNewsID());
                // Opens the detail screen for the tapped post's news id, with request code 110.
                startActivityForResult(intent, 110);
            }
        });
    }

    private void initAdapter(String type) {
        // A fresh footer view is created on each call, so a rebuilt adapter gets its own footer.
        mDefaultLoadmoreView=new DefaultLoadmoreView(getContext());
        // This must come before setAdapter because it is the step that assigns mInvitationAdapter.
        loadAdapterByType(type);
        lv_topic.setAdapter(mInvitationAdapter);
        mInvitationAdapter.setFootView(mDefaultLoadmoreView.getView());
        lv_topic.addOnScrollListener(scrollListener);
        lv_topic.setFocusable(false);
    }

    private void loadAdapterByType(String type) {
        switch (type){
            case "gallery":
                // Three-column grid for the album layout.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                lv_topic.setLayoutManager(gridLayoutManager);
                mInvitationAdapter = new CustomeAlbumGridViewAdapter(R.layout.griditem_album_select_img2);
                // The count check stops the 5dp spacing decoration from being added a second time
                // when the adapter is rebuilt, which would double the gaps.
                if(lv_topic.getItemDecorationCount() == 0){
                    lv_topic.addItemDecoration(new GridSpacingItemDecoration(3, (int) LibCalcUtil.dp2px(getContext(), 5), false));
                }
                break;
            // "cream" and "queandans" share a one-column list and the same adapter; only the
            // endpoint in getNewMyTopicList differs between them.
            case "cream":
            case "queandans":
                lv_topic.setLayoutManager(new LinearLayoutManager(getContext()));
                mInvitationAdapter = new TopicInvitationAdapter(R.layout.listitem_topic_big_pic2);
                break;
        }
    }

    private void initView(View view) {
        lv_topic = (RecyclerView) view.findViewById(R.id.rv_topics);
        ll_empty_content = view.findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
    }

    /**
     * true starts again at page 1 and replaces the list; false fetches mPage, which the last full
     * response has already advanced.
     */
    private void refreshData(boolean freshType) {
        if (freshType) {
            mPage = 1;
        }
        getNewMyTopicList(freshType);
    }

    private void getNewMyTopicList(boolean refreshType) {
        if (refreshType) {
            mPage = 1;
        }
        // "gallery" sends type 0 and "cream" sends type 1 to the news endpoint, while "queandans"
        // switches to the problem endpoint and sends no type.
        String url="/api/v2/user/get_othernews_list_person";
        Map<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(mPage));
        params.put("page_size",String.valueOf(mPageSize));
        params.put("user_id",String.valueOf(mBeUserID));
        if("gallery".equals(mType)){
            url="/api/v2/user/get_othernews_list_person";
            params.put("type",  String.valueOf(0));
        }else if("cream".equals(mType)){
            url="/api/v2/user/get_othernews_list_person";
            params.put("type",  String.valueOf(1));
        }else if("queandans".equals(mType)){
            url="/api/v2/user/get_otherproblem_list_person";
        }
        OkHttpUtil.newGetRequest(getContext(), url, params, new OkHttpCallBack() {

            @Override
            public void onGetData(String result) {
                // -999 marks a response that failed to parse; when the JSON has no "code" field
                // the value defaults to 1, so the response counts as a success.
                int code = -999;
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optInt("code", 1);
                    mInviationWrapBean = JSON.parseObject(object.optString("result"), InviationWrapBean.class);
                } catch (Exception e) {
                    // When parsing fails, the listener is released here and code stays -999, so
                    // the block below leaves the list unchanged.
                    code = -999;
                    scrollListener.finished();
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                try {
                    // Only a positive code changes the views; with any other code the adapter
                    // keeps its current items.
                    if (code > 0) {
                        newUserInfoBeans = mInviationWrapBean.getRecords();
                        // Null and empty records are handled the same way: on page 1 the empty
                        // placeholder is shown, and on later pages load-more is switched off.
                        if (newUserInfoBeans == null) {
                            if (mPage != 1) {
                                mInvitationAdapter.setEnableLoadMore(false);
                            } else {
                                showEmptyContent();
                            }
                            scrollListener.finished();
                            return;
                        }
                        if (newUserInfoBeans.size() == 0){
                            if (mPage != 1) {
                                mInvitationAdapter.setEnableLoadMore(false);
                            } else {
                                showEmptyContent();
                            }
                        } else {
                            showContent();
                            // Example with mPageSize 15: 15 records move mPage from 1 to 2 and
                            // keep load-more on, while 9 records switch it off and leave mPage at
                            // 1.
                            if (newUserInfoBeans.size() == mPageSize) {
                                mPage++;
                                mInvitationAdapter.setEnableLoadMore(true);
                            } else {
                                mInvitationAdapter.setEnableLoadMore(false);
                            }
                            // A refresh replaces the adapter's items; a load-more page is added
                            // after the existing ones.
                            if (refreshType) {
                                mInvitationAdapter.refreshDatas(newUserInfoBeans);
                            } else {
                                mInvitationAdapter.appendDatas(newUserInfoBeans);
                            }
                        }
                        scrollListener.finished();
                    }
                } catch (Exception e) {
                    // A failure while updating the views still releases the scroll listener, so
                    // scrolling can start another load.
                    e.printStackTrace();
                    scrollListener.finished();
                }
            }
        });
    }

    /**
     * The placeholder text is chosen by mTopicType, using the meanings given in that field's
     * comment.
     */
    private void showEmptyContent() {
        ll_empty_content.setVisibility(View.VISIBLE);
        switch (mTopicType) {
            case 0:// 我的发布
                tv_empty_content.setText(R.string.my_topic_empty);
                break;
            case 1:// 我的回复
                tv_empty_content.setText(R.string.my_reply_empty);
                break;
            case 2:// 我的收藏
                tv_empty_content.setText(R.string.my_store_empty);
                break;
        }
    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    /**
     * Calls initAdapter again and reloads from page 1; the request itself still uses mType, not
     * the string passed here.
     */
    public void changeToAllView() {
        initAdapter("invitation");
        getNewMyTopicList(true);
    }

    /**
     * Shared with the response handler, which calls finished() on it to end a load cycle.
     */
    public  RecyclerScrollListner scrollListener=new RecyclerScrollListner() {
        @Override
        public void refresh() {

        }

        @Override
        public void loadMore() {
            // A new page is requested only while the adapter's load-more flag is on; that flag is
            // set by the last response.
            if (mInvitationAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                // false keeps mPage, so the request fetches the page after the last full one.
                refreshData(false);
            } else {
                if (mInvitationAdapter.isShowNoMore()) {
                    mDefaultLoadmoreView.setNoMore(true);
                }
                // With nothing left to load, the cycle ends at once so the listener does not stay
                // waiting.
                scrollListener.finished();
            }
        }
    };
}
