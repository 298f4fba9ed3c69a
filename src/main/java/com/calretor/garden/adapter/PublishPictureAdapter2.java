/*
 * Binds the picture slots of a plant-question post: each PlantQuestionBean's type string picks
 * which of the holder's views show, and images load from the bean's path through Glide. The
 * "fullview" and "questionpart" types show the loaded picture with a matching caption, or an empty
 * prompt view in its place when no path is set yet. "paizhao" shows only the default item, and any
 * other type shows the plain picture. Tapping the close icon reports the row position to the
 * listener given through setOnClickDeleteListener, which must be set before the icon is tapped.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.PlantQuestionBean;
import com.calretor.garden.view.RoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

/**
 * 发布植物问题图片adapter.
 */
public class PublishPictureAdapter2 extends BaseSingleTypeAdapter<PlantQuestionBean, PublishPictureAdapter2.PublishPictureViewHolder> {
    /**
     * Receives the bound position when a close icon is tapped; it is read inside each click
     * handler at tap time, so replacing it after binding takes effect without a rebind.
     */
    private OnClickDeleteListener mOnClickDeleteListener;

    public PublishPictureAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public PublishPictureViewHolder buildViewHolder(View convertView) {
        return new PublishPictureViewHolder(convertView);
    }

    @Override
    public void bindDataToViewHolder(PublishPictureViewHolder holder, PlantQuestionBean publishQuestionBean, final int position) {
        // Types are compared as exact strings. Each branch sets the visibility of the views it
        // relies on, because holders are reused and would otherwise keep the previous row's
        // layout.
        if (publishQuestionBean.getType().equals("paizhao")) {
            holder.rrl_default_item.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
            holder.rrl_tv_fullview.setVisibility(View.GONE);
            holder.rrl_name_plant_question.setVisibility(View.GONE);
        } else if (publishQuestionBean.getType().equals("fullview")) {
            holder.rrl_default_item.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.GONE);
            holder.close.setVisibility(View.VISIBLE);
            holder.rrl_name_plant_question.setVisibility(View.GONE);
            // With a non-empty path, the picture area and the full-view caption show. With a null
            // or empty path, the picture area stays hidden and the empty full-view prompt shows
            // instead.
            if (LibUtils.notNullNorEmpty(publishQuestionBean.getImgPath())) {
                holder.rl_item.setVisibility(View.VISIBLE);
                holder.rrl_tv_fullview.setVisibility(View.GONE);
                holder.tv_fullview.setVisibility(View.VISIBLE);
                holder.tv_questionpart.setVisibility(View.GONE);
                Glide.with(mContext).load(publishQuestionBean.getImgPath())
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);

            } else {
                holder.tv_fullview.setVisibility(View.GONE);
                holder.tv_questionpart.setVisibility(View.GONE);
                holder.rrl_tv_fullview.setVisibility(View.VISIBLE);
            }
        } else if (publishQuestionBean.getType().equals("questionpart")) {
            holder.rrl_default_item.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.GONE);
            holder.close.setVisibility(View.VISIBLE);
            holder.rrl_tv_fullview.setVisibility(View.GONE);
            // Same split as the full-view branch, but using the question-part caption and the
            // empty question-part prompt.
            if (LibUtils.notNullNorEmpty(publishQuestionBean.getImgPath())) {
                holder.rl_item.setVisibility(View.VISIBLE);
                holder.rrl_name_plant_question.setVisibility(View.GONE);
                Glide.with(mContext).load(publishQuestionBean.getImgPath())
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
                holder.tv_questionpart.setVisibility(View.VISIBLE);
                holder.tv_fullview.setVisibility(View.GONE);
            } else {
                holder.tv_questionpart.setVisibility(View.GONE);
                holder.tv_fullview.setVisibility(View.GONE);
                holder.rrl_name_plant_question.setVisibility(View.VISIBLE);
            }

        } else {
            // Any other type is a plain picture: every caption and prompt is hidden and the path
            // is loaded without the empty check used above.
            holder.rrl_default_item.setVisibility(View.GONE);
            holder.rrl_tv_fullview.setVisibility(View.GONE);
            holder.rrl_name_plant_question.setVisibility(View.GONE);
            holder.tv_questionpart.setVisibility(View.GONE);
            holder.tv_fullview.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.close.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(publishQuestionBean.getImgPath())
                    .placeholder(R.mipmap.default_error)
                    .error(R.mipmap.default_error)
                    .centerCrop()
                    .crossFade()
                    .into(holder.image);
        }

        // The position is captured at bind time, so after items are removed the list must be
        // rebound before the reported indexes match the data again.
        holder.close.setOnClickListener(v -> {
            mOnClickDeleteListener.clickDelete(position);
        });


    }

    public void setOnClickDeleteListener(OnClickDeleteListener mOnClickDeleteListener) {
        this.mOnClickDeleteListener = mOnClickDeleteListener;
    }

    /**
     * Finds the slot's views once per inflated item, so binding only toggles visibility and loads
     * images.
     */
    public static class PublishPictureViewHolder extends BaseViewHolder {
        private RoundedCornerImageView image;
        private ImageView close;
        private View rrl_default_item;
        private View rl_item;
        private View rrl_tv_fullview;
        private View tv_fullview;
        private View tv_questionpart;
        private View rrl_name_plant_question;

        public PublishPictureViewHolder(View view) {
            super(view);
            rrl_default_item = view.findViewById(R.id.rrl_default_item);
            rl_item = view.findViewById(R.id.rl_item);
            image = (RoundedCornerImageView) view.findViewById(R.id.iv_big_add);
            close = (ImageView) view.findViewById(R.id.iv_close);
            rrl_tv_fullview = view.findViewById(R.id.rrl_tv_fullview);
            rrl_name_plant_question = view.findViewById(R.id.rrl_name_plant_question);
            tv_fullview = view.findViewById(R.id.tv_fullview);
            tv_questionpart = view.findViewById(R.id.tv_questionpart);
        }
    }

    /**
     * Callback for the close icon; the int is the adapter position captured when the row was last
     * bound.
     */
    public interface OnClickDeleteListener {
        void clickDelete(int position);
    }


}
