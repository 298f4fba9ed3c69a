/*
 * Binds users into rows with avatar, nickname, post count, fan count and a follow button. The
 * button is hidden on the signed-in user's own entry, which is found by comparing with the id from
 * the hosting activity, so the adapter's context must be a NewBaseActivity. The button's text and
 * its normal, pressed and disabled colors for text, background and stroke are all rewritten on
 * every bind from getIsAttention. Taps are forwarded by position to the listener set through
 * setOnAttentionClickListener.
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

public class AttentionAdapter extends BaseSingleTypeAdapter<AttentionBean, AttentionAdapter.AttentionViewHolder> {
    private OnAttentionClickListener mOnAttentionClickListener;

    public AttentionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public AttentionViewHolder buildViewHolder(View contentView) {
        return new AttentionViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(AttentionViewHolder viewHolder, AttentionBean item, final int position) {
        viewHolder.mTvName.setText(item.getNickName());
        viewHolder.tv_invitation_num.setText("帖子 " + item.getNewsCount());
        viewHolder.tv_fans.setText("粉丝 " + item.getFan());
        // The cast fails with ClassCastException unless mContext is a NewBaseActivity.
        if (item.getBeUserId() == ((NewBaseActivity) mContext).getLocalUserId()) {
            viewHolder.mRtvAttention.setVisibility(View.GONE);
        } else {
            viewHolder.mRtvAttention.setVisibility(View.VISIBLE);
        }
        // Only a value of 1 counts as followed and gets the white outlined style labelled 已关注. Any
        // other value, including 0, gets the red filled style labelled +关注. Every color is set in
        // both branches so a recycled row never mixes the two styles.
        if (item.getIsAttention() == 1) {
            viewHolder.mRtvAttention.setText("已关注");
            viewHolder.mRtvAttention.setTextColor(mContext.getResources().getColor(R.color.default_color_a));
            viewHolder.mRtvAttention.getDelegate().setTextColorPressed(
                    mContext.getResources().getColor(R.color.default_color_a_translucent));
            viewHolder.mRtvAttention.getDelegate().setTextDisableColor(
                    mContext.getResources().getColor(R.color.disable_color));
            // The background is applied both on the view and through its delegate. The delegate
            // also carries the pressed and disabled variants set around it.
            viewHolder.mRtvAttention.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mRtvAttention.getDelegate()
                    .setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mRtvAttention.getDelegate().setBackgroundColorPressed(
                    mContext.getResources().getColor(R.color.white_pressed));
            viewHolder.mRtvAttention.getDelegate().setBackgroundDisableColor(
                    mContext.getResources().getColor(R.color.disable_color));
            viewHolder.mRtvAttention.getDelegate().setStrokeColor(
                    mContext.getResources().getColor(R.color.default_color_d));
            viewHolder.mRtvAttention.getDelegate().setStrokeColorPressed(
                    mContext.getResources().getColor(R.color.default_color_d_translucent));
            viewHolder.mRtvAttention.getDelegate().setStrokeDisableColor(
                    mContext.getResources().getColor(R.color.disable_color));
        } else {
            viewHolder.mRtvAttention.setText("+关注");
            viewHolder.mRtvAttention.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mRtvAttention.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.white_pressed));
            viewHolder.mRtvAttention.getDelegate().setTextDisableColor(mContext.getResources().getColor(R.color.disable_color));
            viewHolder.mRtvAttention.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            viewHolder.mRtvAttention.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.red));
            viewHolder.mRtvAttention.getDelegate()
                    .setBackgroundColorPressed(mContext.getResources().getColor(R.color.red_transparent_10));
            viewHolder.mRtvAttention.getDelegate()
                    .setBackgroundDisableColor(mContext.getResources().getColor(R.color.disable_color));
            viewHolder.mRtvAttention.getDelegate()
                    .setStrokeColor(mContext.getResources().getColor(R.color.red));
            viewHolder.mRtvAttention.getDelegate().setStrokeColorPressed(
                    mContext.getResources().getColor(R.color.red_transparent_10));
            viewHolder.mRtvAttention.getDelegate()
                    .setStrokeDisableColor(mContext.getResources().getColor(R.color.disable_color));
        }
        // A new listener is attached on each bind and captures that bind's position. The callback
        // receives only the position, so the receiver must look the item up in its own data. The
        // click listener must be registered before the first tap.
        viewHolder.mRtvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAttentionClickListener.onAttentionClick(position);
            }
        });

        // The avatar loads as a bitmap with no animation or transformation, and the user_face
        // drawable shows until it arrives.
        Glide.with(mContext).load(item.getFace()).asBitmap().dontAnimate().dontTransform()
                .placeholder(R.drawable.user_face)
                .into(viewHolder.iv_face);
    }

    /**
     * Caches the five row views, which are found once when the holder is built.
     */
    public static class AttentionViewHolder extends BaseViewHolder {
        private RoundedImageView iv_face;
        private TextView mTvName;
        private TextView tv_invitation_num;
        private RoundTextView mRtvAttention;
        private TextView tv_fans;

        public AttentionViewHolder(View convertView) {
            super(convertView);
            mTvName = convertView.findViewById(R.id.tv_name);
            mRtvAttention = convertView.findViewById(R.id.rtv_attention);
            iv_face = convertView.findViewById(R.id.iv_face);
            tv_invitation_num = convertView.findViewById(R.id.tv_invitation_num);
            tv_fans = convertView.findViewById(R.id.tv_fans);
        }
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        mOnAttentionClickListener = listener;
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(int position);
    }
}
