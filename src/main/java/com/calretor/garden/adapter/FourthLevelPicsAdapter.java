/*
 * Binds picture items for a RecyclerView: each item loads its image and shows an optional text
 * label and an optional color swatch. Each optional view is hidden when its field is null or
 * empty, and both branches run on every bind, so a recycled holder never keeps another item's
 * label or color.
 */
package com.calretor.garden.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.GHabitWithPictureBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

public class FourthLevelPicsAdapter extends BaseSingleTypeAdapter<GHabitWithPictureBean, FourthLevelPicsAdapter.MySectionViewHolder> {

    public FourthLevelPicsAdapter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    public static class MySectionViewHolder extends BaseViewHolder {
        private RoundTextView rtv_text;
        private RoundTextView rtv_color;
        private ImageView iv_picture;

        public MySectionViewHolder(View itemView) {
            super(itemView);

            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            rtv_text = (RoundTextView) itemView.findViewById(R.id.rtv_text);
            rtv_color = (RoundTextView) itemView.findViewById(R.id.rtv_color);
        }
    }

    @Override
    public MySectionViewHolder buildViewHolder(View view) {
        return new MySectionViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(MySectionViewHolder holder, final GHabitWithPictureBean dataBean, int position) {
        // user_face is shown while the image loads.
        Glide.with(mContext).load(dataBean.getImg()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_picture);

        if(LibUtils.notNullNorEmpty(dataBean.getLabel())){
            holder.rtv_text.setVisibility(View.VISIBLE);
            holder.rtv_text.setText(dataBean.getLabel());
        }else{
            holder.rtv_text.setVisibility(View.GONE);
        }

        if(LibUtils.notNullNorEmpty(dataBean.getColor())){
            holder.rtv_color.setVisibility(View.VISIBLE);
            // The color string goes through Color.parseColor, so it must be in a form that method
            // accepts, such as #RRGGBB or #AARRGGBB; anything else throws IllegalArgumentException
            // during binding.
            holder.rtv_color.getDelegate().setBackgroundColor(Color.parseColor(dataBean.getColor()));
        }else{
            holder.rtv_color.setVisibility(View.GONE);
        }
    }
}
