/*
 * Shows a paged list of a user's fans, or the signed-in user's own fans when no user id is passed
 * in the bundle. Pages come from "/api/v2/user/get_my_fans" with type=2. A pull-down or each
 * resume reloads page 1, and reaching the list's end appends the next page through scrollListener.
 * Tapping an item's follow control posts to "/api/v2/user/set_atten" and flips that row's follow
 * state and fan count locally. The title text, built from the total count, fills the header row
 * and also appears in the toolbar once the list scrolls past the title bar.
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
import com.calretor.garden.adapter.MyFanAdapter;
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
 * 我的粉丝Activity
 */
public class MyFansActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private View ll_empty_content;
    private TextView tv_empty_content;
    private TextView tv_head_title;
    private AttentionBeanWrap mAttentionBean;
    private MyFanAdapter mAdapter;
    private SwipeRefreshLayoutEx mPrsv;
    private RecyclerView mRv;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    private View mTitleBar;
    private View mTitleBarLeft;
    private TextView mToolbarTitle;
    private String mTitleText = "";
    /**
     * Next page to request, 1-based. It resets to 1 on pull-down and rises only after a full page
     * arrives, so a short page leaves it where it is.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    //接口请求参数type:新增参数,type=1:关注，type=2:粉丝
    private int mType = 2;
    //发帖人的ID
    private int mUserID;

    //发帖人custom_Name
    private String mCustomeName;
    /**
     * Result flag of the last follow request, kept as a field and read in the same callback that
     * sets it.
     */
    private Boolean attenttionResult;

    @Override
    protected int initLayout() {
        return R.layout.activity_attention;
    }

    @SuppressWarnings("all")
    @Override
    public void initView() {
        // Both extras are optional. Without "USER_ID", mUserID stays 0 and refreshData leaves out
        // the user_id parameter.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("USER_ID")) {
            mUserID = bundle.getInt("USER_ID");
        }
        if (bundle != null && bundle.containsKey("CUSTOM_NAME")) {
            mCustomeName = bundle.getString("CUSTOM_NAME");
        }
        mTitleBar =  findViewById(R.id.title_bar);
        mTitleBarLeft = findViewById(R.id.toolbar_iv_left);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mRv = (RecyclerView) findViewById(R.id.rv_attentions);
        mPrsv = (SwipeRefreshLayoutEx) findViewById(R.id.pull_refresh_scrollview);
    }

    @Override
    public void initTitleBar() {
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBarLeft.setVisibility(View.VISIBLE);
        mTitleBarLeft.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void bindEvent() {
        mPrsv.setOnRefreshListener(this);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动的高度如果高于标题栏
                if(mTitleBar.getHeight() - mRv.computeVerticalScrollOffset() < 0){
                    mToolbarTitle.setText(mTitleText);
                }else{
                    mToolbarTitle.setText("");
                }
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mAdapter = new MyFanAdapter(R.layout.my_fans_item);
        // The load-more footer's state is driven from scrollListener: normal while loading, "no
        // more" once paging ends.
        mAdapter.setFootView(mDefaultLoadmoreView.getView());
        mRv.addOnScrollListener(scrollListener);
        View view = getLayoutInflater().inflate(R.layout.head_view_attention, mRv, false);
        tv_head_title = (TextView) view.findViewById(R.id.tv_title);
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_head_title.getPaint().setFakeBoldText(true);
        // The header view takes adapter position 0, so item-click positions are shifted by one
        // against the data list.
        mAdapter.setHeadView(view);
        mRv.setAdapter(mAdapter);
        mRv.setFocusable(false);
        mAdapter.setOnAttentionClickListener(new MyFanAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int position) {
                AttentionRequest request = new AttentionRequest();
                // This listener's position is used directly as the data index, without the header
                // offset applied in onItemClick below.
                request.setBeUserid(mAdapter.getData(position).getBeUserId());
                RequestBody requestBogy = CommonUtils.getRequestBogy(request);
                requestSetAttention(requestBogy, position);
            }
        });
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Subtracts 1 to skip the header row. For example, tapping the first fan gives
                // position 1, which maps to data index 0.
                bundle.putInt("BE_USER_ID", mAdapter.getData(position - 1).getBeUserId());
                goToActivity(CustomerInfoActivity.class, bundle);
            }
        });
    }

    // 设置会员关注状态接口
    private void requestSetAttention(RequestBody requestBody, final int position){
        OkHttpUtil.newRequestBody(this, "/api/v2/user/set_atten", requestBody, new OkHttpCallBack() {
            @Override
            public void onGetData(String responeString)  {
                // Stays -999 if the response is not valid JSON. A response with no "code" field
                // reads as 1.
                int code = -999;
                try {
                    JSONObject jsonObj = new JSONObject(responeString);
                    code = jsonObj.optInt("code", 1);
                    attenttionResult = JSON.parseObject(jsonObj.optString("result"), Boolean.class);
                } catch (Exception e){
                    //服务器返回格式不对
                    e.printStackTrace();
                }
                //服务器返回的内容
                try {
                    // The local row changes only when the server reports a positive code and a
                    // true result.
                    if(code > 0 && attenttionResult){
                        // Tells other screens listening on the event bus to refresh the
                        // user-center data after the follow state changes.
                        EventBus.getDefault().post(new RefreshUserCenterEvent());
                        AttentionBean data = mAdapter.getData(position);
                        //如果未关注
                        if(data.getIsAttention() == 0){
                            data.setIsAttention(1);
                            data.setFan(data.getFan() + 1);
                        }else{
                            data.setIsAttention(0);
                            data.setFan(data.getFan() - 1);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Paging trigger. Only loadMore does work here; pull-down refresh goes through onRefresh
     * instead.
     */
    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {

        @Override
        public void refresh() {

        }

        @Override
        public void loadMore() {
            //设置显示ProgressBar
            if (mAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else {//没数据就显示没更多
                if (mAdapter.isShowNoMore()) {
                    mDefaultLoadmoreView.setNoMore(true);
                }
                scrollListener.finished();
            }
        }
    };

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onResume() {
        super.onResume();
        // The view may already be gone, so the check is repeated inside the posted task. Posting
        // delays the spinner and reload until the layout is ready, and they run on every resume,
        // including a return from a fan's profile.
        if (mPrsv == null) return;
        mPrsv.post(() -> {
            if (mPrsv == null) return;
            mPrsv.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    public void onRefresh() {
        refreshData(true);
    }

    /**
     * 尝试刷新数据
     */
    private void refreshData(final boolean isPullDown){
        // A pull-down always restarts at page 1. A load-more reuses mPage as left by the previous
        // full page.
        if(isPullDown){
            mPage = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_no", String.valueOf(mPage));
        map.put("page_size", String.valueOf(mPageSize));
        //type=1:关注，type=2:粉丝
        map.put("type",String.valueOf(mType));
        // user_id is sent only for a positive id. Without it, the request asks for the signed-in
        // user's fans.
        if(mUserID > 0){
            map.put("user_id", String.valueOf(mUserID));
        }
        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_my_fans", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String responeString)  {
                int code = -999;
                try {
                    JSONObject jsonObj = new JSONObject(responeString);
                    code = jsonObj.optInt("code", 1);
                    mAttentionBean = JSON.parseObject(jsonObj.optString("result"), AttentionBeanWrap.class);
                } catch (Exception e){
                    //服务器返回格式不对
                    e.printStackTrace();
                }
                //服务器返回的内容
                try {
                    if (code > 0) {
                        // The other user's name is used only when a name was passed and mUserID
                        // differs from the inherited mUserId. Otherwise the title is built as
                        // "我的粉丝(total)".
                        if(LibUtils.notNullNorEmpty(mCustomeName) && mUserID != mUserId){
                            mTitleText = mCustomeName+"的粉丝(" + mAttentionBean.getTotal() +")";
                        }else{
                            mTitleText = "我的粉丝(" + mAttentionBean.getTotal() +")";
                        }

                        tv_head_title.setText(mTitleText);

                        List<AttentionBean> records = mAttentionBean.getRecords();
                        // A null list shows the empty view but leaves the adapter's current rows
                        // and load-more state unchanged.
                        if(records == null){
                            showEmptyContent();
                            return;
                        }
                        //没有数据
                        if(records.size() == 0){
                            // An empty page after page 1 only turns load-more off. An empty first
                            // page also clears the list and shows the empty view.
                            if(mPage != 1){
                                mAdapter.setEnableLoadMore(false);
                            }else{
                                mAdapter.setEnableLoadMore(false);
                                mAdapter.refreshDatas(records);
                                showEmptyContent();
                            }
                        }else{ //有数据
                            showCotent();
                            //检验是否有下一页
                            if (mAttentionBean.getRecords().size() == mPageSize) {
                                //请求下一页的数据往后加
                                mPage++;
                                //设置可以loadMore
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                //设置没有数据不可以loadMore
                                mAdapter.setEnableLoadMore(false);
                            }
                            //刷新数据
                            if (isPullDown) {
                                //设置新的数据
                                mAdapter.refreshDatas(records);
                            } else {
                                mAdapter.appendDatas(records);
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    //关闭刷新和加载更多
                    if (isPullDown) {
                        mPrsv.setRefreshing(false);
                    }else{
                        scrollListener.finished();
                    }
                }
            }
        });
    }
    private void showCotent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    /**
     * Makes the empty-content view visible with a fixed message. The list itself is not touched.
     */
    private void showEmptyContent() {
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂时没有关数据");
    }
}
