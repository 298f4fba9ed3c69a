/*
 * Fills each row of a plant list with only the plant's name, inflating
 * listitem_curing_task_content when no recycled row is supplied.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.PlantInfo;

import java.util.List;

public class CuringTaskContentAdapter extends BaseListAdapter<PlantInfo> {

    public CuringTaskContentAdapter(Context context, List<PlantInfo> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_curing_task_content, null);
        }

        TextView tvCuringContent = ViewHolder.get(convertView, R.id.tv_curing_content);

        // The name is set on every bind, so a recycled row never keeps an earlier plant's text;
        // position must lie within the list's size.
        PlantInfo plantInfo = getList().get(position);
        tvCuringContent.setText(plantInfo.getName());

        return convertView;
    }
}
