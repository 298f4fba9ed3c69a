/*
 * Shows a row of color circles in which one position is selected at a time, starting at index 8.
 * Binding derives each item's selected flag from mSelectedIndex. A tap on a different circle
 * refreshes the old and new positions, moves the index and reports the tapped position to the
 * registered listener.
 */
package com.calretor.garden.adapter;

import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.bean.ArticleCircleBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.widget.FdjCircle;

public class ArticleCircleAdapter extends
        BaseSingleTypeAdapter<ArticleCircleBean, ArticleCircleAdapter.ArticleCircleViewHolder> {
    private OnSelectedColorListener mOnSelectedColorListener;

    /**
     * Position of the selected circle. If the list has fewer than 9 items, no circle appears
     * selected at first.
     */
    private int mSelectedIndex = 8;

    public ArticleCircleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public ArticleCircleViewHolder buildViewHolder(View contentView) {
        return new ArticleCircleViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(final ArticleCircleViewHolder viewHolder, final ArticleCircleBean item,
                                     final int position) {
        // The bean's flag is overwritten from the index on every bind, so a selected state set on
        // the bean elsewhere does not last.
        if (position == mSelectedIndex) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
        viewHolder.fdj_circle.setCirclColor(item.getColor());
        viewHolder.fdj_circle.selectedView(item.isSelected());
        viewHolder.fdj_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the circle that is already selected does nothing. notifyItemChanged only
                // schedules rebinds, so the index updated after the two calls is already in place
                // when the rows rebind. A listener must be registered before any tap that changes
                // the selection.
                if (mSelectedIndex != position) {
                    notifyItemChanged(mSelectedIndex);
                    notifyItemChanged(position);
                    mSelectedIndex = position;
                    mOnSelectedColorListener.onSelectedColor(position);
                }
            }
        });
    }

    public static class ArticleCircleViewHolder extends BaseViewHolder {
        private FdjCircle fdj_circle;

        public ArticleCircleViewHolder(View convertView) {
            super(convertView);
            fdj_circle = convertView.findViewById(R.id.fdj_circle);
        }
    }

    public void setOnSelectedColorListener(OnSelectedColorListener listener) {
        mOnSelectedColorListener = listener;
    }

    public interface OnSelectedColorListener {
        void onSelectedColor(int position);
    }

}
