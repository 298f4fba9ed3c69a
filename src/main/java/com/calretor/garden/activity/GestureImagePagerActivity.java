/*
 * Shows a full-screen, swipeable pager of the images named in intent_images, opening at
 * intent_position. intent_isdownload defaults to true and is handed to the adapter with the image
 * array. The dot indicator is shown only when there is more than one image, yet it is bound to the
 * pager either way.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calretor.garden.R;
import com.calretor.garden.adapter.GestureImagePagerAdapter;
import com.calretor.garden.view.viewpagerindicator.CirclePageIndicator;
import com.calretor.garden.view.viewpagerindicator.HackyViewPager;

public class GestureImagePagerActivity extends BaseActivity {
	private HackyViewPager pager;
	private CirclePageIndicator mIndicator;
	private boolean mIsDownLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gesture_img_paper);
		Bundle bundle = getIntent().getExtras();

		// getExtras must be non-null here, so this screen has to be started with extras.
		String []imgs = bundle.getStringArray("intent_images");
		mIsDownLoad = bundle.getBoolean("intent_isdownload",true);
		int position = bundle.getInt("intent_position",0);

		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GestureImagePagerAdapter(imgs,this,mIsDownLoad));
		pager.setCurrentItem(position);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		if(imgs!=null && imgs.length>1){
			mIndicator.setVisibility(View.VISIBLE);
		}else{
			mIndicator.setVisibility(View.GONE);
		}
		// Bound even while hidden so the indicator stays in step with the pager's position.
		mIndicator.setViewPager(pager);
		mIndicator.setCurrentItem(position);
	}

}
