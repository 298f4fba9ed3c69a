/*
 * Shows a list of NewsInfo rows, each in one of several row layouts, and lets the user mark or
 * unmark a row as stored through a POST request. getItemViewType picks the layout: big picture
 * when mIsShowPic is set, otherwise small picture when the row has any picture, otherwise text.
 * bindView reuses or inflates a row view, fills the fields for that layout, then sets author,
 * counts, read colour and margins for every layout. A click on a big-picture row's collect count
 * saves the row position and two TextViews in fields, then calls SetTopicCollect. That method's
 * response callback reads those same fields to update the row's NewsInfo and, while the views
 * still show that row, the views.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.activity.CustomerInfoActivity;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 话题adapter
 */

public class TopicAdapter extends BaseListAdapter<NewsInfo> {
    /**
     * When true, every row uses the big-picture layout, whatever pictures the row has.
     */
    private boolean mIsShowPic;
    /**
     * When false, bindView sets the left, right and bottom margins of each row's panel to zero.
     */
    private boolean mIsHasPadding;
    /**
     * Read once in the constructor from the private preferences file, with 0 when the key is
     * absent. It is sent as userid and used to build the request token.
     */
    private int mUserId;

    /**
     * These values are returned as item view types, so each must fall within 0 to
     * getViewTypeCount() - 1, which is 0 to 4 here.
     */
    public static final int VALUE_TOPIC_DEFAULT = 0;
    public static final int VALUE_TOPIC_TEXT = 1;
    public static final int VALUE_TOPIC_BIG_PIC = 2;
    public static final int VALUE_TOPIC_THREE_PIC = 3;
    public static final int VALUE_TOPIC_SMALL_PIC = 4;

    /**
     * Only small-picture rows react to this flag, by showing their delete label.
     */
    private boolean mIsEdit;
    /**
     * Passed to TopicDetailActivity under Constant.INTENT_TID when a reply count is clicked. It is
     * 0 unless a constructor that takes tid is used.
     */
    private int mTid = 0;
    /**
     * These three fields are written by the collect click handler just before SetTopicCollect
     * runs. The response callback reads them later to find the row and its views.
     */
    private int mOn_position;
    private TextView mTv_collectcount;
    private TextView mTv_collect_des;

    /**
     * The shorter constructors all chain to the five-argument one, which defaults padding to true
     * and tid to 0.
     */
    public TopicAdapter(Context context, List<NewsInfo> datas, boolean isShowPic) {
        this(context, datas, isShowPic, true, 0);
    }

    public TopicAdapter(Context context, List<NewsInfo> datas, boolean isShowPic, int tid) {
        this(context, datas, isShowPic, true, tid);
    }

    public TopicAdapter(Context context, List<NewsInfo> datas, boolean isShowPic, boolean isHasPadding) {
        this(context, datas, isShowPic, isHasPadding, 0);
    }

    /**
     * The user id is read after the base constructor runs, because mContext is used here to open
     * the preferences.
     */
    public TopicAdapter(Context context, List<NewsInfo> datas, boolean isShowPic, boolean isHasPadding, int tid) {
        super(context, datas);
        mIsShowPic = isShowPic;
        mIsHasPadding = isHasPadding;
        mTid = tid;

        SharedPreferences settings = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = settings.getInt(Constant.XML_KEY_USERID, 0);
    }

    /**
     * Rebinds every visible row so that small-picture rows show or hide their delete label right
     * away.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * The list keeps a separate recycle pool for each type. Because of that, the convertView
     * passed to bindView was inflated from the layout of the same type, or is null.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Returns BIG_PIC, SMALL_PIC or TEXT only. Example: with mIsShowPic false, pics set to an
     * empty array and pic "x.jpg", the result is SMALL_PIC. With pics null and pic empty, the
     * result is TEXT.
     */
    @Override
    public int getItemViewType(int position) {
        if (mIsShowPic) {
            return VALUE_TOPIC_BIG_PIC;
        } else {
            NewsInfo item = getList().get(position);
            if ((item.getPics() != null && item.getPics().length != 0) || !TextUtils.isEmpty(item.getPic())) {
                return VALUE_TOPIC_SMALL_PIC;
            } else {
                return VALUE_TOPIC_TEXT;
            }
        }
    }

