/*
 * Shows the introduction page for one plant inside a tabbed host. It fetches the plant's data from
 * the server and fills a scrolling list whose only content is two header views. Loading waits
 * until the tab is visible: onActivityCreated either loads at once or sets a pending flag that
 * setUserVisibleHint later consumes. The response is parsed into a PlantPageInfo, and each section
 * panel is shown or hidden depending on whether its data is present. The stored page object is
 * kept for the click handlers that open detail screens. Scroll events and header height are
 * exchanged with the host so that tabs share one collapsing header.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.activity.BaseActivity;
import com.calretor.garden.activity.ImageRotateActivity;
import com.calretor.garden.activity.NewVarietyInfoActivity;
import com.calretor.garden.activity.PlantVarietyActivity;
import com.calretor.garden.activity.TagInfoActivity;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.activity.TopicFragmentActivity;
import com.calretor.garden.adapter.PlantSonCharacterAdapter;
import com.calretor.garden.adapter.PlantSonGrowAdapter;
import com.calretor.garden.adapter.TopicAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.PlantPageInfo;
import com.calretor.garden.bean.SonCharacterInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.xlist.XListViewByAutoLoad;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *植物信息首页
 */
public class PlantInfoFragment extends ScrollTabHolderFragment implements TopicFragmentActivity.HeaderHeightListener {
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can already read preferences
	 * through it.
	 */
	private Context mContext;
	private SharedPreferences mPreferences_userinfo;
	/**
	 * The fragment currently visible to the user, or null; other code reaches it through
	 * getInstance().
	 */
	private static PlantInfoFragment instance;
	
	private LinearLayout ll_empty_content;
	private TextView tv_empty_content;
	private XListViewByAutoLoad lv_plant_intro;
	private View view_plant_intro_header;
	private View view_fragment_topic_header;
	
	private View ll_head_root;
	private View ll_empty_content_son;
	private TextView tv_empty_content_son;
	private LinearLayout ll_garden_performance_panel;
	//品种特性
	private LinearLayout ll_son_character_panel;
	
	//育种者布局
	private LinearLayout ll_plant_breeder_panel;
	//生长图
	private LinearLayout ll_plant_grow_chart_panel;
	//生长周期图
	private LinearLayout ll_plant_cycle_chart_panel;
	//园艺栽培
	private LinearLayout ll_season_grow_guide_panel;
	//推荐
	private LinearLayout ll_plant_recommend_panel;
	private LinearLayout ll_spring_panel;
	private LinearLayout ll_summer_panel;
	private LinearLayout ll_autumn_panel;
	private LinearLayout ll_winter_panel;
	private LinearLayout ll_theme_panel;
	
	private ListView lv_spring_topic;
	private ListView lv_summer_topic;
	private ListView lv_autumn_topic;
	private ListView lv_winter_topic;
	
	private TextView tv_garden_performance;
	private TextView tv_plant_son;
	private TextView tv_plant_son_count;
	private TextView tv_sonename;
	private TextView tv_plant_breeder;
	private ImageView iv_son_pic;
	private TextView tv_theme_title;
	private ImageView iv_plant_cycle_chart;
	private ListView lv_plant_recommend;
	private ListView lv_plant_grow_chart;
	private ListView lv_plant_son_character;
	private FrameLayout fl_header_panel;
	
	/**
	 * Stored user id, or 0 when none is saved; it is sent with the request and used to build the
	 * token.
	 */
	private int mUserId = 0;
	private int mNameId;
	/**
	 * The last parsed server result; the click handlers read it, so they only work after a
	 * successful load.
	 */
	private PlantPageInfo mPlantPageInfo;
	private String mPlantname;
	
	/**
	 * True when the view was created while the tab was hidden, meaning a load is still owed once
	 * the tab becomes visible.
	 */
	private boolean mFlag = false;
	private boolean mBool_isVisibleToUser = false;
	
