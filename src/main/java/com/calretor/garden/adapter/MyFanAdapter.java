/*
 * Binds each follower entry to a row showing nickname, post count, follower count, avatar and a
 * follow button. The button is hidden when the entry's user id equals the local user id, which is
 * read from the hosting NewBaseActivity. Otherwise it is styled as followed or not according to
 * the isAttention flag. A tap on the button only forwards the row position to a listener set by
 * the caller; the adapter changes no data itself.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.NewBaseActivity;
import com.calretor.garden.bean.AttentionBean;
import com.calretor.garden.view.RoundedImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

/**
 * 粉丝适配器
 *
 */

public class MyFanAdapter extends BaseSingleTypeAdapter<AttentionBean, MyFanAdapter.AttentionViewHolder> {
    /**
     * Called with the row position on each follow-button tap; it must be set before the button can
     * be tapped.
     */
    private OnAttentionClickListener mOnAttentionClickListener;

    public MyFanAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public AttentionViewHolder buildViewHolder(View itemView) {
        return new AttentionViewHolder(itemView);
    }

    @Override
    public void bindDataToViewHolder(AttentionViewHolder holder, final AttentionBean data, final int position) {
        holder.mTvName.setText(data.getNickName());
        // Each label is the fixed prefix, a space and the number, so 12 posts shows the post
        // prefix followed by 12.
        holder.tv_invitation_num.setText("帖子 " + data.getNewsCount());
        holder.tv_fans.setText("粉丝 " + data.getFan());

        // mContext is cast to NewBaseActivity, so the adapter needs that activity type as its
        // context. Matching ids hide the button on the user's own entry.
        if (data.getBeUserId() == ((NewBaseActivity) mContext).getLocalUserId()) {
            holder.mRtvAttention.setVisibility(View.GONE);
        } else {
            holder.mRtvAttention.setVisibility(View.VISIBLE);
        }
        // Only the value 1 counts as followed, and any other value gets the unfollowed style. Both
        // branches set text, background, stroke and text colors, so a recycled button never keeps
        // the other state's look.
        if (data.getIsAttention() == 1) {
            holder.mRtvAttention.setText("已关注");
            holder.mRtvAttention.setTextColor( mContext.getResources().getColor(R.color.default_color_a));
            holder.mRtvAttention.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.default_color_a_translucent));
            holder.mRtvAttention.getDelegate().setTextDisableColor(mContext.getResources().getColor(R.color.disable_color));
            holder.mRtvAttention.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mRtvAttention.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mRtvAttention.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.white_pressed));
            holder.mRtvAttention.getDelegate().setBackgroundDisableColor(mContext.getResources().getColor(R.color.disable_color));
            holder.mRtvAttention.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.default_color_d));
            holder.mRtvAttention.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.default_color_d_translucent));
            holder.mRtvAttention.getDelegate().setStrokeDisableColor(mContext.getResources().getColor(R.color.disable_color));
        } else {
            holder.mRtvAttention.setText("+关注");
            holder.mRtvAttention.setTextColor( mContext.getResources().getColor(R.color.red));
            holder.mRtvAttention.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.red_transparent));
            holder.mRtvAttention.getDelegate().setTextDisableColor(mContext.getResources().getColor(R.color.disable_color));
            holder.mRtvAttention.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mRtvAttention.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mRtvAttention.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.white_pressed));
            holder.mRtvAttention.getDelegate().setBackgroundDisableColor(mContext.getResources().getColor(R.color.disable_color));
            holder.mRtvAttention.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.red));
            holder.mRtvAttention.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.red_transparent_10));
            holder.mRtvAttention.getDelegate().setStrokeDisableColor(mContext.getResources().getColor(R.color.disable_color));
        }
        // A new listener is attached on each bind and captures the position of that bind.
        holder.mRtvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnAttentionClickListener.onAttentionClick(position);
            }
        });
        // The default avatar drawable shows until the face image has loaded.
        Glide.with(mContext).load(data.getFace()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_face);
    }

    /**
     * Caches the row's views once so that binding skips repeated lookups.
     */
    public static class AttentionViewHolder extends BaseViewHolder {
        private TextView mTvName;
        private RoundTextView mRtvAttention;
        private RoundedImageView iv_face;
        private TextView tv_invitation_num;
        private TextView tv_fans;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mRtvAttention = (RoundTextView) itemView.findViewById(R.id.rtv_attention);
            iv_face = (RoundedImageView) itemView.findViewById(R.id.iv_face);
            tv_invitation_num = (TextView) itemView.findViewById(R.id.tv_invitation_num);
            tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
        }
    }

    /**
     * Implemented by the caller to follow or unfollow the user at the given position.
     */
    public interface OnAttentionClickListener {
        void onAttentionClick(int position);
    }

    /**
     * Should be set before the list is shown, because the click handler calls it without a null
     * check.
     */
    public void setOnAttentionClickListener(OnAttentionClickListener mOnAttentionClickListener) {
        this.mOnAttentionClickListener = mOnAttentionClickListener;
    }


}
