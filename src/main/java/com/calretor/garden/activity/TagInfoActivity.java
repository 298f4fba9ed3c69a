/*
 * Lists the news items grouped under one tag and opens a topic when a child row is tapped. The tag
 * id and an optional title come from the launching intent. The list starts with no data, and one
 * request fills it, updates the title from the reply, and expands every group. Tapping a child
 * appends its news id to a read list kept in the settings preferences, refreshes the adapter's
 * read state and opens the topic detail screen.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.TagInfoExpandableAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.TagInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TagInfoActivity extends BaseActivity
{

	private int mTagId;
	private String mTitle;
	/**
	 * Null until a reply is parsed; findById builds the adapter while it is still null.
	 */
	private List<TagInfo> mTagInfos;
	private ExpandableListView elv_taginfo;
	private TagInfoExpandableAdapter mTagInfoExpandableAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taginfo);
		mTagId = getIntent().getIntExtra("intent_tagid", 0);
		mTitle = getIntent().getStringExtra("intent_title");
		findById();
		onClickListener();
		getTagInfo();
	}
	
	private void findById()
	{
		if (!TextUtils.isEmpty(mTitle))
		{
			toolbar_title.setText(mTitle);
		}
		toolbar_iv_left.setVisibility(View.VISIBLE);
		elv_taginfo = (ExpandableListView) findViewById(R.id.elv_taginfo);
		mTagInfoExpandableAdapter = new TagInfoExpandableAdapter(mContext, mTagInfos);
		elv_taginfo.setAdapter(mTagInfoExpandableAdapter);
	}
	private void onClickListener()
	{
		toolbar_iv_left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
		elv_taginfo.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
		{
		 
		      @Override
		      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
		      {
		    	  // Returning true consumes every group click, so the groups expanded after
		    	  // loading cannot be collapsed by the user.
		    	  return true;
		      }
		});
		elv_taginfo.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				
				NewsInfo info = (NewsInfo) mTagInfoExpandableAdapter.getChild(groupPosition, childPosition);
				String tag_true_key = mPreferences_setting.getString(Constant.XML_KEY_SETTING_TAGREAD, "");
				// Read news ids are kept as one comma-terminated string. Each click appends again,
				// so an id opened twice reads as "12,12,".
				tag_true_key = tag_true_key + info.getNewsID() + ",";
				mPreferences_setting.edit().putString(Constant.XML_KEY_SETTING_TAGREAD, tag_true_key).commit();
				// Makes the adapter reload the stored read ids so the tapped row can show as read.
				mTagInfoExpandableAdapter.getTagRead();
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, TopicDetailActivity.class);
				mIntent.putExtra("intent_newsid", info.getNewsID());
				startActivity(mIntent);
				return false;
			}
		});
	}
	
	private void getTagInfo()
	{
		long timestamp = new Date().getTime();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", mUserId+"");
		map.put("timestamp", timestamp+"");
		map.put("token", TokenUtil.getToken(mUserId, timestamp));
		map.put("tagid", mTagId+"");
		
		OkHttpUtil.postRequest(mContext, "HMGetTagInfo.ashx", map, new OkHttpCallBack()
		{
			@Override
			public void onGetData(String response)
			{
				// -999 stays when the response or its result cannot be parsed
				int code=-999; 
				String des = "", title = "";
				try
				{
					JSONObject object = new JSONObject(response);
					// A reply without a code field defaults to 1 and counts as success; any code
					// above zero takes the success branch.
					code = object.optInt("code", 1);
					des = object.optString("des");
					title = object.optString("title");
					// code is already set when this parse runs. If the result fails to parse, the
					// catch below resets code so the success branch does not run.
					mTagInfos = JSON.parseArray(object.optString("result"), TagInfo.class);
				} catch (Exception e)
				{
					e.printStackTrace();
					code = -999;
				}
				if (code>0)
				{
					if (!TextUtils.isEmpty(title))
					{
						// A non-empty title from the server replaces the one passed in the intent.
						mTitle = title;
						toolbar_title.setText(mTitle);
					}
					// The list is handed over even when result is empty or absent.
					// ExpandableListView shows groups collapsed by default, hence the expand loop.
					mTagInfoExpandableAdapter.setList(mTagInfos);
					//将tagInfos里面的数据分别展开，显示
					if (mTagInfos != null)
					{
						for (int i=0; i < mTagInfos.size(); i++)
						{
							elv_taginfo.expandGroup(i);//指定位置的组项
						}
					}
				}else if (code==-999)
				{
					CommonUtils.showToast(mContext, R.string.connct_error);
				}else
				{
					if (!TextUtils.isEmpty(des))
					{
						CommonUtils.showToast(mContext, des);
					}
				}
				
				
			}
		});
	}
}
