/*
 * Shows each SonCharacterInfo as a text and value pair in a recycled list row, using the inflater
 * and list supplied by BaseListAdapter.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.SonCharacterInfo;

import java.util.List;

public class PlantVarietyKeyValueAdapter extends BaseListAdapter<SonCharacterInfo> {

    public PlantVarietyKeyValueAdapter(Context context, List<SonCharacterInfo> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle. A reused row keeps its
        // views, and both texts are replaced below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_plant_variety_keyvalue, null);
        }
        TextView tv_text = ViewHolder.get(convertView, R.id.tv_text);
        TextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
        // The position indexes getList() directly, so the backing list must not shrink without the
        // adapter being told, or get() fails with an index error.
        SonCharacterInfo sonCharacterInfo = getList().get(position);
        tv_text.setText(sonCharacterInfo.getText());
        tv_value.setText(sonCharacterInfo.getValue());
        return convertView;
    }
}
