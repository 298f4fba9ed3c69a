/*
 * Shows a plant page: a scrolling row of tabs above a ViewPager of fragments, under a header with
 * a banner, the plant name and a ranking link that slides up as the current page's list scrolls.
 * onCreate reads the name id, title and mZID from the intent. findById then picks the tab set: one
 * tab when mZID is 1, otherwise three tabs. For mZID 1 it also requests plant details, and the
 * reply fills the header through onTopPanelView. Tab taps, page swipes, saved state and the
 * toolbar's publish button all share mInt_columnSelectIndex. The adapter records the live fragment
 * for each page, so that page changes can pass it the header's visible height and header height
 * changes reach every HeaderHeightListener.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PlantPageInfo;
import com.calretor.garden.fragment.PlantInfoFragment;
import com.calretor.garden.fragment.TopicFragment;
import com.calretor.garden.listener.ScrollTabListener;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.ColumnHorizontalScrollView;
import com.calretor.garden.view.popupwindow.AddTopicWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TopicFragmentActivity extends BaseActivity implements ScrollTabListener{

	private static TopicFragmentActivity instance;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout tab_linearLayout;
	private ViewPager vp_vPager;
	/**
	 * 内容的整体布局
	 * **/
	public ArrayList<Fragment> mViewList = new ArrayList<Fragment>();
	/**
	 * 当前栏目选中的位置
	 * **/
	private int mInt_columnSelectIndex = 0;
	/**
	 * 当前屏幕的宽度
	 * **/
	private int mScreenWidth = 0;
	/**
	 * item的宽度，为屏幕宽度的1/2或1/3
	 * */
	private int mItemWidth = 0;
	/**
	 * Fragment适配器
	 * */
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	
	/**
	 * Each row is {tab label, tag id as a decimal string}. The row index is the page index. The
	 * tag id is parsed into each fragment's intent_tagid and compared as a string to choose the
	 * publish action.
	 */
	private String[][] mTitles;
	
	/**
	 * 植物名称id
	 * */
	private int mNameId;
	private String mTitle;
	private int mZID;
	private boolean mHasSon;
	
	/**
	 * 新建帖子标签id
	 * */
	private int mTagId = 0;
	private String mTagName;
	
	/**
	 * 写文章弹窗
	 * */
	private AddTopicWindow mAddTopicWindow;
	public ImageView shade_left,shade_right;
	
	private FrameLayout fl_banner_panel;
	private ImageView iv_banner_pic;
	private ImageView iv_banner_face;
	private TextView tv_rank_des;
	private TextView tv_banner_nickname;
	private TextView tv_sonname;
	private LinearLayout ll_top_panel;
	private LinearLayout ll_banner_user_panel;
	private LinearLayout ll_header_panel;
	private LinearLayout ll_plantintro_panel;
	
	public static TopicFragmentActivity getInstance(){
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points at this activity, so destroying an older
		// instance after a newer one was created leaves the newer handle intact.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mIsStatusBar = false;
		}
		setContentView(R.layout.fragmentactivity_topic);
		
		// Missing extras default to 0, so without intent_zid the page takes the three-tab branch
		// in findById.
		mNameId = getIntent().getIntExtra("intent_nameid", 0);
		mTitle = getIntent().getStringExtra("intent_title");
		mZID = getIntent().getIntExtra("intent_zid", 0);
		mHasSon = getIntent().getBooleanExtra("intent_has_son", true);
		// Static handle returned by getInstance. It holds the latest created activity until it is
		// destroyed.
		instance = this;
		mScreenWidth = CommonUtils.getScreenWidth(this);
		
		// Restores the tab chosen before recreation; initFragment and initTabColumn read it to
		// select the same page and tab again.
		if(savedInstanceState!=null){
			mInt_columnSelectIndex = savedInstanceState.getInt("intent_position", 0);
		}
		
		// Order matters: findById fills mTitles, which initFragment and initTabColumn both
		// iterate, and initFragment creates the adapter that the page listener in
		// onOnclickListener queries.
		findById();
		initFragment();
		initTabColumn();
		onOnclickListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("intent_position", mInt_columnSelectIndex);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findById(){
		toolbar_iv_right.setVisibility(View.VISIBLE);
		toolbar_iv_left.setVisibility(View.VISIBLE);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		tab_linearLayout = (LinearLayout)findViewById(R.id.tab_layout);
		vp_vPager = (ViewPager)findViewById(R.id.vp_topic);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		
		fl_banner_panel = (FrameLayout)findViewById(R.id.fl_banner_panel);
		iv_banner_pic = (ImageView)findViewById(R.id.iv_banner_pic);
		iv_banner_face = (ImageView)findViewById(R.id.iv_banner_face);
		
		tv_banner_nickname = (TextView)findViewById(R.id.tv_banner_nickname);
		tv_rank_des = (TextView)findViewById(R.id.tv_rank_des);
		tv_sonname = (TextView)findViewById(R.id.tv_sonname);
		ll_top_panel = (LinearLayout)findViewById(R.id.ll_top_panel);
		ll_banner_user_panel = (LinearLayout)findViewById(R.id.ll_banner_user_panel);
		ll_plantintro_panel = (LinearLayout)findViewById(R.id.ll_plantintro_panel);
		ll_header_panel = (LinearLayout)findViewById(R.id.ll_header_panel);
		
		// Lets content draw under the status bar, then pushes the toolbar down by the status bar
		// height so it stays below it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rl_toolbar_panel.getLayoutParams();
			params.topMargin = CommonUtils.getStatusBarHeight(this);
		}
		
		// Banner image height is three fifths of the screen width; a 1080 px wide screen gives 648
		// px.
		iv_banner_pic.getLayoutParams().height = CommonUtils.getScreenWidth(mContext)*3/5;
		
		// mZID 1 gives a single tab tagged 5 and loads plant info for the header; any other value
		// gives three tabs tagged 2, 3 and 5.
		if(mZID==1){//如果当前页面为植物简介
			mItemWidth = mScreenWidth / 2;
			
			mTitles = new String[][] { 
					{ getResources().getString(R.string.str_plant_article), "5" }
			};
			tv_rank_des.setVisibility(View.GONE);
			// Header content is filled in from the reply through onTopPanelView, not here.
			getPlantInfo();
		}else{//如果当前页面为社区
			mItemWidth = mScreenWidth / 3;
			
			mTitles = new String[][] { 
					{ getResources().getString(R.string.topic_grow_guide), "2" },
					{ getResources().getString(R.string.topic_show), "3" },
					{ getResources().getString(R.string.topic_qa), "5" }
			};
			tv_rank_des.setVisibility(View.VISIBLE);
		}
		
		// Posted so the height is read after layout. scrollHeader uses the negated height as the
		// lowest translation, so the header can slide up by at most its full height.
		ll_header_panel.post(new Runnable() {
			@Override
			public void run() {
				mHeaderHeight = ll_header_panel.getHeight();
				mMinHeaderTranslation = -mHeaderHeight;
			}
		});
	}
	
	/**
	 * 设置菜单
	 * */
	private void initTabColumn() {
		// Cleared first so a repeated call does not append duplicate tabs.
		tab_linearLayout.removeAllViews();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, tab_linearLayout, shade_left, shade_right, this.findViewById(R.id.rl_column));
		for (int i = 0; i < mTitles.length; i++) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.view_garden_colum_panel, null);
			TextView mTextView = (TextView)mView.findViewById(R.id.tv_tab_title);
			mTextView.setText(mTitles[i][0]);
			// Only the tab at the restored index starts out selected.
			if(mInt_columnSelectIndex==i){
				mView.setSelected(true);
			}
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int index = 0 ; index < tab_linearLayout.getChildCount() ; index++){
						View mRoot = tab_linearLayout.getChildAt(index);
						if(mRoot != v){
							mRoot.setSelected(false);
						}else{
							mRoot.setSelected(true);
							// Tapping the tab that is already selected asks the TopicFragment
							// handle to refresh its list. This skips the first tab of the
							// three-tab layout, whose page is a PlantInfoFragment.
							if(mInt_columnSelectIndex==index){
								if(mZID==1 || mInt_columnSelectIndex!=0){//如果当前为文章
									if(TopicFragment.getInstance()!=null){
										TopicFragment.getInstance().onListviewRefreshFromExternal();
									}
								}
							}
							// Jumps without animation; when the index differs, onPageSelected then
							// updates mInt_columnSelectIndex and recenters the tab row.
							vp_vPager.setCurrentItem(index, false);
						}
					}
				}
			});
			tab_linearLayout.addView(mView);
		}
	}

	private void initFragment() {
		mHeaderHeightListeners = new ArrayList<HeaderHeightListener>();
		for (int i = 0; i < mTitles.length; i++) {
			// In the three-tab layout page 0 is a PlantInfoFragment. Every other page, including
			// the single page when mZID is 1, is a TopicFragment that also receives mZID.
			if(i==0 && mZID!=1){
				PlantInfoFragment mPlantInfoFragment = new PlantInfoFragment();
				Bundle mBundle = new Bundle();
				mBundle.putInt("intent_tagid", Integer.parseInt(mTitles[i][1]));
				mBundle.putInt("intent_nameid", mNameId);
				mBundle.putString("intent_plantname", mTitle);
				mBundle.putInt("intent_position", i);
				mPlantInfoFragment.setArguments(mBundle);
				mViewList.add(mPlantInfoFragment);
				
				// Each fragment is added at its page index. The adapter's instantiateItem
				// overwrites that slot by index, so the list must hold one entry per page before
				// the pager asks for items.
				mHeaderHeightListeners.add(mPlantInfoFragment);
			}else{
				TopicFragment mTopicFragment = new TopicFragment();
				Bundle mBundle = new Bundle();
				mBundle.putInt("intent_tagid", Integer.parseInt(mTitles[i][1]));
				mBundle.putInt("intent_nameid", mNameId);
				mBundle.putString("intent_plantname", mTitle);
				mBundle.putInt("intent_position", i);
				mBundle.putInt("intent_zid", mZID);
				mTopicFragment.setArguments(mBundle);
				mViewList.add(mTopicFragment);
				
				mHeaderHeightListeners.add(mTopicFragment);
			}
		}
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewList);
		vp_vPager.setAdapter(mFragmentPagerAdapter);
		// The limit equals the page count, so every page stays alive and can receive header
		// heights and scroll adjustments.
		vp_vPager.setOffscreenPageLimit(mTitles.length);
		vp_vPager.setCurrentItem(mInt_columnSelectIndex, false);
	}
	
	private void onOnclickListener(){
		
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The publish action depends on the tag id of the selected tab, not on its
					// index.
					if(mTitles[mInt_columnSelectIndex][1].equals("2")){
						// Tag 2 opens a bottom popup offering two publish screens with the fixed
						// tag ids 3 and 5.
						mAddTopicWindow = new AddTopicWindow(mContext, mZID,new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Dismissed before the switch, so the popup closes whichever
								// option was tapped.
								mAddTopicWindow.dismiss();
								switch (v.getId()) {
								case R.id.ll_topic_show:
									String mTag = getResources().getString(R.string.topic_show);
									Bundle mBundle = new Bundle();
									mBundle.putInt("intent_nameid", mNameId);
									mBundle.putInt("intent_tagid", 3);
									mBundle.putString("intent_tagname", mTag);
									mBundle.putString("intent_plantname", mTitle);
									goToActivity(PublishPictureActivity.class,mBundle);
									break;
								case R.id.ll_topic_qa:
									String mTag1 = getResources().getString(R.string.topic_qa);
									Bundle mBundle1 = new Bundle();
									mBundle1.putInt("intent_nameid", mNameId);
									mBundle1.putInt("intent_tagid", 5);
									mBundle1.putString("intent_tagname", mTag1);
									mBundle1.putString("intent_plantname", mTitle);
									goToActivity(PublishQuestionActivity.class,mBundle1);
									break;
								default:
									break;
								}
							}
						});
						mAddTopicWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else if(mTitles[mInt_columnSelectIndex][1].equals("3")){
						// Tag 3 publishes an article under tag id 6 with the topic_show label, and
						// also stores both in mTagId and mTagName.
						mTagId = 6;
						mTagName = getResources().getString(R.string.topic_show);
						
						Bundle intent_bundle = new Bundle();
						intent_bundle.putInt("PUBLISH_OPEN_TYPE", 0);
						intent_bundle.putInt("intent_tagid", mTagId);
						intent_bundle.putString("intent_tagname", mTagName);
						intent_bundle.putString("intent_plantname", "");
						goToActivity(PublishArticleActivity.class,intent_bundle);
					}else if(mTitles[mInt_columnSelectIndex][1].equals("5")){
						// On the single-tab page, mTagId and mTagName are passed as they currently
						// stand; they start at 0 and null.
						if(mZID==1){//如果当前页面为植物简介
							Bundle intent_bundle = new Bundle();
							intent_bundle.putInt("PUBLISH_OPEN_TYPE", 0);
							intent_bundle.putInt("intent_tagid", mTagId);
							intent_bundle.putString("intent_tagname", mTagName);
							intent_bundle.putString("intent_plantname", "");
							goToActivity(PublishArticleActivity.class,intent_bundle);
						}else{
							mTagId = 5;
							mTagName = getResources().getString(R.string.topic_qa);
							
							Bundle intent_bundle = new Bundle();
							intent_bundle.putInt("intent_tagid", mTagId);
							intent_bundle.putInt("PUBLISH_OPEN_TYPE", 0);
							intent_bundle.putString("intent_tagname", mTagName);
							intent_bundle.putString("intent_plantname", "");
							goToActivity(PublishQuestionActivity.class,intent_bundle);
						}
						
					}
			}
		});
		
		vp_vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(final int position) {
				// Keeps the index used by the toolbar button and saved state in step with the
				// pager.
				mInt_columnSelectIndex = position;
				
				// Posted so tab positions and widths are measured before the scroll target is
				// computed.
				mColumnHorizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						View mNextView = tab_linearLayout.getChildAt(position);
						int mNextWidth = mNextView.getMeasuredWidth();
						// Centers the selected tab: its midpoint minus half the scroller width.
						// With 240 px tabs and a 720 px scroller, tab 2 at left 480 gives 480 +
						// 120 - 360 = 240.
						final int mScrollX = mNextView.getLeft() + mNextWidth / 2 - mColumnHorizontalScrollView.getWidth() / 2;
						mColumnHorizontalScrollView.smoothScrollTo(mScrollX, 0);
					}
				});
				
				for(int tab = 0 ; tab < tab_linearLayout.getChildCount() ; tab ++){
					View mRoot = tab_linearLayout.getChildAt(tab);
					mRoot.setSelected(tab == position ? true : false);
				}
				
				SparseArrayCompat<ScrollTabListener> scrollTabHolders = mFragmentPagerAdapter.getScrollTabHolders();
				// Nothing is adjusted until the adapter has instantiated every page. Once keys 0
				// to n-1 are all present, valueAt(position) is the holder for that page, because
				// SparseArrayCompat orders values by key.
				if(scrollTabHolders == null || scrollTabHolders.size() != mTitles.length){
					return;
				}
				ScrollTabListener currentHolder = scrollTabHolders.valueAt(position);
				// The first argument is the header's still visible height. For a 600 px header
				// translated by -200, the page is told 400 out of 600.
				currentHolder.adjustScroll((int) (ll_header_panel.getHeight() + ll_header_panel.getTranslationY()), ll_header_panel.getHeight());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int mCurrent = vp_vPager.getCurrentItem();
				// Acts only while the pager is offset. When dragging back (position below the
				// current item), the incoming page is position; otherwise it is position + 1. That
				// page is aligned with the header before it comes into view.
				if(positionOffsetPixels > 0){
					ScrollTabListener currentHolder;
					SparseArrayCompat<ScrollTabListener> scrollTabHolders = mFragmentPagerAdapter.getScrollTabHolders();
					if(position < mCurrent){
						currentHolder = scrollTabHolders.valueAt(position);
					}else{
						currentHolder = scrollTabHolders.valueAt(position + 1);
					}
					currentHolder.adjustScroll((int) (ll_header_panel.getHeight() + ll_header_panel.getTranslationY()), ll_header_panel.getHeight());
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		tv_rank_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,RankFragmentActivity.class);
				mIntent.putExtra("intent_nameid", mNameId);
				mIntent.putExtra("intent_plantname", mTitle);
				startActivity(mIntent);
			}
		});
		
		iv_banner_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("BE_USER_ID", mPlantPageInfo.getUserID());
				Intent mIntent = new Intent(mContext,CustomerInfoActivity.class);
				mIntent.putExtra(Constant.BUNDLE_KEY, mBundle);
				startActivity(mIntent);
			}
		});
	}
	
    /** 自定义适配器 */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;
        /**
         * Page index to the fragment instance actually attached, filled in by instantiateItem.
         */
        private SparseArrayCompat<ScrollTabListener> mScrollTabHolders;
        
        public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
            super(fm);
            mFragments=fragments;
            mScrollTabHolders = new SparseArrayCompat<ScrollTabListener>();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds for
            // this position, such as one restored after recreation, rather than the one in
            // mFragments. Recording the returned instance keeps both maps pointing at the live
            // fragment. The casts require every page to implement ScrollTabListener and
            // HeaderHeightListener.
            ScrollTabListener fragment = (ScrollTabListener) super.instantiateItem(container, position);
            mScrollTabHolders.put(position, fragment);
            mHeaderHeightListeners.set(position, (HeaderHeightListener) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        public SparseArrayCompat<ScrollTabListener> getScrollTabHolders() {
			return mScrollTabHolders;
		}
    }
    
    public void onTopPanelView(final PlantPageInfo plantPageInfo){
    	// A non-empty name from the reply replaces the intent title; that title is what later
    	// launches pass on as intent_plantname.
    	if(!TextUtils.isEmpty(plantPageInfo.getName())){
    		mTitle = plantPageInfo.getName();
    	}
    	ll_plantintro_panel.setVisibility(View.VISIBLE);
    	ll_top_panel.setVisibility(View.VISIBLE);
		tv_sonname.setText(mTitle);
		
		// The ranking link gets text only when the reply has a plant count; the count itself is
		// not displayed.
		if(!TextUtils.isEmpty(plantPageInfo.getPlantCount())){
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String mContent = "查看贡献榜";
			builder.append(mContent);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_pink_color));
			// Colors the last three characters of the five-character text with text_pink_color.
			builder.setSpan(colorSpan, builder.length()-3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			tv_rank_des.setText(builder);
		}else{
			tv_rank_des.setText("");
		}
		
		// Without a banner picture the whole banner panel is hidden, including the avatar and
		// nickname row.
		if(!TextUtils.isEmpty(plantPageInfo.getBannerPic())){
			fl_banner_panel.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(plantPageInfo.getBannerPic())
				 .asBitmap().dontAnimate().dontTransform().into(iv_banner_pic);
			// The user row shows when either avatar or nickname is present; a missing avatar falls
			// back to the user_face placeholder.
			if(!TextUtils.isEmpty(plantPageInfo.getFace()) || !TextUtils.isEmpty(plantPageInfo.getNickName())){
				ll_banner_user_panel.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(plantPageInfo.getFace()).asBitmap()
		        	.dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(iv_banner_face);
		
		    	tv_banner_nickname.setText(plantPageInfo.getNickName());
			}else{
				ll_banner_user_panel.setVisibility(View.GONE);
			}
	    	
	    	// Replaces the listener set in onOnclickListener, taking the user id from this
	    	// plantPageInfo argument instead of the field.
	    	iv_banner_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					mBundle.putInt("BE_USER_ID", plantPageInfo.getUserID());
					Intent mIntent = new Intent(mContext,CustomerInfoActivity.class);
					mIntent.putExtra(Constant.BUNDLE_KEY, mBundle);
					startActivity(mIntent);
				}
			});
	    	iv_banner_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,TopicJHActivity.class);
					mIntent.putExtra("intent_nameid", mNameId);
					mIntent.putExtra("intent_plantname", mTitle);
					startActivity(mIntent);
				}
			});
		}else{
			fl_banner_panel.setVisibility(View.GONE);
		}
		
		// Measured again after the panels above change visibility. The new height and minimum
		// translation are stored, and the height is pushed to every page's listener.
		ll_header_panel.post(new Runnable() {
			@Override
			public void run() {
				mHeaderHeight = ll_header_panel.getHeight();
				mMinHeaderTranslation = -mHeaderHeight;
				if(mHeaderHeightListeners!=null){
					for(HeaderHeightListener mHeaderHeightListener:mHeaderHeightListeners){
						mHeaderHeightListener.getHeaderHeight(mHeaderHeight);
					}
				}
			}
		});
	}
    
    @Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page being shown moves the header, so scroll events from offscreen pages are
		// ignored.
		if (vp_vPager.getCurrentItem() == pagePosition) {
			scrollHeader(getScrollY(view));
		}
	}
    
    @Override
	public void adjustScroll(int scrollHeight, int headerHeight) {}

	private void scrollHeader(int scrollY) {
		// The header follows the list up but never past its own height. With a 600 px header,
		// scrollY 250 gives -250, while scrollY 900 is capped at -600.
		float headerTranslationY = Math.max(-scrollY, mMinHeaderTranslation);
		ll_header_panel.setTranslationY(headerTranslationY);
	}
	
	private int getScrollY(AbsListView view) {
		// An empty list counts as not scrolled.
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition() - 1;
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = this.mHeaderHeight;
		}

		// Estimates the scrolled distance on the assumption that every row is as tall as the first
		// visible child. With first visible position 3, top -50, 200 px rows and a 600 px header,
		// this gives 50 + 2*200 + 600 = 1050.
		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}
	
	/**
	 * Implemented by each page fragment; it receives the header's measured height after each
	 * layout pass that onTopPanelView triggers.
	 */
	public interface HeaderHeightListener{
		public void getHeaderHeight(int headerheight);
	}

	/**
	 * 可以滑动的顶部的高度
	 */
	private int mHeaderHeight;

	/**
	 * 顶部的最小平移量
	 */
	private int mMinHeaderTranslation;
	
	/**
	 * One entry per page, in page order. Created in initFragment and kept pointing at live
	 * fragments by instantiateItem.
	 */
	private List<HeaderHeightListener> mHeaderHeightListeners;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the single TopicFragment handle, when one is set.
		if(TopicFragment.getInstance()!=null){
			TopicFragment.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Filled in by the getPlantInfo reply; the first avatar click listener reads it at tap time.
	 */
	private PlantPageInfo mPlantPageInfo;
	
	/**
	 * 获取植物信息
	 * */
	private void getPlantInfo(){
		// The token is derived from the user id and this same timestamp, and both are sent with it
		// so they match.
		long nowTime = new Date().getTime();
		Map<String,String> params = new HashMap<String,String>();
		params.put("userid", mUserId+"");
    	params.put("timestamp", nowTime+"");
    	params.put("token", TokenUtil.getToken(mUserId, nowTime));
		params.put("nameid", mNameId+"");
		OkHttpUtil.postRequest(mContext, "HMGetPlantInfo.ashx", params, new OkHttpCallBack() {
			@Override
			public void onGetData(String result) {
				// -999 remains only when the reply is not valid JSON, which skips the header
				// update. A missing code counts as 1, which passes the check.
				int errorCode = -999;
				try {
					JSONObject resultJSONObject = new JSONObject(result);
					errorCode = resultJSONObject.optInt("code", 1);
					resultJSONObject.optString("des");
					mPlantPageInfo = JSON.parseObject(resultJSONObject.optString("result"), PlantPageInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(errorCode>0){
						// If the result was not parsed, mPlantPageInfo can still be null and
						// onTopPanelView then throws on getName; this catch absorbs that.
						onTopPanelView(mPlantPageInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}});
	}
}
