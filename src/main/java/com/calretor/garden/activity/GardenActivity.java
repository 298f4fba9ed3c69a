/*
 * Shows the signed-in user's garden as a list of plants split into category tabs, with both lists
 * loaded from the server. getGardenList posts the user id, a timestamp and a token, then keeps the
 * category items in mPlantItems and every plant in mPlantInfoList. initTabColumn builds one tab
 * per item, and setSelectPlantInfo filters the plants by the selected tab's class id into the
 * adapter. A long press or a delete tap records the row index in mOn_position before
 * removePlantStore reads it. A successful removal reloads the list, and so does a resume after the
 * static flag was set.
 */
package com.calretor.garden.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.GardenAdapter;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.bean.PlantItemInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.ColumnHorizontalScrollView;
import com.calretor.garden.view.xlist.XListViewByAutoLoad;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GardenActivity extends BaseActivity implements XListViewByAutoLoad.IXListViewListener {

	private static GardenActivity instance;

	private TextView tv_empty_content;
	private TextView tv_garden_header_des;
	private LinearLayout ll_empty_content;
	private View view_garden_header;
	private View view_homepage_footer;
	private List<PlantInfo> mPlantInfoList = new ArrayList<>();
	private List<PlantInfo> mSelectPlantInfoList = new ArrayList<>();
	private List<PlantItemInfo> mPlantItems = new ArrayList<>();
	private GardenAdapter mGardenAdapter;
	private XListViewByAutoLoad lv_garden;
	/**
	 * Index into the adapter's current list, not mPlantInfoList; -1 until a row is long-pressed or
	 * its delete view is tapped.
	 */
	private int mOn_position = -1;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private boolean mIsEdit;
	/**
	 * Set from outside this class; onResume clears it and reloads once.
	 */
	public static boolean mIsNeedRefresh;

	public ImageView shade_left ;
	public ImageView shade_right ;
	private int mInt_columnSelectIndex = 0;
	private LinearLayout tab_linearLayout;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private RelativeLayout rl_column;

	public static GardenActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)  rl_toolbar_panel.getLayoutParams();
			params.topMargin =  CommonUtils.getStatusBarHeight(this);
		}

		// Static handle for other screens. It is set here and is cleared in onDestroy.
		instance = this;
		mScreenWidth = CommonUtils.getScreenWidth(this);
		// Minimum tab width is a sixth of the screen, so a 1080 px screen gives 180 px tabs.
		mItemWidth = mScreenWidth / 6;

		// Restores the selected tab after recreation; getGardenList later clamps it if the reload
		// returns fewer tabs.
		if(savedInstanceState != null)
			mInt_columnSelectIndex = savedInstanceState.getInt("intent_position" ,0);

		findById();
		onClickListener();
		getGardenList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("intent_position",mInt_columnSelectIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsNeedRefresh) {
			mIsNeedRefresh = false;
			getGardenList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private void findById() {
		toolbar_title.setText(R.string.my_garden_home);
		toolbar_tv_right.setText(R.string.str_admin);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		tab_linearLayout = (LinearLayout) findViewById(R.id.tab_layout);
		shade_left = (ImageView)findViewById(R.id.shade_left);
		shade_right = (ImageView)findViewById(R.id.shade_right);

		view_garden_header = LayoutInflater.from(mContext).inflate(R.layout.view_garden_header, null);
		view_homepage_footer = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_footer, null);
		tv_garden_header_des = (TextView) view_garden_header.findViewById(R.id.tv_garden_header_des);

		lv_garden = (XListViewByAutoLoad) findViewById(R.id.lv_garden);
		ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
		tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
		tv_empty_content.setText(R.string.garden_empty);
		lv_garden.setXListViewListener(this);
		lv_garden.setPullLoadEnable(false);
		lv_garden.setPullRefreshEnable(false);
		lv_garden.addHeaderView(view_garden_header, null, false);
		lv_garden.addFooterView(view_homepage_footer, null, false);
		mGardenAdapter = new GardenAdapter(mContext, mPlantInfoList);
		lv_garden.setAdapter(mGardenAdapter);
		// Called before layout, when the footer's height is still 0, so the negative padding only
		// takes effect on later calls.
		showTimePhotoListFooterView(false);
	}

	/**
	 * Hiding sets a negative top padding equal to the view's height along with GONE, so the footer
	 * takes no room in the list; showing resets the padding to 0.
	 */
	private void showTimePhotoListFooterView(boolean isShow) {
		if (isShow) {
			view_homepage_footer.setVisibility(View.VISIBLE);
			view_homepage_footer.setPadding(0, 0, 0, 0);
		} else {
			view_homepage_footer.setVisibility(View.GONE);
			view_homepage_footer.setPadding(0, -view_homepage_footer.getHeight(), 0, 0);
		}
	}

	private void onClickListener() {
		// On each adapter change, shows either the empty panel or the tab bar, judged by the size
		// of the full list rather than the filtered one.
		mGardenAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mPlantInfoList != null) {
					if (mPlantInfoList.size() > 0) {
						ll_empty_content.setVisibility(View.GONE);
						rl_column.setVisibility(View.VISIBLE);
					} else {
						ll_empty_content.setVisibility(View.VISIBLE);
						rl_column.setVisibility(View.GONE);
					}
				}
			}
		});


		mGardenAdapter.setOnInViewClickListener(R.id.ll_garden_panel, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				// Clears the plant's new count and writes it back through the adapter before
				// leaving, so the row is current on return.
				PlantInfo plantInfo = mGardenAdapter.getList().get(position);

				plantInfo.setNewCount(0);
				mGardenAdapter.setList(position,plantInfo);

				// Plants of class 129 open TopicFragmentActivity with extras on an Intent; every
				// other class goes through goToActivity with the same keys in a Bundle.
				// intent_has_son is only added when there are child entries, so it is absent
				// otherwise.
				if (plantInfo.getClassID() == 129) {
					Intent intent = new Intent(mContext, TopicFragmentActivity.class);
					intent.putExtra("intent_title", plantInfo.getName());
					intent.putExtra("intent_nameid", plantInfo.getNameID());
					intent.putExtra("intent_zid", plantInfo.getZID());
					if (plantInfo.getSonCount() > 0) {
						intent.putExtra("intent_has_son", true);
					}
					startActivity(intent);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("intent_title", plantInfo.getName());
					bundle.putInt("intent_nameid", plantInfo.getNameID());
					bundle.putInt("intent_zid", plantInfo.getZID());
					if (plantInfo.getSonCount() > 0) {
						bundle.putBoolean("intent_has_son", true);
					}
					goToActivity(NewTopicFragmentActivity.class, bundle);
				}
			}
		});

		mGardenAdapter.setOnInViewLongClickListener(R.id.ll_garden_panel, new BaseListAdapter.onInternalLongClickListener() {
			@Override
			public void OnLongClickListener(View v, View parentV, Integer position, Object values) {
				mOn_position = position;
				showRemovePlantDialog();
			}
		});

		mGardenAdapter.setOnInViewClickListener(R.id.tv_plant_del, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				mOn_position = position;
				removePlantStore();
			}
		});

		toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips edit mode, swaps the button text and passes the mode to the
				// adapter.
				mIsEdit = !mIsEdit;
				if (mIsEdit) {
					toolbar_tv_right.setText(R.string.cancel);
				} else {
					toolbar_tv_right.setText(R.string.str_admin);
				}
				mGardenAdapter.setIsEdit(mIsEdit);
			}
		});
	}

	private void initTabColumn() {
		// Clears the old tabs first so each reload does not append a second set; child index i
		// then matches item index i, which the click handler relies on.
		tab_linearLayout.removeAllViews();

		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				tab_linearLayout ,shade_left ,shade_right,rl_column);

		for (int i = 0; i < mPlantItems.size(); i++) {
			View columnView = LayoutInflater.from(mContext).inflate(R.layout.view_garden_colum_panel,null);
			columnView.setMinimumWidth(mItemWidth);
			TextView columnTextView = (TextView) columnView.findViewById(R.id.tv_tab_title);
			columnTextView.setText(mPlantItems.get(i).getClassName());

			if (mInt_columnSelectIndex == i) {
				columnView.setSelected(true);
			}

			columnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the tapped tab by view identity, so its child index becomes the new
					// selected item index.
					for (int i = 0; i < tab_linearLayout.getChildCount(); i++) {
						View localView = tab_linearLayout.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							// Tapping the tab that is already selected returns without
							// refiltering.
							if (mInt_columnSelectIndex == i) {
								return;
							} else {
								localView.setSelected(true);
								// Posted so the tab's measured width and left edge are known
								// before scrolling. Centring example: left 540, width 180 and a
								// 1080 px scroll view give 540 + 90 - 540 = 90.
								mColumnHorizontalScrollView.post(new Runnable() {
									@Override
									public void run() {
										int itemWidth = localView.getMeasuredWidth();
										int itemLeft = localView.getLeft();
										int scrollX = itemLeft + itemWidth / 2 - mColumnHorizontalScrollView.getMeasuredWidth() / 2;
										mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
									}
								});
								mInt_columnSelectIndex = i;
								setSelectPlantInfo();
							}
						}
					}
				}
			});

			tab_linearLayout.addView(columnView);

		}
	}

	private void getGardenList() {

		long timestamp = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", mUserId + "");
		params.put("timestamp", timestamp + "");
		String token = TokenUtil.getToken(mUserId, timestamp);
		params.put("token", token);

		OkHttpUtil.postRequest(mContext, "HMGetMyGarden.ashx", params,new OkHttpCallBack(){
			public void onGetData(String response) {
				// -999 survives only if building the JSONObject fails. A parsed reply with no code
				// field gets 1 instead, so it is treated as success.
				int code = -999;
				String des = "";
				try {
					JSONObject data = new JSONObject(response);
					code = data.optInt("code", 1);
					data.optInt("MsgCount",0);
					des = data.optString("des");
					mPlantItems = JSON.parseArray(data.optString("Items"),PlantItemInfo.class);
					mPlantInfoList = JSON.parseArray(data.optString("result"), PlantInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// A positive code is success. An empty result hides the tabs and the list and
					// returns before any tab is built, while a null result skips the visibility
					// block.
					if (code > 0) {
						if (mPlantInfoList != null) {
							if (mPlantInfoList.size() <= 0) {
								rl_column.setVisibility(View.GONE);
								ll_empty_content.setVisibility(View.VISIBLE);
								lv_garden.setVisibility(View.GONE);
								return;
							} else {
								showTimePhotoListFooterView(true);
								ll_empty_content.setVisibility(View.GONE);
								rl_column.setVisibility(View.VISIBLE);
								lv_garden.setVisibility(View.VISIBLE);
							}
						}

						if (mPlantItems == null) return;
						// Clamps a stale index, for example a saved index of 4 with 3 tabs becomes
						// 2; with no tabs it becomes -1 and the next check returns.
						if (mInt_columnSelectIndex >= mPlantItems.size()) {
							mInt_columnSelectIndex = mPlantItems.size() - 1;
						}

						if (mInt_columnSelectIndex < 0) return;
						rl_column.setVisibility(View.VISIBLE);
						toolbar_tv_right.setVisibility(View.VISIBLE);
						initTabColumn();

						ll_empty_content.setVisibility(View.GONE);
						setSelectPlantInfo();
						lv_garden.stopRefresh();
					} else {
						lv_garden.stopRefresh();
						lv_garden.stopLoadMore();
						// Shows a connection error; the panels are only hidden when no earlier
						// data is on screen, so a failed reload keeps the old list visible.
						if (code == -999) {
							CommonUtils.showToast(mContext, R.string.connct_error);
							if (mPlantInfoList == null || mPlantInfoList.size() == 0) {
								ll_empty_content.setVisibility(View.VISIBLE);
								tv_garden_header_des.setVisibility(View.GONE);
								rl_column.setVisibility(View.GONE);
								toolbar_tv_right.setVisibility(View.GONE);
							}
							return;
						}

						if (!TextUtils.isEmpty(des)) {
							CommonUtils.showToast(mContext, des);
						}

						// Code 0 empties the adapter and hides the tabs, the header text and the
						// edit button.
						if (code == 0) {
							ll_empty_content.setVisibility(View.VISIBLE);
							tv_garden_header_des.setVisibility(View.GONE);
							rl_column.setVisibility(View.GONE);
							toolbar_tv_right.setVisibility(View.GONE);
							mGardenAdapter.setList(null);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a fresh list for the selected tab: class id 0 copies every plant, and any other id
	 * keeps only plants with that class id, for example 129 keeps only class-129 plants. The tab's
	 * description is shown above the list when it has one, otherwise it is hidden.
	 */
	private void setSelectPlantInfo() {

		// Guards the lookup below; callers must have kept mInt_columnSelectIndex within
		// mPlantItems.
		if(mPlantItems == null || mPlantItems.size() == 0) return;

		int classID = mPlantItems.get(mInt_columnSelectIndex).getClassID();
		mSelectPlantInfoList = new ArrayList<>();

		if(classID == 0 && mPlantInfoList != null){
			mSelectPlantInfoList.addAll(mPlantInfoList);
		}else if(mPlantInfoList != null){
			for (PlantInfo plantInfo : mPlantInfoList) {
				if(plantInfo.getClassID() == classID){
					mSelectPlantInfoList.add(plantInfo);
				}
			}
		}

		mGardenAdapter.setList(mSelectPlantInfoList);

		if (!TextUtils.isEmpty(mPlantItems.get(mInt_columnSelectIndex).getDes())) {
			tv_garden_header_des.setText(mPlantItems.get(mInt_columnSelectIndex).getDes());
			tv_garden_header_des.setVisibility(View.VISIBLE);
		}else{
			tv_garden_header_des.setVisibility(View.GONE);
		}
	}


	/**
	 * Confirming calls removePlantStore, which reads mOn_position as set by the long press that
	 * opened the dialog.
	 */
	private void showRemovePlantDialog() {
		AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
		builder.setMessage(R.string.dialog_remove_plant)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						removePlantStore();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void removePlantStore() {
		long timestamp = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", mUserId + "");
		params.put("timestamp", timestamp + "");
		String token = TokenUtil.getToken(mUserId, timestamp);
		params.put("token", token);

		// The plant is taken from the adapter's shown list at mOn_position before the request is
		// sent, and its name id goes into the request.
		final PlantInfo plantInfo = mGardenAdapter.getList().get(mOn_position);
		params.put("nameid", "" + plantInfo.getNameID());
		params.put("typeid", "2");

		OkHttpUtil.postRequest(mContext, "AHMSetPlantStore.ashx", params,new OkHttpCallBack(){

			public void onBefore(Request request) {
				super.onBefore(request);
			}

			public void onGetData(String response) {
				int code = -999;
				String des = "";
				try {
					JSONObject data = new JSONObject(response);
					// Defaults match getGardenList: -999 only when the reply is not JSON, and 1
					// when the code field is missing.
					code = data.optInt("code", 1);
					des = data.optString("des");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try{
					if (!TextUtils.isEmpty(des)) {
						CommonUtils.showToast(mContext, des);
					}
					if (code > 0) {
						// Sets the home screen's static refresh flag so it can reload.
						HomePageActivity.mIsNeedRefresh = true;
						// Removes the plant from both the shown list and the full list, then
						// reloads from the server anyway.
						// The row is found by the plant's id, as a reload may have replaced the
						// list's objects since the tap.
						for (int i = mGardenAdapter.getList().size() - 1; i >= 0; i--) {
							if (mGardenAdapter.getList().get(i).getNameID() == plantInfo.getNameID()) {
								mGardenAdapter.remove(i);
							}
						}
						// Removes by object, so it only takes out the instance read before the
						// request.
						mPlantInfoList.remove(plantInfo);
						if (mGardenAdapter.getCount() == 0) {
							ll_empty_content.setVisibility(View.VISIBLE);
						}
						getGardenList();
					} else {
						if (code == -999) {
							CommonUtils.showToast(mContext, R.string.connct_error);
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Pull-to-refresh is disabled in findById; this reloads the list if the list view calls it.
	 */
	public void onRefresh() {
		this.getGardenList();
	}

	/**
	 * Empty because pull-to-load is disabled, so the list never pages.
	 */
	public void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of OK for request code 105 triggers a reload.
		if (Activity.RESULT_OK == resultCode
				&& 105 == requestCode) {
			getGardenList();
		}
	}
}
