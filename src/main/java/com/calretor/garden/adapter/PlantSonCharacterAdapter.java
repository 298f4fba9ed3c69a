/*
 * Lays out cultivar traits two per row: row p shows items 2p and 2p+1, each with an icon looked up
 * by its label, its label and its value. A fixed map links each known label to a drawable. When
 * the item count is odd, the last row hides its right half.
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
 * 描述：品系性状1表适配器
 */
public class PlantSonCharacterAdapter extends BaseListAdapter<SonCharacterInfo> {

	// 本地变量
	private HashMap<String, Integer> mResMap;		// 图片资源id表

	/**
	 * Every item label must be one of these keys, because the icon is looked up by label and
	 * unboxed directly.
	 */
	public PlantSonCharacterAdapter(Context context, List<SonCharacterInfo> list) {
		super(context, list);
		mResMap = new HashMap<String, Integer>();
		mResMap.put("多头", R.drawable.ico_plant_multi_head);
		mResMap.put("高度", R.drawable.ico_plant_height);
		mResMap.put("冠幅", R.drawable.ico_plant_crown_width);
		mResMap.put("果期", R.drawable.ico_plant_fruit_period);
		mResMap.put("花径", R.drawable.ico_plant_flower_diameter);
		mResMap.put("花期", R.drawable.ico_plant_florescence);
		mResMap.put("抗性", R.drawable.ico_plant_resistance);
		mResMap.put("香味", R.drawable.ico_plant_aroma);
	}

	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a row; for example, 5 items give (5+1)/2 = 3 rows
		// and 4 items give 2.
		return (getList().size() + 1) / 2;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_plant_son_character, null);
		}

		ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
		TextView tv_text1 = ViewHolder.get(convertView, R.id.tv_text1);
		TextView tv_value1 = ViewHolder.get(convertView, R.id.tv_value1);
		LinearLayout ll_panel2 = ViewHolder.get(convertView, R.id.ll_panel2);
		ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2);
		TextView tv_text2 = ViewHolder.get(convertView, R.id.tv_text2);
		TextView tv_value2 = ViewHolder.get(convertView, R.id.tv_value2);
		
		
		List<SonCharacterInfo> list = getList();
		
		// Row 2 covers list indices 4 and 5.
		int indexLeft = position * 2;
		
		SonCharacterInfo info1 = list.get(indexLeft);
		
		iv_pic1.setImageResource(mResMap.get(info1.getText()));
		tv_text1.setText(info1.getText());
		tv_value1.setText(info1.getValue());
		
		int indexRight = indexLeft + 1;
		// With 5 items, row 2 has right index 5, which is not below 5, so the right panel is set
		// INVISIBLE and keeps its width to leave the left cell aligned.
		if (indexRight < getList().size()) {
			ll_panel2.setVisibility(View.VISIBLE);
			
			SonCharacterInfo info2 = getList().get(indexRight);
			
			iv_pic2.setImageResource(mResMap.get(info2.getText()));
			tv_text2.setText(info2.getText());
			tv_value2.setText(info2.getValue());
		}else {
			ll_panel2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
