/*
 * Shows the varieties of one plant in a grid, loaded from HMGetPlantSon.ashx, and opens
 * NewVarietyInfoActivity for the tapped variety. onCreate reads the plant name and id, then calls
 * findById, onClickListener and getPlantSonList in that order; the click setup uses the grid found
 * in findById. The adapter starts with a null list and is filled only from the request callback.
 * When a response has a code of 0 or below, the grid is left as it was and a toast explains the
 * error.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.PlantVarietyAdapter;
import com.calretor.garden.bean.PlantSonInfo;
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
 * 选品种
 */
public class PlantVarietyActivity extends BaseActivity {

	private String mPlantName;
	private int    mNameId;
	
	private List<PlantSonInfo> mPlantSonList;
	private PlantVarietyAdapter  mPlantVarietyAdapter;
	
	// 控件
	private GridView gv_plant_variety; // 品种grid-view
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_variety);
		
		mPlantName = getIntent().getStringExtra("intent_plantname");
		mNameId = getIntent().getIntExtra("intent_nameid", 0);
		
		findById();
		onClickListener();
		getPlantSonList();
	}
	
	private void findById() {
		toolbar_iv_left.setVisibility(View.VISIBLE);
		
		// 主标题
		toolbar_title.setText(mPlantName);
		
		gv_plant_variety = (GridView) findViewById(R.id.gv_plant_variety);
		mPlantVarietyAdapter = new PlantVarietyAdapter(mContext, mPlantSonList);
		gv_plant_variety.setAdapter(mPlantVarietyAdapter);
	}
	
	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		gv_plant_variety.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the item from the adapter's own list, so the tapped position matches what
				// the grid shows.
				PlantSonInfo info = (PlantSonInfo) mPlantVarietyAdapter.getList().get(position);
				
				Bundle bundle = new Bundle();
				bundle.putInt("intent_nameid", mNameId);
				// Passes the plant id unchanged together with the chosen variety's id and name.
				bundle.putInt("intent_sonid", info.getSonID());
				bundle.putString("intent_sonname", info.getSonName());
				goToActivity(NewVarietyInfoActivity.class, bundle);
			}
		});
	}
	
	private void getPlantSonList() {
		
		// One timestamp value feeds both the timestamp field and the token.
		long timestamp = new Date().getTime();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", mUserId + "");
		map.put("timestamp", timestamp + "");
		map.put("token", TokenUtil.getToken(mUserId, timestamp));
		map.put("nameid", mNameId + "");
		
		OkHttpUtil.postRequest(mContext, "HMGetPlantSon.ashx", map, new OkHttpCallBack() {
			@Override
			public void onGetData(String json) {
				
				// 无法解析时视为连接错误
				int code = -999;
				String des = "";
				try {
					JSONObject jobj = new JSONObject(json);
					// A response without a code field counts as success (1). If any parsing throws,
					// the catch sets -999 again.
					code = jobj.optInt("code", 1);
					des = jobj.optString("des");
					mPlantSonList = JSON.parseArray(jobj.optString("result"), PlantSonInfo.class);
					
				} catch (Exception e) {
					code = -999;
					e.printStackTrace();
				}
				
				try {
					// Any positive code hands the parsed list to the adapter as it is, even when
					// it is empty or null; there is no empty-list check here.
					if (code > 0) {
						mPlantVarietyAdapter.setList(mPlantSonList);
					} else {
						// Example: code 0 with des "x" toasts "x". Code 0 with an empty des shows
						// no toast, and the grid keeps its earlier items.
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
}
