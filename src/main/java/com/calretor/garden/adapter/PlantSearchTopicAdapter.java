/*
 * Binds a list of NewsInfo search results, showing each summary as the row title. A tag is
 * revealed only for items flagged with getIsJH() equal to 1; any other value makes it INVISIBLE,
 * which keeps the tag's space so titles stay aligned. Rows are inflated once and reused through
 * the ViewHolder.get cache.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.NewsInfo;

import java.util.List;

/**
 * <p/>
 * 描述：关键词搜索列表适配器
 */
public class PlantSearchTopicAdapter extends BaseListAdapter<NewsInfo> {

	public PlantSearchTopicAdapter(Context context, List<NewsInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_plant_search_topic, null);
		}
			
		TextView tv_jh_tag = ViewHolder.get(convertView, R.id.tv_jh_tag);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		
		NewsInfo info = getList().get(position);
		tv_name.setText(info.getSummary());
		
		if (info.getIsJH() == 1) {
			tv_jh_tag.setVisibility(View.VISIBLE);
		} else {
			tv_jh_tag.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
