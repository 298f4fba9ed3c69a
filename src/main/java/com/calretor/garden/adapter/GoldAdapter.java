/*
 * Binds each spending record to a list row showing its source description, time, amount and
 * resulting balance. Rows are recycled, and their backgrounds alternate between two colors.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.GoldInfo;

import java.util.List;

/**
 * 花费记录数据适配器
 *
 */

public class GoldAdapter extends BaseListAdapter<GoldInfo> {

	public GoldAdapter(Context context, List<GoldInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent only when no recycled row is passed in; otherwise the old
			// row is filled again.
			convertView = mInflater.inflate(R.layout.listitem_gold, null);
		}
		LinearLayout ll_gold_panel = ViewHolder.get(convertView, R.id.ll_gold_panel);
		TextView tv_fromdes = ViewHolder.get(convertView, R.id.tv_fromdes);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_budget = ViewHolder.get(convertView, R.id.tv_budget);
		TextView tv_balance = ViewHolder.get(convertView, R.id.tv_balance);

		// The position indexes directly into the backing list held by the base adapter.
		GoldInfo goldInfo = getList().get(position);
		tv_fromdes.setText(goldInfo.getFromDes());
		tv_time.setText(goldInfo.getTime());
		tv_budget.setText(goldInfo.getNum());
		tv_balance.setText(goldInfo.getGold());

		// Even positions get light green and odd ones white, so rows 0, 2 and 4 are green. Both
		// branches set a color, so a recycled row never keeps its previous shade.
		if (position % 2 == 0) {
			ll_gold_panel.setBackgroundColor(mContext.getResources().getColor(R.color.rank_light_green_color));
		} else {
			ll_gold_panel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

}
