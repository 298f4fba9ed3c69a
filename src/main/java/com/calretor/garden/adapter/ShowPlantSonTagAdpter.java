/*
 * Lists the son names of PlantSonInfo entries, one text row each, through the list-adapter
 * contract of BaseListAdapter.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.PlantSonInfo;

import java.util.List;

/**
 * 展示植物子标签的adapter
 * 
 */
@SuppressLint("InflateParams")
public class ShowPlantSonTagAdpter extends BaseListAdapter<PlantSonInfo> {

	public ShowPlantSonTagAdpter(Context context, List<PlantSonInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing one is inflated, with no parent, which
		// the class-level lint suppression covers.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_show_plant_son_tag, null);
		}

		TextView tv_tag = (TextView) convertView
				.findViewById(R.id.tv_show_tagname);
		tv_tag.setText(getList().get(position).getSonName());
		return convertView;
	}

}
