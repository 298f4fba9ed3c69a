/*
 * Shows one forum post, either a video post or an HTML article, with its paged reply list, and
 * lets the viewer reply, like, favourite, share, report, delete or moderate it. onCreate reads the
 * post ids from the launching intent, binds the views, installs the listeners, then calls
 * getTopicDetail. That response is parsed by showTopicDetail into the shared mNewsInfo and drawn
 * by initNewsDetail, which also starts getTopicReply for page mPageNum. Later actions post a
 * request and, on a positive code, change single fields of mNewsInfo and the affected views in
 * place instead of reloading the post. Every response is read as a JSON object with a code and a
 * des message: a missing code counts as 1 (success), and the local value -999 means the text could
 * not be parsed.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.TopicReplyAdapter;
import com.calretor.garden.adapter.TopicVideoListAdapter;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.ApplyDigestBean;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.TopicReply;
import com.calretor.garden.eventbus.RefreshSectionEvent;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.SPUtils;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.EditorText.EditorWebViewAbstract;
import com.calretor.garden.view.LinearLayoutForListView;
import com.calretor.garden.view.LoadStateView;
import com.calretor.garden.view.popupwindow.NewReportAndShareWindow;
import com.calretor.garden.view.popupwindow.NewsReplyDialogFragment;
import com.calretor.garden.view.popupwindow.ReplyWindow;
import com.calretor.garden.view.popupwindow.SharePopWindow;
import com.calretor.garden.view.pulltorefresh.PullToRefreshBase;
import com.calretor.garden.view.pulltorefresh.PullToRefreshScrollView;
import com.lzy.okgo.request.Request;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import okhttp3.RequestBody;

/**
 * 帖子内容
 */

