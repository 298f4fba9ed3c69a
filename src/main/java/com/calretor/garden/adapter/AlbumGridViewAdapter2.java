/*
 * Lays out InvitationBean items as grid cells, each showing one cover picture and a marker when
 * the item has more than one picture. When the adapter is attached to a RecyclerView that uses a
 * GridLayoutManager, it installs a span lookup so that a trailing item of view type -1 spans the
 * whole row. While binding, the last position gets extra bottom padding.
 */
package com.calretor.garden.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.InvitationBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;

public class AlbumGridViewAdapter2 extends BaseSingleTypeAdapter<InvitationBean, AlbumGridViewAdapter2.AlbumGridViewViewHolder> {
    public AlbumGridViewAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager set at attach time, only a log line is written and no span lookup
        // is installed, so the full-width rule never applies.
        if (null == layoutManager) {
            LibUtils.myLog("layoutManager == null");
        } else if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only an item whose view type is -1 and that sits at the last position
                    // (getTotalSize() - 1) takes every span. With a span count of 3 it fills the
                    // row, while every other cell takes 1.
                    if (getItemViewType(position) == -1 && position == getTotalSize() - 1) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }



    @Override
    public AlbumGridViewViewHolder buildViewHolder(View contentView) {
        return new AlbumGridViewViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(AlbumGridViewViewHolder viewHolder, InvitationBean item, int position) {
        // Padding is set in both branches because holders are recycled. Without the reset, a cell
        // that was once last would keep its 100dp gap at another position.
        if (position == getTotalSize() - 1) {
            viewHolder.outView.setPadding(0, 0, 0, (int) LibCalcUtil.dp2px(mContext, 100));
        } else {
            viewHolder.outView.setPadding(0, 0, 0, 0);
        }
        // The single pic field wins. Only when it is null or empty is the first entry of the pics
        // list tried, and the image view is hidden when neither gives a non-empty URL.
        if (LibUtils.notNullNorEmpty(item.getPic())) {
            viewHolder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getPic()).dontAnimate().placeholder(R.drawable.img_placeholder)
                    .into(viewHolder.iv_pic);
        } else {
            if (item.getPics() != null && item.getPics().size() > 0 && LibUtils.notNullNorEmpty(item.getPics().get(0))) {
                viewHolder.iv_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getPics().get(0)).dontAnimate().placeholder(R.drawable.img_placeholder)
                        .into(viewHolder.iv_pic);
            } else {
                viewHolder.iv_pic.setVisibility(View.GONE);
            }
        }

        // The marker comes from getPicCount alone and shows for counts of 2 or more, independent
        // of which picture source was used above.
        if (item.getPicCount() > 1) {
            viewHolder.iv_multi_pic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_multi_pic.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the cover image, the multi-picture marker and the outer view whose padding changes.
     * They are looked up once per holder through ViewHolder.get.
     */
    public static class AlbumGridViewViewHolder extends BaseViewHolder {
        private ImageView iv_pic;
        private ImageView iv_multi_pic;
        private  View outView;

        public AlbumGridViewViewHolder(View convertView) {
            super(convertView);
            iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
            iv_multi_pic = ViewHolder.get(convertView, R.id.iv_multi_pic);
            outView = ViewHolder.get(convertView, R.id.outView);
        }
    }
}
