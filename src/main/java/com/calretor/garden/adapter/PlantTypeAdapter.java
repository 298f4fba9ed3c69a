/*
 * Binds PlantTypeInfo items to a simple list, showing each type name in a single text view of a
 * row inflated once and then reused.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.PlantTypeInfo;

import java.util.List;

/**
 * <p/>
 * 描述：植物库列表适配器
 */
public class PlantTypeAdapter extends BaseListAdapter<PlantTypeInfo> {

	public PlantTypeAdapter(Context context, List<PlantTypeInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when the list has no recycled view to offer.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_plant_type, null);
		}

		TextView tv_typename = ViewHolder.get(convertView, R.id.tv_typename);

		
		// The position indexes directly into the backing list held by the base adapter.
		PlantTypeInfo info = getList().get(position);
		tv_typename.setText(info.getTypeName());
		
		return convertView;
	}
}
