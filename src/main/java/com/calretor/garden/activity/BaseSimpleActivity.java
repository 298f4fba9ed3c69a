/*
 * Base activity for the app's screens. onCreate registers the activity with the application, opens
 * three preference files and caches the user id and phone-check flags from them. setContentView
 * then binds the shared toolbar views and tints the status bar. initLBS starts a one-shot location
 * request; its listener writes the result into the location preferences and calls getUpdateState,
 * which posts that location to the server. getUserStat asks the server for the user's status and
 * opens the matching screen.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.UpdateStateInfo;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Analytics resume and pause calls are paired in onResume and onPause, so every subclass is
 * counted without extra code.
 */
@SuppressLint("NewApi")
public class BaseSimpleActivity extends AppCompatActivity {

	/**
	 * 0 when no user id has been saved yet; sent as the "userid" field and used in both token
	 * calls.
	 */
	protected int mUserId;
	protected Context mContext;
	public SharedPreferences mPreferences_location;
	protected SharedPreferences mPreferences_setting;
	protected SharedPreferences mPreferences_userinfo;
	
	private UpdateStateInfo mUpdateStateInfo;
	
	private AMapLocationClient mlocationClient;
	private MyAMapLocationListener mAMapLocationListener;
	/**
	 * A subclass can set this to false before calling setContentView to keep the default status
	 * bar colour.
	 */
	protected boolean mIsStatusBar = true;
	/**
	 * Defaults to true until getUserStat gets a positive code, which stores false in the user-info
	 * preferences.
	 */
	protected boolean mNeedCheckPhone;
	protected boolean mIsWxSkipPhone;
	
	protected RelativeLayout rl_toolbar_panel;
	protected ImageView toolbar_iv_left, toolbar_iv_left1, toolbar_iv_right, toolbar_iv_right1;
	protected TextView toolbar_title, toolbar_tv_left, toolbar_tv_left1_new, toolbar_tv_right, toolbar_tv_right1, toolbar_tv_right_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// apil>=p(Android 9.0)要额外设置的代码
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		mContext = this;
		// Paired with removeActivity in onDestroy, so the application only tracks live activities.
		MyApplication.getInstance().addActivity(this);
		
