/*
 * Shows each news item's summary in one bold text view per list row, reusing the row that the list
 * passes in when there is one.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.NewsInfo;

import java.util.List;

/**
 * 简聊内容数据适配器
 *
 */
@SuppressLint("InflateParams")
public class JhNewsAdpter extends BaseListAdapter<NewsInfo> {

	public JhNewsAdpter(Context context, List<NewsInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_jhnews, null);
		}
		// The text view is looked up on every bind rather than cached in a holder.
		TextView tv_jhnews = (TextView) convertView.findViewById(R.id.tv_jhnews);

		NewsInfo jhNewsInfo = getList().get(position);
		// Fake bold is set on the paint on every bind, so every row is bold whatever it showed
		// before.
		tv_jhnews.getPaint().setFakeBoldText(true);
		tv_jhnews.setText(jhNewsInfo.getSummary());
		return convertView;
	}

}
