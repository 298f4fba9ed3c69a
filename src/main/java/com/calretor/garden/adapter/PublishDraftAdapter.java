/*
 * Lists publish drafts, showing each draft's title, or a fixed fallback label when the title fails
 * notNullNorEmpty, together with its post time. The last row shows the full bottom line, while
 * every other row shows the gapped separator instead.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.PublishDraftBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

public class PublishDraftAdapter extends BaseSingleTypeAdapter<PublishDraftBean, PublishDraftAdapter.PublishDraftViewHolder> {
    public PublishDraftAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public PublishDraftViewHolder buildViewHolder(View contentView) {
        return new PublishDraftViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(PublishDraftViewHolder holder, PublishDraftBean data, int position) {
        // A draft whose title fails the check still gets a visible fallback label, so the title
        // view is never left blank or holding a recycled row's text.
        if (LibUtils.notNullNorEmpty(data.getTitle())) {
            holder.tv_title.setText(data.getTitle());
        } else {
            holder.tv_title.setText("暂无标题");
        }
        // The post time string is displayed exactly as the bean returns it, with no formatting
        // here.
        holder.tv_time.setText(data.getPostTime());
        // Each branch sets both lines, so exactly one is visible on every row. With four drafts,
        // position 3 shows bottom_line and positions 0 to 2 show bottom_line_gap.
        if (position == getDataSize() - 1) {
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.bottom_line_gap.setVisibility(View.GONE);
        } else {
            holder.bottom_line.setVisibility(View.GONE);
            holder.bottom_line_gap.setVisibility(View.VISIBLE);
        }
    }

    public static class PublishDraftViewHolder extends BaseViewHolder {
        private TextView tv_title, tv_time;
        private ImageView bottom_line, bottom_line_gap;

        public PublishDraftViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            bottom_line = itemView.findViewById(R.id.bottom_line);
            bottom_line_gap = itemView.findViewById(R.id.bottom_line_gap);
        }
    }
}
