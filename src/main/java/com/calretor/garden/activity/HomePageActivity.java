/*
 * Builds and drives the home screen: a header view holding a banner carousel, shortcut entries, an
 * inbox badge, a "guess useful" list, daily care tasks and a fake search box is attached above a
 * paged list of live photo-text posts, and a separate search panel overlays it. onCreate binds
 * views, attaches listeners, then requests home data; that callback fills the header sections and
 * starts the first feed page through getTimePhotoInfo. Banner auto-rotation is a Runnable posted
 * to a Handler, with mAtomicInteger holding the page index shared by the timer, the handler and
 * the page-change listener. Searching sends the keyword to the server, and initSearchView renders
 * the reply as four collapsible sections. Results from the detail and inbox screens return through
 * onActivityResult to patch a feed row or the badge.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.BannerPagerAdapter;
import com.calretor.garden.adapter.CuringTaskAdpter;
import com.calretor.garden.adapter.PlantAdapter;
import com.calretor.garden.adapter.PlantSearchTopicAdapter;
import com.calretor.garden.adapter.PlantTypeAdapter;
import com.calretor.garden.adapter.TopicAdapter;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.BannerInfo;
import com.calretor.garden.bean.CuringTaskInfo;
import com.calretor.garden.bean.HomePageInfo;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.bean.PlantSearchInfo;
import com.calretor.garden.bean.PlantTypeInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.LinearLayoutForListView;
import com.calretor.garden.view.viewpagerindicator.CirclePageIndicator;
import com.calretor.garden.view.viewpagerindicator.HackyViewPager;
import com.calretor.garden.view.xlist.XListViewByAutoLoad;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements the list's listener so that scrolling to the end calls onLoadMore for the next feed
 * page; pull-to-refresh is switched off, which is why onRefresh does nothing.
 */
public class HomePageActivity extends BaseActivity implements XListViewByAutoLoad.IXListViewListener {

    /**
     * Delay in milliseconds between automatic banner advances. It is used for the first post, for
     * each reschedule in the handler, and when a touch on the pager ends.
     */
    private final static long BANNER_CHANGE_TIME = 5 * 1000;
    /**
     * Passed to the detail screen as Constant.INTENT_TID, so that screen can tell which home list
     * the article was opened from.
     */
    private static final int GUESS_TID = 1; // 猜你有用
    private static final int TIME_PHOTO_TID = 2; // 实时图文直播
    /**
     * Count of guess items shown after a fetch and added per tap on the down arrow. The fetch and
     * tap code add items with three hard-coded get calls, so changing this value alone does not
     * change how many items are taken.
     */
    private static final int GUESS_USEFUL_COUNT = 3;
    /**
     * Public and static, so code outside this activity can set it. The next onResume resets the
     * feed to page 0, refetches everything, then clears the flag.
     */
    public static boolean mIsNeedRefresh = false;  // 刷新标志

    private FrameLayout fl_pic_panel;
    private HackyViewPager pic_pager;
    private CirclePageIndicator pic_indicator;

    private LinearLayout ll_novice_grow;
    private LinearLayout ll_know_hx;
    private LinearLayout ll_answer_question;
    private LinearLayout ll_news;
    private LinearLayout ll_guess_useful_panel;
    private LinearLayout ll_time_photo_panel;
    private LinearLayout ll_search_bar_panel;
    private EditText et_query_fake; // 搜索框伪装
    private EditText et_query; // 搜索关键字
    private ImageButton iv_search_clear_fake;
    private ImageButton iv_search_clear;
    private TextView tv_search_cancel; // 取消
    private ImageView iv_task_add;
    private ImageView iv_guess_useful_down;
    private LinearLayoutForListView llv_guess_useful;
    private XListViewByAutoLoad lv_time_photo;
    private TextView tv_newscount;
    private ListView lv_curing_task;
    private TextView tv_task_more;
    private TextView tv_task_empty;
    private TextView tv_add_topic_show;
    private ScrollView sv_search_panel;
    private LinearLayout ll_search_status_panel;
    private LinearLayout ll_search_result_panel;

    private View view_homepage_footer;
    private View view_homepage_header;

    /**
     * Zero-based feed page. onLoadMore increments it before the request, and getTimePhotoInfo
     * decrements it again when a later page comes back empty or fails, so the same page is asked
     * for next time.
     */
    private int mPageNum; // 实时图文当前分页
    /**
     * Keyword sent as "key" by getPlantSearch. It is emptied when either search box is cleared or
     * the search is cancelled.
     */
    private String mStr_search_word; // 输入搜索词
    /**
     * Last parsed home response. The guess "more" arrow and the "more tasks" link read from it, so
     * they rely on a completed fetch.
     */
    private HomePageInfo mHomePageInfo;
    private BannerPagerAdapter mBannerPagerAdapter; // banner适配器
    private CuringTaskAdpter mCuringTaskAdpter; // 日常养护适配器
    private TopicAdapter mGuessAdapter;
    private TopicAdapter mTimePhotoAdapter;
    private List<BannerInfo> mBannerInfos;
    private List<CuringTaskInfo> mCuringTaskInfos;
    private List<NewsInfo> mGuessInfos;
    private List<NewsInfo> mTimePhotoInfos;
    private Dialog mDialog;
    /**
     * Current banner index. The runnable advances it, and the page-change listener overwrites it
     * after a swipe, so auto-advance continues from the page the user left.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(0); // 图片轮播计数器

    /**
     * Index into mTimePhotoAdapter's list (header rows already removed) of the feed item last
     * opened. onActivityResult uses it to remove or update that row; -1 means no item was opened.
     */
    private int mOn_timePhoto_position = -1; // 当前实时图文所在序号

