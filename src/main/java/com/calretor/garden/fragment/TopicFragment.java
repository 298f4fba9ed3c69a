/*
 * Shows one tab of a plant's news list in a ListView under a shared header, loaded by a POST to
 * HMGetNewsList.ashx. The request carries the user ID, a timestamp token, the tag ID, the name ID
 * and a zero-based page number. The first load waits until the tab is visible: onActivityCreated
 * loads at once or sets mFlag, and setUserVisibleHint then loads on the first visible call. A
 * static field points at the visible tab so outside code can reach it. Scrolls go to the holder
 * with this tab's position, adjustScroll lines the list up when another tab moves, and
 * detail-screen results remove or update the tapped row.
 */
package com.calretor.garden.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.activity.TopicFragmentActivity;
import com.calretor.garden.adapter.TopicAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.xlist.XListViewByAutoLoad;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicFragment extends ScrollTabHolderFragment implements XListViewByAutoLoad.IXListViewListener, TopicFragmentActivity.HeaderHeightListener {

    private SharedPreferences mPreferences_userinfo;
    private Context mContext;

    private XListViewByAutoLoad lv_topic;
    private LinearLayout ll_empty_content;
    private TextView tv_empty_content;
    private TopicAdapter mTopicAdapter;
    private View view_fragment_topic_header;
    private FrameLayout fl_header_panel;

    /**
     * Zero-based page number sent as "pagenum". onLoadMore raises it before the request, and the
     * failure paths lower it again.
     */
    private int mPageNum = 0;

    /**
     * The last page parsed from a response, handed to the adapter by getTopicList.
     */
    private List<NewsInfo> mNewsInfoList;

    private int mUserId = 0;
    private boolean mFlag = false;//懒加载
    private boolean mBool_isVisibleToUser = false;//是否可见（即是否离开当前界面）
    /**
     * An adapter index rather than a list position. It stays -1 until the first click and is read
     * by onActivityResult.
     */
    private int mOn_position = -1;//记录点击的item位置

    /**
     * Passed with every scroll to the holder so it knows which tab scrolled.
     */
    private int mPagePosition = 0;//标识坐标

    private int mZID;
    private int mTagId;
    private int mNameId;
    private String mPlantName;


    /**
     * Holds the fragment that is currently visible to the user. It is cleared when that fragment
     * is hidden or destroyed.
     */
    private static TopicFragment instance;

    /**
     * Returns null while no TopicFragment is visible.
     */
    public static TopicFragment getInstance(){
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Each argument falls back to 0, or to an empty name, when the fragment has no arguments.
        mZID = arguments != null ? arguments.getInt("intent_zid") : 0;
        mTagId = arguments != null ? arguments.getInt("intent_tagid") : 0;
        mNameId = arguments != null ? arguments.getInt("intent_nameid") : 0;
        mPlantName = arguments != null ? arguments.getString("intent_plantname") : "";
        mPagePosition = arguments != null ? arguments.getInt("intent_position") : 0;
        // mContext is already set here because onAttach runs before onCreate.
        mPreferences_userinfo = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
    }

    @Override
    public void onAttach(Context context) {//获取当前的context  用于Toast显示
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//判断当前是否可见
        super.setUserVisibleHint(isVisibleToUser);
        mBool_isVisibleToUser = isVisibleToUser;
        // mFlag is set only once the views exist, so this deferred first load can use lv_topic.
        // Clearing it stops later visits from reloading.
        if (isVisibleToUser && mFlag) {
            mFlag = false;
            onListviewRefresh();
        }
        // Every visibility change updates the static instance, so hiding this tab leaves instance
        // null until a tab becomes visible again.
        if (mBool_isVisibleToUser) {
            instance = this;
        } else {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only a tab marked visible claims the static instance.
        if (mBool_isVisibleToUser) {
            instance = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a destroyed tab does not
        // wipe out another tab's entry.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_topic, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up first because the listeners and the empty text below use them.
        findById(getView());
        //onClickListener
        onClickListener();
        setEmptyContent();

        // Loads at once when the tab is already visible. Otherwise mFlag asks setUserVisibleHint
        // to load on the first visible call.
        if (mBool_isVisibleToUser) {
            onListviewRefresh();
            mFlag = false;
        } else {
            mFlag = true;
        }
    }

    //findById------------Start
    private void findById(View v) {
        ll_empty_content = (LinearLayout) v.findViewById(R.id.ll_empty_content);//加载数据为空时候
        tv_empty_content = (TextView) v.findViewById(R.id.tv_empty_content);
        lv_topic = (XListViewByAutoLoad) v.findViewById(R.id.lv_topic);

        lv_topic.setXListViewListener(this);
        lv_topic.setPullRefreshEnable(true);
        // Load-more stays off until a page returns rows.
        lv_topic.setPullLoadEnable(false);

        view_fragment_topic_header = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_topic_header, null);
        fl_header_panel = (FrameLayout) view_fragment_topic_header.findViewById(R.id.fl_header_panel);
        // 888 pixels is the starting header height until getHeaderHeight reports the real one. The
        // empty view gets the same top padding so its message appears below the header.
        fl_header_panel.getLayoutParams().height = 888;
        ll_empty_content.setPadding(0, 888, 0, 0);

        mTopicAdapter = new TopicAdapter(mContext, null, mTagId == 3);
        //先添加头部
        lv_topic.addHeaderView(view_fragment_topic_header, null, false);
        // Before KitKat, a ListView throws if a header is added after setAdapter, which is why the
        // header comes first.
        lv_topic.setAdapter(mTopicAdapter);
    }
    //findById------------End

    //onClickListener------------Start
    private void onClickListener() {
        //每一个item的点击事件
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 2 from the list position to get the adapter index, so position 2 opens
                // item 0. Taps on rows that give a negative index are ignored. The index is kept
                // for onActivityResult.
                mOn_position = position - 2;
                if (mOn_position < 0)
                    return;
                NewsInfo newsInfo = (NewsInfo) mTopicAdapter.getList().get(mOn_position);
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                intent.putExtra("intent_zid", mZID);
                // Request code 110 brings the detail result back to onActivityResult.
                startActivityForResult(intent, 110);
            }
        });

        //listView滚动监听事件，将滚动位置通知给头部
        lv_topic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // mScrollTabHolder is inherited and may be unset. With this tab's position, it
                // lets the holder move the shared header.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPagePosition);
            }
        });

    }
    //onClickListener------------End


    // get topic list------------Start
    protected void getTopicList() {

        // The token is derived from the user ID and this millisecond timestamp, and both are sent
        // along with it.
        long timestamp = new Date().getTime();
        Map<String, String> params_gettokenlist = new HashMap<String, String>();
        params_gettokenlist.put("userid", mUserId + "");
        params_gettokenlist.put("timestamp", timestamp + "");
        params_gettokenlist.put("token", TokenUtil.getToken(mUserId, timestamp));

        params_gettokenlist.put("tagid", mTagId + "");
        params_gettokenlist.put("nameid", mNameId + "");
        params_gettokenlist.put("pagenum", mPageNum + "");

        OkHttpUtil.postRequest(mContext, "HMGetNewsList.ashx", params_gettokenlist, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {

                String des = "";
                int code = -999;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "code" counts as success (1). If parsing throws, code is -999
                    // and the result is handled as a network failure.
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    jsonObject.optString("Pic");
                    jsonObject.optInt("SonCount");
                    jsonObject.optInt("JHCount");
                    // "result" is parsed as an array of NewsInfo.
                    mNewsInfoList = JSON.parseArray(jsonObject.optString("result"), NewsInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    // A success code with no rows becomes 0, the no-more-data case. Load-more
                    // turns off, and on page 0 the empty view shows and the list is cleared. On a
                    // later page, only mPageNum is rolled back.
                    if ((mNewsInfoList == null || mNewsInfoList.size() == 0) && code > 0) {
                        code = 0;
                    }

                    // Both indicators are stopped because either a refresh or a load-more may have
                    // started this request.
                    lv_topic.stopRefresh();
                    lv_topic.stopLoadMore();
                    if (code > 0) {
                        lv_topic.setPullLoadEnable(true);
                        ll_empty_content.setVisibility(View.GONE);
                        // Page 0 replaces the rows and any later page appends. Load-more is
                        // switched on after any page that has rows.
                        if (mPageNum == 0) {
                            mTopicAdapter.setList(mNewsInfoList);
                        } else {
                            mTopicAdapter.addAll(mNewsInfoList);
                        }
                    }
                    //网络请求失败
                    else if (code == -999) {
                        //公用提示框
                        CommonUtils.showToast(mContext, R.string.connct_error);
                        // If the first page fails, the empty view shows but the old rows stay. If
                        // a later page fails, mPageNum is rolled back so the next load-more
                        // retries it: a 3 raised from 2 by onLoadMore returns to 2.
                        if (mPageNum == 0) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                        } else {
                            mPageNum--;
                        }
                    }
                    //customize error toast
                    else {
                        // Any other code shows the server's description when one is given. A
                        // negative code on page 0 leaves the list and the empty view unchanged.
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                        if (code == 0) {
                            lv_topic.setPullLoadEnable(false);
                        }
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else {
                            if (code == 0) {
                                ll_empty_content.setVisibility(View.VISIBLE);
                                mTopicAdapter.setList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
    // get topic list------------End


    private void onListviewRefresh() {
        lv_topic.setPullRefreshEnable(true);
        // Posted so it runs after the list's pending layout. It then jumps to the top and calls
        // the list's autoPull.
        lv_topic.post(new Runnable() {
            public void run() {
                lv_topic.setSelection(0);
                lv_topic.autoPull();
            }
        });
    }

    /**
     * A public twin of onListviewRefresh for callers outside the fragment, such as code that
     * reaches the visible tab through getInstance. It needs the views from onActivityCreated.
     */
    public void onListviewRefreshFromExternal() {

        lv_topic.setPullRefreshEnable(true);
        lv_topic.post(new Runnable() {
            public void run() {
                lv_topic.setSelection(0);
                lv_topic.autoPull();
            }
        });
    }


    private void setEmptyContent() {

        // Picks the empty message by tag ID. Tags 2 and 4 put the plant name into the text, and
        // any other tag keeps the layout's own text.
        switch (mTagId) {
            case 0:
                tv_empty_content.setText(R.string.topic_dynamic_empty);
                break;
            case 2:
                tv_empty_content.setText(getResources().getString(R.string.topic_grow_empty, mPlantName));
                break;
            case 4:
                tv_empty_content.setText(getResources().getString(R.string.topic_master_empty, mPlantName));
                break;
            case 3:
                tv_empty_content.setText(R.string.topic_show_empty);
                break;
            case 5:
                tv_empty_content.setText(R.string.topic_qa_empty);
                break;
        }
    }


    @Override
    public void adjustScroll(int scrollHeight, int tabHeight) {
        // Called by the holder when another tab scrolls, possibly before this tab's views exist.
        if (lv_topic == null) {
            return;
        }
        // If scrollHeight is 0 and the list is already at or past row 1, the list stays put.
        // Otherwise row 1 is placed scrollHeight pixels from the top: 300 puts it 300 px down,
        // lined up under the header.
        if (scrollHeight == 0 && lv_topic.getFirstVisiblePosition() >= 1) {
            return;
        }
        lv_topic.setSelectionFromTop(1, scrollHeight);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 110:
                    if (data != null) {
                        int res_code = data.getIntExtra("res_code", 0);
                        if (res_code == 1) {
                            // res_code 1 drops the tapped row, and the bound check guards against
                            // a list that shrank after the click.
                            if (mOn_position != -1 && mOn_position < mTopicAdapter.getCount()) {//判断列表长度以防越界
                                mTopicAdapter.remove(mOn_position);
                            }
                        } else if (res_code == 2 && mOn_position != -1 && mOn_position < mTopicAdapter.getCount()) {//收藏
                            boolean is_like = data.getBooleanExtra(Constant.INTENT_IS_LIKE, false);
                            NewsInfo newsInfo_sc = (NewsInfo) mTopicAdapter.getList().get(mOn_position);
                            if (is_like && newsInfo_sc.getIsStore() == 0) {//如果收藏
                                newsInfo_sc.setIsStore(1);
                                newsInfo_sc.setCollectCount(newsInfo_sc.getCollectCount() + 1);
                                mTopicAdapter.setList(mOn_position, newsInfo_sc);
                            } else if (!is_like && newsInfo_sc.getIsStore() == 1) {//如果取消收藏
                                newsInfo_sc.setIsStore(0);
                                newsInfo_sc.setCollectCount(newsInfo_sc.getCollectCount() - 1);
                                mTopicAdapter.setList(mOn_position, newsInfo_sc);
                            }
                        }
                    }
                    break;
                case 106:
                    // Request code 106 reloads the list unless the result carries res_code 1.
                    if (data != null && data.getIntExtra("res_code", 0) != 1) {
                        onListviewRefresh();//返回结果不为1时刷新
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0.
        mPageNum = 0;
        getTopicList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. getTopicList lowers it again if the page fails or comes back
        // empty.
        mPageNum++;
        getTopicList();
    }

    @Override
    public void getHeaderHeight(int height) {
        // The host reports the measured header height, which replaces the 888 placeholder on both
        // the header spacer and the empty view's top padding.
        ViewGroup.LayoutParams lp = fl_header_panel.getLayoutParams();
        lp.height = height;
        fl_header_panel.setLayoutParams(lp);
        ll_empty_content.setPadding(0, height, 0, 0);
    }
}
