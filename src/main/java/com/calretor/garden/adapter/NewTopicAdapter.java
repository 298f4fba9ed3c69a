/*
 * Binds NewsInfo topics to list rows and handles taps in each row. The avatar opens the poster's
 * profile, the reply count opens the topic detail at its replies, and the collect count toggles
 * the user's collect state on the server. bindDataToViewHolder resets every view from the item on
 * each bind, because holders are recycled, and tags the collect view with its item. A collect tap
 * records the row in adapter fields, then SetTopicCollect posts a signed request. On a positive
 * code it updates the item, and it updates the views only if they still show that item.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.activity.CustomerInfoActivity;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewTopicAdapter extends BaseSingleTypeAdapter<NewsInfo, NewTopicAdapter.NewTopicViewHolder> {

    public static final int VALUE_TOPIC_TEXT = 1;
    public static final int VALUE_TOPIC_BIG_PIC = 2;
    public static final int VALUE_TOPIC_THREE_PIC = 3;
    public static final int VALUE_TOPIC_DEFAULT = 0;
    public static final int VALUE_TOPIC_SMALL_PIC = 4;

    /**
     * These three fields hold the row of the last collect tap. SetTopicCollect copies them when
     * the request is sent, so each response updates the row that was tapped for it.
     */
    private TextView mTv_collect_des;
    private int mOn_position;
    private TextView mTv_collectcount;
    private SharedPreferences sharedPreferences;
    /**
     * User id read from the xml_userinfo preferences, or 0 when absent; it is sent as userid and
     * is also used to build the request token.
     */
    private int mUserId;
    private boolean mIsShowPic;
    private boolean mIsEdit;
    /**
     * When false, each bind zeroes the topic panel's left, right and bottom margins.
     */
    private boolean mIsHasPadding;
    /**
     * Handed to the topic detail screen under Constant.INTENT_TID; it comes from the constructor's
     * pid argument.
     */
    private int mTid;

    /**
     * Leaves mUserId and mTid at 0 and the flags false, so collect requests send userid 0 and
     * every bind zeroes the panel margins.
     */
    public NewTopicAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public NewTopicViewHolder buildViewHolder(View view) {
        return new NewTopicViewHolder(view);
    }

    /**
     * Every view is set on both branches of each check, since a recycled holder still carries the
     * previous item's state.
     */
    @Override
    public void bindDataToViewHolder(final NewTopicViewHolder holder, final NewsInfo mNewsInfo, final int position) {
        // 头像点击监听
        holder.iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster's id travels inside a Bundle stored under Constant.BUNDLE_KEY rather
                // than as a direct intent extra.
                Bundle bundle = new Bundle();
                bundle.putInt("BE_USER_ID", mNewsInfo.getUserID());
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                intent.putExtra(Constant.BUNDLE_KEY, bundle);
                mContext.startActivity(intent);
            }
        });
        // The picture URL prefers the first entry of the pics array and falls back to the single
        // pic field; with neither, the big picture is hidden.
        String url = "";
        if(mNewsInfo.getPics()!=null&&mNewsInfo.getPics().length>0){
            url = mNewsInfo.getPics()[0];
        }else if(!TextUtils.isEmpty(mNewsInfo.getPic())){
            url = mNewsInfo.getPic();
        }
        // A recycled holder may still have a load running for its previous item; clearing that
        // target first keeps the old picture from landing on this row after the new one.
        if (holder.bigPicTarget != null) {
            Glide.clear(holder.bigPicTarget);
            holder.bigPicTarget = null;
        }
        // The placeholder goes in before loading so the previous item's image never lingers while
        // the new one loads.
        holder.iv_big_pic.setImageResource(R.drawable.img_placeholder);
        if(!TextUtils.isEmpty(url)){
            // A custom target is used so it can be stored on the holder and cleared by the next
            // bind; the drawable replaces the placeholder only when ready.
            SimpleTarget target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable bitmap, GlideAnimation anim) {
                    holder.iv_big_pic.setImageDrawable(bitmap);

                }

            };
            Glide.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .dontTransform()
                    .into(target);
            holder.bigPicTarget = target;
            holder.iv_big_pic.setVisibility(View.VISIBLE);
        }else{
            holder.iv_big_pic.setVisibility(View.GONE);
        }
        // The play icon and the video text use INVISIBLE rather than GONE, so they keep their
        // space when absent.
        if (!TextUtils.isEmpty(mNewsInfo.getVedioFile())) {
            holder.iv_video_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video_play.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(mNewsInfo.getVedioDes())) {
            holder.tv_video_sec.setVisibility(View.VISIBLE);
            holder.tv_video_sec.setText(mNewsInfo.getVedioDes());
        } else {
            holder.tv_video_sec.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(mNewsInfo.getSummary())) {
            holder.tv_summary.setText(mNewsInfo.getSummary());
            holder.tv_summary.setVisibility(View.VISIBLE);
        } else {
            holder.tv_summary.setVisibility(View.GONE);
        }
        // The reply line shows only when reply content exists, and the count suffix is added only
        // for a positive reply count.
        if (!TextUtils.isEmpty(mNewsInfo.getReplyContent())) {
            holder.tv_reply_content.setVisibility(View.VISIBLE);
            if(mNewsInfo.getReplyCount()>0){
                String mmds = mContext.getResources().getString(R.string.str_reply_with_count,mNewsInfo.getReplyCount());
                String mmd = mNewsInfo.getReplyContent()+"   "+mmds;
                Spannable WordtoSpan = new SpannableString( mmd );
                // The count text is located inside the joined string to color just that part gray;
                // for content "Nice" and count text "3 replies", start is 7 (four letters plus
                // three spaces) and the span ends at 16.
                int start = mmd.indexOf(mmds);
                int len = mmds.length();

                WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_gray)), start, start+len,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                holder.tv_reply_content.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
            }else{
                holder.tv_reply_content.setText(mNewsInfo.getReplyContent());
            }
        } else {
            holder.tv_reply_content.setVisibility(View.GONE);
        }

        // Collect state 1 picks the selected icon; any other value picks the plain one.
        Drawable drawable = null;
        if(mNewsInfo.getIsStore()==1){
            drawable= mContext.getResources().getDrawable(R.drawable.i_like_select);
        }else{
            drawable= mContext.getResources().getDrawable(R.drawable.i_like);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_collectcount.setCompoundDrawables(drawable, null, null, null);
        // The tag records which item the view shows now; SetTopicCollect compares it after the
        // response to see whether the view still belongs to the tapped item.
        holder.tv_collectcount.setTag(R.id.tv_collectcount, mNewsInfo);
        final TextView finalTv_collectcount = holder.tv_collectcount;
        // The choice uses the item's collect state at tap time: 1 sends typeid 2 to uncollect,
        // anything else sends 1 to collect.
        holder.tv_collectcount.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOn_position = position;
                mTv_collectcount = finalTv_collectcount;
                mTv_collect_des = holder.tv_collect_des;
                if(mNewsInfo.getIsStore()==1){
                    SetTopicCollect(2);
                }else{
                    SetTopicCollect(1);
                }
            }
        }));

        // Opens the topic detail for this news id with the flag that asks it to jump to the reply
        // section, passing along this adapter's tid.
        holder.tv_replycount.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", mNewsInfo.getNewsID());
                intent.putExtra(Constant.INTENT_TID, mTid);
                intent.putExtra(Constant.INTENT_IS_JUMP_TO_REPLY,true);
                mContext.startActivity(intent);
            }
        }));

        // Avatar and nickname are hidden together only when both the face URL and the nickname are
        // empty; if either exists, both are shown.
        if(TextUtils.isEmpty(mNewsInfo.getFace())&& TextUtils.isEmpty(mNewsInfo.getNickName())){
            holder.iv_face.setVisibility(View.GONE);
            holder.tv_nickname.setVisibility(View.GONE);
        }else{
            holder.iv_face.setVisibility(View.VISIBLE);
            holder.tv_nickname.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mNewsInfo.getFace())
                    .asBitmap()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(R.drawable.user_face)
                    .into(holder.iv_face);
            holder.tv_nickname.setText(mNewsInfo.getNickName());
        }
        // The sign marker shows only for a non-null, non-empty sign value.
        if (holder.iv_sign != null ) {
            if (LibUtils.notNullNorEmpty(mNewsInfo.getSign())) {
                holder.iv_sign.setVisibility(View.VISIBLE);
            } else {
                holder.iv_sign.setVisibility(View.GONE);
            }
        }


        // A collect count of 0 hides the description line, while 3 shows it with the count filled
        // into str_collect_with_count.
        holder.tv_collectcount.setText(""+mNewsInfo.getCollectCount());
        if (mNewsInfo.getCollectCount() > 0) {
            holder.tv_collect_des.setVisibility(View.VISIBLE);
            holder.tv_collect_des.setText(mContext.getResources().getString(R.string.str_collect_with_count, mNewsInfo.getCollectCount()));
        } else {
            holder.tv_collect_des.setVisibility(View.GONE);
        }
        holder.tv_replycount.setText(""+mNewsInfo.getReplyCount());
        // Read topics get the hint color for their summary, and unread ones get the main text
        // color.
        if (mNewsInfo.isRead()) {
            holder.tv_summary.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
        } else {
            holder.tv_summary.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
        }
        // The margins are changed on the panel's existing layout params; with padding wanted, the
        // inflated values are left untouched.
        if(!mIsHasPadding){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.ll_topic_panel.getLayoutParams();
            params.leftMargin=0;
            params.rightMargin=0;
            params.bottomMargin=0;
        }
    }

    /**
     * Reads the current user's id from the xml_userinfo preferences (0 when missing) for signing
     * collect requests, and stores the display flags and the pid used as the detail screen's tid.
     */
    public NewTopicAdapter(int layoutId,boolean isShowPic,boolean isHasPadding,int pid) {
        super(layoutId);
        sharedPreferences = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = sharedPreferences.getInt(Constant.XML_KEY_USERID, 0);
        this.mIsShowPic=isShowPic;
        this.mIsHasPadding=isHasPadding;
        this.mTid=pid;
    }

    /**
     * notifyDataSetChanged makes every visible row rebind after the flag changes.
     */
    public void setIsEdit(boolean isEdit){
        this.mIsEdit=isEdit;
        notifyDataSetChanged();
    }

    /**
     * Posts the collect change to HMSetNewsStore.ashx with userid, timestamp, a token built from
     * both, newsid and typeid, where 1 collects and 2 uncollects, as the response handling below
     * shows.
     */
    private void SetTopicCollect(final int type) {
        // One timestamp is both sent and fed to TokenUtil, so the token matches the timestamp in
        // the same request.
        long curTime = new Date().getTime();
        final NewsInfo tappedInfo = getDatas().get(mOn_position);
        final TextView tvCollectcount = mTv_collectcount;
        final TextView tvCollectDes = mTv_collect_des;
        Map<String, String> mParams = new HashMap<>();
        mParams.put("userid", "" + mUserId);
        mParams.put("timestamp", curTime + "");
        mParams.put("token", TokenUtil.getToken(mUserId, curTime));
        mParams.put("newsid", "" + tappedInfo.getNewsID());
        mParams.put("typeid","" + type);
        String url = "HMSetNewsStore.ashx";
        OkHttpUtil.postRequest(mContext, url, mParams, new OkHttpCallBack() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String response) {
                String des = "";
                int code = -999;
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    code = jsonobject.optInt("code", 1);
                    des = jsonobject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Any server message is toasted first, whatever the code.
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // Only a positive code changes state; zero and negative codes other than -999
                    // show nothing beyond the server message.
                    if (code > 0) {
                        NewsInfo mNewsInfo = tappedInfo;
                        // The views are touched only while they still show the tapped row.
                        boolean bound = tvCollectcount.getTag(R.id.tv_collectcount) == tappedInfo;
                        // The model is updated even if the row was recycled, so a later bind shows
                        // the new state; a count of 5 becomes 6 with collect state 1.
                        if(type==1){
                            mNewsInfo.setCollectCount(mNewsInfo.getCollectCount()+1);
                            mNewsInfo.setIsStore(1);
                            Drawable drawable= mContext.getResources().getDrawable(R.drawable.i_like_select);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            if (bound) {
                                tvCollectcount.setCompoundDrawables(drawable, null, null, null);
                            }
                        }else if(type==2){
                            // Uncollecting turns a count of 6 into 5 and sets the collect state to
                            // 0.
                            mNewsInfo.setCollectCount(mNewsInfo.getCollectCount()-1);
                            mNewsInfo.setIsStore(0);
                            Drawable drawable= mContext.getResources().getDrawable(R.drawable.i_like);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            if (bound) {
                                tvCollectcount.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                        // When the view now shows another item, only the model changes and the
                        // view waits for its next bind.
                        if (!bound) {
                            return;
                        }
                        // This repeats bind's count logic, so a count that drops to 0 hides the
                        // description.
                        tvCollectcount.setText(""+ mNewsInfo.getCollectCount());
                        if (mNewsInfo.getCollectCount()>0){
                            tvCollectDes.setVisibility(View.VISIBLE);
                            tvCollectDes.setText(mContext.getResources().getString(R.string.str_collect_with_count,mNewsInfo.getCollectCount()));
                        }else{
                            tvCollectDes.setVisibility(View.GONE);
                        }
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                    return;

                } catch (Exception ex) {
                    // Exceptions thrown while updating views are caught and printed here, not
                    // passed back to the HTTP callback.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout through the shared ViewHolder helper, so
     * binds reuse the references.
     */
    public static class NewTopicViewHolder extends BaseViewHolder {
        LinearLayout ll_topic_panel = null;
        TextView tv_summary = null;
        TextView tv_collectcount = null;
        TextView tv_replycount = null;
        TextView tv_pic_count = null;
        ImageView iv_pic_1 = null;
        ImageView iv_pic_2 = null;
        ImageView iv_pic_3 = null;
        ImageView iv_big_pic;
        ImageView iv_video_play;
        TextView tv_video_sec;
        TextView tv_nickname = null;
        ImageView iv_face = null;
        TextView tv_new_tag;
        TextView tv_collect_des;
        TextView tv_reply_content;
        View iv_sign=null;
        View view_footer;
        View fl_samll_picture;
        /**
         * The Glide target of this holder's big-picture load, kept so the next bind can clear it;
         * null when no load was started.
         */
        SimpleTarget bigPicTarget;
        public NewTopicViewHolder(View view) {
            super(view);
            ll_topic_panel = (LinearLayout) ViewHolder.get(view, R.id.ll_topic_panel);
            tv_summary = (TextView) ViewHolder.get(view, R.id.tv_summary);
            tv_collectcount = (TextView) ViewHolder.get(view, R.id.tv_collectcount);
            tv_replycount = (TextView) ViewHolder.get(view, R.id.tv_replycount);
            iv_big_pic = (ImageView) ViewHolder.get(view, R.id.iv_big_pic);
            iv_video_play = (ImageView) ViewHolder.get(view, R.id.iv_video_play);
            tv_video_sec = (TextView) ViewHolder.get(view, R.id.tv_video_sec);
            iv_face = (ImageView) ViewHolder.get(view, R.id.iv_face);
            tv_nickname = (TextView) ViewHolder.get(view, R.id.tv_nickname);
            tv_collect_des=(TextView) ViewHolder.get(view, R.id.tv_collect_des);
            tv_reply_content=(TextView) ViewHolder.get(view, R.id.tv_reply_content);
            iv_sign=(View) ViewHolder.get(view, R.id.iv_sign);
            view_footer=(View) ViewHolder.get(view, R.id.view_footer);

        }
    }
}