    /**
     * One expand flag per search section. The arrow buttons toggle them, and initSearchView resets
     * all four to collapsed for each new result.
     */
    private boolean mIsSearchPlantTypeExpand = false;
    private boolean mIsSearchPlantExpand = false;
    private boolean mIsSearchPlantVarietyExpand = false;
    private boolean mIsSearchPlantTopicExpand = false;
    private LinearLayout ll_search_plant_topic_panel;
    private LinearLayout ll_search_plant_type_panel;
    private LinearLayout ll_search_plant_panel;
    private LinearLayout ll_search_plant_variety_panel;
    private ListView lv_search_plant_topic;
    private ListView lv_search_plant_type;
    private ListView lv_search_plant;
    private ListView lv_search_plant_variety;
    private TextView tv_search_plant_topic_text;
    private TextView tv_search_plant_type_text;
    private TextView tv_search_plant_page_text;
    private TextView tv_search_plant_variety_text;
    private ImageView iv_search_plant_type;
    private ImageView iv_search_plant;
    private ImageView iv_search_plant_variety;
    private ImageView iv_search_plant_topic;
    private PlantSearchTopicAdapter mPlantSearchTopicAdapter;
    private PlantTypeAdapter mPlantTypeAdapter;
    private PlantAdapter mSearchPlantAdapter;
    private PlantAdapter mSearchPlantVarietyAdapter;
    /**
     * Last parsed search reply. The expand and collapse handlers index into its lists, so they
     * assume initSearchView has already shown that section.
     */
    private PlantSearchInfo mPlantSearchInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findById must bind the views before onClickListener attaches to them, and
        // getHomePageInfo goes last because its callback writes into those views and adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        findById();
        onClickListener();
        getHomePageInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending banner advance so the pager does not rotate while the screen is
        // hidden; onResume posts it again.
        mBannerHandler.removeCallbacks(mBannerRunnable);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including any banner index
        // already sent by the runnable, so nothing touches pic_pager after destruction.
        mBannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh requested from elsewhere: go back to the first feed page before refetching, so
        // the feed callback replaces the list instead of appending.
        if (mIsNeedRefresh) {
            mPageNum = 0;
            getHomePageInfo();
            mIsNeedRefresh = false;
        }
        // 图片轮播
        if (mBannerInfos != null && mBannerInfos.size() > 1) {
            // mBannerInfos is still null on the first resume, so rotation starts here only on
            // later resumes with at least two banners; the first start happens in the home data
            // callback.
            mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
        }
    }

    /**
     * 初始化控件
     */
    private void findById() {
        // 加载界面
        view_homepage_header = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_header, null);
        // Both views are inflated with no parent; they become the feed list's header and footer
        // further down.
        view_homepage_footer = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_footer, null);

        // view_homepage_header
        fl_pic_panel = (FrameLayout) view_homepage_header.findViewById(R.id.fl_pic_panel);
        ViewGroup.LayoutParams params = fl_pic_panel.getLayoutParams();
        // Banner area is 3/5 of the screen width tall. For example, a 1080 px wide screen gives a
        // 648 px high, 5:3 box.
        params.height = CommonUtils.getScreenWidth(this) * 3 / 5;
        fl_pic_panel.setLayoutParams(params);
        pic_pager = (HackyViewPager) view_homepage_header.findViewById(R.id.pic_pager);
        pic_indicator = (CirclePageIndicator) view_homepage_header.findViewById(R.id.pic_indicator);
        ll_novice_grow = (LinearLayout) view_homepage_header.findViewById(R.id.ll_novice_grow);
        ll_know_hx = (LinearLayout) view_homepage_header.findViewById(R.id.ll_know_hx);
        ll_answer_question = (LinearLayout) view_homepage_header.findViewById(R.id.ll_answer_question);
        ll_news = (LinearLayout) view_homepage_header.findViewById(R.id.ll_news);
        lv_curing_task = (ListView) view_homepage_header.findViewById(R.id.lv_curing_task);
        ll_guess_useful_panel = (LinearLayout) view_homepage_header.findViewById(R.id.ll_guess_useful_panel);
        ll_time_photo_panel = (LinearLayout) view_homepage_header.findViewById(R.id.ll_time_photo_panel);
        ll_search_bar_panel = (LinearLayout) view_homepage_header.findViewById(R.id.ll_search_bar_panel);
        llv_guess_useful = (LinearLayoutForListView) view_homepage_header.findViewById(R.id.llv_guess_useful);
        iv_guess_useful_down = (ImageView) view_homepage_header.findViewById(R.id.iv_guess_useful_down);
        iv_task_add = (ImageView) view_homepage_header.findViewById(R.id.iv_task_add);
        tv_newscount = (TextView) view_homepage_header.findViewById(R.id.tv_newscount);
        tv_task_more = (TextView) view_homepage_header.findViewById(R.id.tv_task_more);
        tv_task_empty = (TextView) view_homepage_header.findViewById(R.id.tv_task_empty);
        tv_add_topic_show = (TextView) view_homepage_header.findViewById(R.id.tv_add_topic_show);
        et_query_fake = (EditText) view_homepage_header.findViewById(R.id.et_query_fake);
        iv_search_clear_fake = (ImageButton) view_homepage_header.findViewById(R.id.iv_search_clear_fake);

        // lv_time_photo
        lv_time_photo = (XListViewByAutoLoad) findViewById(R.id.lv_time_photo);
        lv_time_photo.setXListViewListener(this);
        lv_time_photo.setPullRefreshEnable(false);
        lv_time_photo.setPullLoadEnable(false);

        // 搜索控件
        sv_search_panel = (ScrollView) findViewById(R.id.sv_search_panel);
        ll_search_status_panel = (LinearLayout) findViewById(R.id.ll_search_status_panel);
        ll_search_plant_topic_panel = (LinearLayout) findViewById(R.id.ll_search_plant_topic_panel);
        ll_search_plant_type_panel = (LinearLayout) findViewById(R.id.ll_search_plant_type_panel);
        ll_search_plant_panel = (LinearLayout) findViewById(R.id.ll_search_plant_panel);
        ll_search_plant_variety_panel = (LinearLayout) findViewById(R.id.ll_search_plant_variety_panel);
        ll_search_result_panel = (LinearLayout) findViewById(R.id.ll_search_result_panel);
        lv_search_plant_topic = (ListView) findViewById(R.id.lv_search_plant_topic);
        lv_search_plant = (ListView) findViewById(R.id.lv_search_plant);
        lv_search_plant_type = (ListView) findViewById(R.id.lv_search_plant_type);
        lv_search_plant_variety = (ListView) findViewById(R.id.lv_search_plant_variety);
        iv_search_plant = (ImageView) findViewById(R.id.iv_search_plant);
        iv_search_plant_type = (ImageView) findViewById(R.id.iv_search_plant_type);
        iv_search_plant_variety = (ImageView) findViewById(R.id.iv_search_plant_variety);
        iv_search_plant_topic = (ImageView) findViewById(R.id.iv_search_plant_topic);
        tv_search_plant_topic_text = (TextView) findViewById(R.id.tv_search_plant_topic_text);
        tv_search_plant_type_text = (TextView) findViewById(R.id.tv_search_plant_type_text);
        tv_search_plant_page_text = (TextView) findViewById(R.id.tv_search_plant_page_text);
        tv_search_plant_variety_text = (TextView) findViewById(R.id.tv_search_plant_variety_text);
        et_query = (EditText) findViewById(R.id.et_query);
        iv_search_clear = (ImageButton) findViewById(R.id.iv_search_clear);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);

        // The three data lists are still null at this point. Rows arrive later through setList or
        // addAll when responses come back.
        mCuringTaskAdpter = new CuringTaskAdpter(mContext, mCuringTaskInfos);
        lv_curing_task.setAdapter(mCuringTaskAdpter);
        // The guess adapter is not attached here. It is set on llv_guess_useful again each time
        // its list changes, which rebuilds the rows.
        mGuessAdapter = new TopicAdapter(mContext, mGuessInfos, false, 1);
        // Header and footer are added before setAdapter, which older platform versions require.
        // Passing false makes them unselectable, but they still count toward click positions.
        lv_time_photo.addHeaderView(view_homepage_header, null, false);
        lv_time_photo.addFooterView(view_homepage_footer, null, false);
        mTimePhotoAdapter = new TopicAdapter(mContext, mTimePhotoInfos, true, 2);
        lv_time_photo.setAdapter(mTimePhotoAdapter);
        // Search adapters start empty and are filled by initSearchView after a successful search.
        mPlantSearchTopicAdapter = new PlantSearchTopicAdapter(mContext, null);
        lv_search_plant_topic.setAdapter(mPlantSearchTopicAdapter);
        mPlantTypeAdapter = new PlantTypeAdapter(mContext, null);
        lv_search_plant_type.setAdapter(mPlantTypeAdapter);
        mSearchPlantAdapter = new PlantAdapter(mContext, null);
        lv_search_plant.setAdapter(mSearchPlantAdapter);
        mSearchPlantVarietyAdapter = new PlantAdapter(mContext, null);
        lv_search_plant_variety.setAdapter(mSearchPlantVarietyAdapter);

        // 5.0 以上状态栏沉浸式布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the search bar is pushed down by the status bar height and the
            // status spacer panel is sized to that height, keeping the bar clear of the system
            // status bar.
            FrameLayout.LayoutParams status_bar_panel_layoutParams = (FrameLayout.LayoutParams) ll_search_bar_panel.getLayoutParams();
            status_bar_panel_layoutParams.topMargin = CommonUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams status_panel_layoutParams = (LinearLayout.LayoutParams) ll_search_status_panel.getLayoutParams();
            status_panel_layoutParams.height = CommonUtils.getStatusBarHeight(this);
        }
    }

    /**
     * 添加监听
     */
    private void onClickListener() {
        // 新手种植
        ll_novice_grow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tag listing screen with a fixed tag id and the shortcut's title
                // string.
                Intent intent = new Intent(mContext, TagInfoActivity.class);
                intent.putExtra("intent_tagid", 100);
                intent.putExtra("intent_title", getResources().getString(R.string.str_novice_grow));
                startActivity(intent);
            }
        });

        // 知识徽章
        ll_know_hx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TagInfoActivity.class);
                intent.putExtra("intent_tagid", 101);
                intent.putExtra("intent_title", getResources().getString(R.string.str_know_hx));
                startActivity(intent);
            }
        });

        // 回答问题
        ll_answer_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResources().getString(R.string.topic_qa);
                String title = getResources().getString(R.string.topic_qa);
                // Parameters go to the question composer in a Bundle through goToActivity: tag id,
                // tag name and an empty plant name.
                Bundle bundle = new Bundle();
                bundle.putInt("intent_tagid", 5);
                bundle.putString("intent_tagname", title);
                bundle.putString("intent_plantname", "");
                goToActivity(PublishQuestionActivity.class, bundle);
            }
        });

        // 消息收件箱
        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TopicInBoxActivity.class);
                // Request code 115 is matched in onActivityResult, which updates the badge from
                // the unread count the inbox returns.
                startActivityForResult(intent, 115);
            }
        });

        // 猜你有用
        llv_guess_useful.setOnclickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is read from the clicked view's tag and used to look up the
                // item in mGuessAdapter's current list.
                int pos = (Integer) v.getTag();
                NewsInfo newsInfo = (NewsInfo) mGuessAdapter.getList().get(pos);

				/* 查看文章详情 */
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                intent.putExtra(Constant.INTENT_TID, GUESS_TID);
                startActivity(intent);

                // 标记已阅读
                newsInfo.setRead(true);
                mGuessAdapter.setList((Integer) v.getTag(), newsInfo);
                llv_guess_useful.setAdapter(mGuessAdapter);
            }
        });

        // 加载更多猜你有用
        iv_guess_useful_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the next three items while more than three remain unshown; otherwise
                // shows the whole list and hides the arrow. Example with 8 items and 3 shown:
                // 8-3=5>3, so items 3..5 are added (6 shown); next tap 8-6=2, so all 8 show and
                // the arrow disappears. With exactly three left, the else branch also shows
                // everything.
                if (mHomePageInfo.getNews().size() - mGuessInfos.size() > GUESS_USEFUL_COUNT) {
                    int count = mGuessInfos.size();
                    mGuessInfos.add(mHomePageInfo.getNews().get(count));
                    mGuessInfos.add(mHomePageInfo.getNews().get(count + 1));
                    mGuessInfos.add(mHomePageInfo.getNews().get(count + 2));
                } else {
                    mGuessInfos = mHomePageInfo.getNews();
                    iv_guess_useful_down.setVisibility(View.GONE);
                }
                mGuessAdapter.setList(mGuessInfos);
                llv_guess_useful.setAdapter(mGuessAdapter);
            }
        });

        // 实时图文
        lv_time_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position counts rows ahead of the adapter's first item. This code
                // subtracts two of them, so position 2 maps to item 0, and taps on the header or
                // other leading rows give a negative index and are ignored.
                mOn_timePhoto_position = i - 2; // 当前图文序号，扣除列表头部视图
                if (mOn_timePhoto_position < 0) {
                    return;
                }
                NewsInfo newsInfo = (NewsInfo) mTimePhotoAdapter.getList().get(mOn_timePhoto_position);
                // 查看文章详情
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                intent.putExtra(Constant.INTENT_TID, TIME_PHOTO_TID);
                // Request code 110 lets onActivityResult apply the detail screen's outcome
                // (deleted, or liked or unliked) to the row at mOn_timePhoto_position.
                startActivityForResult(intent, 110);
            }
        });

        // 查看更多任务
        tv_task_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CuringTaskActivity.class);
                // Passes the full task list from the response, not just the three shown on the
                // home screen. The raw cast requires the parsed list to be an ArrayList.
                intent.putParcelableArrayListExtra("intent_curing_task", (ArrayList) mHomePageInfo.getTask());
                startActivity(intent);
            }
        });

        // 去添加养护任务
        iv_task_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If MainActivity has no instance, the tap does nothing.
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().jumpToPlantList();
                }
            }
        });

        // 成果分享
        tv_add_topic_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_show = getResources().getString(R.string.topic_show);
                // Opens the article composer with a fixed tag id, the share tag name and an empty
                // plant name.
                Intent intent = new Intent(mContext, AddTopicArticleActivity.class);
                intent.putExtra("intent_tagid", 3);
                intent.putExtra("intent_tagname", str_show);
                intent.putExtra("intent_plantname", "");
                startActivity(intent);
            }
        });

        // 我要搜索
        et_query_fake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fake box is only a trigger: it hides the feed, shows the search area holding
                // the real et_query, then opens the keyboard and focuses that field.
                lv_time_photo.setVisibility(View.GONE);
                ll_search_result_panel.setVisibility(View.VISIBLE);
                // 我要搜索 获取焦点 弹出软键盘
                CommonUtils.showSoftInput(et_query);
                et_query.requestFocus();
            }
        });

        // 伪装搜索框 清空
        iv_search_clear_fake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the fake box also forgets the stored keyword.
                CommonUtils.hideSoftInput(HomePageActivity.this);
                et_query_fake.getText().clear();
                mStr_search_word = "";
            }
        });

        // 我要搜索 搜索监听事件
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // 点击搜索
                mStr_search_word = et_query.getText().toString().trim();
                if (TextUtils.isEmpty(mStr_search_word)) {
                    CommonUtils.showToast(mContext, R.string.please_input_search_content);
                    return false;
                }
                if (action == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是“搜索”键
                    CommonUtils.hideSoftInput(HomePageActivity.this); // 关闭软键盘，开始搜索
                    getPlantSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 搜索栏 输入字符发生变化
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while text is present. INVISIBLE rather than GONE
                // keeps its space, so the field does not shift as the user types.
                if (s.length() > 0) {
                    iv_search_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 输入框 清空
        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_query.getText().clear();
            }
        });

        // 取消搜索
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets both boxes and the keyword, brings the feed back and hides the
                // search area and results. onBack reuses this through performClick.
                CommonUtils.hideSoftInput(HomePageActivity.this);
                et_query.getText().clear();
                et_query_fake.getText().clear();
                mStr_search_word = "";
                lv_time_photo.setVisibility(View.VISIBLE);
                ll_search_result_panel.setVisibility(View.GONE);
                sv_search_panel.setVisibility(View.GONE);
            }
        });

        //搜索结果 相关话题
        lv_search_plant_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The result list has no header rows, so i indexes the adapter list directly. No
                // INTENT_TID extra is sent here, unlike the home lists.
                NewsInfo newsInfo = (NewsInfo) mPlantSearchTopicAdapter.getList().get(i);
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                startActivity(intent);
            }
        });

        //搜索结果 相关种类
        lv_search_plant_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Jumps to MainActivity's plant list filtered by the type's class and type ids, if
                // an instance exists.
                PlantTypeInfo plantTypeInfo = (PlantTypeInfo) mPlantTypeAdapter.getList().get(i);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().jumpToPlantList(plantTypeInfo.getClassID(), plantTypeInfo.getTypeID());
                }
            }
        });

        // 搜索结果 相关植物
        mSearchPlantAdapter.setOnInViewClickListener(R.id.ll_plant_panel, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                PlantInfo info = (PlantInfo) mSearchPlantAdapter.getList().get(position);
                // Three routes: a positive son id opens the variety screen; otherwise class id 129
                // opens TopicFragmentActivity with Intent extras; any other class opens
                // NewTopicFragmentActivity through a Bundle. "intent_has_son" is added only when
                // sonCount > 0, so for zero it is absent.
                if (info.getSonID() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_nameid", info.getNameID());
                    bundle.putInt("intent_sonid", info.getSonID());
                    bundle.putString("intent_sonname", info.getName());
                    ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
                } else {
                    // cid=129 单独处理
                    if (info.getClassID() == 129) {
                        // Class id 129 is sent to a different screen from the other classes, with
                        // the same title, name id and zid extras.
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicFragmentActivity.class);
                        intent.putExtra("intent_title", info.getName());
                        intent.putExtra("intent_nameid", info.getNameID());
                        intent.putExtra("intent_zid", info.getZID());
                        if (info.getSonCount() > 0) {
                            intent.putExtra("intent_has_son", true);
                        }
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_title", info.getName());
                        bundle.putInt("intent_nameid", info.getNameID());
                        bundle.putInt("intent_zid", info.getZID());
                        if (info.getSonCount() > 0) {
                            bundle.putBoolean("intent_has_son", true);
                        }
                        goToActivity(NewTopicFragmentActivity.class, bundle);
                    }
                }
            }
        });

        // 搜索结果 相关植物品种
        mSearchPlantVarietyAdapter.setOnInViewClickListener(R.id.ll_plant_panel, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Same three-way routing as the plant list above, applied to items from the
                // varieties list.
                PlantInfo info = (PlantInfo) mSearchPlantVarietyAdapter.getList().get(position);
                Intent intent = new Intent();
                if (info.getSonID() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_nameid", info.getNameID());
                    bundle.putInt("intent_sonid", info.getSonID());
                    bundle.putString("intent_sonname", info.getName());
                    ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
                } else {
                    // cid=129 单独处理
                    if (info.getClassID() == 129) {
                        intent.setClass(mContext, TopicFragmentActivity.class);
                        intent.putExtra("intent_title", info.getName());
                        intent.putExtra("intent_nameid", info.getNameID());
                        intent.putExtra("intent_zid", info.getZID());
                        if (info.getSonCount() > 0) {
                            intent.putExtra("intent_has_son", true);
                        }
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_title", info.getName());
                        bundle.putInt("intent_nameid", info.getNameID());
                        bundle.putInt("intent_zid", info.getZID());
                        if (info.getSonCount() > 0) {
                            bundle.putBoolean("intent_has_son", true);
                        }
                        goToActivity(NewTopicFragmentActivity.class, bundle);
                    }
                }

            }
        });

        //　下拉更相关更多种类
        iv_search_plant_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows every type. Collapsing scrolls the panel to the top and goes
                // back to one item, the same collapsed form initSearchView uses. The arrow is
                // visible only with more than one type, so get(0) exists.
                mIsSearchPlantTypeExpand = !mIsSearchPlantTypeExpand;
                if (mIsSearchPlantTypeExpand) {
                    iv_search_plant_type.setImageResource(R.drawable.icon_up);
                    mPlantTypeAdapter.setList(mPlantSearchInfo.getTypes());
                } else {
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_type.setImageResource(R.drawable.icon_down);
                    List<PlantTypeInfo> list = new ArrayList<>();
                    list.add(mPlantSearchInfo.getTypes().get(0));
                    mPlantTypeAdapter.setList(list);
                }

            }
        });

        //　下拉更相关更多文章
        iv_search_plant_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed topics are the first three of the list that initSearchView sorted. The
                // arrow is shown only with more than three, so indexes 0..2 exist.
                mIsSearchPlantTopicExpand = !mIsSearchPlantTopicExpand;
                if (mIsSearchPlantTopicExpand) {
                    iv_search_plant_topic.setImageResource(R.drawable.icon_up);
                    mPlantSearchTopicAdapter.setList(mPlantSearchInfo.getNews());
                } else {
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_topic.setImageResource(R.drawable.icon_down);
                    List<NewsInfo> list = new ArrayList<>();
                    list.add(mPlantSearchInfo.getNews().get(0));
                    list.add(mPlantSearchInfo.getNews().get(1));
                    list.add(mPlantSearchInfo.getNews().get(2));
                    mPlantSearchTopicAdapter.setList(list);
                }
            }
        });

        //　下拉更相关更多植物
        iv_search_plant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for plants. Collapsing keeps the first three, which exist because
                // the arrow only shows with more than three plants.
                mIsSearchPlantExpand = !mIsSearchPlantExpand;
                if (mIsSearchPlantExpand) {
                    iv_search_plant.setImageResource(R.drawable.icon_up);
                    mSearchPlantAdapter.setList(mPlantSearchInfo.getPlants());
                } else {
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant.setImageResource(R.drawable.icon_down);
                    List<PlantInfo> list = new ArrayList<>();
                    list.add(mPlantSearchInfo.getPlants().get(0));
                    list.add(mPlantSearchInfo.getPlants().get(1));
                    list.add(mPlantSearchInfo.getPlants().get(2));
                    mSearchPlantAdapter.setList(list);
                }
            }
        });

        //　下拉更多相关品种
        iv_search_plant_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for varieties (the sons list), collapsing to its first three items.
                mIsSearchPlantVarietyExpand = !mIsSearchPlantVarietyExpand;
                if (mIsSearchPlantVarietyExpand) {
                    iv_search_plant_variety.setImageResource(R.drawable.icon_up);
                    mSearchPlantVarietyAdapter.setList(mPlantSearchInfo.getSons());
                } else {
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_variety.setImageResource(R.drawable.icon_down);
                    List<PlantInfo> list = new ArrayList<>();
                    list.add(mPlantSearchInfo.getSons().get(0));
                    list.add(mPlantSearchInfo.getSons().get(1));
                    list.add(mPlantSearchInfo.getSons().get(2));
                    mSearchPlantVarietyAdapter.setList(list);
                }
            }
        });

    }

    /**
     * 首页控件信息
     */
    private void getHomePageInfo() {
        // Each request is signed: the token is built from the user id and this same timestamp, and
        // both values are sent next to it.
        long timestamp = (new Date()).getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        OkHttpUtil.postRequest(mContext, "HMGetHomePage.ashx", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String responseStr) {
                // -999 stays when the reply is not valid JSON. A reply without "code" defaults to
                // 1 and is treated as success. "des" is read but not used here.
                int code = -999;
                try {
                    JSONObject jobj = new JSONObject(responseStr);
                    code = jobj.optInt("code", 1);
                    jobj.optString("des");
                    mHomePageInfo = JSON.parseObject(jobj.optString("result"), HomePageInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Screen updates run only for a positive code, inside a try block, so an
                    // exception in one section (for example a null mHomePageInfo) is logged and
                    // leaves later sections unchanged.
                    if (code > 0) {
                        // 实时图文
                        getTimePhotoInfo();

                        // 消息收件箱
                        if (mHomePageInfo.getMsgCount() > 0) {
                            tv_newscount.setVisibility(View.VISIBLE);
                            tv_newscount.setText("" + mHomePageInfo.getMsgCount());
                        } else {
                            tv_newscount.setVisibility(View.GONE);
                        }

                        // 猜你有用
                        mGuessInfos = new ArrayList<>();
                        if (mHomePageInfo.getNews() != null && mHomePageInfo.getNews().size() > 0) {
                            if (mHomePageInfo.getNews().size() > GUESS_USEFUL_COUNT) {
                                // 只取前 GUESS_USEFUL_COUNT 条
                                mGuessInfos.add(mHomePageInfo.getNews().get(0));
                                mGuessInfos.add(mHomePageInfo.getNews().get(1));
                                mGuessInfos.add(mHomePageInfo.getNews().get(2));
                                iv_guess_useful_down.setVisibility(View.VISIBLE);
                            } else {
                                mGuessInfos = mHomePageInfo.getNews();
                                // 不超过 GUESS_USEFUL_COUNT 条，没有更多
                                iv_guess_useful_down.setVisibility(View.GONE);
                            }
                            ll_guess_useful_panel.setVisibility(View.VISIBLE);
                            mGuessAdapter.setList(mGuessInfos);
                            llv_guess_useful.setAdapter(mGuessAdapter);
                        } else {
                            ll_guess_useful_panel.setVisibility(View.GONE);
                        }

                        // 日常养护
                        mCuringTaskInfos = new ArrayList<>();
                        if (mHomePageInfo.getTask() != null && mHomePageInfo.getTask().size() > 0) {
                            iv_task_add.setVisibility(View.GONE);
                            tv_task_empty.setVisibility(View.GONE);
                            lv_curing_task.setVisibility(View.VISIBLE);
                            tv_task_more.setVisibility(View.VISIBLE);

                            // At most three tasks are shown on the home screen; tv_task_more opens
                            // the full list.
                            if (mHomePageInfo.getTask().size() > 3) {
                                mCuringTaskInfos.add(mHomePageInfo.getTask().get(0));
                                mCuringTaskInfos.add(mHomePageInfo.getTask().get(1));
                                mCuringTaskInfos.add(mHomePageInfo.getTask().get(2));
                            } else {
                                mCuringTaskInfos = mHomePageInfo.getTask();
                            }
                            mCuringTaskAdpter.setList(mCuringTaskInfos);
                        } else {
                            tv_task_more.setVisibility(View.GONE); // 无任务时，隐藏查看更多按钮
                            iv_task_add.setVisibility(View.VISIBLE);
                            tv_task_empty.setVisibility(View.VISIBLE);
                            lv_curing_task.setVisibility(View.GONE);
                            // With no tasks, the empty text depends on whether the user has any
                            // plants.
                            if (mHomePageInfo.getPlantCount() > 0) {
                                tv_task_empty.setText(R.string.curing_task_empty);
                            } else {
                                tv_task_empty.setText(R.string.curing_task_no_plant);
                            }
                        }

                        // 轮播图
                        mBannerInfos = mHomePageInfo.getBanners();
                        if (mBannerInfos != null && mBannerInfos.size() > 0) {
                            fl_pic_panel.setVisibility(View.VISIBLE);
                            // A new adapter is built for each response, and the indicator is bound
                            // to the pager again.
                            mBannerPagerAdapter = new BannerPagerAdapter(mBannerInfos, mContext);
                            pic_pager.setAdapter(mBannerPagerAdapter);
                            pic_indicator.setViewPager(pic_pager);
                            if (mBannerInfos.size() > 1) {
                                // Removing first keeps a refetch from leaving two runnables
                                // queued, which would advance the banner twice per interval.
                                mBannerHandler.removeCallbacks(mBannerRunnable);
                                mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
                                // The page-change listener is set on the indicator, which is bound
                                // to the pager, so swipes update mAtomicInteger.
                                pic_indicator.setOnPageChangeListener(new BannerPageChangeListener());

                                // 触摸暂停轮播，抬起恢复轮播
                                pic_pager.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        switch (event.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                mBannerHandler.removeCallbacks(mBannerRunnable);
                                                break;
                                            case MotionEvent.ACTION_MOVE:
                                                mBannerHandler.removeCallbacks(mBannerRunnable);
                                                break;
                                            case MotionEvent.ACTION_CANCEL:
                                                mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
                                                break;
                                            case MotionEvent.ACTION_UP:
                                                mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
                                                break;
                                            default:
                                                mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
                                                break;
                                        }
                                        return false;
                                    }
                                });

                            } else {
                                // One banner: no rotation, and the indicator is hidden.
                                pic_indicator.setVisibility(View.GONE);
                            }

                        } else {
                            fl_pic_panel.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实时图文获取
     */
    private void getTimePhotoInfo() {
        // Signed the same way as the home request, with the zero-based page number added.
        long timestamp = (new Date()).getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("pagenum", mPageNum + "");
        OkHttpUtil.postRequest(mContext, "HMGetHomePageST.ashx", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String responseStr) {
                int code = -999;
                try {
                    JSONObject jobj = new JSONObject(responseStr);
                    code = jobj.optInt("code", 1);
                    jobj.optString("des");
                    mTimePhotoInfos = JSON.parseArray(jobj.optString("result"), NewsInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Ends the loading state first, so the list leaves its loading state whatever
                    // the outcome.
                    lv_time_photo.stopLoadMore();
                    if (code > 0) {// 接口调用成功
                        // A non-empty page hides the end footer and enables load-more. Page 0
                        // replaces the list (a fresh load or refresh); later pages append.
                        if (mTimePhotoInfos != null && mTimePhotoInfos.size() != 0) {
                            showTimePhotoListFooterView(false);
                            lv_time_photo.setPullLoadEnable(true);
                            ll_time_photo_panel.setVisibility(View.VISIBLE);
                            if (mPageNum == 0) {
                                mTimePhotoAdapter.setList(mTimePhotoInfos);
                            } else {
                                mTimePhotoAdapter.addAll(mTimePhotoInfos);
                            }
                        } else {
                            // 无数据，不能更新页码
                            if (mPageNum > 0) {
                                mPageNum--;
                                lv_time_photo.setPullLoadEnable(false);
                                showTimePhotoListFooterView(true);
                            } else {
                                // 无数据
                                ll_time_photo_panel.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // On a non-positive code, code 0 also turns load-more off. A later page is
                        // rolled back for any such code, but the panel is hidden only for code 0
                        // on the first page.
                        if (code == 0) {
                            // 无数据，不能更新页码
                            lv_time_photo.setPullLoadEnable(false);
                        }
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else {
                            // 无数据
                            if (code == 0) {
                                ll_time_photo_panel.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示或隐藏实时图文的底部视图
     *
     * @param show true 显示，false 隐藏
     */
    private void showTimePhotoListFooterView(boolean show) {
        // Showing restores zero padding. Hiding also sets a top padding equal to minus the
        // footer's current height, so it takes no visible space. That height is 0 before the first
        // layout.
        if (show) {
            view_homepage_footer.setVisibility(View.VISIBLE);
            view_homepage_footer.setPadding(0, 0, 0, 0);
        } else {
            view_homepage_footer.setVisibility(View.GONE);
            view_homepage_footer.setPadding(0, -view_homepage_footer.getHeight(), 0, 0);
        }
    }

    /**
     * Pull refresh is disabled in findById, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    // 加载更多实时图文
    @Override
    public void onLoadMore() {
        // The page number goes up before the request; getTimePhotoInfo puts it back if the page is
        // empty or the call fails.
        mPageNum++;
        getTimePhotoInfo();
    }

    /**
     * Advances the index and wraps past the last banner. Example with 4 banners: 3 becomes 4, and
     * 4 > 3, so subtracting 4 gives 0. Needs a non-null, non-empty mBannerInfos; the runnable is
     * only posted with two or more banners.
     */
    private void atomicOption() {
        mAtomicInteger.incrementAndGet();
        if (mAtomicInteger.get() > mBannerInfos.size() - 1) {
            mAtomicInteger.getAndAdd(-mBannerInfos.size());
        }
    }

    /**
     * The runnable does not move the pager itself; it sends the new index as the message's what
     * value, and the handler applies it.
     */
    private Runnable mBannerRunnable = new Runnable() {
        @Override
        public void run() {
            atomicOption();
            mBannerHandler.sendEmptyMessage(mAtomicInteger.get());
        }
    };

    /**
     * Created on the thread that builds the activity, so handleMessage runs there too and can
     * touch pic_pager.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message moves the pager, then schedules the next tick. This reschedule is what
            // keeps rotation going, and removing first leaves only one tick pending.
            pic_pager.setCurrentItem(msg.what);
            super.handleMessage(msg);
            mBannerHandler.removeCallbacks(mBannerRunnable);
            mBannerHandler.postDelayed(mBannerRunnable, BANNER_CHANGE_TIME);
        }
    };

    /**
     * Keeps the shared index in step with the page the pager shows, whether a swipe or the timer
     * changed it.
     */
    private final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mAtomicInteger.getAndSet(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns are ignored. Request codes match the ones used when starting
        // the detail screen (110) and the inbox (115).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    if (data != null) {
                        // res_code 1 means the opened post was deleted; 2 carries its new like or
                        // collect state. A missing code defaults to 0, which matches neither case.
                        int res = data.getIntExtra("res_code", 0);
                        switch (res) {
                            case 1:
                                // 删除
                                if (mOn_timePhoto_position != -1 && mOn_timePhoto_position < mTimePhotoAdapter.getCount()) {
                                    mTimePhotoAdapter.remove(mOn_timePhoto_position);
                                }
                                break;
                            case 2:
                                // 收藏点赞
                                boolean isLike = data.getBooleanExtra(Constant.INTENT_IS_LIKE, false);
                                // The count changes only when the stored state differs. Example:
                                // collect count 10 with isStore 0 and isLike true becomes isStore
                                // 1 and count 11; a second identical result leaves it unchanged.
                                NewsInfo newsInfo = (NewsInfo) mTimePhotoAdapter.getList().get(mOn_timePhoto_position);
                                if (isLike && newsInfo.getIsStore() == 0) {
                                    newsInfo.setIsStore(1);
                                    newsInfo.setCollectCount(newsInfo.getCollectCount() + 1);
                                    mTimePhotoAdapter.setList(mOn_timePhoto_position, newsInfo);
                                } else if (!isLike && newsInfo.getIsStore() == 1) {
                                    newsInfo.setIsStore(0);
                                    newsInfo.setCollectCount(newsInfo.getCollectCount() - 1);
                                    mTimePhotoAdapter.setList(mOn_timePhoto_position, newsInfo);
                                }
                                break;
                        }
                    }
                    break;
                case 115:
                    // The inbox returns its current unread count; 0 or a missing value hides the
                    // badge.
                    int msgCount = data.getIntExtra("intent_msgcount", 0);
                    if (msgCount > 0) {
                        tv_newscount.setVisibility(View.VISIBLE);
                        tv_newscount.setText("" + msgCount);
                    } else {
                        tv_newscount.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    /**
     * 搜索结果
     */
    private void getPlantSearch() {
        // Signed like the other requests, with the trimmed keyword as "key".
        long timestamp = (new Date()).getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("key", mStr_search_word);
        OkHttpUtil.postRequest(mContext, "HMGetPlantListSearch.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shows the round progress dialog before sending. The previous instance is passed
                // in and the returned one stored, so onGetData can stop it.
                mDialog = CommonUtils.showRoundProcessDialog(mContext, mDialog);
            }

            @Override
            public void onGetData(String responseStr) {
                // Stopped before parsing, so the dialog closes whatever the reply contains.
                CommonUtils.stopProgressDialog(mDialog);

                int code = -999;
                String des = "";
                try {
                    JSONObject jobj = new JSONObject(responseStr);
                    code = jobj.optInt("code", 1);
                    des = jobj.optString("des");
                    mPlantSearchInfo = JSON.parseObject(jobj.optString("result"), PlantSearchInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A positive code renders the results. -999 means the reply was not valid JSON
                    // and shows a connection error. Other codes show the server's "des" text when
                    // present.
                    if (code > 0) {
                        initSearchView();
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Orders posts by descending isJH. Example: compare(a with 0, b with 1) gives 1-0 = 1, so b
     * sorts first. Collections.sort is stable, so posts with equal values keep the server's order.
     */
    private class TopicComparator implements Comparator<NewsInfo> {

        @Override
        public int compare(NewsInfo topic1, NewsInfo topic2) {
            return topic2.getIsJH() - topic1.getIsJH();
        }
    }

    private void initSearchView() {
        // Each new result starts scrolled to the top with all four sections collapsed and their
        // arrows pointing down.
        sv_search_panel.setVisibility(View.VISIBLE);
        sv_search_panel.scrollTo(0, 0);
        mIsSearchPlantExpand = false;
        mIsSearchPlantTypeExpand = false;
        mIsSearchPlantVarietyExpand = false;
        mIsSearchPlantTopicExpand = false;
        iv_search_plant_type.setImageResource(R.drawable.icon_down);
        iv_search_plant.setImageResource(R.drawable.icon_down);
        iv_search_plant_variety.setImageResource(R.drawable.icon_down);
        iv_search_plant_topic.setImageResource(R.drawable.icon_down);

        // #相关话题# 块
        if (mPlantSearchInfo.getNews().size() > 0) {
            ll_search_plant_topic_panel.setVisibility(View.VISIBLE);
            // The header shows the total number of matches, not the number of rows currently
            // listed.
            tv_search_plant_topic_text.setText(getResources().getString(R.string.str_plant_article_with_count, mPlantSearchInfo.getNews().size()));
            // Sorting happens in place on the reply's list before the first three are copied, so
            // the collapsed and expanded views share the same order.
            Collections.sort(mPlantSearchInfo.getNews(), new TopicComparator());
            if (mPlantSearchInfo.getNews().size() > 3) {
                iv_search_plant_topic.setVisibility(View.VISIBLE);
                List<NewsInfo> list = new ArrayList<>();
                list.add(mPlantSearchInfo.getNews().get(0));
                list.add(mPlantSearchInfo.getNews().get(1));
                list.add(mPlantSearchInfo.getNews().get(2));
                mPlantSearchTopicAdapter.setList(list);

            } else {
                mPlantSearchTopicAdapter.setList(mPlantSearchInfo.getNews());
                iv_search_plant_topic.setVisibility(View.GONE);
            }

        } else {
            ll_search_plant_topic_panel.setVisibility(View.GONE);
        }

        // #相关种类# 块
        if (mPlantSearchInfo.getTypes().size() > 0) {
            ll_search_plant_type_panel.setVisibility(View.VISIBLE);
            tv_search_plant_type_text.setText(getResources().getString(R.string.str_plant_type_with_count, mPlantSearchInfo.getTypes().size()));
            // The types section collapses to one item, while the other sections collapse to three.
            if (mPlantSearchInfo.getTypes().size() > 1) {
                iv_search_plant_type.setVisibility(View.VISIBLE);
                List<PlantTypeInfo> list = new ArrayList<>();
                list.add(mPlantSearchInfo.getTypes().get(0));
                mPlantTypeAdapter.setList(list);
            } else {
                mPlantTypeAdapter.setList(mPlantSearchInfo.getTypes());
                iv_search_plant_type.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_type_panel.setVisibility(View.GONE);
        }

        // #相关植物# 块
        if (mPlantSearchInfo.getPlants().size() > 0) {
            ll_search_plant_panel.setVisibility(View.VISIBLE);
            tv_search_plant_page_text.setText(getResources().getString(R.string.str_plant_page_with_count, mPlantSearchInfo.getPlants().size()));
            if (mPlantSearchInfo.getPlants().size() > 3) {
                iv_search_plant.setVisibility(View.VISIBLE);
                List<PlantInfo> list = new ArrayList<>();
                list.add(mPlantSearchInfo.getPlants().get(0));
                list.add(mPlantSearchInfo.getPlants().get(1));
                list.add(mPlantSearchInfo.getPlants().get(2));
                mSearchPlantAdapter.setList(list);
            } else {
                mSearchPlantAdapter.setList(mPlantSearchInfo.getPlants());
                iv_search_plant.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_panel.setVisibility(View.GONE);
        }

        // #相关品种# 块
        if (mPlantSearchInfo.getSons().size() > 0) {
            ll_search_plant_variety_panel.setVisibility(View.VISIBLE);
            tv_search_plant_variety_text.setText(getResources().getString(R.string.str_plant_variety_with_count, mPlantSearchInfo.getSons().size()));
            if (mPlantSearchInfo.getSons().size() > 3) {
                iv_search_plant_variety.setVisibility(View.VISIBLE);
                List<PlantInfo> list = new ArrayList<>();
                list.add(mPlantSearchInfo.getSons().get(0));
                list.add(mPlantSearchInfo.getSons().get(1));
                list.add(mPlantSearchInfo.getSons().get(2));
                mSearchPlantVarietyAdapter.setList(list);
            } else {
                mSearchPlantVarietyAdapter.setList(mPlantSearchInfo.getSons());
                iv_search_plant_variety.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_variety_panel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBack() {
        // While the search area is open, Back acts as Cancel and returns to the feed instead of
        // leaving the activity.
        if (ll_search_result_panel.getVisibility() == View.VISIBLE) {
            tv_search_cancel.performClick();
        } else {
            super.onBack();
        }
    }
}