		mPreferences_setting = mContext.getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
		// Written by MyAMapLocationListener and read back by getUpdateState.
		mPreferences_location = mContext.getSharedPreferences("xml_bdlocation", Context.MODE_PRIVATE);
		mPreferences_userinfo = getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
		mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
		mNeedCheckPhone = mPreferences_userinfo.getBoolean("key_need_check_phone", true);
		mIsWxSkipPhone = mPreferences_userinfo.getBoolean("key_is_wx_skip_phone", false);
	}
	
	public int getLocalUserId() {
		return mUserId;
	}
	
	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		// The toolbar lookup must run after super.setContentView has inflated the layout. If a
		// layout lacks one of these ids, findViewById returns null for that field.
		setToolBar();
	}
	
	// 封装Toolbar样式
	protected void setToolBar() {
		rl_toolbar_panel = (RelativeLayout) findViewById(R.id.rl_toolbar_panel);
		toolbar_iv_left = (ImageView) findViewById(R.id.toolbar_iv_left);
		toolbar_iv_left1 = (ImageView) findViewById(R.id.toolbar_iv_left1);
		toolbar_iv_right = (ImageView) findViewById(R.id.toolbar_iv_right);
		toolbar_iv_right1 = (ImageView) findViewById(R.id.toolbar_iv_right1);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_tv_left = (TextView) findViewById(R.id.toolbar_tv_left);
		toolbar_tv_left1_new = (TextView) findViewById(R.id.toolbar_tv_left1_new);
		toolbar_tv_right = (TextView) findViewById(R.id.toolbar_tv_right);
		toolbar_tv_right1 = (TextView) findViewById(R.id.toolbar_tv_right1);
		toolbar_tv_right_new = (TextView) findViewById(R.id.toolbar_tv_right_new);
		
		if (mIsStatusBar) {
			StatusBarCompat.setStatusBarColor(BaseSimpleActivity.this, getResources().getColor(R.color.colorPrimaryDark));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		// mlocationClient is only created by initLBS, so screens that never request a location
		// skip this step.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}
	
	/**
	 * 判断 App 是否在前台
	 */
	protected boolean isAppOnForeground() {

		// Returns true only if a running process has this package's name and foreground
		// importance. A null process list counts as background.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		/* Returns a list of application processes that are running on the device */
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			/* The name of the process that this object is in */
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 初始化 AMapLocation，用来实现定位操作
	 */
	protected void initLBS() {
		// Destroys any earlier client so that repeated calls keep a single active client and
		// listener.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		mAMapLocationListener = new MyAMapLocationListener();
		mlocationClient = new AMapLocationClient(BaseSimpleActivity.this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

		mlocationClient.setLocationListener(mAMapLocationListener);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationOption(mLocationOption);
		mLocationOption.setOnceLocation(true);
		// The result arrives in MyAMapLocationListener, which stops the client after the first
		// callback.
		mlocationClient.startLocation();
	}
	
	/**
	 * 更新当前用户状态
	 */
	protected void getUpdateState(final String actionId) {
		// The time is in milliseconds since the epoch. It is sent as "timestamp" and also fed into
		// the token, so the two must come from the same value.
		long timestamp = new Date().getTime();
		Map<String, String> map = new HashMap<>();
		
		final String key_province = mPreferences_location.getString("key_province", "");
		final String key_city = mPreferences_location.getString("key_city", "");
		final String key_adr = mPreferences_location.getString("key_adr", "");
		final String key_coordinate = mPreferences_location.getString("key_coordinate", "");
		// String concatenation turns a null version name into the text "null" instead of throwing.
		final String versionid = "" + CommonUtils.getCurVersionName(mContext);

		map.put("userid", "" + mUserId);
		map.put("timestamp", "" + timestamp);
		String openUDID = OpenUDID_manager.getOpenUDID();
		map.put("versionid", versionid);
		map.put("token", TokenUtil.getToken(mUserId, timestamp, openUDID + "2" + versionid));
		map.put("actionid", "" + actionId);
		
		map.put("clientbrand", Build.MANUFACTURER);
		map.put("clientmodel", Build.MODEL);
		map.put("os", Build.VERSION.RELEASE);
		map.put("adr", key_adr);
		map.put("province", key_province);
		map.put("city", key_city);
		map.put("coordinate", key_coordinate);
		
		OkHttpUtil.postRequest(mContext, "HMUserUpdateStat.ashx", map, new OkHttpCallBack() {
			@Override
			public void onGetData(String result) {
				try {
					JSONObject resultJsonObject = new JSONObject(result);
					// optInt falls back to 1, so a response without a "code" field still counts as
					// success. For example, {"result":{...}} is parsed and saved, while {"code":0}
					// is ignored.
					if (resultJsonObject.optInt("code", 1) > 0) {
						mUpdateStateInfo = JSON.parseObject(resultJsonObject.optString("result"), UpdateStateInfo.class);
						CommonUtils.saveUpdateStateInfo(mContext, mUpdateStateInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 回退
	 */
	public void onBack() {
		finish();
	}
	
	/**
	 * 获取用户状态，再根据后台的返回跳转
	 */
	protected void getUserStat() {
		long timestamp = new Date().getTime();
		Map<String, String> map = new HashMap<>();
		
		map.put("userid", "" + mUserId);
		map.put("timestamp", "" + timestamp);
		OpenUDID_manager.getOpenUDID();
		map.put("token", TokenUtil.getToken(mUserId, timestamp));
		
		OkHttpUtil.postRequest(mContext, "HMGetUserStat.ashx", map, new OkHttpCallBack() {
			@Override
			public void onGetData(String result) {

				// If the response cannot be parsed, code stays -999 and falls to the last branch,
				// which opens the login screen.
				int code = -999;
				try {
					code = new JSONObject(result).optInt("code", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Intent intent = new Intent();
					if (code > 0) {	// 手机、微信认证通过且已完善上传头像
						// 记录同步，避免之后不必要的验证
						mNeedCheckPhone = false;
						// commit writes synchronously, so the flag is stored before this activity
						// finishes.
						mPreferences_userinfo.edit().putBoolean("key_need_check_phone", mNeedCheckPhone).commit();
						
						intent.setClass(mContext, MainActivity.class);
					} else if (code == -1) { // 手机、微信认证未通过
						intent.setClass(mContext, RegisterActivity.class);
						intent.putExtra("intent_registertype", 4);// 4代表手机和微信认证
					} else if (code == -2) { // 尚未上传头像
						intent.setClass(mContext, UpdateHeadActivity.class);
					} else { // 查询失败，重新登录
						intent.setClass(mContext, LoginOrRegisterActivity.class);
					}
					startActivity(intent);
					// Finishing removes this screen from the back stack, so back does not return
					// to it.
					BaseSimpleActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 按下返回键时调用 onBack()
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press calls onBack; repeated key events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			
			// Stopping here means each initLBS call produces at most one stored location and one
			// state upload.
			BaseSimpleActivity.this.mlocationClient.stopLocation();	// 获取地址信息后就立即停止定位
			mPreferences_location = mContext.getSharedPreferences("xml_bdlocation", Context.MODE_PRIVATE);
			SharedPreferences.Editor lcoationEditor = mPreferences_location.edit();
			// Province and city are normalised to non-null text with one trailing 市 or 省 removed,
			// e.g. city "杭州市" becomes "杭州" and province "浙江省" becomes "浙江".
			if (aMapLocation != null) {
				String city = (aMapLocation.getCity());
				String province = aMapLocation.getProvince();
				
				// 城市名为空时使用区域名
				if (TextUtils.isEmpty(city)) {
					// When the city is empty, the district name is used in its place.
					city = aMapLocation.getDistrict();
				}
				
				// 为避免后面取值时出现空指针，这里过滤了一下
				if (TextUtils.isEmpty(province)) {
					province = "";
				}
				if (TextUtils.isEmpty(city)) {
					city = "";
				}
				if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				
				if (!TextUtils.isEmpty(province) && (province.endsWith("省") || province.endsWith("市"))) {
					province = province.substring(0, province.length() - 1);
				}
				
				lcoationEditor.putLong("key_lastVisitTime", new Date().getTime());
				lcoationEditor.putString("key_city", city);	
				lcoationEditor.putString("key_province", province);
				lcoationEditor.putString("key_adr", aMapLocation.getAddress());
				// Stored as "longitude,latitude", the order getUpdateState sends as "coordinate".
				lcoationEditor.putString("key_coordinate", "" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
			} else {
				// A null location still records the visit time but clears every location field.
				lcoationEditor.putLong("key_lastVisitTime", new Date().getTime());
				lcoationEditor.putString("key_city", "");
				lcoationEditor.putString("key_province", "");
				lcoationEditor.putString("key_adr", "");
				lcoationEditor.putString("key_coordinate", "");
			}
			lcoationEditor.commit();
			// Runs after the commit, so getUpdateState reads the values just written; "0" is the
			// action id used for location reports.
			getUpdateState("0");
		}
	}
}
