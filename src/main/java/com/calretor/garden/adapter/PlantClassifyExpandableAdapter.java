/*
 * Feeds an expandable list with plant classes as groups and each class's types as children, and
 * marks one selected group and child. setPosition stores that pair and forces a redraw;
 * getGroupView and getChildView then compare each row's positions against it to choose yellow
 * text, plus a visible marker on the group, or the default colours. setList and the constructor
 * both turn a null list into an empty one, so the count and lookup methods always have a list to
 * read. Rows reuse convertView and find their child views through ViewHolder.get.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.PlantClassifyInfo;
import com.calretor.garden.bean.PlantTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class PlantClassifyExpandableAdapter extends BaseExpandableListAdapter {
	private List<PlantClassifyInfo> mPlantClassifyInfos;
	public LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Both positions start at -1, which matches no row, so nothing is highlighted until
	 * setPosition is called.
	 */
	private int mGroupPosition = -1;
	private int mChildPosition = -1;

	public PlantClassifyExpandableAdapter(Context c,
			List<PlantClassifyInfo> plantClassifyInfos) {
		this.mContext = c;
		mInflater = LayoutInflater.from(c);
		if (plantClassifyInfos == null) {
			mPlantClassifyInfos = new ArrayList<PlantClassifyInfo>();
		} else {
			mPlantClassifyInfos = plantClassifyInfos;
		}
	}

	/**
	 * The two indices are stored as one selection; notifyDataSetChanged makes the visible rows
	 * rebind, so the old highlight is repainted in default colours and the new one in yellow.
	 */
	public void setPosition(int groupPosition, int childPosition) {
		mGroupPosition = groupPosition;
		mChildPosition = childPosition;
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.expandlistitem_plantclassify_group, null);
		}
		TextView groupName = ViewHolder.get(convertView, R.id.tv_groudname);
		ImageView img_group_index = ViewHolder.get(convertView,
				R.id.iv_group_index);
		// Both branches set the marker visibility and the text colour, because a recycled
		// convertView may still carry the styling of a previously selected group.
		if (mGroupPosition == groupPosition) {
			img_group_index.setVisibility(View.VISIBLE);
			groupName.setTextColor(mContext.getResources().getColor(
					R.color.text_yellow));
		} else {
			img_group_index.setVisibility(View.INVISIBLE);
			groupName.setTextColor(mContext.getResources().getColor(
					R.color.main_text_color));
			this.onGroupCollapsed(groupPosition);
		}
		PlantClassifyInfo groupInfo = mPlantClassifyInfos.get(groupPosition);
		groupName.setText(groupInfo.getClassName());
		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which fits hasStableIds returning false: an id means nothing
		// once the list changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.expandlistitem_plantclassify_child,
					null);
		}
		TextView name = ViewHolder.get(v, R.id.tv_name);
		PlantTypeInfo classifyInfo = mPlantClassifyInfos.get(groupPosition)
				.getTypes().get(childPosition);
		name.setText(classifyInfo.getTypeName());
		// A child is yellow only when both indices match; after setPosition(1, 2), child 2 of
		// group 1 is yellow, while child 2 of group 0 stays gray.
		if (mGroupPosition == groupPosition && mChildPosition == childPosition) {
			name.setTextColor(mContext.getResources().getColor(
					R.color.text_yellow));
		} else {
			name.setTextColor(mContext.getResources().getColor(
					R.color.text_color_gray));
			this.onGroupCollapsed(groupPosition);
		}
		return v;
	}

	/**
	 * Replaces the whole backing list, not its contents; null becomes an empty list, so
	 * getGroupCount returns 0.
	 */
	public void setList(List<PlantClassifyInfo> items) {
		if (items == null) {
			mPlantClassifyInfos = new ArrayList<PlantClassifyInfo>();
		} else {
			mPlantClassifyInfos = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return mPlantClassifyInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the selected class's types list, the same list
		// getChildView and getChild index into.
		return mPlantClassifyInfos.get(groupPosition).getTypes().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mPlantClassifyInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mPlantClassifyInfos.get(groupPosition).getTypes()
				.get(childPosition);
	}

}
