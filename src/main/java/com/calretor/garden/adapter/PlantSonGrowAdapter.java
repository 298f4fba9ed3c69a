/*
 * Shows one growth-habit item per row, with an icon chosen by label from a fixed map. For the 栽培难度
 * label the value is drawn as up to five stars instead of text. Each row is inflated once and its
 * sub-views are cached by ViewHolder.get.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.SonCharacterInfo;

import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 描述：品系生长习性表适配器
 */
public class PlantSonGrowAdapter extends BaseListAdapter<SonCharacterInfo> {

	// 本地变量
	private HashMap<String, Integer> mResMap;		// 图片资源id表

	/**
	 * Each label that can appear in the list must be a key here, because the icon lookup unboxes
	 * the result directly.
	 */
	public PlantSonGrowAdapter(Context context, List<SonCharacterInfo> list) {
		super(context, list);
		mResMap = new HashMap<String, Integer>();
		mResMap.put("栽培难度", R.drawable.ico_plant_cultivate_difficulty);
		mResMap.put("种植时机", R.drawable.ico_plant_planting_time);
		mResMap.put("耐寒", R.drawable.ico_plant_cold_resistant);
		mResMap.put("耐热", R.drawable.ico_plant_heat_resistant);
		mResMap.put("光照", R.drawable.ico_plant_illumination);
		mResMap.put("基质", R.drawable.ico_plant_substrate);
		mResMap.put("浇水", R.drawable.ico_plant_watering);
		mResMap.put("修剪", R.drawable.ico_plant_prune);
		mResMap.put("繁殖", R.drawable.ico_plant_reproduction);
		mResMap.put("病虫害防治", R.drawable.ico_plant_pest_control);
		mResMap.put("参考施肥", R.drawable.ico_plant_fertilize);
		mResMap.put("特殊提醒", R.drawable.ico_plant_special_reminding);
		mResMap.put("原产地生境", R.drawable.ico_plant_habitat_origin);
		mResMap.put("春化", R.drawable.ico_plant_vernalization);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_plant_son_grow, null);
		}

		ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
		TextView tv_text = ViewHolder.get(convertView, R.id.tv_text);
		TextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
		LinearLayout ll_star_panel = ViewHolder.get(convertView, R.id.ll_star_panel);
		ImageView iv_star_1 = ViewHolder.get(convertView, R.id.iv_star_1);
		ImageView iv_star_2 = ViewHolder.get(convertView, R.id.iv_star_2);
		ImageView iv_star_3 = ViewHolder.get(convertView, R.id.iv_star_3);
		ImageView iv_star_4 = ViewHolder.get(convertView, R.id.iv_star_4);
		ImageView iv_star_5 = ViewHolder.get(convertView, R.id.iv_star_5);
		
		
		SonCharacterInfo info = getList().get(position);
		
		iv_pic.setImageResource(mResMap.get(info.getText()));
		tv_text.setText(info.getText());
		
		// The difficulty row hides the text value and shows the star panel; every other row does
		// the reverse, so recycled rows switch cleanly.
		if ("栽培难度".equals(info.getText())) {
			ll_star_panel.setVisibility(View.VISIBLE);
			tv_value.setVisibility(View.GONE);
			// All five stars are reset to unselected first, because a recycled row may still show
			// selected stars from its previous item.
			iv_star_1.setImageResource(R.drawable.ico_star);
			iv_star_2.setImageResource(R.drawable.ico_star);
			iv_star_3.setImageResource(R.drawable.ico_star);
			iv_star_4.setImageResource(R.drawable.ico_star);
			iv_star_5.setImageResource(R.drawable.ico_star);
			
			// The star count is the character length of the value, not a parsed number. A
			// three-character value lights stars 1 to 3, and values longer than five characters
			// still light only five.
			int num = info.getValue().length();
			if (num > 0) {
				iv_star_1.setImageResource(R.drawable.ico_star_select);
			}
			if (num > 1) {
				iv_star_2.setImageResource(R.drawable.ico_star_select);
			}
			if (num > 2) {
				iv_star_3.setImageResource(R.drawable.ico_star_select);
			}
			if (num > 3) {
				iv_star_4.setImageResource(R.drawable.ico_star_select);
			}
			if (num > 4) {
				iv_star_5.setImageResource(R.drawable.ico_star_select);
			}
		}else {
			ll_star_panel.setVisibility(View.GONE);
			tv_value.setVisibility(View.VISIBLE);
			tv_value.setText(info.getValue());
		}
		
		return convertView;
	}
}
