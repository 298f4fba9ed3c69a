/*
 * Binds invitation posts into a RecyclerView grid, one picture per cell, with a badge when a post
 * has more than one picture and extra bottom padding on the final item. Views are found once per
 * holder in buildViewHolder and refreshed for each position in bindDataToViewHolder. When attached
 * to a GridLayoutManager, it installs a span lookup so rows of view type -1 and -2 stretch across
 * all columns while every other cell takes one column.
 */
package com.calretor.garden.adapter;

import android.support.annotation.LayoutRes;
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

public class CustomeAlbumGridViewAdapter extends BaseSingleTypeAdapter<InvitationBean, CustomeAlbumGridViewAdapter.AlbumGridViewViewHolder> {

    public CustomeAlbumGridViewAdapter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    /**
     * Holds the three views a cell updates, looked up once when the holder is built.
     */
    public static class AlbumGridViewViewHolder extends BaseViewHolder {

        private ImageView iv_pic;
        private ImageView iv_multi_pic;
        private View outView;

        public AlbumGridViewViewHolder(View itemView) {
            super(itemView);

            iv_pic = (ImageView) ViewHolder.get(itemView, R.id.iv_pic);
            iv_multi_pic = (ImageView) ViewHolder.get(itemView, R.id.iv_multi_pic);
            outView = (View) ViewHolder.get(itemView, R.id.outView);
        }
    }

    @Override
    public AlbumGridViewViewHolder buildViewHolder(View view) {
        return new AlbumGridViewViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(AlbumGridViewViewHolder holder, final InvitationBean dataBean, int position) {
        // The else branch resets the padding because holders are recycled; without it, a holder
        // that once showed the final item would keep 100dp of space at another position.
        if(position == getTotalSize()-1){
            //最后一个显示padding
            holder.outView.setPadding(0, 0, 0, (int) LibCalcUtil.dp2px(mContext,100));
        }else{
            holder.outView.setPadding(0, 0, 0, 0);
        }

        // The single pic field wins; failing that, the first entry of pics is used if it is
        // non-empty; with neither, the picture view is hidden.
        if(LibUtils.notNullNorEmpty(dataBean.getPic())){
            holder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(dataBean.getPic()).dontAnimate().placeholder(R.drawable.img_placeholder).into(holder.iv_pic);
        }else if(dataBean.getPics()!=null && dataBean.getPics().size()>0 && LibUtils.notNullNorEmpty(dataBean.getPics().get(0))){
            holder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(dataBean.getPics().get(0)).dontAnimate().placeholder(R.drawable.img_placeholder).into(holder.iv_pic);
        }else{
            holder.iv_pic.setVisibility(View.GONE);
        }

        // The badge follows picCount, not the size of pics: a count of 2 shows it, while 1 or 0
        // hides it.
        if(dataBean.getPicCount()>1){
            holder.iv_multi_pic.setVisibility(View.VISIBLE);
        }else{
            holder.iv_multi_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager yet, no span lookup is installed, so the layout manager must be
        // set before this adapter is attached for type -1 and -2 rows to span the grid.
        if (layoutManager == null) {
            LibUtils.myLog("layoutManager == null");
            return;
        }else if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // header (-1) and footer (-2) rows take the full width
                    if(getItemViewType(position)==-1 || getItemViewType(position)==-2){
                        return gridLayoutManager.getSpanCount();
                    }

                    return 1;
                }
            });
        }
    }
}
