/*
 * Builds one list row per NewsInfo: a picture loaded by Glide, month, day and summary text, and a
 * vertical line whose colour alternates by row. Inflation, the context and the item list come from
 * BaseListAdapter through mInflater, mContext and getList.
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
import com.calretor.garden.bean.NewsInfo;

import java.util.List;

public class PlantGrowAdapter extends BaseListAdapter<NewsInfo>{

	public PlantGrowAdapter(Context c, List<NewsInfo> items) {
		super(c, items);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_plant_grow, null);
		}
		ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
		TextView tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
		TextView tv_month = ViewHolder.get(convertView, R.id.tv_month);
		TextView tv_day = ViewHolder.get(convertView, R.id.tv_day);
		ImageView iv_line_color = ViewHolder.get(convertView, R.id.iv_line_color);
		NewsInfo bean = getList().get(position);
		// The picture is loaded as a plain bitmap with no fade-in animation and no fit or crop
		// transformation.
		Glide.with(mContext)
				.load(bean.getPic())
				.asBitmap()
				.dontAnimate()
				.dontTransform()
				.into(iv_pic);
		tv_month.setText(bean.getMonth());
		tv_day.setText(bean.getDay());
		tv_summary.setText(bean.getSummary());
		/**
		 * 设置竖线条的颜色值
		 */
		if (position % 2 == 0){
			iv_line_color.setBackgroundResource(R.drawable.btn_plantgrow_red_line_shape);  // 偶数行
		} else {
			iv_line_color.setBackgroundResource(R.drawable.btn_plantgrow_blue_line_shape);  // 奇数行
		}
		return convertView;
	}

}
