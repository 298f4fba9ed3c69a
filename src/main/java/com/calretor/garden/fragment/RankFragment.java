/*
 * Shows a ranking list under a header that sums up the current user's rank, loaded from a weekly
 * or a total ranking service chosen by the tag id argument. onAttach keeps the context, and
 * onCreate uses it to read the stored user id. onActivityCreated builds the views, and the first
 * load waits until the fragment is both built and visible, tracked through mFlag and
 * mBool_isVisibleToUser. Pull-down refresh, load-more and filter changes from the host activity
 * all set mPageNum and call getRankList. Its callback fills the header, replaces or appends list
 * data, and steps the page number back on failure.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.RankFragmentActivity;
import com.calretor.garden.adapter.RankAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.RankInfo;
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
 * 排行榜Fragment
 */
public class RankFragment extends Fragment implements XListViewByAutoLoad.IXListViewListener,
		RankFragmentActivity.OnRefreshUIListener {

	private int mTagId;
	private int mNameId;
	private int mClassId;
	private int mTypeId;
	/**
	 * Holds the latest response page; it is also handed to the adapter at construction, when no
	 * response has arrived yet and it is still null.
	 */
	private List<RankInfo> mRankInfos;

	//xlistview
	private XListViewByAutoLoad lv_rank;
	private RankAdapter mRankAdapter;
	private LinearLayout ll_empty_content;
	private TextView tv_empty_content;
	/**
	 * Page to request; onLoadMore advances it before the request, and failed loads step it back.
	 */
	private int mPageNum = 0;
	/**
	 * Set in onAttach, which runs before onCreate reads the preferences through it.
	 */
	private Context mContext;
	private View view_fragment_rank_header;
	private TextView tv_rank_count, tv_nickname, tv_jh_count, tv_score, tv_rank_des;
	private ImageView iv_face;
	private LinearLayout ll_rank_panel;

	//用户Id
	private SharedPreferences mPreferences_userinfo;
	private int mUserId = 0;
	//Fragment是第一次加载不
	private boolean mFlag = false;
	/**
	 * Remembers the visibility hint, because it can arrive before onActivityCreated builds the
	 * views.
	 */
	private boolean mBool_isVisibleToUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		mTagId = b != null ? b.getInt("intent_tagid") : 0;
		mNameId = b != null ? b.getInt("intent_nameid") : 0;

		//读取用户xml文件
		mPreferences_userinfo = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
		mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	/**
	 * Fragment 切换时调用
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mBool_isVisibleToUser = isVisibleToUser;
		// The postponed load runs only once, because clearing mFlag stops later visibility changes
		// from reloading.
		if (isVisibleToUser && mFlag) {
			mFlag = false;
			//可以加载数据了
			onListviewRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		findById(view);
		onClickListener();

		//初始进入第0个tab，如果这时fragment未创建则走这个代码，如果不初始化，因为刷新依赖头像等信息
		if (mBool_isVisibleToUser) {
			// The hint arrived before the views were built, so load now; otherwise leave the load
			// to setUserVisibleHint.
			onListviewRefresh();
			mFlag = false;
		} else {
			mFlag = true;
		}
	}

	private void findById(View view) {
		ll_empty_content = (LinearLayout)view.findViewById(R.id.ll_empty_content);
		tv_empty_content = (TextView)view.findViewById(R.id.tv_empty_content);
		tv_empty_content.setText(R.string.str_rank_weekly_empty);
		lv_rank = (XListViewByAutoLoad)view.findViewById(R.id.lv_rank);
		lv_rank.setXListViewListener(this);
		lv_rank.setPullRefreshEnable(true);
		// Pulling up to load more starts disabled; only pull-down refresh is enabled here.
		lv_rank.setPullLoadEnable(false);

		//头部
		view_fragment_rank_header = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_rank_header, null);
		ll_rank_panel = (LinearLayout)view_fragment_rank_header.findViewById(R.id.ll_rank_panel);
		tv_rank_count = (TextView)view_fragment_rank_header.findViewById(R.id.tv_rank_count);
		tv_nickname = (TextView)view_fragment_rank_header.findViewById(R.id.tv_nickname);
		tv_jh_count = (TextView)view_fragment_rank_header.findViewById(R.id.tv_jh_count);
		tv_score = (TextView)view_fragment_rank_header.findViewById(R.id.tv_score);
		tv_rank_des = (TextView)view_fragment_rank_header.findViewById(R.id.tv_rank_des);
		iv_face = (ImageView)view_fragment_rank_header.findViewById(R.id.iv_face);

		mRankAdapter = new RankAdapter(mContext, mRankInfos);
		// The header is added with isSelectable false, so it stays above the ranking rows and
		// cannot be clicked.
		lv_rank.addHeaderView(view_fragment_rank_header, null, false);
		lv_rank.setAdapter(mRankAdapter);
	}

	protected void getRankList() {
		//获取时间戳
		long currentTimeMillis = new Date().getTime();
		//封装请求参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "" + mUserId);
		map.put("timestamp", "" + currentTimeMillis);
		map.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));
		map.put("nameid", "" + mNameId);
		// classid and typeid stay 0 until the host activity supplies them through onRefrshUI.
		map.put("classid", "" + mClassId);
		map.put("typeid", "" + mTypeId);
		map.put("pagenum", "" + mPageNum);

		String service = "";
		// Tag id 0 selects the weekly ranking service; any other value selects the total ranking.
		if (mTagId == 0) {
			service = "HMGetUserRankWeek.ashx";
		} else {
			service = "HMGetUserRank.ashx";
		}

		OkHttpUtil.postRequest(mContext, service, map, new OkHttpCallBack() {

			@Override
			public void onGetData(String content) {

				int flagCode = -999;//-999:出错,0:其它,1:成功
				String des = "";//描述
				String ext1 = "";//排名
				String ext2 = "";//积分
				String ext3 = "";//加花总数
				String ext4 = "";//头像
				String ext5 = "";//昵称

				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing code counts as success (1), and any parsing failure forces -999.
					flagCode = jsonObject.optInt("code", 1);
					des = jsonObject.optString("des");
					ext1 = jsonObject.optString("ext1");
					ext2 = jsonObject.optString("ext2");
					ext3 = jsonObject.optString("ext3");
					ext4 = jsonObject.optString("ext4");
					ext5 = jsonObject.optString("ext5");

					String result = jsonObject.optString("result");
					mRankInfos = JSON.parseArray(result, RankInfo.class);
				} catch (Exception e) {
					flagCode = -999;
					e.printStackTrace();
				}

				try {
					// A success with no rows is downgraded to code 0 so it takes the no-data path
					// below.
					if ((mRankInfos == null || mRankInfos.size() == 0) && flagCode > 0) {
						//返回成功但是木有数据
						flagCode = 0;
					}

					// Both loading indicators are stopped before branching, so every outcome ends
					// them.
					lv_rank.stopRefresh();
					lv_rank.stopLoadMore();
					if (flagCode > 0) {
						//成功
						ll_empty_content.setVisibility(View.GONE);
						lv_rank.setVisibility(View.VISIBLE);
						// The header panel appears only when a nickname came back. Its description
						// counts the rows on this page: for example, 20 rows fills the weekly or
						// total string with 20.
						if (!TextUtils.isEmpty(ext5)) {
							//显示用户头部
							ll_rank_panel.setVisibility(View.VISIBLE);

							tv_rank_count.setText(ext1);
							tv_score.setText(ext2);
							tv_jh_count.setText(ext3);
							Glide.with(mContext).load(ext4).asBitmap().dontAnimate()
									.dontTransform().into(iv_face);
							tv_nickname.setText(ext5);
							if (mTagId == 0) {
								tv_rank_des.setText(mContext.getResources().getString(R.string.str_rank_weekly_with_count,
										mRankInfos.size()));
							} else {
								//总排行榜
								tv_rank_des.setText(mContext.getResources().getString(R.string.str_rank_total_with_count,
										mRankInfos.size()));
							}
						} else {
							ll_rank_panel.setVisibility(View.GONE);
						}
						// Page 0 replaces the adapter's rows, and later pages are added to them.
						if (mPageNum == 0) {
							mRankAdapter.setList(mRankInfos);
						} else {
							mRankAdapter.addAll(mRankInfos);
						}
					} else {
						//出错
						if (flagCode == -999) {
							//网络出错
							CommonUtils.showToast(mContext, R.string.connct_error);
							// Example: a network failure on a page 0 refresh empties and hides the
							// list, and shows the empty view only for the weekly board. A failed
							// load-more at page 2 steps back to 1, so the next attempt asks for
							// page 2 again.
							if (mPageNum == 0) {
								if (mTagId == 0) {
									ll_empty_content.setVisibility(View.VISIBLE);
								}
								mRankAdapter.setList(null);
								lv_rank.setVisibility(View.GONE);
							} else {
								mPageNum--;
							}
						} else {
							//其它错误
							if (!TextUtils.isEmpty(des)) {
								CommonUtils.showToast(mContext, des);
							}
							// Other errors also step back a load-more page. At page 0, only code 0
							// clears the list; other non-positive codes leave the old rows in
							// place.
							if (mPageNum > 0) {
								mPageNum--;
							} else {
								if (flagCode == 0) {
									//没有数据且不加载更多
									if (mTagId == 0) {
										ll_empty_content.setVisibility(View.VISIBLE);
									}
									mRankAdapter.setList(null);
									lv_rank.setVisibility(View.GONE);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void onClickListener() {
	}

	/**
	 * 刷新列表视图
	 */
	private void onListviewRefresh() {
		// Re-enables pull-down, then scrolls to the top and asks the list for its automatic pull;
		// this is posted so it runs after layout.
		lv_rank.setPullRefreshEnable(true);
		lv_rank.post(new Runnable() {
			@Override
			public void run() {
				lv_rank.setSelection(0);
				lv_rank.autoPull();
			}
		});
	}

	/**
	 * 下拉刷新更新数据
	 */
	@Override
	public void onRefresh() {
		// A pull-down always restarts from page 0, so the callback replaces the list instead of
		// appending.
		mPageNum = 0;
		getRankList();
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the callback appends the result, and a
		// failure steps the page back.
		mPageNum++;
		getRankList();
	}

	@Override
	public void onRefrshUI(int classid, int typeid, int nameid, int position) {
		// Called by the host activity when the filters change; the new ids are used by the next
		// request, which reloads from page 0.
		mClassId = classid;
		mTypeId = typeid;
		mNameId = nameid;
		mPageNum = 0;
		getRankList();
	}
}