    /**
     * Each case inflates its own layout only when convertView is null, then looks up its child
     * views by id. After the switch, shared code uses the variables each case assigned: face,
     * nickname, summary, both counts and the panel.
     */
    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below can capture this row's data. Each bind sets
        // new listeners, which replace the listeners left on a recycled view.
        final NewsInfo mNewsInfo = getList().get(position);
        TextView tv_summary, tv_collectcount, tv_replycount, tv_nickname, tv_video_sec, tv_new_tag, tv_pic_count,
                tv_news_del;
        ImageView iv_face;
        View iv_sign;
        LinearLayout ll_topic_big_pic_panel;
        switch (getItemViewType(position)) {
            case VALUE_TOPIC_TEXT:
                // Inflated with a null parent, so the row uses the layout params the list gives
                // it.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listitem_topic_text, null);
                }
                ll_topic_big_pic_panel = ViewHolder.get(convertView, R.id.ll_topic_panel);
                tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
                iv_face = ViewHolder.get(convertView, R.id.iv_face);
                tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
                tv_collectcount = ViewHolder.get(convertView, R.id.tv_collectcount);
                tv_replycount = ViewHolder.get(convertView, R.id.tv_replycount);

                //给头像设置监听事件
                iv_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BE_USER_ID", mNewsInfo.getUserID());
                        Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                        intent.putExtra(Constant.BUNDLE_KEY, bundle);
                        mContext.startActivity(intent);
                    }
                });

                tv_summary.setText(mNewsInfo.getSummary());
                break;
            case VALUE_TOPIC_BIG_PIC:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listitem_topic_big_pic, null);
                }
                ll_topic_big_pic_panel = ViewHolder.get(convertView, R.id.ll_topic_panel);
                tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
                // Final because the collect click listener stores this view for the response
                // callback.
                final TextView tv_big_collectcount = ViewHolder.get(convertView, R.id.tv_collectcount);
                tv_replycount = ViewHolder.get(convertView, R.id.tv_replycount);
                final ImageView iv_big_pic = ViewHolder.get(convertView, R.id.iv_big_pic);
                ImageView iv_video_play = ViewHolder.get(convertView, R.id.iv_video_play);
                tv_video_sec = ViewHolder.get(convertView, R.id.tv_video_sec);
                iv_face = ViewHolder.get(convertView, R.id.iv_face);
                tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
                final TextView tv_collect_des = ViewHolder.get(convertView, R.id.tv_collect_des);
                TextView tv_reply_content = ViewHolder.get(convertView, R.id.tv_reply_content);


                //给头像设置监听事件
                iv_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BE_USER_ID", mNewsInfo.getUserID());
                        Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                        intent.putExtra(Constant.BUNDLE_KEY, bundle);
                        mContext.startActivity(intent);
                    }
                });

                // The first entry of pics wins, then pic, otherwise the string stays empty.
                // Example: pics ["a","b"] gives "a"; pics null and pic "c" gives "c".
                String bigPic = "";
                if (mNewsInfo.getPics() != null && mNewsInfo.getPics().length > 0) {
                    bigPic = mNewsInfo.getPics()[0];
                } else if (!TextUtils.isEmpty(mNewsInfo.getPic())) {
                    bigPic = mNewsInfo.getPic();
                }
                // Resetting to the placeholder first keeps a recycled view from briefly showing
                // the previous row's picture.
                iv_big_pic.setImageResource(R.drawable.img_placeholder);
                if (!TextUtils.isEmpty(bigPic)) {
                    // The picture is loaded straight into the view, so a recycled view's earlier
                    // load is replaced. dontTransform keeps the image unscaled by Glide.
                    Glide.with(mContext).load(bigPic).dontAnimate().dontTransform()
                            .placeholder(R.drawable.img_placeholder).into(iv_big_pic);
                    iv_big_pic.setVisibility(View.VISIBLE);
                } else {
                    // Clearing cancels any pending load aimed at this recycled view, so it cannot
                    // fill the hidden view later.
                    Glide.clear(iv_big_pic);
                    iv_big_pic.setVisibility(View.GONE);
                }

                // INVISIBLE, unlike GONE, keeps the icon's space, so the layout does not shift
                // between video and non-video rows.
                if (!TextUtils.isEmpty(mNewsInfo.getVedioFile())) {
                    iv_video_play.setVisibility(View.VISIBLE);
                } else {
                    iv_video_play.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(mNewsInfo.getVedioDes())) {
                    tv_video_sec.setVisibility(View.VISIBLE);
                    tv_video_sec.setText(mNewsInfo.getVedioDes());
                } else {
                    tv_video_sec.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(mNewsInfo.getSummary())) {
                    tv_summary.setText(mNewsInfo.getSummary());
                    tv_summary.setVisibility(View.VISIBLE);
                } else {
                    tv_summary.setVisibility(View.GONE);
                }

                // The description is shown only for a positive count, with the count formatted
                // into the string resource.
                if (mNewsInfo.getCollectCount() > 0) {
                    tv_collect_des.setVisibility(View.VISIBLE);
                    tv_collect_des.setText(mContext.getResources().getString(R.string.str_collect_with_count, mNewsInfo.getCollectCount()));
                } else {
                    tv_collect_des.setVisibility(View.GONE);
                }
                //如果是品论的话显示评论内容
                if (!TextUtils.isEmpty(mNewsInfo.getReplyContent())) {
                    tv_reply_content.setVisibility(View.VISIBLE);
                    // The reply count is appended after three spaces and coloured grey. Example:
                    // content "Nice" and count text "3 replies" give "Nice   3 replies"; pos is 7
                    // and the span covers characters 7 to 16.
                    if (mNewsInfo.getReplyCount() > 0) {
                        String repyCount = mContext.getResources().getString(R.string.str_reply_with_count, mNewsInfo.getReplyCount());
                        String allReply = mNewsInfo.getReplyContent() + "   " + repyCount;
                        Spannable WordtoSpan = new SpannableString(allReply);
                        int pos = allReply.indexOf(repyCount);
                        int end = repyCount.length();
                        WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_gray)), pos, pos + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_reply_content.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
                    } else {
                        tv_reply_content.setText(mNewsInfo.getReplyContent());
                    }
                } else {
                    tv_reply_content.setVisibility(View.GONE);
                }

                Drawable drawable;
                // Filled icon when isStore is 1, outline icon otherwise. setBounds is needed
                // because setCompoundDrawables draws using the drawable's own bounds, which start
                // out empty.
                if (mNewsInfo.getIsStore() == 1) {
                    drawable = mContext.getResources().getDrawable(R.drawable.i_like_select);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.i_like);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_big_collectcount.setCompoundDrawables(drawable, null, null, null);
                // The position tag lets the response callback check whether this view still shows
                // the clicked row after it may have been recycled.
                tv_big_collectcount.setTag(R.id.tv_collectcount, position);
                tv_big_collectcount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The current isStore is read from the list at click time. A stored row
                        // therefore sends 2 and any other sends 1.
                        mOn_position = position;
                        mTv_collectcount = tv_big_collectcount;
                        mTv_collect_des = tv_collect_des;
                        if (getList().get(position).getIsStore() == 1) {
                            SetTopicCollect(2);
                        } else {
                            SetTopicCollect(1);
                        }
                    }
                });
                // Opens the topic detail scrolled to replies, passing the news id and this
                // adapter's tid.
                tv_replycount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicDetailActivity.class);
                        intent.putExtra("intent_newsid", mNewsInfo.getNewsID());
                        intent.putExtra(Constant.INTENT_TID, mTid);
                        intent.putExtra(Constant.INTENT_IS_JUMP_TO_REPLY, true);
                        mContext.startActivity(intent);
                    }
                });
                // Handed to the shared variable so the code after the switch sets this view's
                // count text.
                tv_collectcount = tv_big_collectcount;
                break;
            case VALUE_TOPIC_THREE_PIC:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listitem_topic_three_pic, null);
                }
                ll_topic_big_pic_panel = ViewHolder.get(convertView, R.id.ll_topic_panel);
                tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
                tv_new_tag = ViewHolder.get(convertView, R.id.tv_new_tag);
                tv_collectcount = ViewHolder.get(convertView, R.id.tv_collectcount);
                tv_replycount = ViewHolder.get(convertView, R.id.tv_replycount);
                ImageView iv_pic_1 = ViewHolder.get(convertView, R.id.iv_pic_1);
                ImageView iv_pic_2 = ViewHolder.get(convertView, R.id.iv_pic_2);
                ImageView iv_pic_3 = ViewHolder.get(convertView, R.id.iv_pic_3);
                tv_pic_count = ViewHolder.get(convertView, R.id.tv_pic_count);
                iv_face = ViewHolder.get(convertView, R.id.iv_face);
                tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);

                // This branch calls getPics() without a null check, so it requires a non-null pics
                // array.
                tv_summary.setText(mNewsInfo.getSummary());

                if (!TextUtils.isEmpty(mNewsInfo.getVedioDes())) {
                    tv_pic_count.setVisibility(View.VISIBLE);
                    tv_pic_count.setText(mNewsInfo.getVedioDes());
                } else {
                    tv_pic_count.setVisibility(View.GONE);
                }

                // All three views are hidden first, then one is shown per available picture.
                // Example: two pictures show iv_pic_1 and iv_pic_2 and leave iv_pic_3 invisible,
                // but still holding its space.
                iv_pic_1.setVisibility(View.INVISIBLE);
                iv_pic_2.setVisibility(View.INVISIBLE);
                iv_pic_3.setVisibility(View.INVISIBLE);

                if (mNewsInfo.getPics().length > 0) {
                    Glide.with(mContext).load(mNewsInfo.getPics()[0]).dontAnimate().dontTransform()
                            .into(iv_pic_1);
                    iv_pic_1.setVisibility(View.VISIBLE);
                }

                if (mNewsInfo.getPics().length > 1) {
                    Glide.with(mContext).load(mNewsInfo.getPics()[1]).dontAnimate().dontTransform()
                            .into(iv_pic_2);
                    iv_pic_2.setVisibility(View.VISIBLE);
                }

                if (mNewsInfo.getPics().length > 2) {
                    Glide.with(mContext).load(mNewsInfo.getPics()[2]).dontAnimate().dontTransform()
                            .into(iv_pic_3);
                    iv_pic_3.setVisibility(View.VISIBLE);
                }

                // The theme label takes its text colour from the row's themeColor, converted by
                // CommonUtils.getColor.
                if (!TextUtils.isEmpty(mNewsInfo.getTheme())) {
                    tv_new_tag.setVisibility(View.VISIBLE);
                    tv_new_tag.setText(mNewsInfo.getTheme());
                    tv_new_tag.setTextColor(CommonUtils.getColor(mNewsInfo.getThemeColor()));
                } else {
                    tv_new_tag.setVisibility(View.GONE);
                }

                break;
            case VALUE_TOPIC_SMALL_PIC:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listitem_topic_small_pic, null);
                }
                ll_topic_big_pic_panel = ViewHolder.get(convertView, R.id.ll_topic_panel);

                tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
                tv_collectcount = ViewHolder.get(convertView, R.id.tv_collectcount);
                tv_replycount = ViewHolder.get(convertView, R.id.tv_replycount);
                final ImageView civ_small_pic = ViewHolder.get(convertView, R.id.iv_big_pic);
                final View fl_samll_picture = ViewHolder.get(convertView, R.id.fl_samll_picture);
                tv_video_sec = ViewHolder.get(convertView, R.id.tv_video_sec);
                tv_news_del = ViewHolder.get(convertView, R.id.tv_news_del);
                iv_face = ViewHolder.get(convertView, R.id.iv_face);
                tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);

                // Same precedence as the big layout: a non-empty first pics entry, then pic,
                // otherwise the whole picture frame is hidden. The image view has the id
                // iv_big_pic in this layout too.
                if (mNewsInfo.getPics() != null && mNewsInfo.getPics().length > 0
                        && LibUtils.notNullNorEmpty(mNewsInfo.getPics()[0])) {
                    fl_samll_picture.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(mNewsInfo.getPics()[0]).dontAnimate().dontTransform()
                            .into(civ_small_pic);
                } else if (LibUtils.notNullNorEmpty(mNewsInfo.getPic())) {
                    fl_samll_picture.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(mNewsInfo.getPic()).dontAnimate().dontTransform()
                            .into(civ_small_pic);
                } else {
                    fl_samll_picture.setVisibility(View.GONE);
                }

                // The delete label is visible only while edit mode is on; setIsEdit toggles it.
                if (mIsEdit) {
                    tv_news_del.setVisibility(View.VISIBLE);
                } else {
                    tv_news_del.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mNewsInfo.getVedioDes())) {
                    tv_video_sec.setVisibility(View.VISIBLE);
                    tv_video_sec.setText(mNewsInfo.getVedioDes());
                } else {
                    tv_video_sec.setVisibility(View.INVISIBLE);
                }

                tv_summary.setText(mNewsInfo.getSummary());

                //给头像设置监听事件
                iv_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BE_USER_ID", mNewsInfo.getUserID());
                        Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                        intent.putExtra(Constant.BUNDLE_KEY, bundle);
                        mContext.startActivity(intent);
                    }
                });

                break;
            default:
                iv_face = null;
                tv_summary = null;
                ll_topic_big_pic_panel = null;
                tv_nickname = null;
                tv_collectcount = null;
                tv_replycount = null;
                break;
        }
        // Not every layout needs to contain this view, which is why it is checked for null before
        // use.
        iv_sign = ViewHolder.get(convertView, R.id.iv_sign);

        // The author area is hidden only when both face and nickname are empty. Otherwise both are
        // shown and the face is loaded as a bitmap, with the user_face placeholder.
        if (TextUtils.isEmpty(mNewsInfo.getFace()) && TextUtils.isEmpty(mNewsInfo.getNickName())) {
            iv_face.setVisibility(View.GONE);
            tv_nickname.setVisibility(View.GONE);
        } else {
            iv_face.setVisibility(View.VISIBLE);
            tv_nickname.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mNewsInfo.getFace()).asBitmap().dontAnimate().dontTransform()
                    .placeholder(R.drawable.user_face).into(iv_face);
            tv_nickname.setText(mNewsInfo.getNickName());
        }
        if (iv_sign != null) {
            if (LibUtils.notNullNorEmpty(mNewsInfo.getSign())) {
                iv_sign.setVisibility(View.VISIBLE);
            } else {
                iv_sign.setVisibility(View.GONE);
            }
        }

        // Concatenating with "" turns the int counts into text; for example, 0 is displayed as
        // "0".
        tv_collectcount.setText("" + mNewsInfo.getCollectCount());
        tv_replycount.setText("" + mNewsInfo.getReplyCount());
        // Read rows use the hint colour and unread rows the main text colour, set on every bind so
        // that recycled views do not keep a stale colour.
        if (mNewsInfo.isRead()) {
            tv_summary.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
        } else {
            tv_summary.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
        }

        // The panel's existing LayoutParams are changed in place, and the cast requires the
        // panel's parent to be a LinearLayout. Since mIsHasPadding is fixed per adapter, recycled
        // rows never need their margins restored.
        if (!mIsHasPadding) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) ll_topic_big_pic_panel.getLayoutParams());
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        return convertView;
    }

    //1表示收藏，2表示取消收藏
    private void SetTopicCollect(int mTypeId) {
        // The timestamp is milliseconds since the epoch. It is sent as-is and also fed to
        // TokenUtil together with the user id to build the token.
        Date dNow = new Date();
        long timestamp = dNow.getTime();

        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        // The news id comes from the position stored by the click handler, not from a value passed
        // in.
        params.put("newsid", getList().get(mOn_position).getNewsID() + "");
        params.put("typeid", mTypeId + "");

        // The request goes to HMSetNewsStore.ashx with the five form fields. All response handling
        // happens in onGetData below.
        OkHttpUtil.postRequest(mContext, "HMSetNewsStore.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String jsonData) {
                String des = "";
                // -999 marks a response that could not be parsed, while optInt falls back to 1
                // when "code" is missing. Example: {"des":"ok"} gives code 1 and takes the success
                // path; unparseable text leaves code -999 and des empty.
                int code = -999;
                try {
                    JSONObject object = new JSONObject(jsonData);
                    code = object.optInt("code", 1);
                    des = object.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //弹出des描述
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // A positive code updates the model. Example: count 4 with type 1 becomes 5
                    // and isStore 1; count 5 with type 2 becomes 4 and isStore 0.
                    if (code > 0) {
                        NewsInfo news = getList().get(mOn_position);
                        // The views are touched only while they still show the clicked row.
                        boolean bound = Integer.valueOf(mOn_position).equals(mTv_collectcount.getTag(R.id.tv_collectcount));
                        if (mTypeId == 1) {
                            news.setCollectCount(news.getCollectCount() + 1);
                            news.setIsStore(1);
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.i_like_select);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            if (bound) {
                                mTv_collectcount.setCompoundDrawables(drawable, null, null, null);
                            }
                        } else if (mTypeId == 2) {
                            news.setCollectCount(news.getCollectCount() - 1);
                            news.setIsStore(0);
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.i_like);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            if (bound) {
                                mTv_collectcount.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                        // Writes the updated item back to the same index, so later binds of this
                        // row show the new count and icon.
                        getList().set(mOn_position, news);
                        // When the view now shows another row, only the model changes; the view
                        // picks up the new values the next time this row is bound.
                        if (!bound) {
                            return;
                        }
                        // The count text and the description stay in step, and the description is
                        // hidden again when the count drops to 0.
                        mTv_collectcount.setText(news.getCollectCount() + "");
                        //这里还要判断下，如果数据为0的话，则不显示
                        if (news.getCollectCount() > 0) {
                            mTv_collect_des.setVisibility(View.VISIBLE);
                            mTv_collect_des.setText(mContext.getResources().getString(R.string.str_collect_with_count, news.getCollectCount()));
                        } else {
                            mTv_collect_des.setVisibility(View.GONE);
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
}
