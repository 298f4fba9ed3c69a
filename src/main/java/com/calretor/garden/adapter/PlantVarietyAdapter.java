/*
 * Binds each PlantSonInfo to a list row, loading its picture with Glide into an image view and
 * putting its son name in a text view. The inflater, context and list all come from
 * BaseListAdapter, so rows are recycled through bindView.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.PlantSonInfo;

import java.util.List;

public class PlantVarietyAdapter extends BaseListAdapter<PlantSonInfo> {
    public PlantVarietyAdapter(Context context, List<PlantSonInfo> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Otherwise the old row is
        // reused, and both of its views are overwritten below, so nothing from the earlier item
        // stays on screen.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_plant_variety, null);
        }
        ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView tv_sonname = ViewHolder.get(convertView, R.id.tv_sonname);
        PlantSonInfo plantSonInfo = getList().get(position);
        // asBitmap, dontAnimate and dontTransform make Glide load a plain bitmap without
        // transition effects or its own transformations; how it is sized is left to the ImageView.
        Glide.with(mContext).load(plantSonInfo.getPic()).asBitmap().dontAnimate().dontTransform().into(iv_pic);
        tv_sonname.setText(plantSonInfo.getSonName());
        return convertView;
    }
}
