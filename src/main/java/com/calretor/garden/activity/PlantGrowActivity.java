/*
 * Lists the growth log entries one person has posted for one plant, fetched from
 * HMGetNewsListST.ashx, and lets the page's owner add a new entry. onCreate reads the intent
 * extras, then calls findById, onClickListener and getPlantGrowList in that order; the listener
 * setup needs the adapter that findById creates. The response callback either hands the parsed
 * list to the adapter, or clears it and shows an empty hint or a toast. Comparing the viewer with
 * the person (mUserId == mPersonId) decides the title wording, where the face image comes from,
 * and whether the add panel and empty hint show. A RESULT_OK return for request code 110 or 106
 * reloads the list.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.PlantGrowAdapter;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 植物生长页面
 */
public class PlantGrowActivity extends BaseActivity {

	private String mTitle;
	private int    mNameId;
	private int    mSonId;
	private int    mPersonId;
	private String mSonName;
	private String mNickName;
	private String mFace;
	
	private List<NewsInfo> mPlantGrowInfoList;
	private PlantGrowAdapter  mPlantGrowAdapter;
	
	// 控件
	private ListView lv_plant_grow;  // 日志列表
	private LinearLayout ll_add_grow_panel;
	private ImageView iv_face;
	
	private LinearLayout ll_empty_content;// 空记录提示
	private TextView     tv_empty_content;
	
	private boolean mHasSon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_grow);
		
		mTitle = getIntent().getStringExtra("intent_title");
		mNameId = getIntent().getIntExtra("intent_nameid", 0);
		mSonId = getIntent().getIntExtra("intent_sonid", 0);
		// The key is spelled "intent_pesonid"; a sender must use that exact key, or the person id
		// falls back to 0.
		mPersonId = getIntent().getIntExtra("intent_pesonid", 0);
		mHasSon = getIntent().getBooleanExtra("intent_has_son", true);
		mSonName = getIntent().getStringExtra("intent_sonname");
		mNickName = getIntent().getStringExtra("intent_name");
		
		findById();
		onClickListener();
		getPlantGrowList();
	}
	
	private void findById() {
		toolbar_iv_left.setVisibility(View.VISIBLE);
		
		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setVisibility(View.VISIBLE);
		ll_add_grow_panel = (LinearLayout) findViewById(R.id.ll_add_grow_panel);
		ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
		tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
		tv_empty_content.setText(R.string.plant_grow_empty);
		
		// mUserId comes from the base activity. The viewer's own face is taken from stored
		// preferences, while another person's face must be passed in by the caller as
		// "intent_face".
		if (mUserId == mPersonId) {
			mFace = mPreferences_userinfo.getString("key_face", "");
			// 我
			toolbar_title.setText(getResources().getString(R.string.plant_grow_with_str, 
					getResources().getString(R.string.str_my), mTitle));
		} else {
			mFace = getIntent().getStringExtra("intent_face");
			// 他人
			toolbar_title.setText(getResources().getString(R.string.plant_grow_with_str, mNickName, mTitle));
		}
		Glide.with(mContext).load(mFace).asBitmap().dontAnimate().dontTransform().into(iv_face);
		
		lv_plant_grow = (ListView) findViewById(R.id.lv_plant_grow);
		// mPlantGrowInfoList is still null at this point, so the adapter starts without data until
		// the request callback calls setList.
		mPlantGrowAdapter = new PlantGrowAdapter(mContext, mPlantGrowInfoList);
		lv_plant_grow.setAdapter(mPlantGrowAdapter);
		
		if (mUserId == mPersonId) {
			ll_add_grow_panel.setVisibility(View.VISIBLE);
		} else {
			ll_add_grow_panel.setVisibility(View.GONE);
		}
	}
	
	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		// 跳转至话题详情
		mPlantGrowAdapter.setOnInViewClickListener(R.id.ll_plant_grow_panel, new BaseListAdapter.onInternalClickListener() {
			
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				// Reads the item from the adapter's current list, not from the field, so position
				// matches the rows actually shown.
				NewsInfo info = (NewsInfo) mPlantGrowAdapter.getList().get(position);
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", info.getNewsID());
				// Request code 110 is matched in onActivityResult, where an OK result reloads the
				// list.
				startActivityForResult(intent, 110);
			}
		});
		
		// 发表日志
		ll_add_grow_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt_picture = getResources().getString(R.string.topic_show);
				Bundle bundle = new Bundle();
				bundle.putInt("intent_nameid", mNameId);
				bundle.putInt("intent_tagid", 3);
				bundle.putString("intent_tagname", txt_picture);
				bundle.putString("intent_plantname", mTitle);
				goToActivity(PublishPictureActivity.class, bundle);
			}
		});
	}
	
	private void getPlantGrowList() {
		
		// The same millisecond timestamp goes into both the timestamp field and the token, so the
		// two must not be computed from separate clock reads.
		long timestamp = new Date().getTime();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", mUserId + "");
		map.put("personid", mPersonId + "");
		map.put("timestamp", timestamp + "");
		map.put("token", TokenUtil.getToken(mUserId, timestamp));
		map.put("nameid", mNameId + "");
		map.put("sonid", mSonId + "");
		
		OkHttpUtil.postRequest(mContext, "HMGetNewsListST.ashx", map, new OkHttpCallBack() {
			@Override
			public void onGetData(String json) {
				
				// 无法解析时视为连接错误
				int code = -999;
				String des = "";
				try {
					JSONObject jobj = new JSONObject(json);
					// A missing code counts as success (1). If new JSONObject throws, code stays
					// -999. If only parseArray throws, code keeps the server's value and the list
					// field keeps its previous content.
					code = jobj.optInt("code", 1);
					des = jobj.optString("des");
					mPlantGrowInfoList = JSON.parseArray(jobj.optString("result"), NewsInfo.class);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// An empty or null list overrides any code except -999, so the branch
					// below then runs with code 0.
					if (code != -999 && (mPlantGrowInfoList == null || mPlantGrowInfoList.size() == 0)) {
						code = 0;
					}
					
					// Example: code 1 with three entries shows them and hides the empty hint. Code
					// 1 with none is turned into 0 above and takes the else branch.
					if (code > 0) {
						ll_empty_content.setVisibility(View.GONE);
						
						mPlantGrowAdapter.setList(mPlantGrowInfoList);
						
					} else {
						// The empty hint is shown only on the viewer's own page; for another
						// person only the list is cleared.
						if (mUserId == mPersonId) {
							ll_empty_content.setVisibility(View.VISIBLE);
						}
						
						mPlantGrowAdapter.setList(null);
						
						// Example: a body that is not JSON leaves -999 and shows the connection
						// error. Code 0 with des "x" toasts "x". Code 0 with an empty des shows no
						// toast.
						if (code == -999) {
							CommonUtils.showToast(mContext, R.string.connct_error);
						} else if (!TextUtils.isEmpty(des)) {
							CommonUtils.showToast(mContext, des);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes 110 and 106 both reload the list; results that are not OK, and any other request
		// code, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 110:
			case 106:
				getPlantGrowList();
				break;
			}
		}
	}
}
