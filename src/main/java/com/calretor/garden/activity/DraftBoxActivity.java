/*
 * Shows the signed-in user's drafts fetched from the server in a list and lets each draft be
 * opened or deleted. A tap either opens AddTopicArticleActivity with the draft's fields, when
 * entered normally, or hands those fields back to the caller as the result, when entered from the
 * editor. A long press records the row in mOn_position, asks for confirmation and then sends a
 * delete request for that draft. getDraftList fills mDraftList, passes it to the adapter and
 * stores the draft count in user preferences. delDraft decrements that stored count, and the next
 * fetch overwrites it with the real count.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.DraftBoxAdapter;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 草稿箱
 */
public class DraftBoxActivity
		extends BaseActivity {
	private ListView				lv_draft_box;
	private LinearLayout			ll_empty_content;
	private TextView				tv_empty_content;
	
	private DraftBoxAdapter 		mDraftBoxAdapter;
	
	/**
	 * Chooses what a tap on a draft does; it comes from the "intent_type" extra and is
	 * TYPE_FROM_NORMAL when the extra is absent.
	 */
	private int						mType;
	public static final int			TYPE_FROM_NORMAL = 0;	//普通入口进入草稿箱
	public static final int			TYPE_FROM_EDITOR = 1;	//从文章编辑界面进入草稿箱
	
	/**
	 * Written by the long-press listener just before the delete dialog opens, and read by delDraft
	 * to pick the draft to send; stays -1 until the first long press.
	 */
	private int 					mOn_position = -1;		//当前操作item下标
	/**
	 * Assigned only inside the fetch callback, so it is null when the adapter is first built in
	 * findById.
	 */
	private List<NewsInfo>			mDraftList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);
		
		mType = getIntent().getIntExtra("intent_type", TYPE_FROM_NORMAL);
		findById();
		onClickListener();
		
		// Runs after findById because its callback writes to the adapter and the empty view set up
		// there.
		getDraftList();
	}
	
	/**
	 * findViewById
	 */
	private void findById() {
		toolbar_title.setText(R.string.draft_box);

		toolbar_iv_left.setVisibility(View.VISIBLE);

		lv_draft_box 					= (ListView) findViewById(R.id.lv_draft_box);
		ll_empty_content 				= (LinearLayout) findViewById(R.id.ll_empty_content);
		tv_empty_content 				= (TextView) findViewById(R.id.tv_empty_content);
		tv_empty_content.setText(R.string.draft_empty);
		
		mDraftBoxAdapter 				= new DraftBoxAdapter(mContext, mDraftList);
		lv_draft_box.setAdapter(mDraftBoxAdapter);
	}
	
	/**
	 * 设置监听
	 */
	private void onClickListener() {
		//返回
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		lv_draft_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter's own list, so the position always matches the rows on
				// screen.
				NewsInfo newsInfo = (NewsInfo) mDraftBoxAdapter.getList().get(position);
				
				// One set of extras serves both branches: input for the editor, or result data for
				// the calling editor.
				Intent intent = new Intent();
				intent.putExtra("intent_nameid", newsInfo.getNameID());
				intent.putExtra("intent_tagid", newsInfo.getTagID());
				intent.putExtra("intent_newsid", newsInfo.getNewsID());
				intent.putExtra("intent_title", newsInfo.getTitle());
				intent.putExtra("intent_content", newsInfo.getContents());
				intent.putExtra("intent_plantname", newsInfo.getPlantName());
				intent.putExtra("intent_tagname", newsInfo.getTagName());
				
				//跳转到发表文章页面
				if(mType == TYPE_FROM_NORMAL){
					intent.setClass(mContext, AddTopicArticleActivity.class);
					// Request code 106 is matched in onActivityResult so the list reloads when the
					// editor returns RESULT_OK.
					startActivityForResult(intent, 106);
				
				//从编辑界面进入，将所选草稿返回
				}else if(mType == TYPE_FROM_EDITOR){
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		lv_draft_box.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mOn_position = position;
				showDelDraftDialog();
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});
		
	}

	/**
	 * 获取草稿箱列表
	 */
	private void getDraftList() {
		long mCurrentTimeMillis = new Date().getTime();
		Map<String, String> params = new HashMap<>();
		// Every request is signed with the user id and the current time in milliseconds, and the
		// token is built from those same two values.
		params.put("userid", "" + mUserId);
		params.put("timestamp", "" + mCurrentTimeMillis);
		params.put("token", TokenUtil.getToken(mUserId, mCurrentTimeMillis));

		OkHttpUtil.postRequest(mContext, "HMGetMyDraft.ashx", params, new OkHttpCallBack(){
			@Override
			public void onGetData(String result) {
				// -999 is kept when the response or its result cannot be parsed and is shown as a
				// connection error; a missing "code" defaults to 1 and counts as success.
				int code = -999;
				String des = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.optInt("code", 1);
					des = jsonObject.optString("des");
					// Parsed in the same try as code; if this throws after code was read, the
					// catch resets code so the old list is not shown as a success.
					mDraftList = JSON.parseArray(jsonObject.optString("result"), NewsInfo.class);
				} catch (Exception e) {
					code = -999;
					e.printStackTrace();
				}
				try {
					
					// For example, code 1 with a result array of three drafts gives three rows, a
					// stored count of 3 and a hidden empty view.
					if(code > 0){
						
						mDraftBoxAdapter.setList(mDraftList);
						
						//当前草稿箱中草稿个数
						mPreferences_userinfo.edit().putInt("key_draft_count", mDraftBoxAdapter.getCount()).commit();
						
						if(mDraftBoxAdapter.getCount() == 0){
							ll_empty_content.setVisibility(View.VISIBLE);
						}else{
							ll_empty_content.setVisibility(View.GONE);
						}
					}else{
						ll_empty_content.setVisibility(View.VISIBLE);
						
						// Only -999 gets the generic connection message; any other non-positive
						// code shows the server's des, if there is one.
						if(code == -999){
							CommonUtils.showToast(mContext, R.string.connct_error);
						}else{
							if(!TextUtils.isEmpty(des)){
								CommonUtils.showToast(mContext, des);
							}
						}
						
						// Only code 0 clears the rows; a negative code, including -999, leaves the
						// adapter's previous list in place.
						if(code == 0){
							mDraftBoxAdapter.setList(null);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 提示是否删除草稿
	 */
	private void showDelDraftDialog(){
		AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
		builder.setMessage(R.string.dialog_delete)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						delDraft();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 *  删除草稿
	 */
	private void delDraft() {
		long mCurrentTimeMillis = new Date().getTime();
		Map<String, String> params = new HashMap<>();
		params.put("userid", "" + mUserId);
		params.put("timestamp", "" + mCurrentTimeMillis);
		params.put("token", TokenUtil.getToken(mUserId, mCurrentTimeMillis));
		
		// Kept as a final reference so the callback can find this draft's row by identity, even if
		// the list has changed meanwhile.
		final NewsInfo draftBean = (NewsInfo) mDraftBoxAdapter.getList().get(mOn_position);
		params.put("newsid", "" + draftBean.getNewsID());


		OkHttpUtil.postRequest(mContext, "HMDelNews.ashx", params, new OkHttpCallBack(){
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onGetData(String result) {
				// -999 survives only when the response is not a JSON object; optInt and optString
				// do not throw, so any parsed object yields a real code.
				int code = -999;
				String des = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.optInt("code", 1);
					des = jsonObject.optString("des");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The server's des is shown for every outcome, including success.
					if(!TextUtils.isEmpty(des)){
						CommonUtils.showToast(mContext, des);
					}
					
					if(code > 0){
						//当前草稿箱中草稿个数
						int draftCount = mPreferences_userinfo.getInt("key_draft_count", 0);
						// A plain decrement rather than a recount; the next getDraftList call
						// replaces it with the adapter's count.
						mPreferences_userinfo.edit().putInt("key_draft_count", draftCount -1).commit();
						
						// Removes the row of the draft this request deleted, not the latest long-pressed index.
						int delPosition = mDraftBoxAdapter.getList().indexOf(draftBean);
						if(delPosition >= 0){
							mDraftBoxAdapter.remove(delPosition);
						}
						
						// The empty view is only ever shown here, never hidden, because a deletion
						// can only shrink the list.
						if(mDraftBoxAdapter.getCount() == 0){
							ll_empty_content.setVisibility(View.VISIBLE);
						}
					}else{
						if(code == -999){
							CommonUtils.showToast(mContext, R.string.connct_error);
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
		
		// Any other result code, or a cancelled editor, leaves the list as it is.
		if(resultCode == RESULT_OK){
			if(requestCode == 106){
				//刷新草稿箱列表
				getDraftList();
			}
		}
	}
}
