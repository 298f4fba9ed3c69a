/*
 * Shows a paged list of news items for the name id given to getInstance, with pull-to-refresh and
 * scroll-triggered load-more. onViewCreated reads the arguments and the stored user id, wires up
 * the adapter and listeners, then posts the first refresh. Every request goes through
 * getTopicList. Its callback replaces or appends the adapter data, and its finally block either
 * stops the refresh spinner or releases the scroll listener, so each fetch is closed by exactly
 * one of the two.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.calretor.garden.adapter.NewTopicAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrettyPictureFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayoutEx srle;
    private RecyclerView rv;
    private View ll_empty_content;
    private TextView tv_empty_content;

    private NewTopicAdapter mAdapter;
    private int mZID;
    /**
     * Zero-based page number sent as pagenum; a refresh resets it to 0, and only a full page moves
     * it forward.
     */
    private int mPage = 0;
    /**
     * Full-page size used to decide whether another page exists; it is not sent with the request.
     */
    private int mPageSize = 10;
    private int mPagePosition = 0;
    private int mUserId = 0;
    private int mTagId;
    private int mNameId;
    private String mPlantName;

    private List<NewsInfo> mNewsInfoList;
    private SharedPreferences mPreferences_userinfo;

    private DefaultLoadmoreView mDefaultLoadmoreView;

    /**
     * Only the name id goes into the arguments, so the other keys read in onViewCreated fall back
     * to the Bundle's defaults: 0 for the ints and null for the plant name.
     */
    public static PrettyPictureFragment getInstance(int nameid){
        PrettyPictureFragment prettyPictureFragment=new PrettyPictureFragment();
        Bundle arg = new Bundle();
        arg.putInt("intent_nameid", nameid);
        prettyPictureFragment.setArguments(arg);
        return prettyPictureFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blueprint, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();

        mZID = arguments != null ? arguments.getInt("intent_zid") : 0;
        mTagId = arguments != null ? arguments.getInt("intent_tagid") : 0;
        mNameId = arguments != null ? arguments.getInt("intent_nameid") : 0;
        mPlantName = arguments != null ? arguments.getString("intent_plantname") : "";
        mPagePosition = arguments != null ? arguments.getInt("intent_position") : 0;
        // The user id comes from a private preferences file and defaults to 0 when none is stored;
        // it is sent as userid and used to build the request token.
        mPreferences_userinfo = getContext().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID,0);

        initView(view);
        bindEvent();
        initilize();
    }
    private void initilize() {
        if (srle==null){
            return;
        }
        // Posting defers the spinner and the first load until the view's queued runnables run, and
        // the inner null check repeats the guard at that later time.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle==null){
                    return;
                }
                srle.setRefreshing(true);
                refreshData(true);
            }
        });
    }
    /**
     * A tap on a row opens the detail screen with mZID and the row's news id, without expecting a
     * result.
     */
    private void bindEvent() {
        srle.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NewTopicAdapter(R.layout.new_listitem_topic_big_pic);
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mAdapter.setFootView(mDefaultLoadmoreView.getView());
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewsInfo data = (NewsInfo) mAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_zid", mZID);
                intent.putExtra("intent_newsid", data.getNewsID());
                startActivity(intent);
            }
        });
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(scrollListener);
    }

    private void initView(View view) {
        srle = (SwipeRefreshLayoutEx) view.findViewById(R.id.srle);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        ll_empty_content = (View) view.findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
    }

    /**
     * Pull-to-refresh always restarts from page 0.
     */
    @Override
    public void onRefresh() {
        refreshData(true);
    }

    private void refreshData(boolean isRefresh) {
        if (isRefresh) {
            mPage = 0;
        }
        getTopicList(isRefresh);
    }

    protected void getTopicList(final boolean isRefresh) {
        // The token is built from the user id and this same timestamp, and both are also sent as
        // parameters, so all three values must come from this one call.
        long timespan = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timespan);
        params.put("token", TokenUtil.getToken(mUserId, timespan));
        // The tag id is fixed; only nameid and pagenum change with the screen and the paging.
        params.put("tagid", "3");
        params.put("nameid", "" + mNameId);
        params.put("pagenum", "" + mPage);
        OkHttpUtil.postRequest(getContext(), "HMGetNewsList.ashx", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String responseData) {
                // -999 marks a body that did not parse and keeps the success branch closed, while
                // a parsed body without a code field counts as 1, which is success.
                int code = -999;
                String des = "";
                String pic = "";
                int sonCount = 0;
                int jHCount = 0;
                try {
                    JSONObject jObject = new JSONObject(responseData);
                    code = jObject.optInt("code", 1);
                    des = jObject.optString("des");
                    pic = jObject.optString("Pic");
                    sonCount = jObject.optInt("SonCount");
                    jHCount = jObject.optInt("JHCount");
                    mNewsInfoList = JSON.parseArray(jObject.optString("result"), NewsInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // A null list shows the empty view on page 0 and only disables load-more
                        // on a later page. The finally below stops the spinner or releases the
                        // listener.
                        if (mNewsInfoList == null) {
                            if (mPage != 0) {
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                showEmpty();
                            }
                            return;
                        }
                        // The adapter total is set to this page's size, not to a count across
                        // pages.
                        mAdapter.setTotalSize(mNewsInfoList.size());
                        // An empty page 0 clears any rows from an earlier load before the empty
                        // view is shown; an empty later page only stops load-more.
                        if (mNewsInfoList.size() == 0) {
                            if (mPage == 0) {
                                mAdapter.refreshDatas(mNewsInfoList);
                                showEmpty();
                            } else {
                                mAdapter.setEnableLoadMore(false);
                            }
                        } else {
                            showContent();
                            // Example: 10 items on page 0 set mPage to 1 and keep load-more on,
                            // while 7 items disable it and leave mPage at 0.
                            if (mNewsInfoList.size() == mPageSize) {
                                mPage++;
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                mAdapter.setEnableLoadMore(false);
                            }
                            if (isRefresh) {
                                mAdapter.refreshDatas(mNewsInfoList);
                            } else {
                                mAdapter.appendDatas(mNewsInfoList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Refreshes stop the spinner, while load-more requests release the scroll
                    // listener instead. Both paths also apply to empty pages and failed responses.
                    if (isRefresh) {
                        srle.setRefreshing(false);
                    }else{
                        scrollListener.finished();
                    }
                }
            }
        });
    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    private void showEmpty() {
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂无美图数据");
    }

    /**
     * While the adapter allows load-more, this handler starts a fetch whose finally releases the
     * listener. Otherwise it marks the footer as having no more items when the adapter asks for
     * that, and releases the listener at once.
     */
    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
        @Override
        public void loadMore() {
            if (mAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else if (mAdapter.isShowNoMore()) {
                mDefaultLoadmoreView.setNoMore(true);
                scrollListener.finished();
            } else {
                scrollListener.finished();
            }
        }

        // Pull-to-refresh reaches refreshData through onRefresh on the SwipeRefreshLayout, so this
        // callback stays empty.
        @Override
        public void refresh() {

        }
    };


}
