/*
 * Shows a user's paged follow list, for the user id passed in the bundle or for the signed-in user
 * when none is passed. It offers pull-to-refresh, paging on scroll and a follow toggle on each
 * row. Each onResume and each pull-down reloads page 1 through refreshData, which sends page,
 * size, type and an optional user id, writes a header title with the total count, and replaces or
 * appends adapter rows; the load-more listener calls refreshData(false) for later pages. mPage is
 * the shared page cursor, and mTitleText is the header text the scroll listener copies into the
 * toolbar once the header scrolls away. A follow tap posts to the follow endpoint and, on a true
 * result, flips that row locally and posts a RefreshUserCenterEvent.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.AttentionAdapter;
import com.calretor.garden.bean.AttentionBean;
import com.calretor.garden.bean.AttentionBeanWrap;
import com.calretor.garden.bean.AttentionRequest;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类    名：com.calretor.garden.activity.AttentionActivity
 * 描    述：关注界面
 */
public class AttentionActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayoutEx mPrsv;
    private RecyclerView mRv;
    private AttentionAdapter mAdapter;
    private View ll_empty_content;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    private TextView tv_empty_content;
    private AttentionBeanWrap mAttentionBean;
    private int mType = 1;//关注用户默认type=1
    private View mTitleBarLeft;
    private TextView mToolbarTitle;
    /**
     * Header title rebuilt from each response and copied into the toolbar once the header has
     * scrolled off; empty until the first load.
     */
    private String mTitleText = "";
    private View mTitleBar;
    private TextView tv_head_title;
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a page of exactly 10
     * records.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Id of the user whose list is shown, from the bundle's USER_ID; when it is 0 or less, no
     * user_id is sent.
     */
    private int mUserID;
    /**
     * Display name from CUSTOM_NAME, used in the header title when another user's list is shown.
     */
    private String mCustomeName;
    /**
     * Result of the last follow-toggle request, parsed from the response's result field.
     */
    private Boolean attenttionResult;

    @Override
    public void initView() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("USER_ID")) {
            this.mUserID = bundle.getInt("USER_ID");
        }
        if (bundle != null && bundle.containsKey("CUSTOM_NAME")) {
            this.mCustomeName = bundle.getString("CUSTOM_NAME");
        }
        mTitleBar = findViewById(R.id.title_bar);
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mTitleBarLeft = findViewById(R.id.toolbar_iv_left);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mRv = (RecyclerView) findViewById(R.id.rv_attentions);
        mPrsv = (SwipeRefreshLayoutEx) findViewById(R.id.pull_refresh_scrollview);
    }

    @Override
    public void initTitleBar() {
        // Reads views looked up in initView, so initView must have run first.
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBarLeft.setVisibility(View.VISIBLE);
        mTitleBarLeft.setOnClickListener(view -> finish());
    }

    @Override
    public void bindEvent() {
        mPrsv.setOnRefreshListener(this);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The toolbar title appears only once the list has scrolled past the whole header.
                // For example, with a 120 px header, an offset of 150 gives -30 and shows
                // mTitleText, while an offset of 100 gives 20 and clears it. tv_head_title is
                // assigned further down in this method and is read only when a scroll event
                // arrives.
                if ((tv_head_title.getHeight() - mRv.computeVerticalScrollOffset()) < 0) {
                    mToolbarTitle.setText(mTitleText);
                } else {
                    mToolbarTitle.setText("");
                }
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mAdapter = new AttentionAdapter(R.layout.adapter_attention_item);
        mAdapter.setFootView(mDefaultLoadmoreView.getView());
        mRv.addOnScrollListener(scrollListener);
        // Inflated against mRv for its layout params without attaching it; the adapter shows it as
        // its head view, and refreshData writes the title into it.
        View headView = getLayoutInflater().inflate(R.layout.head_view_attention, mRv, false);
        tv_head_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_head_title.getPaint().setFakeBoldText(true);
        mAdapter.setHeadView(headView);
        mRv.setAdapter(mAdapter);
        mRv.setFocusable(false);
        mAdapter.setOnAttentionClickListener(new AttentionAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int position) {
                // The same request is sent for following and unfollowing; the local change in
                // requestSetAttention depends on the row's current state.
                AttentionRequest attentionRequest = new AttentionRequest();
                attentionRequest.setBeUserid(mAdapter.getData(position).getBeUserId());
                RequestBody requestBogy = CommonUtils.getRequestBogy(attentionRequest);
                requestSetAttention(requestBogy, position);
            }
        });
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BE_USER_ID", mAdapter.getData(position - 1).getBeUserId());
                goToActivity(CustomerInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 关注
     */
    private void requestSetAttention(RequestBody requestBody, int position) {
        OkHttpUtil.newRequestBody(this, "/api/v2/user/set_atten", requestBody, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                try {
                    // Stays -999 when the body is not valid JSON, so the check below returns; a
                    // missing code key reads as 1.
                    int code = -999;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        code = jsonObject.optInt("code", 1);
                        attenttionResult = JSON.parseObject(jsonObject.optString("result"), Boolean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (code <= 0) return;
                    // Updates the row locally instead of reloading the list. A row at isAttention
                    // 0 becomes 1 with its fan count up by one, so 5 fans become 6. Any other
                    // value becomes 0 with the count down by one.
                    if (attenttionResult == true) {
                        //关注或取消关注成功 刷新用户中心
                        EventBus.getDefault().post(new RefreshUserCenterEvent());
                        AttentionBean attentionBean = mAdapter.getData(position);
                        if (attentionBean.getIsAttention() == 0) {
                            attentionBean.setIsAttention(1);
                            attentionBean.setFan(attentionBean.getFan() + 1);
                        } else {
                            attentionBean.setIsAttention(0);
                            attentionBean.setFan(attentionBean.getFan() - 1);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the return from a profile screen opened by an
        // item click; the post defers the spinner until the view's queued work runs.
        if (mPrsv == null) {
            return;
        }
        mPrsv.post(() -> {
            if (mPrsv == null) {
                return;
            }
            mPrsv.setRefreshing(true);
            onRefresh();
        });
    }

    /**
     * 下拉刷新加载第一页
     */
    @Override
    public void onRefresh() {
        refreshData(true);
    }

    /**
     * true means page 1 with rows replaced and the spinner stopped; false means the current mPage
     * with rows appended and the load-more listener finished.
     */
    private void refreshData(final boolean isRefesh) {
        if (isRefesh) {
            this.mPage = 1;
        }
        Map<String, String> param = new HashMap<>();
        param.put("page_no", String.valueOf(mPage));
        param.put("page_size", String.valueOf(mPageSize));
        param.put("type", String.valueOf(mType));
        // Omitted for 0 or less, for example when the bundle had no USER_ID.
        if (mUserID > 0)
            param.put("user_id", String.valueOf(mUserID));
        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_my_fans", param, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                try {
                    int code = -999;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        code = jsonObject.optInt("code", 1);
                        mAttentionBean = JSON.parseObject(jsonObject.optString("result"), AttentionBeanWrap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (code <= 0) return;
                    // Another user's name is used only when a name was passed and the shown id
                    // differs from the inherited signed-in mUserId. Otherwise the title reads as
                    // the user's own list, e.g. 我的关注(12) for a total of 12.
                    if (LibUtils.notNullNorEmpty(mCustomeName) && mUserID != mUserId) {
                        mTitleText = mCustomeName + "的" + "关注(" + mAttentionBean.getTotal() + ")";
                    } else
                        mTitleText = "我的" + "关注(" + mAttentionBean.getTotal() + ")";
                    tv_head_title.setText(mTitleText);
                    List<AttentionBean> data1 = mAttentionBean.getRecords();
                    // A null list shows the empty view but leaves the current rows and the
                    // load-more flag unchanged.
                    if (data1 == null) {
                        showEmptyContent();
                        return;
                    }
                    // An empty first page also clears the list and shows the empty view. An empty
                    // later page only turns off load-more, as every empty page does.
                    if (data1.size() == 0) {
                        if (mPage != 1) {//“没有更多”:用于在列表底部显示的「无内容显示」的
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.setEnableLoadMore(false);
                            mAdapter.refreshDatas(data1);
                            showEmptyContent();
                        }
                    } else {
                        showCotent();
                        // The full-page test uses a literal 10, equal to the default mPageSize: a
                        // page of 10 moves mPage from 1 to 2, and a page of 6 turns load-more off.
                        if (mAttentionBean.getRecords().size() == 10) {
                            mPage++;
                            mAdapter.setEnableLoadMore(true);
                        } else {
                            mAdapter.setEnableLoadMore(false);
                        }
                        if (isRefesh) {
                            mAdapter.refreshDatas(data1);
                        } else {
                            mAdapter.appendDatas(data1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every exit from the try, including the early
                    // returns above. So the spinner always stops after a refresh, and the listener
                    // is always released after a load-more.
                    if (isRefesh) {
                        mPrsv.setRefreshing(false);
                    } else {
                        scrollListener.finished();
                    }
                }
            }
        });
    }

    /**
     * 展示内容
     */
    private void showCotent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    /**
     * 显示空布局
     */
    private void showEmptyContent() {
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂时没有数据");
    }

    /**
     * Load-more driver: an enabled adapter resets the footer and loads the current mPage; a
     * disabled one may show the no-more footer and calls finished at once.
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

        // Pull-down goes through onRefresh instead.
        @Override
        public void refresh() {
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_attention;
    }
}
