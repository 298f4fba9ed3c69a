/*
 * Binds items for a RecyclerView: each item shows a summary, a nickname, collect and reply counts,
 * a face image and a large picture. Views are found once per holder in buildViewHolder, and
 * bindDataToViewHolder overwrites every one of them, so a recycled holder shows only the current
 * item.
 */
package com.calretor.garden.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.NewsJHBean;
import com.calretor.garden.view.RoundedImageView;
import com.calretor.garden.view.SquareRoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class ExpandReadAdapter extends BaseSingleTypeAdapter<NewsJHBean, ExpandReadAdapter.ExpandReadViewHolder> {

    public ExpandReadAdapter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    /**
     * Caches the six views an item updates, found by id when the holder is created; the casts
     * require the layout to use these view types for those ids.
     */
    public static class ExpandReadViewHolder extends BaseViewHolder {
        private TextView tv_nickname;
        private TextView tv_collectcount;
        private TextView tv_replycount;
        private TextView tv_summary;
        private RoundedImageView iv_face;
        private SquareRoundedCornerImageView iv_big_pic;

        public ExpandReadViewHolder(View itemView) {
            super(itemView);

            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_replycount = (TextView) itemView.findViewById(R.id.tv_replycount);
            tv_collectcount = (TextView) itemView.findViewById(R.id.tv_collectcount);
            iv_face = (RoundedImageView) itemView.findViewById(R.id.iv_face);
            iv_big_pic = (SquareRoundedCornerImageView) itemView.findViewById(R.id.iv_big_pic);
        }
    }

    @Override
    public ExpandReadViewHolder buildViewHolder(View view) {
        return new ExpandReadViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(ExpandReadViewHolder holder, final NewsJHBean dataBean, int position) {
        holder.tv_summary.setText(dataBean.getSummary());
        holder.tv_nickname.setText(dataBean.getNickName());
        // String.valueOf is needed because setText with a plain int would treat it as a string
        // resource id.
        holder.tv_collectcount.setText(String.valueOf(dataBean.getCollectCount()));
        holder.tv_replycount.setText(String.valueOf(dataBean.getReplyCount()));

        // Both images load as bitmaps with no animation and no Glide transformation, and neither
        // call sets a placeholder.
        Glide.with(mContext).load(dataBean.getFace()).asBitmap().dontAnimate().dontTransform().into(holder.iv_face);

        Glide.with(mContext).load(dataBean.getPic()).asBitmap().dontAnimate().dontTransform().into(holder.iv_big_pic);
    }
}
