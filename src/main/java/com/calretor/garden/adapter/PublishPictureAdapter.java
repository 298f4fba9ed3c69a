/*
 * Binds a list of image strings for a publish screen. The literal value "paizhao" switches a row
 * to a default tile, and any other string is loaded with Glide as a picture with a close button.
 * The first row gets a cover label when it is a real picture. Close taps report the row position
 * to the listener registered through setOnClickDeleteListener.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.view.RoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class PublishPictureAdapter extends BaseSingleTypeAdapter<String, PublishPictureAdapter.PublishPictureViewHolder> {

    /**
     * This must be set before any close button can be tapped, because the click handler calls it
     * without a null check.
     */
    private OnClickDeleteListener mOnClickDeleteListener;

    public PublishPictureAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public PublishPictureViewHolder buildViewHolder(View contentView) {
        return new PublishPictureViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(PublishPictureViewHolder holder, String data, int position) {
        // The cover label appears only at position 0, and only for a real picture. For a list of
        // "paizhao", a and b, no row shows it. Every entry must be non-null, since equals is
        // called on it.
        if (position == 0 && !data.equals("paizhao")) {
            holder.tv_cover.setVisibility(View.VISIBLE);
        } else {
            holder.tv_cover.setVisibility(View.GONE);
        }
        // The sentinel row shows the default tile and hides the picture and close button. Other
        // rows do the reverse and start a Glide load.
        if (data.equals("paizhao")) {
            holder.rrl_default_item.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
        } else {
            holder.rrl_default_item.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.close.setVisibility(View.VISIBLE);
            // default_error is shown both while loading and when the load fails. centerCrop fills
            // the rounded image view.
            Glide.with(mContext).load(data).placeholder(R.mipmap.default_error).error(R.mipmap.default_error).centerCrop().crossFade().into(holder.image);
        }
        // The position captured here is the one from this bind, so after an item is removed the
        // list must be rebound for later taps to report current positions. The sentinel row also
        // gets this listener, but its close button is hidden.
        holder.close.setOnClickListener(v -> {
            mOnClickDeleteListener.clickDelete(position);
        });

    }

    public static class PublishPictureViewHolder extends BaseViewHolder {
        private View rrl_default_item, rl_item;
        private RoundedCornerImageView image;
        private ImageView close;
        private TextView tv_cover;

        public PublishPictureViewHolder(View itemView) {
            super(itemView);
            rrl_default_item = itemView.findViewById(R.id.rrl_default_item);
            rl_item = itemView.findViewById(R.id.rl_item);
            // The picture view is bound from iv_big_add and the close button from iv_close.
            image = itemView.findViewById(R.id.iv_big_add);
            close = itemView.findViewById(R.id.iv_close);
            tv_cover = itemView.findViewById(R.id.tv_cover);
        }
    }

    public void setOnClickDeleteListener(OnClickDeleteListener mOnClickDeleteListener) {
        this.mOnClickDeleteListener = mOnClickDeleteListener;
    }

    /**
     * clickDelete receives the position the tapped row had when it was last bound.
     */
    public interface OnClickDeleteListener {
        void clickDelete(int position);
    }
}
