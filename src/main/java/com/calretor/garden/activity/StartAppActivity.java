/*
 * Shows a splash screen with a randomly chosen slogan, records the install channel for statistics,
 * and then routes the user after a fixed delay. If key verification fails, the activity simply
 * closes. Otherwise, for a signed-in user it also requests launch page info in the background. A
 * delayed runnable then opens the login screen, the phone check path or the main screen. The reply
 * and the timer share mLaunchPageInfo, and the runnable reads whatever has arrived by the time it
 * fires.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.bean.LaunchPageInfo;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.util.VerifyKey;
import com.lzy.okgo.request.Request;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class StartAppActivity extends BaseSimpleActivity
{
	
	
	/**
	 * Candidate slogans for the splash title; findById fills it and picks one entry at random.
	 */
	private ArrayList<String> mTiltleList;
	private TextView tv_start_title;
	/**
	 * Created in redirectTo and used by onBack to cancel the pending navigation runnable.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Written asynchronously by the launch page reply and read by the redirect runnable, so it may
	 * still be null when read.
	 */
	private LaunchPageInfo mLaunchPageInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mIsStatusBar = false;
	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		findById();
		//设置渠道
		setInstallChannel();
		// When verification fails, the activity finishes before redirectTo runs, so no navigation
		// is ever scheduled.
		if(!VerifyKey.verify(this, this.getPackageName())){
             this.finish();
        }else {
            OpenUDID_manager.sync(this);
            // The launch page request only goes out for a signed-in user. Its reply races the 2000
            // ms redirect timer, and if it has not arrived by then, no launch page is shown.
            if (mUserId > 0)
            {
                getLaunchPage();
            }
            redirectTo();
        }
	}

	private void setInstallChannel()
	{
		// The second argument is the value Walle returns when the package carries no channel
		// information; the result goes to the statistics config.
		String channel = WalleChannelReader.getChannel(this, "fudaojun");
		StatConfig.setInstallChannel(channel);
	}

	private void findById()
	{
		tv_start_title = (TextView) findViewById(R.id.tv_start_title);
		
		mTiltleList = new ArrayList<>();
		mTiltleList.add("园艺即期待。");
		mTiltleList.add("一双巧手满园春，久久香如故。");
		mTiltleList.add("一边改变世界，一边享受花园。");
		mTiltleList.add("种豆南山下，一发不可收。");
		mTiltleList.add("雨中草色绿堪染，水上桃花红欲然。");
		mTiltleList.add("好雨知时节，当春乃发生。");
		mTiltleList.add("春色满园关不住，一枝红杏出墙来。");
		mTiltleList.add("阳春布德泽，万物生光辉。");
		mTiltleList.add("池塘生春草，园柳变鸣禽。");
		mTiltleList.add("点火樱桃，照一架、荼蘼如雪。");
		mTiltleList.add("荷叶罗裙一色裁，芙蓉向脸两边开。");
		mTiltleList.add("东园载酒西园醉，摘尽枇杷一树金。");
		mTiltleList.add("水晶帘动微风起，满架蔷薇一院香。");
		mTiltleList.add("微雨过，小荷翻，榴花开欲然。");
		mTiltleList.add("绿杨烟外晓寒轻，红杏枝头春意闹。");
		mTiltleList.add("稻花香里说丰年，听取蛙声一片。");
		mTiltleList.add("淑气催黄鸟，晴光转绿蘋。");
		mTiltleList.add("细雨鱼儿出，微风燕子斜。");

		mTiltleList.add("园林无俗情。");
		mTiltleList.add("茅檐长扫净无苔，花木成畦手自栽。");
		mTiltleList.add("来日绮窗前，寒梅著花未？");
		mTiltleList.add("采菊东篱下，悠然见南山。");
		mTiltleList.add("几处早莺争暖树，谁家新燕啄春泥。");

		mTiltleList.add("想买新品，先看花信栽培指南");
		mTiltleList.add("花信智能提醒，让花园事务一目了然");
		mTiltleList.add("花信，花之信笺");
		mTiltleList.add(" 花信，花之信仰");
		mTiltleList.add("花信，花之约定");
		mTiltleList.add("花信，智能养花信息");
		mTiltleList.add("花信风：带来开花音讯的风候");
		mTiltleList.add("花信之年： 人生最美好的年华");
		mTiltleList.add("花信：一年中最美好的季节");

		
		
		Random rand = new Random();
		// nextInt(size) returns a value from 0 to size-1, so every slogan can be chosen and the
		// index never runs past the list.
		int k = rand.nextInt(mTiltleList.size());
		tv_start_title.setText(mTiltleList.get(k));
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBack()
	{
		super.onBack();
		// Cancels the delayed redirect so that backing out of the splash does not still open the
		// next screen.
		mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * 页面跳转
	 */
	private void redirectTo()
	{
		mHandler = new Handler();
		mRunnable = new Runnable()
		{
			
			@Override
			public void run()
			{
				
				if (mUserId>0)
				{
					// A signed-in user who still needs a phone check, and is not exempted by
					// mIsWxSkipPhone, goes through getUserStat instead of straight to the main
					// screen.
					if (mNeedCheckPhone && !mIsWxSkipPhone) {
						getUserStat();
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();

						// The same intent is retargeted after MainActivity has started, so the
						// launch page opens on top of it, and only when the fetched info has a
						// non-empty picture.
						if (mLaunchPageInfo!=null && !TextUtils.isEmpty(mLaunchPageInfo.getPic()))
						{
							intent.setClass(mContext, LaunchPageActivity.class);
							intent.putExtra("intent_launchpageinfo", mLaunchPageInfo);
							startActivity(intent);
						}
					}
				}else
				{
					Intent intent = new Intent(mContext, LoginOrRegisterActivity.class);
					startActivity(intent);
					finish();
				}
				
				
			}
		};
		// The splash stays for 2000 ms before the runnable decides where to go.
		mHandler.postDelayed(mRunnable, 2000);
	}
	
	private void getLaunchPage()
	{
		long timestamp = new Date().getTime();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", mUserId+"");
		map.put("timestamp", timestamp+"");
		// The token is derived from the user id and the same timestamp sent alongside it, so both
		// fields must come from this one value.
		map.put("token", TokenUtil.getToken(mUserId, timestamp));
		map.put("clientmodel", android.os.Build.MODEL);
		map.put("clientbrand", android.os.Build.MANUFACTURER);
		map.put("clientid", "2");
		
		OkHttpUtil.postRequest(mContext, "HMGetLaunchPage.ashx", map, new OkHttpCallBack()
		{

			@Override
			public void onBefore(Request request)
			{
				super.onBefore(request);
				
			}

			@Override
			public void onGetData(String response)
			{
				try
				{
					JSONObject object = new JSONObject(response);
					
					// Only the result field is mapped to LaunchPageInfo; on any parse failure the
					// catch just logs, leaving the field unchanged.
					mLaunchPageInfo = JSON.parseObject(object.optString("result"), LaunchPageInfo.class);
					
				} catch (Exception e)
				{
					try
					{
						e.printStackTrace();
					} catch (Exception e2)
					{
						e2.printStackTrace();	
					}
				}
			}
		});
	}
}
