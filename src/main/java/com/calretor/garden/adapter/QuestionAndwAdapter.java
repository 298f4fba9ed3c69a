/*
 * Binds a post preview row: summary, author nickname, collect and reply counts, and the author's
 * face and a large picture, both loaded with Glide.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.view.RoundedImageView;
import com.calretor.garden.view.SquareRoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

/**
 * 首页精品问题&答疑adapter.
 */
public class QuestionAndwAdapter extends BaseSingleTypeAdapter<NewsInfo, QuestionAndwAdapter.ExpandReadViewHolder> {

    public QuestionAndwAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public ExpandReadViewHolder buildViewHolder(View view) {
        return new ExpandReadViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(ExpandReadViewHolder holder, NewsInfo newsInfo, int position) {
        holder.tv_summary.setText(newsInfo.getSummary());
        holder.tv_nickname.setText(newsInfo.getNickName());
        // Counts are turned into strings because TextView.setText with an int would look the
        // number up as a string resource id.
        holder.tv_collectcount.setText(String.valueOf(newsInfo.getCollectCount()));
        holder.tv_replycount.setText(String.valueOf(newsInfo.getReplyCount()));

        // Both images load as static bitmaps with no crossfade and no Glide transformation, so
        // they reach the views as decoded, without a crop or fit.
        Glide.with(mContext)
                .load(newsInfo.getFace())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .into(holder.iv_face);
        // The large picture is taken from getPic only, with no placeholder or error drawable set.
        Glide.with(mContext)
                .load(newsInfo.getPic())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .into(holder.iv_big_pic);

    }

    /**
     * Holds the row's views, found once when the item is inflated.
     */
    public static class ExpandReadViewHolder extends BaseViewHolder {
        private TextView tv_summary;
        private TextView tv_nickname;
        private TextView tv_collectcount;
        private TextView tv_replycount;
        private RoundedImageView iv_face;
        private SquareRoundedCornerImageView iv_big_pic;

        public ExpandReadViewHolder(View view) {
            super(view);
            tv_summary = (TextView) view.findViewById(R.id.tv_summary);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            tv_replycount = (TextView) view.findViewById(R.id.tv_replycount);
            tv_collectcount = (TextView) view.findViewById(R.id.tv_collectcount);
            iv_face = (RoundedImageView) view.findViewById(R.id.iv_face);
            iv_big_pic = (SquareRoundedCornerImageView) view.findViewById(R.id.iv_big_pic);
        }
    }
}
