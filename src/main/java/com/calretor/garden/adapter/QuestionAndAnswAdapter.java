/*
 * Binds forum post rows: a cover picture chosen from the post's single pic or the first of its
 * pics, a featured badge, and the summary with optional strike-through. Each row also shows the
 * author, post time, and a board icon and name picked from the tag id. Strike-through depends on
 * mSectionType, set through setSectionType.
 */
package com.calretor.garden.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.NewsInfo;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

/**
 * 首页精品问题&答疑adapter.
 */
public class QuestionAndAnswAdapter extends BaseSingleTypeAdapter<NewsInfo, QuestionAndAnswAdapter.SectionViewHolder> {

    // 为0时描述文字加删除线
    private int mSectionType;

    public QuestionAndAnswAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public SectionViewHolder buildViewHolder(View view) {
        return new SectionViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SectionViewHolder holder, NewsInfo newsInfo, int position) {
        // Prefers getPic, then the first entry of getPics if that entry is non-empty. With
        // neither, the pending Glide request is cleared so a load started for a previous row
        // cannot replace the placeholder in this recycled view.
        if (LibUtils.notNullNorEmpty(newsInfo.getPic())) {
            Glide.with(mContext)
                    .load(newsInfo.getPic())
                    .dontAnimate()
                    .placeholder(R.drawable.img_placeholder)
                    .into(holder.iv_pic);
        } else if (newsInfo.getPics() != null && newsInfo.getPics().length > 0 && LibUtils.notNullNorEmpty(newsInfo.getPics()[0])) {
            Glide.with(mContext)
                    .load(newsInfo.getPics()[0])
                    .dontAnimate()
                    .placeholder(R.drawable.img_placeholder)
                    .into(holder.iv_pic);
        } else {
            Glide.clear(holder.iv_pic);
            holder.iv_pic.setImageResource(R.drawable.img_placeholder);
        }

        // Featured posts (isJH 1) show the badge and get six leading spaces before the summary;
        // any other value hides the badge and shows the summary as is.
        if (newsInfo.getIsJH() == 1) {
            holder.tv_jing.setVisibility(View.VISIBLE);
            holder.tv_des.setText("      " + newsInfo.getSummary());
        } else {
            holder.tv_jing.setVisibility(View.GONE);
            holder.tv_des.setText(newsInfo.getSummary());
        }

        // The field stays 0 unless setSectionType changes it, so by default every summary is
        // struck through. OR sets the flag and AND with its complement clears it, keeping the
        // other paint flags; both branches are needed because views are recycled.
        if (mSectionType == 0) {
            holder.tv_des.setPaintFlags(holder.tv_des.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_des.setPaintFlags(holder.tv_des.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Null or empty names and times become empty strings, so recycled rows do not keep old
        // text.
        holder.tv_author_name.setText(LibUtils.notNullNorEmpty(newsInfo.getNickName()) ? newsInfo.getNickName() : "");
        holder.tv_update_date.setText(LibUtils.notNullNorEmpty(newsInfo.getPostTime()) ? newsInfo.getPostTime() : "");

        // Only tag ids 3, 5 and 6 are mapped; any other id leaves the icon and name from the row
        // this view showed before.
        switch (newsInfo.getTagID()) {
            case 3:
                holder.iv_type.setImageResource(R.drawable.moderator_plate_ic_1);
                holder.tv_type_name.setText("晒图");
                break;
            case 5:
                holder.iv_type.setImageResource(R.drawable.moderator_plate_ic_3);
                holder.tv_type_name.setText("问题");
                break;
            case 6:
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

        public SectionViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_type = (ImageView) view.findViewById(R.id.iv_type);
            tv_jing = view.findViewById(R.id.tv_jing);
            tv_des = (RoundTextView) view.findViewById(R.id.tv_des);
            tv_author_name = (RoundTextView) view.findViewById(R.id.tv_author_name);
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            tv_update_date = (RoundTextView) view.findViewById(R.id.tv_update_date);
        }
    }


    public void setSectionType(int sectionType) {
        mSectionType = sectionType;
    }
}
