/*
 * Feeds an expandable list where each TagInfo is a numbered group titled by its part name and each
 * of its news entries is a child row showing its summary. Children are colored by read state,
 * using news IDs from a string in the xml_setting preferences that is cached in mTagRead and
 * reloaded only by getTagRead. A null list becomes empty in both the constructor and setList.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.TagInfo;
import com.calretor.garden.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 标签详细信息内容适配
 * 
 */
public class TagInfoExpandableAdapter extends BaseExpandableListAdapter {
	public LayoutInflater mInflater;
	private List<TagInfo> mTagInfos;
    private Context mContext;
    //已读标签的字段
    private SharedPreferences mPreferences_setting;
    //获取存在Preferences_setting中的已读标签的String
    private String mTagRead;

	/**
	 * The preference is read once here; later writes to it recolor nothing until getTagRead is
	 * called.
	 */
	public TagInfoExpandableAdapter(Context context, List<TagInfo> tagInfo) {
		mPreferences_setting = context.getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
		mTagRead= mPreferences_setting.getString(Constant.XML_KEY_SETTING_TAGREAD,"");
        mContext=context;
		mInflater = LayoutInflater.from(context);
		if (tagInfo == null) {
			mTagInfos = new ArrayList<TagInfo>();
		} else {
			mTagInfos = tagInfo;
		}
	}

	@Override
	public int getGroupCount() {
		return mTagInfos.size();
	}

	@Override
	public int getChildrenCount(int position) {
		// Each TagInfo needs a non-null news list, since its size is the child count.
		return mTagInfos.get(position).getNews().size();
	}

	@Override
	public Object getGroup(int position) {
		return mTagInfos.get(position);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mTagInfos.get(groupPosition).getNews().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions that shift whenever the list changes, which matches hasStableIds
		// returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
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
					R.layout.expandlistitem_taginfo_group, null);
		}
		TextView tvGroupName = ViewHolder.get(convertView,
				R.id.tv_groudname);

		// Group numbers start from 1, go through NumberFormatUtil, and are joined to the part name
		// with an enumeration comma.
		tvGroupName.setText(NumberFormatUtil.formatInteger(groupPosition + 1)
				+ "、" + mTagInfos.get(groupPosition).getPartName());
		
		// Fake bold is set on each bind, so reused group views stay bold.
		TextPaint paint= tvGroupName.getPaint();
		paint.setFakeBoldText(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.expandlistitem_taginfo_child, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        // The cast requires getNews to hold NewsInfo entries.
        NewsInfo news=(NewsInfo) mTagInfos.get(groupPosition).getNews().get(childPosition);

		// For the read check below, with a stored string of 12,5, news ID 5 matches and is drawn
		// in the hint color, while ID 2 does not because the 1 before it is a word character;
		// Pattern.quote keeps the ID literal.
		tvName.setText(news.getSummary());

        // A child counts as read when the stored string contains its news ID as a whole token. Read entries
        // use the hint color.
        if(Pattern.compile("(?<!\\w)" + Pattern.quote(news.getNewsID() + "") + "(?!\\w)").matcher(mTagRead).find()){
         //已读
            tvName.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
        }else{
            tvName.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
           //未读
        }
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 刷新适配器的list
	 * 
	 * @param tagList
	 */
	public void setList(List<TagInfo> tagList) {
		if (tagList == null) {
			this.mTagInfos = new ArrayList<TagInfo>();
		} else {
			this.mTagInfos = tagList;
		}
		notifyDataSetChanged();
	}

    /**
     * 获取TagRead的值(刷新已读标签)
     */
    public void getTagRead(){
        mTagRead= mPreferences_setting.getString(Constant.XML_KEY_SETTING_TAGREAD,"");
        // Call this after new read IDs are saved to the preference, so every shown child gets its
        // new color.
        notifyDataSetChanged();
    }
}
