/*
 * Shows the faces of users who plant a variety, one image per row. It reuses the recycled row when
 * one is given and inflates the row layout otherwise.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.UserInfo;

import java.util.List;

@SuppressLint("InflateParams")
public class VarietyPlantUserAdpter extends BaseListAdapter<UserInfo> {

	public VarietyPlantUserAdpter(Context context, List<UserInfo> list) {
		super(context, list);
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(null == view) {
			view = mInflater.inflate(R.layout.listitem_variety_plant_user
					, null);
		}
		// The face view is looked up with findViewById on every bind. The face URL of the UserInfo
		// at that position then loads into it through Glide, with no placeholder, animation or
		// transformation.
		ImageView iv_face = (ImageView) view.findViewById(R.id.iv_face);
		
		UserInfo info = getList().get(position);
		Glide.with(mContext)
		.load(info.getFace())
		.asBitmap()
		.dontAnimate()
		.dontTransform()
		.into(iv_face);
		
		return view;
	}

}
