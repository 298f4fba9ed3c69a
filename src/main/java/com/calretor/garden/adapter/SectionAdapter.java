/*
 * Binds InvitationBean posts to rows showing a cover image, summary, author, update time and post
 * type. buildViewHolder creates a holder that caches each child view, and bindDataToViewHolder
 * resets those views from the bean on each call, because holders are reused across positions. The
 * one piece of adapter state, the section type set through setSectionType, decides whether
 * summaries are drawn struck through.
 */
package com.calretor.garden.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.InvitationBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

public class SectionAdapter extends BaseSingleTypeAdapter<InvitationBean, SectionAdapter.SectionViewHolder> {

    /**
     * 为0时摘要文字加删除线
     */
    private int mSectionType;

    public SectionAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    public SectionViewHolder buildViewHolder(View view) {
        return new SectionViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SectionViewHolder holder, InvitationBean data,int position) {

        // The footer shows only on the last row, e.g. position 9 when getTotalSize() returns 10;
        // every other row hides it, clearing what a reused holder may carry.
        if (position==getTotalSize()-1){
            holder.view_footer.setVisibility(View.VISIBLE);
        }else{
            holder.view_footer.setVisibility(View.GONE);
        }

        // The single pic takes priority, then the first entry of pics. With neither, the image
        // view is left cleared.
        Glide.clear(holder.iv_pic);
        // Both loads use the same placeholder and skip Glide's fade; an empty first entry in pics
        // loads nothing.
        if (LibUtils.notNullNorEmpty(data.getPic())) {
            Glide.with(mContext).load(data.getPic()).dontAnimate().placeholder(R.drawable.img_placeholder).into(holder.iv_pic);
        } else {
            if (data.getPics() != null && data.getPics().size() > 0) {
                if (LibUtils.notNullNorEmpty(data.getPics().get(0))) {
                    Glide.with(mContext).load(data.getPics().get(0)).dontAnimate().placeholder(R.drawable.img_placeholder).into(holder.iv_pic);
                }
            }
        }

        //是否设置精华
        if (data.getIsJH() == 1) {
            // Marked posts get six leading spaces before the summary and unmarked ones the raw
            // summary, so the padding never lingers on a reused row.
            holder.tv_jing.setVisibility(View.VISIBLE);
            holder.tv_des.setText("      " + data.getSummary());
        } else {
            holder.tv_jing.setVisibility(View.GONE);
            holder.tv_des.setText(data.getSummary());
        }

        // Only the strike-through bit is added or removed, so the other paint flags stay; both
        // branches are needed because a reused view keeps the flag from its last bind.
        if(mSectionType==0){
            holder.tv_des.setPaintFlags(holder.tv_des.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.tv_des.setPaintFlags(holder.tv_des.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }


        /**
         * 设置作者昵称
         */
        holder.tv_author_name.setText(LibUtils.notNullNorEmpty(data.getNickName()) ? data.getNickName() : "");

        /**
         * 设置更新时间
         */
        holder.tv_update_date.setText(LibUtils.notNullNorEmpty(data.getUpdateTime()) ? data.getUpdateTime() : "");

        /**
         * 设置帖子所属类型(晒图  问题  文章)
         */
        switch (data.getTagID()) {
            // Only tag IDs 3, 5 and 6 change the type icon and name.
            case 3://晒图
                holder.iv_type.setImageResource(R.drawable.moderator_plate_ic_1);
                holder.tv_type_name.setText("晒图");
                break;
            case 5://问题
                holder.iv_type.setImageResource(R.drawable.moderator_plate_ic_3);
                holder.tv_type_name.setText("问题");
                break;
            case 6://文章
                holder.iv_type.setImageResource(R.drawable.moderator_plate_ic_2);
                holder.tv_type_name.setText("文章");
                break;
        }
    }

    public static class SectionViewHolder extends BaseViewHolder {

        private ImageView iv_pic;
        private ImageView iv_type;
        private View tv_jing;
        private RoundTextView tv_des;
        private RoundTextView tv_author_name;
        private TextView tv_type_name;
        private RoundTextView tv_update_date;
        private View view_footer;

        /**
         * The summary, author and date views are cast to RoundTextView, so the row layout must use
         * that class for those IDs.
         */
        public SectionViewHolder(View itemView) {
            super(itemView);

            this.iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            this.iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            this.tv_jing = itemView.findViewById(R.id.tv_jing);
            this.tv_des = (RoundTextView) itemView.findViewById(R.id.tv_des);
            this.tv_author_name = (RoundTextView) itemView.findViewById(R.id.tv_author_name);
            this.tv_type_name = (TextView) itemView.findViewById(R.id.tv_type_name);
            this.tv_update_date = (RoundTextView) itemView.findViewById(R.id.tv_update_date);
            this.view_footer=itemView.findViewById(R.id.view_footer);

        }
    }


    /**
     * Only stores the value, so shown rows change on their next bind. The field starts at 0, so
     * summaries are struck through until another value is set.
     */
    public void setSectionType(int sectionType){
        mSectionType=sectionType;
    }

}
