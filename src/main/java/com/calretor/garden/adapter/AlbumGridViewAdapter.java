/*
 * Shows image paths or URLs in a grid, loading each one through Glide, and marks a cell with a
 * checked icon when its path is in the selected-paths list. That list is kept by reference rather
 * than copied, so changes the caller makes to it show at the next bind. A null list becomes an
 * empty one, so no cell shows as selected.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridViewAdapter extends BaseListAdapter<String> {

    //已经选择的图片集合
    private List<String> mSelectedDataList;

    public AlbumGridViewAdapter(Context _context, List<String> dataList,
                                List<String> selectedDataList) {
        super(_context, dataList);
        if (selectedDataList != null) {
            this.mSelectedDataList = selectedDataList;
        } else {
            this.mSelectedDataList = new ArrayList<>();
        }
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.griditem_album_select_img, null);
        }
        ImageView iv_pic = ViewHolder.get(view, R.id.iv_pic);
        final ImageView iv_select = ViewHolder.get(view, R.id.iv_select);
        final String imgUrl = getList().get(position);

        Glide.with(mContext).load(imgUrl).dontAnimate().placeholder(R.drawable.img_placeholder).into(iv_pic);

        // The icon and the selected flag are both set in each branch, because a recycled cell
        // would otherwise keep the previous image's state.
        if (isInSelectedDataList(imgUrl)) {
            iv_select.setImageResource(R.drawable.ico_get);
            iv_select.setSelected(true);
        } else {
            iv_select.setImageResource(R.drawable.ico_unget);
            iv_select.setSelected(false);
        }
        return view;
    }

    /**
     * 判断图片是否已经被选择
     */
    private boolean isInSelectedDataList(String path) {
        //遍历集合
        for (String url : mSelectedDataList) {
            // The match is exact string equality, so the same image given under a differently
            // written path counts as unselected.
            if (url.equals(path)) {
                return true;
            }
        }
        return false;
    }

}
