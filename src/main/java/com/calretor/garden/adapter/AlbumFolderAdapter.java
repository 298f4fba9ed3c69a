/*
 * Binds a list of FolderInfo entries into list rows, each showing the folder's icon bitmap and a
 * caption. The caption is the last segment of the folder path plus its picture count in
 * parentheses. A row view is inflated only when none is passed in for reuse.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.FolderInfo;

import java.io.File;
import java.util.List;

@SuppressLint("InflateParams")
public class AlbumFolderAdapter extends BaseListAdapter<FolderInfo> {

    public AlbumFolderAdapter(Context _context, List<FolderInfo> dataList) {
        super(_context, dataList);
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.listitem_album_folder, null);
        }
        final ImageView iv_folderpic = ViewHolder.get(view, R.id.iv_folder_pic);
        final TextView tv_foldname = ViewHolder.get(view, R.id.tv_folder_name);
        FolderInfo foldBean = getList().get(position);
        iv_folderpic.setImageBitmap(foldBean.getIcon());
        // For a path such as /sdcard/DCIM/Camera holding 12 pictures, File.getName yields Camera,
        // so the caption reads Camera(12).
        tv_foldname.setText(new File(foldBean.getPath()).getName() + "(" + foldBean.getPicturecount() + ")");
        return view;
    }
}
