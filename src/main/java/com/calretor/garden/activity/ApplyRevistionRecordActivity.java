/*
 * Shows a paged list of review records for the role passed in the launch bundle, with
 * pull-to-refresh and loading of further pages on scroll. initialize and onRefresh start a
 * first-page load, and the scroll listener's loadMore asks for the next page. Both go through
 * refreshData into getRecords, which sends the role, type, page number and size, then fills or
 * extends the adapter. mPage is the shared page cursor: a pull-down resets it to 1, and it
 * advances only after a full page arrives. Tapping a record opens a web page activity with a
 * parcel built from the record, the device id, a timestamp-based token and the stored city.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.ApplyRevisionAdapter;
import com.calretor.garden.bean.ApplyRevistionBean;
import com.calretor.garden.bean.ApplyRevistionBeanWrap;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类    名：com.calretor.garden.activity.ApplyRevistionRecordActivity
 * 描    述：申请审核记录
 */
public class ApplyRevistionRecordActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayoutEx srle;
    private RecyclerView rv;
    /**
     * Role code from the launch bundle's USER_ROLE entry, sent as the role parameter; stays 0 when
     * the bundle lacks that entry.
     */
    private int mUserRole;
    private View ll_empty_content;
    private TextView tv_empty_content;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    /**
     * Number of the next page to request; reset to 1 on pull-down and advanced in getRecords only
     * when a full page comes back.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server and also the full-page threshold: a response with exactly this
     * many records (10) keeps load-more on.
     */
    private int mPerPage = 10;
    /**
     * Latest parsed response; each request's callback overwrites it and reads it within the same
     * callback.
     */
    private ApplyRevistionBeanWrap mRevistionBeanWrap;
    private ApplyRevisionAdapter mRevisionAdapter;

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn("审核记录");
    }

    @Override
    public void initView() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("USER_ROLE")) {
            this.mUserRole = bundle.getInt("USER_ROLE");
        }
        srle = (SwipeRefreshLayoutEx) findViewById(R.id.srle);
        rv = (RecyclerView) findViewById(R.id.rv);
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
    }

    @Override
    public void bindEvent() {
        srle.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mRevisionAdapter = new ApplyRevisionAdapter(R.layout.adapter_apply_revistion);
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mRevisionAdapter.setFootView(mDefaultLoadmoreView.getView());
        // Same value as the type parameter that getRecords sends.
        mRevisionAdapter.setRecordType("1");
        rv.setAdapter(mRevisionAdapter);
        rv.addOnScrollListener(scrollListener);
        mRevisionAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ApplyRevistionBean bean = mRevisionAdapter.getData(position);
                HxModcpParamsBean hxModcpParamsBean = new HxModcpParamsBean();
                hxModcpParamsBean.setImei(OpenUDID_manager.getOpenUDID());
                // One timestamp feeds both the timestamp field and the token, so the two values
                // sent together match.
                Long timestamp = new Date().getTime();
                hxModcpParamsBean.setTimestamp(String.valueOf(timestamp));
                hxModcpParamsBean.setUserid(String.valueOf(mUserId));
                hxModcpParamsBean.setToken(TokenUtil.getToken(mUserId, timestamp));
                hxModcpParamsBean.setVersion("1.7.0");
                hxModcpParamsBean.setTotal(bean.getTotal());
                hxModcpParamsBean.setUserName(bean.getUserName());
                hxModcpParamsBean.setCreateTime(bean.getCreateTime());
                hxModcpParamsBean.setTitle(bean.getTitle());
                // City comes from the stored location preference with the 市 character removed, see
                // getLocation.
                hxModcpParamsBean.setCity(getCity());
                hxModcpParamsBean.setPassTotlal(bean.getPassTotlal());
                hxModcpParamsBean.setMark(bean.getMark());
                hxModcpParamsBean.setTraceId(bean.getTraceId());
                hxModcpParamsBean.setHost("http://api.plantapp.example");
                Bundle bundle = new Bundle();
                bundle.putString("intent_name", "审批记录");
                bundle.putString("intent_url", "http://h5.plantapp.example/plant/audit.html");
                // goToActivity wraps this bundle under Constant.BUNDLE_KEY in the launch intent.
                bundle.putParcelable("HXMODCPPARAMS", hxModcpParamsBean);
                goToActivity(NewWebViewActivity.class, bundle);
            }
        });
    }

    /**
     * Reads the saved key_city preference, or an empty string when none is stored, and passes it
     * through getLocation.
     */
    private String getCity() {
        return getLocation(mPreferences_location.getString("key_city", ""));
    }

    private String getLocation(String location) {
        // Removes every 市 from a non-empty name, so a stored name ending in 市 loses that suffix;
        // null and empty values come back unchanged.
        return LibUtils.notNullNorEmpty(location) && location.contains("市") ? location.replace("市", "") : location;
    }

    @Override
    public void initialize() {
        // Checked here and again inside the runnable, because the runnable runs later on the UI
        // thread.
        if (srle == null) {
            return;
        }
        // Posting defers the spinner and the first load until the view's queued work runs, after
        // the view setup is done.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle == null) {
                    return;
                }
                srle.setRefreshing(true);
                // Passing true loads page 1 and, when the response arrives, stops this refresh
                // spinner rather than the load-more footer.
                refreshData(true);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData(final boolean isPullDown) {
        // Only a pull-down resets the cursor; a load-more keeps mPage, which getRecords already
        // advanced after the previous full page.
        if (isPullDown) {
            this.mPage = 1;
        }
        getRecords(isPullDown);
    }

    /**
     * 获取审核记录
     *
     * @param isPullDown
     */
    private void getRecords(final boolean isPullDown) {
        // Sends the role, fixed type 1 and the current page cursor and size; for example, after
        // two full pages the next load-more asks for page_no 3 with page_size 10.
        Map<String, String> param = new HashMap();
        param.put("role", String.valueOf(mUserRole));
        param.put("type", "1");
        param.put("page_no", String.valueOf(mPage));
        param.put("page_size", String.valueOf(mPerPage));
        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_revision_list", param, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                try {
                    // Stays -999 if the body or its result is not valid JSON, so the check below
                    // returns early.
                    // A missing "code" key reads as 1 and is treated as success.
                    int code = -999;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        code = jsonObject.optInt("code", 1);
                        mRevistionBeanWrap = JSON.parseObject(jsonObject.optString("result"), ApplyRevistionBeanWrap.class);
                    } catch (Exception e) {
                        code = -999;
                        e.printStackTrace();
                    }
                    // Any non-positive code, including a failed parse, ends the load: the spinner
                    // stops for a pull-down, or the load-more listener is released, and the rows
                    // stay as they were.
                    if (code <= 0) {
                        if (isPullDown)
                            srle.setRefreshing(false);
                        else
                            scrollListener.finished();
                        return;
                    }
                    // A missing wrap or records list clears the adapter only for a pull-down; a
                    // load-more just finishes and keeps the rows already shown.
                    if (mRevistionBeanWrap == null || mRevistionBeanWrap.getRecords() == null) {
                        //空布局
                        if (isPullDown) {
                            srle.setRefreshing(false);
                            mRevisionAdapter.refreshDatas(null);
                            showEmpty();
                        } else
                            scrollListener.finished();
                        return;
                    }
                    List<ApplyRevistionBean> result = mRevistionBeanWrap.getRecords();
                    // An empty list on page 1 clears the adapter and shows the empty view; an
                    // empty later page only turns off load-more. In both cases the step at the end
                    // still stops the spinner or finishes the listener.
                    if (result.size() == 0) {
                        if (mPage == 1) {
                            mRevisionAdapter.refreshDatas(result);
                            showEmpty();
                        } else {//禁止加载更多
                            mRevisionAdapter.setEnableLoadMore(false);
                        }
                    } else {
                        showContent();
                        int size = result.size();
                        // Example: 10 records with mPerPage 10 move mPage from 1 to 2 and keep
                        // load-more on; 7 records leave mPage unchanged and turn load-more off.
                        if (size == mPerPage) {
                            mPage++;
                            mRevisionAdapter.setEnableLoadMore(true);
                        } else {
                            mRevisionAdapter.setEnableLoadMore(false);
                        }
                        // A pull-down replaces the rows; a load-more appends the new records after
                        // the rows already shown.
                        if (isPullDown) {
                            mRevisionAdapter.refreshDatas(result);
                        } else {
                            mRevisionAdapter.appendDatas(result);
                        }
                    }
                    if (isPullDown)
                        srle.setRefreshing(false);
                    else
                        scrollListener.finished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-state block with its fixed message; showContent hides it again when records
     * arrive.
     */
    private void showEmpty() {
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂无审核记录");
    }

    /**
     * Drives load-more. With load-more enabled it resets the footer and requests the current
     * mPage. Otherwise it shows the no-more footer when the adapter calls for it, then calls
     * finished right away.
     */
    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
        @Override
        public void loadMore() {
            if (mRevisionAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else {
                if (mRevisionAdapter.isShowNoMore()) {
                    mDefaultLoadmoreView.setNoMore(true);
                }
                scrollListener.finished();
            }
        }

        // Pull-down refresh reaches this screen through onRefresh from the swipe layout, not
        // through this callback.
        @Override
        public void refresh() {
        }
    };

    /**
     * Called by the swipe layout on a pull-down gesture; reloads from page 1.
     */
    @Override
    public void onRefresh() {
        refreshData(true);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_apply_revision_record;
    }
}