	/**
	 * This tab's index in the host, passed along with scroll events so the holder knows which page
	 * scrolled.
	 */
	private int mPagePosition = 0;
	public static PlantInfoFragment getInstance(){
		return instance;
	}
	public PlantInfoFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Missing arguments fall back to id 0, an empty name and position 0 instead of failing.
		mNameId = arguments != null ? arguments.getInt("intent_nameid") : 0;
		mPlantname = arguments != null ? arguments.getString("intent_plantname") : "";
		mPagePosition = arguments != null ? arguments.getInt("intent_position") : 0;
		// Relies on mContext having been set in onAttach, which runs before this method.
		mPreferences_userinfo = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
		mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mBool_isVisibleToUser = isVisibleToUser;
		// Consumes the pending flag, so the deferred load runs only once after the tab first
		// becomes visible.
		if (isVisibleToUser && mFlag) {
			mFlag = false;
			getPlantInfo();
		}
		// Keeps the static instance pointing at whichever fragment is currently shown; hiding this
		// tab clears it.
		if(isVisibleToUser){
			instance = this;
		}else{
			instance = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restores the static instance when a visible tab resumes, because the visibility hint is
		// not necessarily delivered again at that point.
		if(mBool_isVisibleToUser){
			instance = this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only when it still points here, so destroying a hidden tab
		// does not remove the visible tab's reference.
		if(instance == this){
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plant_intro, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound and listeners set before any load, because the response callback
		// writes straight into these fields.
		findById(getView());
		onClickListener();
		// If the tab is already visible, load now. Otherwise mark the load as pending for
		// setUserVisibleHint.
		if (mBool_isVisibleToUser) {
			getPlantInfo();
			mFlag = false;
		} else {
			mFlag = true;
		}
	}
	
	/**
	 * Binds every view in the fragment layout and in the two inflated header layouts. It then
	 * attaches the headers to the main list, spacer first and plant content second.
	 */
	private void findById(View rootView){
		ll_empty_content = (LinearLayout) rootView.findViewById(R.id.ll_empty_content);
		tv_empty_content = (TextView) rootView.findViewById(R.id.tv_empty_content);
		tv_empty_content.setText(R.string.topic_intro_empty);
		lv_plant_intro = (XListViewByAutoLoad) rootView.findViewById(R.id.lv_plant_intro);
		// Pull-to-refresh and load-more are both turned off, because this page is loaded once
		// rather than paged.
		lv_plant_intro.setPullRefreshEnable(false);
		lv_plant_intro.setPullLoadEnable(false);
		view_plant_intro_header = LayoutInflater.from(mContext).inflate(R.layout.view_plant_intro_header, null);
		ll_garden_performance_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_garden_performance_panel);
		ll_empty_content_son = view_plant_intro_header.findViewById(R.id.ll_empty_content_son);
		ll_head_root = view_plant_intro_header.findViewById(R.id.ll_head_root);
		tv_empty_content_son = (TextView) view_plant_intro_header.findViewById(R.id.tv_empty_content_son);
		ll_son_character_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_son_character_panel);
		ll_plant_breeder_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_plant_breeder_panel);
		ll_plant_grow_chart_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_plant_grow_chart_panel);
		ll_plant_cycle_chart_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_plant_cycle_chart_panel);
		ll_season_grow_guide_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_season_grow_guide_panel);
		ll_plant_recommend_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_plant_recommend_panel);
		ll_spring_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_spring_panel);
		ll_summer_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_summer_panel);
		ll_autumn_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_autumn_panel);
		ll_winter_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_winter_panel);
		ll_theme_panel = (LinearLayout) view_plant_intro_header.findViewById(R.id.ll_theme_panel);
		tv_garden_performance = (TextView) view_plant_intro_header.findViewById(R.id.tv_garden_performance);
		tv_plant_son = (TextView) view_plant_intro_header.findViewById(R.id.tv_plant_son);
		tv_plant_son_count = (TextView) view_plant_intro_header.findViewById(R.id.tv_plant_son_count);
		tv_sonename = (TextView) view_plant_intro_header.findViewById(R.id.tv_sonename);
		tv_plant_breeder = (TextView) view_plant_intro_header.findViewById(R.id.tv_plant_breeder);
		tv_theme_title = (TextView) view_plant_intro_header.findViewById(R.id.tv_theme_title);
		iv_plant_cycle_chart = (ImageView) view_plant_intro_header.findViewById(R.id.iv_plant_cycle_chart);
		iv_son_pic = (ImageView) view_plant_intro_header.findViewById(R.id.iv_son_pic);
		lv_plant_recommend = (ListView) view_plant_intro_header.findViewById(R.id.lv_plant_recommend);
		lv_spring_topic = (ListView) view_plant_intro_header.findViewById(R.id.lv_spring_topic);
		lv_summer_topic = (ListView) view_plant_intro_header.findViewById(R.id.lv_summer_topic);
		lv_autumn_topic = (ListView) view_plant_intro_header.findViewById(R.id.lv_autumn_topic);
		lv_winter_topic = (ListView) view_plant_intro_header.findViewById(R.id.lv_winter_topic);
		lv_plant_grow_chart = (ListView) view_plant_intro_header.findViewById(R.id.lv_plant_grow_chart);
		lv_plant_son_character = (ListView) view_plant_intro_header.findViewById(R.id.lv_plant_son_character);
		// This second header holds fl_header_panel, a spacer whose height getHeaderHeight later
		// sets to match the host's header.
		view_fragment_topic_header = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_topic_header, null);
		fl_header_panel = (FrameLayout) view_fragment_topic_header.findViewById(R.id.fl_header_panel);
		// Header order matters: the spacer is added first so it sits above the plant content, and
		// adjustScroll selects by position.
		lv_plant_intro.addHeaderView(view_fragment_topic_header, null, false);
		lv_plant_intro.addHeaderView(view_plant_intro_header, null, false);
		// No data adapter is supplied, so everything the list shows comes from the header views
		// added above.
		lv_plant_intro.setAdapter(null);
	}
	
	/**
	 * Wires the scroll forwarding and every click handler. The handlers read mPlantPageInfo at
	 * click time instead of capturing data when they are registered.
	 */
	private void onClickListener() {
		lv_plant_intro.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
				// mScrollTabHolder is inherited and may be null when no host has registered, so
				// forwarding is skipped in that case.
				if(mScrollTabHolder != null){
					mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPagePosition);
				}
			}
		});
		iv_plant_cycle_chart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ImageRotateActivity.class);
				// Passes the same growth cycle image URL that was loaded into this view, so the
				// rotate screen can show it full size.
				intent.putExtra("intent_image", mPlantPageInfo.getGrowPic());
				startActivity(intent);
			}
		});
		lv_plant_recommend.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The click position indexes straight into getNewsJH(), which is the same list
				// given to this ListView's adapter. The two stay in step because this ListView has
				// no header rows.
				NewsInfo newsInfo = mPlantPageInfo.getNewsJH().get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				startActivity(intent);
			}
		});
		ll_theme_panel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TagInfoActivity.class);
				// The theme id and title passed here are the ones that made this panel visible,
				// because it is only shown when getThemeID() is above 0.
				intent.putExtra("intent_tagid", mPlantPageInfo.getThemeID());
				intent.putExtra("intent_title", mPlantPageInfo.getTheme());
				startActivity(intent);
			}
		});
		lv_spring_topic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Each season list maps the clicked position back to the same season list that fed
				// its adapter. The four handlers differ only in which getter they use.
				NewsInfo newsInfo = mPlantPageInfo.getSpring().get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				startActivity(intent);
			}
		});
		lv_summer_topic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				NewsInfo newsInfo = mPlantPageInfo.getSummer().get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				startActivity(intent);
			}
		});
		lv_autumn_topic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,	int position, long arg3) {
				NewsInfo newsInfo = mPlantPageInfo.getAutumn().get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				startActivity(intent);
			}
		});
		lv_winter_topic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				NewsInfo newsInfo = mPlantPageInfo.getWinter().get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TopicDetailActivity.class);
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				startActivity(intent);
			}
		});
		tv_plant_son_count.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the name and id from the fragment arguments, so this link works even before
				// the page data has loaded.
				Intent intent = new Intent(mContext, PlantVarietyActivity.class);
				intent.putExtra("intent_plantname", mPlantname);
				intent.putExtra("intent_nameid", mNameId);
				startActivity(intent);
			}
		});
		// The panel opens the variety attributes screen for the current son id and name. mContext
		// must be a BaseActivity for the cast to succeed.
		ll_son_character_panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putInt("intent_nameid", mNameId);
				bundle.putInt("intent_sonid", mPlantPageInfo.getSonID());
				bundle.putString("intent_sonname", mPlantPageInfo.getSonName());
				// 跳转到品种属性界面
				((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
			}
		});
	}

	/**
	 * Posts the plant id with userid, timestamp and a token derived from the user id and that same
	 * timestamp. It then fills the header panels from the result on the callback.
	 */
	private void getPlantInfo(){
		// One timestamp is shared by the timestamp parameter and the token, so both describe the
		// same moment.
		long currentTimeMillis = new Date().getTime();
		Map<String, String> params = new HashMap<String,String>();
		params.put("userid", mUserId+"");
		params.put("timestamp", currentTimeMillis+"");
		params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
		params.put("nameid", mNameId+"");
		OkHttpUtil.postRequest(mContext, "HMGetPlantInfo.ashx", params,new OkHttpCallBack() {
			@Override
			public void onGetData(String data) {
				JSONObject jsonObject;
				// -999 marks a response that could not be parsed as JSON. It survives only if new
				// JSONObject(data) throws, and it leads to the connection error toast below.
				int code = -999;
				try {
					jsonObject = new JSONObject(data);
					// A missing code field defaults to 1 and is therefore treated as success.
					code = jsonObject.optInt("code", 1);
					jsonObject.optString("des");
					mPlantPageInfo = JSON.parseObject(jsonObject.optString("result"), PlantPageInfo.class);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Any positive code counts as success. Zero or negative shows the empty view,
					// and only -999 adds a toast.
					if(code>0){
						ll_empty_content.setVisibility(View.GONE);
						lv_plant_intro.setVisibility(View.VISIBLE);
						// Hands the parsed page to the host activity's top panel when that
						// activity has registered an instance.
						if(TopicFragmentActivity.getInstance()!=null){
							TopicFragmentActivity.getInstance().onTopPanelView(mPlantPageInfo);
						}
						
						//花园表现
						if(!TextUtils.isEmpty(mPlantPageInfo.getSonShow())){
							ll_garden_performance_panel.setVisibility(View.VISIBLE);
							tv_garden_performance.setText(mPlantPageInfo.getSonShow());
						}else{
							ll_garden_performance_panel.setVisibility(View.GONE);
						}
						
						//品种特征
						List<SonCharacterInfo> sonCharacterLst = mPlantPageInfo.getSonCharacter();
						// An empty characteristics list hides the whole variety block, including
						// its name, count, picture and breeder.
						if(sonCharacterLst.size()>0){
							ll_son_character_panel.setVisibility(View.VISIBLE);
							tv_plant_son.setText(mPlantPageInfo.getSonName());
							if (!TextUtils.isEmpty(mPlantPageInfo.getSonEName())) {
								// Styles only the first occurrence of the italic part inside the
								// English name. For example, with name "Rosa Alba" and italic
								// "Rosa", indexOf gives 0 and end is 0 + 4 = 4, so "Rosa" is drawn
								// in bold italic serif.
								if (!TextUtils.isEmpty(mPlantPageInfo.getSonENameItalic())) {
									SpannableString spannableString = new SpannableString(mPlantPageInfo.getSonEName());
									int index = mPlantPageInfo.getSonEName().indexOf(mPlantPageInfo.getSonENameItalic());
									int end = index + mPlantPageInfo.getSonENameItalic().length();
									// 斜体部分不在英文名中时不加样式
									if (index >= 0) {
										StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
										spannableString.setSpan(styleSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										TypefaceSpan typefaceSpan = new TypefaceSpan("serif");
										spannableString.setSpan(typefaceSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									tv_sonename.setText(spannableString, BufferType.SPANNABLE);
								} else {
									tv_sonename.setText(mPlantPageInfo.getSonEName());
								}
							}
							// Fills the count into a format string resource; clicking this view
							// opens the full variety list.
							tv_plant_son_count.setText(getResources().getString(R.string.str_soncount_with_count,mPlantPageInfo.getSonCount()));
							Glide.with(mContext).load(mPlantPageInfo.getSonPic()).asBitmap().dontAnimate()
									.dontTransform().into(iv_son_pic);
							
							//育种者不为空时，显示出来
							if(!TextUtils.isEmpty(mPlantPageInfo.getSonAuthor())){
								ll_plant_breeder_panel.setVisibility(View.VISIBLE);
								tv_plant_breeder.setText(mPlantPageInfo.getSonAuthor());
							}else{
								ll_plant_breeder_panel.setVisibility(View.GONE);
							}
							
							PlantSonCharacterAdapter plantSonCharacterAdapter = new PlantSonCharacterAdapter(mContext, sonCharacterLst);
							lv_plant_son_character.setAdapter(plantSonCharacterAdapter);
							// The characteristic rows are made non-clickable and disabled, so they
							// do not react to touches themselves.
							lv_plant_son_character.setClickable(false);
							lv_plant_son_character.setPressed(false);
							lv_plant_son_character.setEnabled(false);
						}else{
							ll_son_character_panel.setVisibility(View.GONE);
						}
						
						//生长
						List<SonCharacterInfo> plantSonGrow = mPlantPageInfo.getSonGrow();
						if(plantSonGrow.size()>0){
							ll_plant_grow_chart_panel.setVisibility(View.VISIBLE);
							PlantSonGrowAdapter plantSonGrowAdapter = new PlantSonGrowAdapter(mContext, plantSonGrow);
							lv_plant_grow_chart.setAdapter(plantSonGrowAdapter);
						}else{
							ll_plant_grow_chart_panel.setVisibility(View.GONE);
						}
						
						//生长周期图
						if(!TextUtils.isEmpty(mPlantPageInfo.getGrowPic())){
							ll_plant_cycle_chart_panel.setVisibility(View.VISIBLE);
							// The bitmap is loaded into a custom target instead of the ImageView
							// directly, so the view height can be set from the image's aspect
							// ratio before the image is shown.
							Glide.with(mContext).load(mPlantPageInfo.getGrowPic()).asBitmap().dontAnimate()
							.dontTransform().into(new SimpleTarget<Bitmap>() {
								
								@Override
								public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> paramGlideAnimation) {
									// Posting to the view defers the work until the view has been
									// laid out, so getWidth() returns a real width instead of 0.
									iv_plant_cycle_chart.post(new Runnable() {
										
										@Override
										public void run() {
											// Height = view width × image height ÷ image width.
											// For example, a 1080 px wide view and an 800×600
											// bitmap give 1080 × 600 / 800 = 810. Multiplying
											// first avoids losing precision in the integer
											// division.
											iv_plant_cycle_chart.getLayoutParams().height = iv_plant_cycle_chart.getWidth()*resource.getHeight()/resource.getWidth();
											iv_plant_cycle_chart.setImageBitmap(resource);
										}
									});
								}
							});
						}else{
							ll_plant_cycle_chart_panel.setVisibility(View.GONE);
						}
						//推荐主题
						if(mPlantPageInfo.getThemeID()>0){
							ll_theme_panel.setVisibility(View.VISIBLE);
							tv_theme_title.setText(mPlantPageInfo.getTheme());
						}else{
							ll_theme_panel.setVisibility(View.GONE);
						}
						
						//春季
						if(mPlantPageInfo.getSpring().size()>0){
							ll_season_grow_guide_panel.setVisibility(View.VISIBLE);
							ll_spring_panel.setVisibility(View.VISIBLE);
							TopicAdapter topicAdapter = new TopicAdapter(mContext, mPlantPageInfo.getSpring(), false, false);
							lv_spring_topic.setAdapter(topicAdapter);
						}else{
							ll_spring_panel.setVisibility(View.GONE);
						}
						//夏季
						if(mPlantPageInfo.getSummer().size()>0){
							ll_season_grow_guide_panel.setVisibility(View.VISIBLE);
							ll_summer_panel.setVisibility(View.VISIBLE);
							TopicAdapter topicAdapter = new TopicAdapter(mContext, mPlantPageInfo.getSummer(), false, false);
							lv_summer_topic.setAdapter(topicAdapter);
						}else{
							ll_summer_panel.setVisibility(View.GONE);
						}
						//秋季
						if(mPlantPageInfo.getAutumn().size()>0){
							ll_season_grow_guide_panel.setVisibility(View.VISIBLE);
							ll_autumn_panel.setVisibility(View.VISIBLE);
							TopicAdapter topicAdapter = new TopicAdapter(mContext, mPlantPageInfo.getAutumn(), false, false);
							lv_autumn_topic.setAdapter(topicAdapter);
						}else{
							ll_autumn_panel.setVisibility(View.GONE);
						}
						//冬季
						if(mPlantPageInfo.getWinter().size()>0){
							ll_season_grow_guide_panel.setVisibility(View.VISIBLE);
							ll_winter_panel.setVisibility(View.VISIBLE);
							TopicAdapter topicAdapter = new TopicAdapter(mContext, mPlantPageInfo.getWinter(), false, false);
							lv_winter_topic.setAdapter(topicAdapter);
						}else{
							ll_winter_panel.setVisibility(View.GONE);
						}
						
						if(mPlantPageInfo.getNewsJH().size()>0){
							ll_plant_recommend_panel.setVisibility(View.VISIBLE);
							TopicAdapter topicAdapter = new TopicAdapter(mContext, mPlantPageInfo.getNewsJH(), false, false);
							lv_plant_recommend.setAdapter(topicAdapter);
						}else{
							ll_plant_recommend_panel.setVisibility(View.GONE);
						}
						// If every listed section is hidden, the header content is swapped for an
						// empty message containing the plant name. The garden performance, breeder
						// and cycle chart panels are not part of this test.
						if(ll_plant_recommend_panel.getVisibility() == View.GONE&&ll_winter_panel.getVisibility()== View.GONE
							&&ll_autumn_panel.getVisibility()== View.GONE&&ll_summer_panel.getVisibility()== View.GONE
							&&ll_spring_panel.getVisibility()==View.GONE&&ll_theme_panel.getVisibility()==View.GONE
							&&ll_plant_grow_chart_panel.getVisibility() == View.GONE&&ll_son_character_panel.getVisibility()==View.GONE){
							ll_head_root.setVisibility(View.GONE);
							ll_empty_content_son.setVisibility(View.VISIBLE);
							tv_empty_content_son.setText(getResources().getString(R.string.topic_grow_empty,mPlantname));
						}else{
							ll_empty_content_son.setVisibility(View.GONE);
							ll_head_root.setVisibility(View.VISIBLE);
						}
					}else{
						// A non-positive code hides the list and shows the page-level empty
						// message.
						ll_empty_content.setVisibility(View.VISIBLE);
						lv_plant_intro.setVisibility(View.GONE);
						if(code == -999){
							CommonUtils.showToast(mContext, R.string.connct_error);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ll_empty_content.setVisibility(View.VISIBLE);
					lv_plant_intro.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Called by the host to line up this tab with the shared header offset. It selects list
	 * position 1 with its top at scrollHeight pixels.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		// The host may call this before onActivityCreated has bound the list, so the call is
		// ignored until then.
		if(lv_plant_intro == null)
			return;
		// With a zero offset and the list already scrolled to position 1 or beyond, nothing
		// changes, so a list scrolled past the header is not pulled back. For example,
		// scrollHeight 0 with first visible position 3 returns early, while first visible position
		// 0 is repositioned.
		if (scrollHeight == 0 && lv_plant_intro.getFirstVisiblePosition() >= 1) {
			return;
		}
		lv_plant_intro.setSelectionFromTop(1, scrollHeight);
	}
	/**
	 * Sizes the spacer header to the host's header height so the plant content starts below it.
	 * This must run after findById has bound fl_header_panel.
	 */
	@Override
	public void getHeaderHeight(int height) {
		LayoutParams layoutParams = fl_header_panel.getLayoutParams();
		layoutParams.height = height;
		fl_header_panel.setLayoutParams(layoutParams);
	}
}
