/*
 * Shows a paged list of question-and-answer posts fetched from the HMGetNewsList.ashx service,
 * with pull-down refresh and scroll-triggered loading of further pages. onViewCreated reads the
 * arguments and the stored user id, then calls initView, bindEvent and initilize in that order:
 * bindEvent wires the views that initView found, and initilize starts the first refresh on them.
 * refreshData resets mPage for a pull-down, and getTopicList sends the request. Its callback
 * replaces or appends adapter data, advances mPage, and ends either the spinner or the load-more
 * state. mPage, mNewsInfoList and mAdapter are shared by these steps and by the scroll listener.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.adapter.QuestionAndwAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.DefaultLoadmoreView;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.adapter.RecyclerScrollListner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问答列表界面
 */
public class QueAndAnswFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayoutEx srle;
	private RecyclerView rv;
	private int mZID;
	private int mTagId;
	private int mNameId;
	private String mPlantName;
	private int mPagePosition = 0;
	private DefaultLoadmoreView mDefaultLoadmoreView;
	private QuestionAndwAdapter mAdapter;
	/**
	 * Zero-based page number sent as pagenum; it is reset to 0 on a pull-down and advanced only
	 * after a full page arrives.
	 */
	private int mPage = 0;
	/**
	 * A response with exactly this many items is taken to mean more pages exist, so load-more is
	 * enabled.
	 */
	private int mPageSize = 10;
	private SharedPreferences mPreferences_userinfo;
	private int mUserId = 0;
	private View ll_empty_content;
	private TextView tv_empty_content;
	/**
	 * Holds the page parsed from the latest response and is replaced on every callback; it is null
	 * when parsing failed.
	 */
	private List<NewsInfo> mNewsInfoList;

	/**
	 * Only the name id is stored, so the other keys read in onViewCreated fall back to 0, or to
	 * null for the plant name string.
	 */
	public static QueAndAnswFragment getInstance(int nameId){
		QueAndAnswFragment instance = new QueAndAnswFragment();
		Bundle b = new Bundle();
		b.putInt("intent_nameid", nameId);
		instance.setArguments(b);
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_blueprint, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle b = getArguments();
		mZID = b != null ? b.getInt("intent_zid") : 0;
		mTagId = b != null ? b.getInt("intent_tagid") : 0;
		mNameId = b != null ? b.getInt("intent_nameid") : 0;
		mPlantName = b != null ? b.getString("intent_plantname") : "";
		mPagePosition = b != null ? b.getInt("intent_position") : 0;
		//读取用户xml文件
		mPreferences_userinfo = getContext().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
		// When no user id is stored, 0 is used, and it is still sent in the request and used to
		// build the token.
		mUserId = mPreferences_userinfo.getInt(Constant.XML_KEY_USERID, 0);
		initView(view);
		bindEvent();
		initilize();
	}

	private void initilize() {
		if (srle == null) return;
		// Posted so the spinner is switched on after the layout is attached; the data itself comes
		// from the direct refreshData(true) call, just as on a pull-down.
		srle.post(new Runnable() {
			@Override
			public void run() {
				//做一次下拉刷新
				if (srle == null){
					return;
				}
				srle.setRefreshing(true);
				refreshData(true);
			}
		});
	}

	private void bindEvent() {
		srle.setOnRefreshListener(this);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		mAdapter = new QuestionAndwAdapter(R.layout.question_and_answ_topic_small_pic);
		//加入底部加载的控件(上拉加载效果)
		mDefaultLoadmoreView = new DefaultLoadmoreView(getContext());
		// The footer view shows the load-more state at the bottom of the list and is switched
		// between normal and no-more by the scroll listener.
		mAdapter.setFootView(mDefaultLoadmoreView.getView());
		rv.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The detail screen gets mZID, which is 0 when the fragment was built through
				// getInstance, plus the clicked item's news id.
				NewsInfo info = mAdapter.getData(position);
				//启动答疑详情
				Intent in = new Intent();
				in.setClass(getContext(), TopicDetailActivity.class);
				in.putExtra("intent_zid", mZID);
				in.putExtra("intent_newsid", info.getNewsID());
				startActivity(in);
			}
		});
		//向上滚动加载下一部分数据
		rv.addOnScrollListener(scrollListener);
	}

	private void initView(View view) {
		srle = (SwipeRefreshLayoutEx)view.findViewById(R.id.srle);
		rv = (RecyclerView)view.findViewById(R.id.rv);
		ll_empty_content = view.findViewById(R.id.ll_empty_content);
		tv_empty_content = (TextView)view.findViewById(R.id.tv_empty_content);
	}

	//加载下一部分数据，分页
	public RecyclerScrollListner scrollListener = new RecyclerScrollListner() {
		@Override
		public void refresh() {

		}

		@Override
		public void loadMore() {
			// The flag reflects the last response and is true only after a full page of mPageSize
			// items; the request then asks for the page number mPage was already advanced to.
			if (mAdapter.getEnableLoadMore()){
				//后面还有数据
				mDefaultLoadmoreView.setNormal();
				refreshData(false);
			}else {
				//后面无数据，显示no more
				if (mAdapter.isShowNoMore()){
					mDefaultLoadmoreView.setNoMore(true);
				}
				// Ends the listener's loading state even when no request is sent, so a later
				// scroll can trigger loadMore again.
				scrollListener.finished();
			}
		}
	};
	//刷新数据
	@Override
	public void onRefresh() {
		refreshData(true);
	}
	/**
	 * True restarts from page 0 and later replaces the list; false requests the current mPage and
	 * appends the result.
	 */
	private void refreshData(boolean isPullDown) {
		if (isPullDown){
			mPage = 0;
		}
		getTopicList(isPullDown);
	}

	//获取一组答疑列表
	protected void getTopicList(final boolean isPullDown) {
		//获取时间戳
		long currentTimeMillis = new Date().getTime();
		//封装请求参数
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", ""+mUserId);
		map.put("timestamp", ""+currentTimeMillis);
		// The token is derived from the same user id and timestamp sent beside it, so both must
		// come from this one call.
		map.put("token", TokenUtil.getToken(mUserId,currentTimeMillis));
		map.put("tagid", "5");//答疑
		map.put("nameid", ""+mNameId);
		map.put("pagenum", ""+mPage);

		String service = "HMGetNewsList.ashx";
		OkHttpUtil.postRequest(getContext(),service, map, new OkHttpCallBack() {
			@Override
			public void onGetData(String content) {
				// Stays -999 when content is not valid JSON, and then only the loading state is
				// reset below. A missing "code" is read as 1 and treated as success.
				int flagCode = -999;//-999:出错,0:其它,1:成功
				try {
					JSONObject jsonObject = new JSONObject(content);
					flagCode = jsonObject.optInt("code", 1);
					String des = jsonObject.optString("des");//描述
					String pic = jsonObject.optString("Pic");
					int sonCount = jsonObject.optInt("SonCount");
					int jhCount = jsonObject.optInt("JHCount");
					String result = jsonObject.optString("result");
					mNewsInfoList = JSON.parseArray(result, NewsInfo.class);
					//设置列表一共有多少条数据
					mAdapter.setTotalSize(mNewsInfoList.size());
				} catch (Exception e) {
					mNewsInfoList = null;
					e.printStackTrace();
				}

				try {
					if (flagCode > 0) {
						//正常返回
						if (mNewsInfoList != null){
							if (mNewsInfoList.size() == 0){
								//这组问答列表无数据
								if (mPage == 0){
									//无数据
									mAdapter.refreshDatas(mNewsInfoList);
									// An empty first page clears the adapter and shows the empty
									// view; an empty later page only turns load-more off and keeps
									// the rows already shown.
									showEmpty();
								}else {
									//设置没有更多的数据，上拉不再加载
									mAdapter.setEnableLoadMore(false);
								}
							}else {
								//有数据
								showContent();
								//根据返回条数判断是否还有其他数据（分页）
								if (mNewsInfoList.size() == mPageSize){
									//满屏的数量，应该还有数据
									mPage += 1;
									// Example: page 0 returns 10 items, so mPage becomes 1 and the
									// next scroll loads page 1; if that returns 4 items, load-more
									// is turned off and they are appended.
									mAdapter.setEnableLoadMore(true);
								}else {
									mAdapter.setEnableLoadMore(false);
								}
								// A pull-down replaces the adapter contents so rows from older
								// pages vanish; a load-more adds to them.
								if (isPullDown){
									//下拉刷新,覆盖已有数据
									mAdapter.refreshDatas(mNewsInfoList);
								}else {
									//上拉加载，数据叠加
									mAdapter.appendDatas(mNewsInfoList);
								}
							}
							// Ends whichever loading state started this request, so neither the
							// spinner nor the footer stays busy after a successful response.
							if (isPullDown){
								//下拉刷新，关闭加载转轮
								srle.setRefreshing(false);
							}else {
								//停止加载更多下一部分数据
								scrollListener.finished();
							}
						}else if (isPullDown){
							//关闭加载转轮
							srle.setRefreshing(false);
							// A pull-down whose list could not be parsed clears the shown items
							// and displays the empty view.
							mAdapter.refreshDatas(null);
							showEmpty();
						}else {
							//停止加载更多下一部分数据
							scrollListener.finished();
						}
					}else {
						if (isPullDown){
							//关闭加载转轮
							srle.setRefreshing(false);
						}else {
							//停止加载更多下一部分数据
							scrollListener.finished();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * showContent runs only when a page has items; showEmpty runs only for an empty first page or
	 * a pull-down result that could not be parsed.
	 */
	private void showContent(){
		ll_empty_content.setVisibility(View.GONE);
	}
	private void showEmpty(){
		ll_empty_content.setVisibility(View.VISIBLE);
		tv_empty_content.setText("暂无问答数据");
	}
}
