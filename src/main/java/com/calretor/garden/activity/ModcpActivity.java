/*
 * Runs a moderator screen: a swipe-refreshable list of revision requests under a header that holds
 * a greeting, a horizontal list of the user's sections and a row leading to the full revision
 * record. Each resume shows the spinner and calls refreshData(true), which resets the page
 * counters and sends two separate GET requests, one for sections and one for a page of revision
 * requests. Scrolling to the end calls loadMore, which calls refreshData(false) while the adapter
 * still allows loading more; that fetches the next revision page, appends it, and requests
 * sections again. The page counters and the last parsed responses are fields shared by these
 * callbacks.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.ApplyRevisionAdapter;
import com.calretor.garden.adapter.MySectionAdapter;
import com.calretor.garden.bean.ApplyRevistionBean;
import com.calretor.garden.bean.ApplyRevistionBeanWrap;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.bean.MySectionBean;
import com.calretor.garden.bean.SectionBean;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.FdjBasicInfoTextView;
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
 * modcp页面（版主管理）
 */
public class ModcpActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayoutEx srle;
    private RecyclerView rv_apply_revision;
    private FdjBasicInfoTextView fbitv_apply_revision;
    private RecyclerView rv_my_section;
    private ApplyRevisionAdapter mRevisionAdapter;
    private MySectionAdapter mSectionAdapter;
    /**
     * mRevisionPage is the 1-based revision page sent next and moves forward only when a full page
     * arrives; mPerPage is both the requested page_size and the test for a full page.
     */
    private int mRevisionPage = 1, mPerPage = 10;
    /**
     * Sent as page_no for the section request and reset to 1 on every refresh.
     */
    private int mSectionPage = 1;
    private View ll_empty_content;
    private TextView tv_empty_content;
    private DefaultLoadmoreView mDefaultLoadmoreView;
    private View mHeadView;
    private TextView tv_greeting;
    private TextView tv_my_section;
    private ApplyRevistionBeanWrap mRevistionBeanWrap;
    private MySectionBean mMySectionBean;
    /**
     * Stays null when the extra is missing, and string concatenation then puts "null" into the
     * greeting.
     */
    private String mNickName; //用户名称
    /**
     * Defaults to 0 when the extra is missing; it is sent as the role parameter of both requests.
     */
    private int mUserRole;//用户角色

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn("版主管理");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_modcp;
    }

    @Override
    public void initView() {

        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("NICKNAME")) {
            mNickName = bundle.getString("NICKNAME");
        }
        if (bundle != null && bundle.containsKey("USER_ROLE")) {
            mUserRole = bundle.getInt("USER_ROLE");
        }

        srle = findViewById(R.id.srle);
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        rv_apply_revision = findViewById(R.id.rv_apply_revision);
        rv_apply_revision.setLayoutManager(new LinearLayoutManager(this));
        //init FootView
        mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
        mRevisionAdapter = new ApplyRevisionAdapter(R.layout.adapter_apply_revistion);
        //init headView
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.head_modcp, rv_apply_revision, false);
        mRevisionAdapter.setHeadView(mHeadView);
        mRevisionAdapter.setFootView(mDefaultLoadmoreView.getView());
        rv_apply_revision.setAdapter(mRevisionAdapter);
        // This listener drives paging by calling loadMore when the list reaches its end.
        rv_apply_revision.addOnScrollListener(scrollListener);

        mRevisionAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {

                // Subtracts 1 because the header takes adapter position 0, so tapping the first
                // row reads data index 0.
                ApplyRevistionBean data = mRevisionAdapter.getData(position - 1);

                HxModcpParamsBean paramsBean = new HxModcpParamsBean();
                paramsBean.setImei(OpenUDID_manager.getOpenUDID());
                Date date = new Date();
                // A single millisecond value feeds both the timestamp field and the token, so the
                // two sent values match.
                Long timestamp = date.getTime();
                paramsBean.setTimestamp(String.valueOf(timestamp));
                paramsBean.setUserid(String.valueOf(mUserId));
                paramsBean.setToken(TokenUtil.getToken(mUserId, timestamp));
                paramsBean.setVersion("1.7.0");
                paramsBean.setTotal(data.getTotal());
                paramsBean.setUserName(data.getUserName());
                paramsBean.setCreateTime(data.getCreateTime());
                paramsBean.setTitle(data.getTitle());
                // Sends the saved city with "市" removed.
                paramsBean.setCity(getCity());
                paramsBean.setPassTotlal(data.getPassTotlal());
                paramsBean.setMark(data.getMark());
                paramsBean.setTraceId(data.getTraceId());
                paramsBean.setHost("http://api.app.example");  //interface host
                Bundle bundle = new Bundle();
                bundle.putString("intent_name", "修改审批");
                bundle.putString("intent_url", "http://h5.app.example/plant/audit.html");  //页面
                // The parcelable carries the signed parameters and the record fields to the web
                // view.
                bundle.putParcelable("HXMODCPPARAMS", paramsBean);
                goToActivity(NewWebViewActivity.class, bundle);

            }
        });


        tv_greeting = mHeadView.findViewById(R.id.tv_greeting);
        tv_my_section = mHeadView.findViewById(R.id.tv_my_section);
        tv_my_section.getPaint().setFakeBoldText(true);
        rv_my_section = mHeadView.findViewById(R.id.rv_my_section);
        fbitv_apply_revision = mHeadView.findViewById(R.id.fbitv_apply_revision);
        fbitv_apply_revision.setOnClickListener(this);
    }

    private String getCity() {
        // Defaults to an empty string when no city has been saved.
        String city = mPreferences_location.getString("key_city", "");
        return getLocation(city);
    }

    /**
     * 从城市中去掉“市”字
     *
     * @param city 城市
     * @return 去掉市字后的城市
     */
    private String getLocation(String city) {
        String result = "";
        // For example, "杭州市" becomes "杭州"; replace removes every "市" in the text, and an empty
        // city is returned unchanged.
        if (LibUtils.notNullNorEmpty(city) && city.contains("市")) {
            result = city.replace("市", "");
        } else {
            result = city;
        }
        return result;
    }

    @Override
    public void bindEvent() {

        srle.setOnRefreshListener(this);

        //init MySectionLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_my_section.setLayoutManager(layoutManager);
        // This adapter has no header, so its item positions map straight to data indexes.
        mSectionAdapter = new MySectionAdapter(R.layout.adapter_my_section);
        rv_my_section.setAdapter(mSectionAdapter);

        mSectionAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {

                SectionBean data = mSectionAdapter.getData(position);

                Bundle bundle = new Bundle();
                bundle.putString("PLANT_NAME", data.getPName());
                bundle.putInt("PLANT_MARK", data.getMarkId());
                bundle.putInt("PLANT_PID", data.getPId());
                goToActivity(SectionHomePageActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so the morning or afternoon word stays current.
        tv_greeting.setText(getGreeting(mNickName));

        if (srle == null) {
            return;
        }
        // Posting defers the spinner until the view is laid out; setting refreshing in code does
        // not call onRefresh on a SwipeRefreshLayout, so refreshData is called here explicitly.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle == null) {
                    return;
                }
                srle.setRefreshing(true);
                refreshData(true);
            }
        });
    }

    private String getGreeting(String nickName) {
        // 1 表示下午
        String startWord = CommonUtils.judgeAmOrPm() == 1 ? "下午" : "上午";
        // For example, an afternoon call with nickname "Ann" gives "下午好，Ann".
        return startWord + "好，" + nickName;
    }

    @Override
    public void onRefresh() {
        refreshData(true);
    }

    private void refreshData(boolean isRefresh) {
        // Only a full refresh resets paging; loadMore passes false, so the counters keep their
        // place and sections are still requested again.
        if (isRefresh) {
            mRevisionPage = 1;
            mSectionPage = 1;
        }
        getSectionDatas();
        getRevisionDatas(isRefresh);
    }

    /**
     * 获取修订申请列表
     *
     * @param isPullDownRefresh 是否下拉刷新
     */
    private void getRevisionDatas(final boolean isPullDownRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("role", String.valueOf(mUserRole));
        // The list type is fixed at 0.
        map.put("type", String.valueOf(0));
        map.put("page_no", String.valueOf(mRevisionPage));
        map.put("page_size", String.valueOf(mPerPage));

        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_revision_list", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                // -999 stays only when the body is not JSON; a missing "code" key gives 1, so a
                // response without a code is treated as success.
                int code = -999;
                try {
                    JSONObject dataJsonObj = new JSONObject(data);
                    code = dataJsonObj.optInt("code", 1);
                    mRevistionBeanWrap = JSON.parseObject(dataJsonObj.optString("result"), ApplyRevistionBeanWrap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {

                        // With no records to show, both indicators are stopped and the empty view
                        // appears, but the list keeps its rows.
                        if (mRevistionBeanWrap == null || mRevistionBeanWrap.getRecords() == null) {
                            srle.setRefreshing(false);
                            if (!isPullDownRefresh) {
                                scrollListener.finished();
                            }
                            showEmpty();
                            return;
                        }
                        // The header count uses the server's total, not the number of rows loaded.
                        fbitv_apply_revision.setTextLeft("修订申请（" + mRevistionBeanWrap.getTotal() + "）");

                        List<ApplyRevistionBean> returnList = mRevistionBeanWrap.getRecords();
                        if (returnList.size() == 0) {

                            // An empty first page clears the list; an empty later page only turns
                            // load-more off.
                            if (mRevisionPage == 1) {
                                mRevisionAdapter.refreshDatas(returnList);
                                showEmpty();
                            } else {
                                mRevisionAdapter.setEnableLoadMore(false);
                            }
                        } else {
                            showContent();
                            // A full page suggests more data. For example, 10 rows with mPerPage
                            // 10 moves to page 2 and keeps load-more on, while 7 rows turns it
                            // off.
                            if (returnList.size() == mPerPage) {
                                mRevisionPage++;
                                mRevisionAdapter.setEnableLoadMore(true);
                            } else {
                                mRevisionAdapter.setEnableLoadMore(false);
                            }
                            // A pull-down refresh replaces the rows, and a load-more appends them
                            // after the existing ones.
                            if (isPullDownRefresh) {
                                mRevisionAdapter.refreshDatas(returnList);
                            } else {
                                mRevisionAdapter.appendDatas(returnList);
                            }
                        }
                        // Stops whichever indicator started the request.
                        if (isPullDownRefresh) {
                            srle.setRefreshing(false);
                        } else {
                            scrollListener.finished();
                        }

                    } else if (isPullDownRefresh) {
                        srle.setRefreshing(false);
                    } else {
                        scrollListener.finished();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    private void showEmpty() {

        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("暂无修订申请");
    }

    public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
        @Override
        public void refresh() {
        }

        @Override
        public void loadMore() {

            // This flag was set by the previous revision response.
            if (mRevisionAdapter.getEnableLoadMore()) {
                mDefaultLoadmoreView.setNormal();
                refreshData(false);
            } else {
                // The footer shows "no more" only when the adapter reports it should.
                if (mRevisionAdapter.isShowNoMore()) {
                    mDefaultLoadmoreView.setNoMore(true);
                }
                // Marks this load-more attempt as done, including when nothing was requested.
                scrollListener.finished();
            }
        }

    };

    private void getSectionDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("role", "" + mUserRole);
        map.put("page_no", String.valueOf(mSectionPage));
        // Sections come as one page of up to 50 and are never appended.
        map.put("page_size", String.valueOf(50));

        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_my_section", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                int code = -999;
                try {
                    JSONObject dataJsonObj = new JSONObject(data);
                    code = dataJsonObj.optInt("code", 1);
                    mMySectionBean = JSON.parseObject(dataJsonObj.optString("result"), MySectionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {

                        // A missing result or an empty record list leaves the section title and
                        // list as they were.
                        if (mMySectionBean == null) {
                            return;
                        }

                        if (mMySectionBean.getRecords() == null || mMySectionBean.getRecords().size() <= 0) {

                            return;

                        } else {

                            // The count is the number of records received, so it reaches at most
                            // 50.
                            tv_my_section.setText("我的板块（" + mMySectionBean.getRecords().size() + "）");
                            mSectionAdapter.refreshDatas(mMySectionBean.getRecords());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbitv_apply_revision:
                Bundle bundle = new Bundle();
                // Passes the role on so the record screen can make the same role-based request.
                bundle.putInt("USER_ROLE", mUserRole);
                goToActivity(ApplyRevistionRecordActivity.class, bundle);
                break;
        }
    }
}