public class TopicDetailActivity extends BaseActivity {
    //提问主面板
    private LinearLayout ll_top_panel;
    //工具栏下划线
    private View toolbar_panel;
    /**
     * Shows the server's des text inside ll_empty_content when a detail or moderation request
     * fails with a code other than -999.
     */
    private TextView tv_empty_content;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Round progress dialog opened before the signed detail request. It is kept in a field so that
     * showTopicDetail, initNewsDetail or the page-finished callback can close it, depending on how
     * the load ends.
     */
    private Dialog mDialog;
    /**
     * Player for video posts. Its height is fixed in findById, and initNewsDetail starts it as
     * soon as a video post arrives.
     */
    private JCVideoPlayer videocontroller;
    /**
     * Related-video adapter, created anew for each video post from mNewsInfo.getNews(). The
     * related-video click handler reads its items by position.
     */
    private TopicVideoListAdapter mTopicVideoListAdapter;
    //所有的布局
    private LinearLayout ll_sc_all_panel;
    private LinearLayout ll_news_detail;
    private LinearLayout ll_empty_content;
    private LinearLayout ll_main_panel;
    private RelativeLayout rl_article_panel;
    //种植面板
    private LinearLayout ll_plant_grow_panel;
    private ImageView iv_plant_grow;
    private TextView tv_grow_des;
    //作者信息面板
    private LinearLayout ll_author_panel;
    private TextView tv_nickname;
    private TextView tv_sign;
    private TextView tv_posttime;
    private ImageView iv_face;
    private TextView tv_jh_tag;
    private TextView tv_wd_tag;
    private LoadStateView mLoadStateView;
    //分享按钮
    private ImageView iv_share;
    private View iv_sign;
    private LinearLayout ll_sign;
    /**
     * Reply rows. Their adapter is created once in findById; getTopicReply replaces its list on
     * page 0 and appends to it on later pages, and it is edited in place after a reply is added or
     * deleted.
     */
    private LinearLayoutForListView lv_reply;
    private TopicReplyAdapter mTopicReplyAdapter;
    /**
     * Zero-based reply page sent as pagenum. Pull-up increments it before the request, a failed or
     * empty response steps it back so the same page is asked for next time, and switching to a
     * related video resets it to 0.
     */
    private int mPageNum = 0;
    //文章内容
    private TextView tv_summary;
    private EditorWebViewAbstract wv_article;
    //回复弹框
    private NewsReplyDialogFragment mNewsReplyDialogFragment;
    /**
     * Action menu for a single reply (answer, quote, copy), built anew each time a reply's more
     * button is tapped.
     */
    private ReplyWindow mReplyWindow;
    /**
     * Rebuilt on every tap of the right toolbar icon from the current mNewsInfo, so the favourite,
     * digest and status items it offers match the latest local values.
     */
    private NewReportAndShareWindow mReportAndShareWindow;
    /**
     * Last page of replies parsed by getTopicReply. It has not been assigned when findById hands
     * it to the adapter, and each reply-list response overwrites it.
     */
    private List<TopicReply> mTopicReplies;
    //回复
    private TextView tv_write_reply;
    /**
     * Adapter position of the reply whose delete or more button was tapped last; -1 until then.
     * The delete confirmation and the ReplyWindow handler both read it later.
     */
    private int mReplyIndex = -1;
    //收藏相关
    private FrameLayout fl_reply;
    private FrameLayout fl_video_panel;
    private ImageView iv_video_pic;
    private TextView tv_replycount;
    private TextView tv_likecount;
    private ImageView iv_like;
    private RelativeLayout fl_like;
    /**
     * Post model shared by every handler. It starts as an empty object so that taps before the
     * first response have something to read, and each parsed detail response replaces it.
     */
    private NewsInfo mNewsInfo = new NewsInfo();
    /**
     * The reply text and its two targets below are filled by the reply dialog's callback and read
     * by addTopicReply when it builds its request, so they must be set before that call.
     */
    private String mReplyContent;
    private int mReplyPersonId;
    private int mReplyRecId;
    /**
     * Post id sent by every request. It comes from the intent and changes when a related video is
     * picked.
     */
    private int mNewsId;
    private int mRecId;
    private int mTid;
    /**
     * When true, the page-finished callback scrolls down to the replies once the article has been
     * drawn.
     */
    private boolean mIsjumpToReply;
    /**
     * Compared with 1 in addTopicReply to choose which success toast is shown.
     */
    private int mZID;
    /**
     * Sent only with the section detail request.
     */
    private int mNameId;
    private LinearLayoutForListView lv_video_list;
    private FrameLayout fl_class_info_panel;
    private TextView tv_class_info;
    private ImageView iv_article_adv;
    /**
     * Scroll position saved by the reply button just before it jumps to the replies, so that a
     * second tap can return there; 0 until it is first saved.
     */
    private int mScroll_height;
    //是否来自板块
    private boolean mIsFromeSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Each extra falls back to 0 or false when absent, so a post opened without, for example,
        // a recid still loads and sends recid 0.
        mIsFromeSection = getIntent().getBooleanExtra("INTENT_FROME_SECTION", false);
        mNewsId = getIntent().getIntExtra("intent_newsid", 0);
        mRecId = getIntent().getIntExtra("intent_recid", 0);
        mTid = getIntent().getIntExtra(Constant.INTENT_TID, 0);
        mIsjumpToReply = getIntent().getBooleanExtra(Constant.INTENT_IS_JUMP_TO_REPLY, false);
        mZID = getIntent().getIntExtra("intent_zid", 0);
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        // findById must run first: it creates mTopicReplyAdapter, on which onClickListener
        // registers the delete listener, and it binds every view that the listeners and
        // getTopicDetail use.
        findById();
        //点击事件监听器
        onClickListener();
        //获取帖子详情
        getTopicDetail();
    }

    /**
     * Binds the views and sets their first state. The video player height is set before layout to
     * 11/16 of the screen width, multiplying before dividing so the integer division rounds only
     * once: 1080 px gives 11880 / 16 = 742 px. The reply adapter is attached before any data
     * exists, and the load-state view is put into its loading state.
     */
    private void findById() {
        ll_top_panel = (LinearLayout) findViewById(R.id.ll_top_panel);
        //线
        toolbar_panel = findViewById(R.id.toolbar_panel);
        // The left toolbar icon acts as back. The right icon gets the more-menu image here but is
        // only made visible after a detail response succeeds.
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_iv_right.setImageResource(R.drawable.ico_news_more);
        //PullToRefreshScrollView的view
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh stays off until getTopicReply receives a page of replies; only then is
        // pull-from-end turned on for paging.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        //所有的布局
        ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
        ll_sc_all_panel = (LinearLayout) findViewById(R.id.ll_sc_all_panel);
        ll_news_detail = (LinearLayout) findViewById(R.id.ll_news_detail);
        ll_main_panel = (LinearLayout) findViewById(R.id.ll_main_panel);
        rl_article_panel = (RelativeLayout) findViewById(R.id.rl_article_panel);
        //作者信息面板
        ll_author_panel = (LinearLayout) findViewById(R.id.ll_author_panel);
        //签名面板
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        // Divider shown and hidden together with ll_sign, depending on whether the author has a
        // signature.
        iv_sign = findViewById(R.id.iv_sign);
        //视频布局
        videocontroller = (JCVideoPlayer) findViewById(R.id.videocontroller);
        //视频播放高度为屏幕宽度的11/16
        videocontroller.getLayoutParams().height = CommonUtils.getScreenWidth(this) * 11 / 16;
        //视频简述
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        //昵称
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        //个人签名
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        //发布时间
        tv_posttime = (TextView) findViewById(R.id.tv_posttime);
        //查无评论
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        //精华和问答标签
        tv_jh_tag = (TextView) findViewById(R.id.tv_jh_tag);
        tv_wd_tag = (TextView) findViewById(R.id.tv_wd_tag);
        //评论列表
        lv_reply = (LinearLayoutForListView) findViewById(R.id.lv_reply);
        //文章的webview
        wv_article = (EditorWebViewAbstract) findViewById(R.id.wv_article);
        //视频列表
        lv_video_list = (LinearLayoutForListView) findViewById(R.id.lv_video_list);
        //实例化空的adapter
        mTopicReplyAdapter = new TopicReplyAdapter(TopicDetailActivity.this, mTopicReplies);
        //设置评论的listview
        lv_reply.setAdapter(mTopicReplyAdapter);
        //头像
        iv_face = (ImageView) findViewById(R.id.iv_face);
        // Advertisement image below an article. initNewsDetail shows it only for article posts
        // that carry an ad picture.
        iv_article_adv = (ImageView) findViewById(R.id.iv_article_adv);
        //种植
        ll_plant_grow_panel = (LinearLayout) findViewById(R.id.ll_plant_grow_panel);
        //种植图片
        iv_plant_grow = (ImageView) findViewById(R.id.iv_plant_grow);
        mLoadStateView = (LoadStateView) findViewById(R.id.downloadStatusView);
        // Remains in the loading state until getTopicReply ends it with a list, a no-reply message
        // or an error.
        mLoadStateView.startLoad();
        //填写回复
        tv_write_reply = (TextView) findViewById(R.id.tv_write_reply);
        //回复数
        tv_replycount = (TextView) findViewById(R.id.tv_replycount);
        //点赞数
        tv_likecount = (TextView) findViewById(R.id.tv_likecount);
        //种植描述
        tv_grow_des = (TextView) findViewById(R.id.tv_grow_des);
        //回复跳转到底端
        fl_reply = (FrameLayout) findViewById(R.id.fl_reply);
        //收藏
        fl_like = (RelativeLayout) findViewById(R.id.fl_like);
        //点赞icon
        iv_like = (ImageView) findViewById(R.id.iv_like);
        //分享
        iv_share = (ImageView) findViewById(R.id.iv_share);
        //视频
        fl_video_panel = (FrameLayout) findViewById(R.id.fl_video_panel);
        //视频
        iv_video_pic = (ImageView) findViewById(R.id.iv_video_pic);
        //品种信息
        fl_class_info_panel = (FrameLayout) findViewById(R.id.fl_class_info_panel);
        // Breadcrumb text whose plant and variety parts become tappable spans in initNewsDetail.
        tv_class_info = (TextView) findViewById(R.id.tv_class_info);
    }

    /**
     * Installs every handler once. The handlers read mNewsInfo and the other fields at tap time,
     * so they act on whichever post is currently loaded, including one loaded through a related
     * video.
     */
    private void onClickListener() {
        //左图标
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        //拉拽底端
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            // Pull-down does nothing here: the mode is only ever switched between DISABLED and
            // PULL_FROM_END.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // The page is advanced before the request; getTopicReply steps it back if that
                // page fails or comes back empty.
                mPageNum++;
                getTopicReply();
            }
        });
        //收藏
        fl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like state. 1 means stored, so the request asks for removal with
                // type 2. Any other value, including the 2 left after a removal, asks to store
                // with type 1.
                if (mNewsInfo.getIsStore() == 1) {
                    SetTopicCollect(2);
                } else {
                    SetTopicCollect(1);
                }
            }
        });
        //回复
        fl_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在底部，如果在底部跳到正文
                if (mPullRefreshScrollView.getRefreshableView().getScrollY() >= rl_article_panel.getHeight()) {
                    // Returns to the article position that was saved on the previous tap.
                    mPullRefreshScrollView.getRefreshableView().scrollTo(0, mScroll_height);
                    //如果在正文
                } else {
                    // Example: the article panel is 2000 px high and the view is at 500. The first
                    // tap saves 500 and jumps to the top of the reply area at the main panel's
                    // height; the second tap finds scrollY at or above 2000 and scrolls back to
                    // 500.
                    mScroll_height = mPullRefreshScrollView.getRefreshableView().getScrollY();
                    mPullRefreshScrollView.getRefreshableView().scrollTo(0, ll_main_panel.getHeight());
                }
            }
        });
        //回复删除监听
        mTopicReplyAdapter.setOnInViewClickListener(R.id.tv_reply_del, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // The position is kept in a field because the confirmation dialog and
                // delTopicReply run later and read it from there.
                mReplyIndex = position;
                showDelReplyDialog();
            }
        });
        lv_video_list.setOnclickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each related-video row carries its adapter position as its tag.
                int position = (int) v.getTag();
                NewsInfo newsInfo = (NewsInfo) mTopicVideoListAdapter.getItem(position);
                //释放正在播放的视频
                JCVideoPlayer.releaseAllVideos();
                mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
                // Switching posts resets the scroll and the reply page and changes only mNewsId.
                // The new detail request therefore still sends the recid and tid from the
                // launching intent.
                mPageNum = 0;
                mNewsId = newsInfo.getNewsID();
                getTopicDetail();
            }
        });
        //分享
        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window receives the share data, the current favourite, digest and status
                // values, and whether the viewer wrote the post, found by comparing mUserId with
                // the post's author id.
                mReportAndShareWindow = new NewReportAndShareWindow(
                        mContext,
                        mNewsInfo.getShareTitle(),
                        mNewsInfo.getShareDes(),
                        mNewsInfo.getSharePic(),
                        mNewsInfo.getShareUrl(),
                        mNewsInfo.getIsCollect(),
                        mUserId == mNewsInfo.getUserID(),
                        mNewsInfo.getIsOperational(),
                        mIsFromeSection,
                        mNewsInfo.getIsJH(),
                        mNewsInfo.getCurStatus(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Report opens the report screen with the author's id and the
                                    // post id.
                                    case R.id.tv_report:
                                        mReportAndShareWindow.dismiss();
                                        Intent intent1 = new Intent(mContext, ReportUserActivity.class);
                                        intent1.putExtra("intent_pesonid", mNewsInfo.getUserID());
                                        intent1.putExtra("intent_newsid", mNewsId);
                                        startActivity(intent1);
                                        break;
                                    case R.id.tv_more:
                                        mReportAndShareWindow.dismiss();
                                        // Generic text share: the description, two spaces, then
                                        // the share URL. Wrapping the intent in a chooser makes
                                        // the app list appear every time.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        //设置分享主题
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                        //设置分享内容
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, mNewsInfo.getShareDes() + "  " + mNewsInfo.getShareUrl());
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        //设置分享列表的标题，并且每次都显示分享列表
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
                                        break;

                                    case R.id.tv_topic_del:
                                        //删除帖子
                                        mReportAndShareWindow.dismiss();
                                        // Deleting the post needs a confirmation first; delTopic
                                        // runs only from the dialog's confirm button.
                                        showTopicDelDialog();
                                        break;
                                }
                            }
                        }
                );
                mReportAndShareWindow.setOnClickListenerCallback(new NewReportAndShareWindow.OnClickListenerCallback() {
                    @Override
                    public void clickListenerCallback(String status) {
                        // The window reports the label of the tapped item, and each label selects
                        // a request and the value written into mNewsInfo on success. For example,
                        // '已加精' (already digested) calls applyCancleDigest(0), which sets the
                        // digest flag back to 0.
                        switch (status) {
                            // This favourite goes through SetStore and the isCollect field, which
                            // are separate from the like button's SetTopicCollect and isStore
                            // field.
                            case "收藏":
                                SetStore(1);
                                break;
                            case "已收藏":
                                SetStore(0);
                                break;
                            case "加精"://加精
                                applyDigest(1);
                                break;
                            case "已加精"://取消加精
                                applyCancleDigest(0);
                                break;
                            case "屏蔽"://屏蔽
                                applyShield(1);
                                break;
                            case "已屏蔽"://已屏蔽
                                applyCancleShield(0);
                                break;
                        }
                    }
                });
                // Shown from the bottom of the screen, centred horizontally.
                mReportAndShareWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain share window that receives only the title, description, picture and URL,
                // with none of the moderation items.
                SharePopWindow shareWindow = new SharePopWindow(
                        mContext,
                        mNewsInfo.getShareTitle(),
                        mNewsInfo.getShareDes(),
                        mNewsInfo.getSharePic(),
                        mNewsInfo.getShareUrl()
                );
                shareWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        wv_article.setOnPageFinished(new EditorWebViewAbstract.onPageFinished() {
            @Override
            public void pageFinished(WebView view, String url) {
                // When the intent asked to jump to the replies, the jump is posted 100 ms after
                // the page reports finished instead of running at once. This gives layout time to
                // update the panel heights that the reply button's handler compares, and the
                // content panel is shown in the same step.
                if (mIsjumpToReply) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Here scrollY is 0, which is below the article height, so the reply
                            // button's handler saves 0 and scrolls to the reply area.
                            fl_reply.performClick();
                            //显示文章
                            ll_sc_all_panel.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    //显示文章
                    ll_sc_all_panel.setVisibility(View.VISIBLE);
                    // Without the jump the view goes back to the top, which also clears any scroll
                    // left over from a previous post.
                    mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
                }
                // For an article post, the progress dialog opened in getTopicDetail closes here,
                // after the page is drawn. showTopicDetail closes it only on failure.
                CommonUtils.stopProgressDialog(mDialog);
            }
        });
        //跳转成长日记
        iv_plant_grow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The growth-diary screen gets the post's plant name, ids and author details.
                Intent gardenIntent = new Intent(mContext, PlantGrowActivity.class);
                gardenIntent.putExtra("intent_title", mNewsInfo.getName());
                gardenIntent.putExtra("intent_nameid", mNewsInfo.getNameID());
                gardenIntent.putExtra("intent_sonid", mNewsInfo.getSonID());
                gardenIntent.putExtra("intent_pesonid", mNewsInfo.getUserID());
                gardenIntent.putExtra("intent_sonname", mNewsInfo.getName());
                gardenIntent.putExtra("intent_name", mNewsInfo.getNickName());
                gardenIntent.putExtra("intent_face", mNewsInfo.getFace());
                startActivity(gardenIntent);
            }
        });
        //回复
        tv_write_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain reply with no user to answer and no reply to quote, so personid and
                // recid are sent as 0.
                replyComment(0, "", 0, "");
            }
        });
        //回复更多按钮
        lv_reply.setOnclickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag holds its adapter position. It is stored before the menu opens and
                // read back when a menu item is tapped.
                mReplyIndex = (int) v.getTag();
                mReplyWindow = new ReplyWindow(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mReplyWindow != null) {
                            mReplyWindow.dismiss();
                        }
                        // The reply is looked up only after a menu item is tapped, from the
                        // adapter's current list.
                        TopicReply topicReply = (TopicReply) mTopicReplyAdapter.getList().get(mReplyIndex);
                        switch (v.getId()) {
                            case R.id.ll_reply:
                                // Answering a user passes their id and nickname, while quoting
                                // passes the reply's recid and text. The two end up in different
                                // request fields in addTopicReply.
                                replyComment(topicReply.getUserID(), topicReply.getNickName(), 0, "");
                                break;
                            case R.id.ll_quote:
                                replyComment(0, "", topicReply.getRecID(), topicReply.getContent());
                                break;
                            case R.id.ll_copy:
                                // Copies the reply text to the system clipboard and confirms with
                                // a toast.
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(topicReply.getContent());
                                CommonUtils.showToast(mContext, R.string.copy_success);
                                break;
                        }
                    }
                });

                mReplyWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        fl_video_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the attached video in an outside player. The MIME type comes from the
                // URL's extension: a link ending in .mp4 gives extension mp4 and type video/mp4,
                // while an unknown extension leaves the type null. Any exception, such as no app
                // that can open the link, is caught and only logged.
                try {
                    String videoUrl = mNewsInfo.getNewsVideoFile();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(videoUrl);
                    intent.setDataAndType(uri, mimeType);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //用户头像
        iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen reads the author id under BE_USER_ID from a bundle passed
                // under Constant.BUNDLE_KEY.
                Bundle mBundle = new Bundle();
                mBundle.putInt("BE_USER_ID", mNewsInfo.getUserID());
                Intent mIntent = new Intent(mContext, CustomerInfoActivity.class);
                mIntent.putExtra(Constant.BUNDLE_KEY, mBundle);
                startActivity(mIntent);
            }
        });
    }


    /**
     * 审核帖子取消精华
     */
    private void applyCancleDigest(final int status) {
        // Builds a JSON body with the post id and the role saved under USER_ROLE (0 when none is
        // saved), then posts it to the version-2 endpoint that removes digest status.
        final ApplyDigestBean applyDigestBean = new ApplyDigestBean();
        applyDigestBean.setNewsId(mNewsId);
        applyDigestBean.setRole(SPUtils.getInt("USER_ROLE", 0));
        RequestBody requestBogy = CommonUtils.getRequestBogy(applyDigestBean);
        OkHttpUtil.newRequestBody(this, "/api/v2/news/canal_jh", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                String des = "";
                // -999 remains only when the response is not valid JSON. A parsed object without a
                // code reads as 1 and is treated as success.
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // On success only the local model changes, so the next menu built from
                    // mNewsInfo offers the opposite item. A server error other than -999 writes
                    // des into the empty-content panel.
                    if (code > 0) {
                        mNewsInfo.setIsJH(status);
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            tv_empty_content.setText(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 审核帖子解除屏蔽
     */
    private void applyCancleShield(final int status) {
        // Same body as the digest requests, sent to the endpoint that lifts a block on the post.
        final ApplyDigestBean applyDigestBean = new ApplyDigestBean();
        applyDigestBean.setNewsId(mNewsId);
        applyDigestBean.setRole(SPUtils.getInt("USER_ROLE", 0));
        RequestBody requestBogy = CommonUtils.getRequestBogy(applyDigestBean);
        OkHttpUtil.newRequestBody(this, "/api/v2/news/un_block_articles", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                String des = "";
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // The status value passed in (0 from the menu) replaces curStatus, which the
                    // menu reads the next time it is built.
                    if (code > 0) {
                        mNewsInfo.setCurStatus(status);
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            tv_empty_content.setText(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 审核帖子屏蔽
     */
    private void applyShield(final int status) {
        // Same body, sent to the endpoint that blocks the post.
        final ApplyDigestBean applyDigestBean = new ApplyDigestBean();
        applyDigestBean.setNewsId(mNewsId);
        applyDigestBean.setRole(SPUtils.getInt("USER_ROLE", 0));
        RequestBody requestBogy = CommonUtils.getRequestBogy(applyDigestBean);
        OkHttpUtil.newRequestBody(this, "/api/v2/news/block_articles", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                String des = "";
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // On success curStatus takes the passed value (1 from the menu), so the menu
                    // then offers the unblock item.
                    if (code > 0) {
                        mNewsInfo.setCurStatus(status);
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            tv_empty_content.setText(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 审核帖子加精
     *
     * @param status 成功后设置的加精状态
     */
    private void applyDigest(final int status) {
        // Same request shape as applyCancleDigest, sent to the endpoint that adds digest status.
        final ApplyDigestBean applyDigestBean = new ApplyDigestBean();
        applyDigestBean.setNewsId(mNewsId);
        applyDigestBean.setRole(SPUtils.getInt("USER_ROLE", 0));
        RequestBody requestBogy = CommonUtils.getRequestBogy(applyDigestBean);
        OkHttpUtil.newRequestBody(this, "/api/v2/news/add_jh", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                String des = "";
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // The digest flag is updated in the model only. The digest tag view changes
                    // the next time initNewsDetail draws the post.
                    if (code > 0) {
                        mNewsInfo.setIsJH(status);
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            tv_empty_content.setText(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 回复评论
     *
     * @param personId 被回复人的personid
     * @param name     被回复人的名字
     * @param recId    被引用回复的recID
     * @param content  被引用回复的内容
     */
    private void replyComment(final int personId, String name, final int recId, String content) {
        // A flag above 1 blocks replying and shows the post's flag description instead of the
        // reply dialog.
        if (mNewsInfo.getFlag() > 1) {
            showNoticeDialog();
        } else {
            // One dialog fragment is created on first use and reused. init runs before every show
            // so the fragment carries this call's target, quote and the post's remind text.
            if (mNewsReplyDialogFragment == null) {
                mNewsReplyDialogFragment = new NewsReplyDialogFragment();
            }
            mNewsReplyDialogFragment.init(mNewsInfo.getRemind(), personId, name, recId, content, new NewsReplyDialogFragment.OnGetReplyContentCallBack() {
                @Override
                public void onReplyContent(String msg) {
                    //评论文字
                    mReplyContent = msg;
                    // personId and recId come from this call, captured as finals. They are copied
                    // into fields before addTopicReply, which reads them from there.
                    mReplyPersonId = personId;
                    mReplyRecId = recId;
                    addTopicReply();
                }
            });
            mNewsReplyDialogFragment.show(getSupportFragmentManager(), "reply");
        }
    }

    /**
     * 获取文章详情
     */
    private void getTopicDetail() {
        // Posts opened from a section use the version-2 GET endpoint, which also sends nameid and
        // no user token. All other posts use the signed POST endpoint.
        if (mIsFromeSection) {
            Map<String, String> params = new HashMap<>();
            params.put("nameid", mNameId + "");
            params.put("newsid", mNewsId + "");
            params.put("recid", mRecId + "");
            params.put("tid", mTid + "");
            OkHttpUtil.newGetRequest(this, "/api/v2/news/news_detail", params, new OkHttpCallBack() {
                @Override
                public void onGetData(String s) {
                    showTopicDetail(s);
                }
            });
        } else {
            // One timestamp feeds both the timestamp parameter and the token, so the two describe
            // the same moment.
            long currentTimeMillis = new Date().getTime();
            Map<String, String> params = new HashMap<>();
            params.put("userid", mUserId + "");
            params.put("timestamp", currentTimeMillis + "");
            params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
            params.put("newsid", mNewsId + "");
            params.put("recid", mRecId + "");
            params.put("tid", mTid + "");
            OkHttpUtil.postRequest(mContext, "HMGetNewsDetail.ashx", params, new OkHttpCallBack() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    // Only this path opens the progress dialog. It is stored in mDialog so that a
                    // later step can close it.
                    mDialog = CommonUtils.showRoundProcessDialog(mContext, mDialog);
                }

                @Override
                public void onGetData(String s) {
                    showTopicDetail(s);
                }
            });
        }
    }

    /**
     * 显示帖子详情
     */
    private void showTopicDetail(String s) {
        // code keeps -999 if the text is not valid JSON, and showTopicDetail then reports a
        // connection error.
        int code = -999;
        String des = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            code = jsonObject.optInt("code", 1);
            des = jsonObject.optString("des");
            // code and des are read before the result is parsed. If parsing the result throws,
            // code can still be positive while mNewsInfo keeps its previous value.
            mNewsInfo = JSON.parseObject(jsonObject.optString("result"), NewsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On success, drawing moves to initNewsDetail. The dialog is then closed there for
            // video posts, or by the page-finished callback for articles; on failure it is closed
            // here.
            if (code > 0) {
                //直接获取回复
                initNewsDetail();
            } else {
                CommonUtils.stopProgressDialog(mDialog);
                if (code == -999) {
                    CommonUtils.showToast(mContext, R.string.connct_error);
                } else {
                    if (!TextUtils.isEmpty(des)) {
                        // Shows des in the empty-content panel only when the server sent a
                        // message.
                        ll_empty_content.setVisibility(View.VISIBLE);
                        tv_empty_content.setText(des);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化新闻详情
     */
    private void initNewsDetail() {
        // Replies are requested first so they load while the body is drawn. The request uses the
        // current mPageNum, which the related-video handler resets to 0.
        getTopicReply();
        ll_news_detail.setVisibility(View.VISIBLE);
        toolbar_iv_right.setVisibility(View.VISIBLE);
        // A non-empty video file selects the video layout, with a 20 dip summary and a
        // related-video list. Otherwise the post is treated as an HTML article with a 24 dip
        // summary.
        if (!TextUtils.isEmpty(mNewsInfo.getVedioFile())) {
            //简述
            tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            ll_top_panel.setVisibility(View.GONE);
            wv_article.setVisibility(View.GONE);
            iv_article_adv.setVisibility(View.GONE);
            videocontroller.setVisibility(View.VISIBLE);
            lv_video_list.setVisibility(View.VISIBLE);
            videocontroller.setUp(mNewsInfo.getVedioFile(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
            // The player is prepared and started straight away by clicking its start button in
            // code.
            videocontroller.startButton.performClick();
            mTopicVideoListAdapter = new TopicVideoListAdapter(mContext, mNewsInfo.getNews());
            lv_video_list.setAdapter(mTopicVideoListAdapter);
            //显示内容
            ll_sc_all_panel.setVisibility(View.VISIBLE);
            // Video posts have no page-load step, so the content is shown and the progress dialog
            // is closed right here.
            CommonUtils.stopProgressDialog(mDialog);
        } else {
            tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            //隐藏播放按钮
            ll_top_panel.setVisibility(View.VISIBLE);
            wv_article.setVisibility(View.VISIBLE);
            videocontroller.setVisibility(View.GONE);
            lv_video_list.setVisibility(View.GONE);
            // The article HTML is loaded with no base URL. The content panel stays hidden until
            // the page-finished callback shows it.
            wv_article.loadDataWithBaseURL(null, mNewsInfo.getContents(), "text/html", "UTF-8", null);
            if (!TextUtils.isEmpty(mNewsInfo.getAdPic())) {
                //广告
                iv_article_adv.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = iv_article_adv.getLayoutParams();
                        // Posted so the view has already been measured: its height becomes a third
                        // of its width, so 1080 px wide gives 360 px.
                        layoutParams.height = iv_article_adv.getWidth()  / 3;
                    }
                });

                Glide.with(mContext).load(mNewsInfo.getAdPic()).dontAnimate().dontTransform().into(iv_article_adv);
                iv_article_adv.setVisibility(View.VISIBLE);
                iv_article_adv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the ad opens the in-app web view at the post's ad URL.
                        Intent intent = new Intent(mContext, NewWebViewActivity.class);
                        intent.putExtra("intent_url", mNewsInfo.getAdUrl());
                        startActivity(intent);
                    }
                });
            } else {
                iv_article_adv.setVisibility(View.GONE);
            }
        }
        //头像
        Glide.with(mContext).load(mNewsInfo.getFace()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(iv_face);
        //发布时间
        tv_posttime.setText(mNewsInfo.getPostTime());
        //是栽培问答
        if (mNewsInfo.getTagID() == 5) {
            // Tag 5 shows the Q&A tag. The same tag also changes the success toast in
            // addTopicReply.
            tv_wd_tag.setVisibility(View.VISIBLE);
        } else {
            tv_wd_tag.setVisibility(View.GONE);
        }
        //加精等级
        if (mNewsInfo.getIsJH() == 1) {
            // The digest tag is shown only for a digest value of exactly 1.
            tv_jh_tag.setVisibility(View.VISIBLE);
        } else {
            tv_jh_tag.setVisibility(View.GONE);
        }
        // The growth-diary panel appears only when the count is above 1.
        if (mNewsInfo.getGrowCount() > 1) {
            //种植日记
            ll_plant_grow_panel.setVisibility(View.VISIBLE);
            String mGrow = mContext.getResources().getString(R.string.str_plant_grow_with_count, mNewsInfo.getNickName(), mNewsInfo.getName(), mNewsInfo.getGrowCount());
            // The count is coloured by finding its digits in the formatted text. For a count of 12
            // the search is for "12", the last occurrence is used and the span ends two characters
            // later. If the same digits also appear earlier, for example in a nickname, those stay
            // uncoloured.
            int beginIndex = mGrow.lastIndexOf(mNewsInfo.getGrowCount() + "");
            int endIndex = beginIndex + String.valueOf(mNewsInfo.getGrowCount()).length();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(mGrow);
            //设置样式
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_pink_color));
            builder.setSpan(greenSpan, beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_grow_des.setText(builder);
        } else {
            ll_plant_grow_panel.setVisibility(View.GONE);
        }
        //简述
        if (!TextUtils.isEmpty(mNewsInfo.getSummary())) {
            tv_summary.setVisibility(View.VISIBLE);
            tv_summary.setText(mNewsInfo.getSummary());
        } else {
            tv_summary.setVisibility(View.GONE);
        }
        tv_nickname.setText(mNewsInfo.getNickName());
        if (!TextUtils.isEmpty(mNewsInfo.getSign())) {
            // The signature row and its divider are shown or hidden together.
            ll_sign.setVisibility(View.VISIBLE);
            iv_sign.setVisibility(View.VISIBLE);
            tv_sign.setText(mNewsInfo.getSign());
        } else {
            ll_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }
        // The like icon reflects isStore; SetTopicCollect changes the same icon after each toggle.
        if (mNewsInfo.getIsStore() == 1) {
            iv_like.setImageResource(R.drawable.i_like_select);
        } else {
            iv_like.setImageResource(R.drawable.i_like);
        }
        //回复
        if (mNewsInfo.getReplyCount() > 0) {
            // Reply and like counts appear only when they are above zero, in both this method and
            // the update paths.
            tv_replycount.setText(mNewsInfo.getReplyCount() + "");
            tv_replycount.setVisibility(View.VISIBLE);
        } else {
            tv_replycount.setVisibility(View.GONE);
        }
        if (mNewsInfo.getCollectCount() > 0) {
            tv_likecount.setText(mNewsInfo.getCollectCount() + "");
            tv_likecount.setVisibility(View.VISIBLE);
        } else {
            tv_likecount.setVisibility(View.GONE);
        }
        //视频
        if (!TextUtils.isEmpty(mNewsInfo.getNewsVideoFile())) {
            // This is a separate attached video, not the main one. It is shown as a thumbnail half
            // the screen width high (1080 px gives 540 px), and tapping it opens an outside
            // player.
            fl_video_panel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_video_pic.getLayoutParams();
            layoutParams.height = CommonUtils.getScreenWidth(this) * 1 / 2;
            iv_video_pic.setLayoutParams(layoutParams);
            Glide.with(mContext).load(mNewsInfo.getNewsVideoPic()).asBitmap().dontAnimate().dontTransform().into(iv_video_pic);
        } else {
            fl_video_panel.setVisibility(View.GONE);
        }

        // A positive plant id builds a breadcrumb: the class, then the type, plant and variety
        // when each is present, joined by " > ".
        if (mNewsInfo.getCPlantID() > 0) {
            //品种
            fl_class_info_panel.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //设置样式
            //大分类
            builder.append(mNewsInfo.getCClass());
            if (!TextUtils.isEmpty(mNewsInfo.getCType())) {
                //二级分类
                builder.append(" > " + mNewsInfo.getCType());
            }
            //植物
            if (!TextUtils.isEmpty(mNewsInfo.getCPlant().trim())) {
                // Span bounds include the " > " separator. With class "A" and type "B" the text is
                // "A > B" (length 5); appending " > C" makes start 5 and end 9, so " > C" turns
                // green and tappable.
                final int start = builder.length();
                builder.append(" > " + mNewsInfo.getCPlant());
                final int end = builder.length();
                //给植物添加点击事件
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("intent_title", mNewsInfo.getName());
                        mBundle.putInt("intent_nameid", mNewsInfo.getNameID());
                        mBundle.putInt("intent_zid", mNewsInfo.getZID());
                        // The plant link opens the topic list with the post's name, name id and
                        // zid.
                        goToActivity(NewTopicFragmentActivity.class, mBundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link colour but removes the underline that ClickableSpan draws
                        // by default.
                        ds.setUnderlineText(false);
                    }
                };
                //设置颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_light_green_color));
                //设置点击事件
                builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //品种描述
            if (!TextUtils.isEmpty(mNewsInfo.getCSon().trim())) {
                final int start = builder.length();
                builder.append(" > " + mNewsInfo.getCSon());
                //给品种添加点击事件
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle mBundle = new Bundle();
                        // The variety screen receives the plant id under intent_nameid, together
                        // with the variety id and name.
                        mBundle.putInt("intent_nameid", mNewsInfo.getCPlantID());
                        mBundle.putInt("intent_sonid", mNewsInfo.getCSonID());
                        mBundle.putString("intent_sonname", mNewsInfo.getCSon());
                        goToActivity(NewVarietyInfoActivity.class, mBundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                //设置颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_light_green_color));
                //设置点击事件
                builder.setSpan(clickableSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundColorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is needed for taps to reach ClickableSpan.onClick; without it the
            // spans would only be coloured.
            tv_class_info.setMovementMethod(LinkMovementMethod.getInstance());
            tv_class_info.setText(builder);
        } else {
            fl_class_info_panel.setVisibility(View.GONE);
        }
    }


    /**
     * 获取帖子回复
     */
    private void getTopicReply() {
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        params.put("pagenum", mPageNum + "");
        // orderid is always sent as 1, and pagenum carries the current mPageNum.
        params.put("orderid", 1 + "");
        OkHttpUtil.postRequest(mContext, "HMGetNewsReply.ashx", params, new OkHttpCallBack() {

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    mTopicReplies = JSON.parseArray(jsonObject.optString("result"), TopicReply.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The pull indicator is reset first, whatever the outcome.
                    mPullRefreshScrollView.onRefreshComplete();
                    if (code > 0) {
                        // A successful page turns on pull-from-end so that pulling up loads the
                        // next page.
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        lv_reply.setVisibility(View.VISIBLE);
                        // Page 0 replaces the adapter's list, and later pages append to it. Both
                        // paths end the loading state.
                        if (mPageNum == 0) {
                            mLoadStateView.stopEnd();
                            mTopicReplyAdapter.setList(mTopicReplies);
                        } else {
                            mLoadStateView.stopEnd();
                            mTopicReplyAdapter.addAll(mTopicReplies);
                        }
                        // The adapter is assigned again after the list changes, the same step used
                        // after a reply is added or deleted.
                        lv_reply.setAdapter(mTopicReplyAdapter);
                    } else if (code == -999) {
                        // After an unreadable response the page index steps back, so the next pull
                        // retries the same page.
                        if (mPageNum > 0) {
                            mPageNum--;
                        }
                        mLoadStateView.showError();
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else if (code == 0) {
                        // Code 0 means no rows for this page, and paging is turned off. On page 0
                        // the list is hidden and the no-reply message shown; on later pages the
                        // index steps back and the rows already shown remain. Example: at page 2 a
                        // pull moves to 3, the server answers 0, the index returns to 2 and
                        // pulling stops.
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else {
                            lv_reply.setVisibility(View.GONE);
                            mLoadStateView.stopLoad(mContext, R.string.no_reply);
                        }
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    } else {
                        // Any other error also steps the page back, ends the loading state and
                        // shows the server's message.
                        if (mPageNum > 0) {
                            mPageNum--;
                        }
                        mLoadStateView.stopEnd();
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
     * 收藏文章
     *
     * @param typeId 1:收藏 2:取消收藏
     */
    private void SetTopicCollect(final int typeId) {
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        // typeid 1 stores the post and 2 removes it; the like button chooses between them from
        // isStore.
        params.put("typeid", typeId + "");
        OkHttpUtil.postRequest(mContext, "HMSetNewsStore.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (code > 0) {
                        boolean isLike = false;
                        // isStore takes the type itself, so after a removal it holds 2, which the
                        // like button treats as not stored.
                        mNewsInfo.setIsStore(typeId);
                        if (typeId == 1) {
                            // The local count moves by one without a reload: a count of 3 becomes
                            // 4, and the label then shows 4.
                            mNewsInfo.setCollectCount(mNewsInfo.getCollectCount() + 1);
                            iv_like.setImageResource(R.drawable.i_like_select);
                            isLike = true;
                        } else if (typeId == 2) {
                            mNewsInfo.setCollectCount(mNewsInfo.getCollectCount() - 1);
                            iv_like.setImageResource(R.drawable.i_like);
                            isLike = false;
                        }
                        // The result gives the caller res_code 2 and the new like state. Each
                        // toggle replaces the earlier result, so only the last one reaches the
                        // caller.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("res_code", 2);
                        resultIntent.putExtra(Constant.INTENT_IS_LIKE, isLike);
                        setResult(RESULT_OK, resultIntent);
                        // The count label hides again when the count drops to zero.
                        if (mNewsInfo.getCollectCount() > 0) {
                            tv_likecount.setText(mNewsInfo.getCollectCount() + "");
                            tv_likecount.setVisibility(View.VISIBLE);
                        } else {
                            tv_likecount.setVisibility(View.GONE);
                        }
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 收藏文章
     *
     * @param typeId 1:收藏 0:取消收藏
     */
    private void SetStore(final int typeId) {
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        // typeid 1 adds and 0 removes, using a separate endpoint and the isCollect field.
        params.put("typeid", typeId + "");
        OkHttpUtil.postRequest(mContext, "HMSetNewsCollect.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (code > 0) {
                        // Tells the user-centre screen to refresh.
                        EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                        // isCollect is what the more menu reads the next time it is built.
                        mNewsInfo.setIsCollect(typeId);
                        if (typeId == 1) {
                            // This fixed toast comes after any des toast shown above.
                            CommonUtils.showToast(mContext, "已收藏");
                        } else {
                            CommonUtils.showToast(mContext, "已取消收藏");
                        }
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发表回复
     */
    private void addTopicReply() {
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        // The reply text is converted by CodeConversionUtil before it is sent.
        params.put("say", CodeConversionUtil.coversionToMsg(mReplyContent));
        // personid and recid stay 0 unless the dialog was opened to answer a user or to quote a
        // reply.
        params.put("personid", mReplyPersonId + "");
        params.put("recid", mReplyRecId + "");
        OkHttpUtil.postRequest(mContext, "HMAddNewsReply.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                TopicReply topicReply = new TopicReply();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    topicReply = JSON.parseObject(jsonObject.optString("result"), TopicReply.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (code > 0) {
                        //发表评论
                        EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                        //发表后修改回复功能
                        mLoadStateView.stopEnd();
                        // The loading state ends and the list is shown, in case the post had no
                        // replies before this one.
                        lv_reply.setVisibility(View.VISIBLE);
                        // The new reply is appended at the end of the adapter's list, and the
                        // reply-count label goes up by one.
                        mTopicReplyAdapter.add(topicReply);
                        lv_reply.setAdapter(mTopicReplyAdapter);
                        mNewsInfo.setReplyCount(mNewsInfo.getReplyCount() + 1);
                        tv_replycount.setText(mNewsInfo.getReplyCount() + "");
                        tv_replycount.setVisibility(View.VISIBLE);
                        // For a tag-5 post, a mZID other than 1 shows the reply_qa string instead
                        // of the server's text.
                        if (mZID != 1 && mNewsInfo.getTagID() == 5) {
                            CommonUtils.showToast(mContext, R.string.reply_qa);
                        } else {
                            if (!TextUtils.isEmpty(des)) {
                                CommonUtils.showToast(mContext, des);
                            }
                        }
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
     * 通告对话框
     */
    private void showNoticeDialog() {
        // Shows the post's flag description with a single confirm button. The local mDialog hides
        // the progress-dialog field, which this method leaves untouched.
        AlertDialog.Builder mBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        mBuilder.setMessage(mNewsInfo.getFlagDes()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * 删除回复
     */
    private void delTopicReply() {
        // The index is copied into a final local before the request, so the row removed on success
        // is the one that was confirmed, even if mReplyIndex changes while the request is in
        // flight.
        final int replyIndex = mReplyIndex;
        final TopicReply topicReply = (TopicReply) mTopicReplyAdapter.getItem(replyIndex);
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        // The server is told which reply to delete by that reply's recid.
        params.put("recid", topicReply.getRecID() + "");
        OkHttpUtil.postRequest(mContext, "HMNewsReplyDel.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (code > 0) {
                        //删除回复
                        mTopicReplyAdapter.remove(replyIndex);
                        lv_reply.setAdapter(mTopicReplyAdapter);
                        mNewsInfo.setReplyCount(mNewsInfo.getReplyCount() - 1);
                        if (mNewsInfo.getReplyCount() > 0) {
                            tv_replycount.setText(mNewsInfo.getReplyCount() + "");
                            tv_replycount.setVisibility(View.VISIBLE);
                        } else {
                            tv_replycount.setVisibility(View.GONE);
                        }
                        // When the last reply is removed, the no-reply message returns and paging
                        // is turned off, matching an empty page 0 in getTopicReply.
                        if (mTopicReplyAdapter.getCount() == 0) {
                            mLoadStateView.stopLoad(mContext, R.string.no_reply);
                            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                            lv_reply.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Confirm dismisses the dialog and then deletes the reply at mReplyIndex; cancel only
     * dismisses it.
     */
    private void showDelReplyDialog() {
        AlertDialog.Builder mBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        mBuilder.setMessage(R.string.dialog_delete);
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delTopicReply();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * 删除对话框
     */
    private void showTopicDelDialog() {
        // Confirm dismisses the dialog and then deletes the whole post; cancel only dismisses it.
        AlertDialog.Builder mBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        mBuilder.setMessage(R.string.dialog_delete).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delTopic();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * 删除帖子
     */
    private void delTopic() {
        // Signed with the same timestamp-and-token scheme as the other legacy requests, sending
        // only the user and post ids.
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
        params.put("newsid", mNewsId + "");
        OkHttpUtil.postRequest(mContext, "HMDelNews.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String s) {
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (code > 0) {
                        // Both the user centre and the section list are told to refresh, since the
                        // post disappears from each.
                        EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                        EventBus.getDefault().post(new RefreshSectionEvent());
                        //删除帖子与用户详情页相关
                        Intent resultIntent = new Intent();
                        // res_code 1 tells the caller that the post is gone, as distinct from
                        // res_code 2, which the like toggle sends. The screen then closes.
                        resultIntent.putExtra("res_code", 1);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is released again when the activity is destroyed, in addition to the release in
        // onPause.
        JCVideoPlayer.releaseAllVideos();
    }

}
