/*
 * Shows the stored user's gold coin log in a ListView under a fixed header, loading it once the
 * views exist and the page is visible. onAttach keeps the context that onCreate uses to read the
 * user id from the "xml_userinfo" preferences. setUserVisibleHint and onActivityCreated share
 * mFlag and mBool_isVisibleToUser, so a request that cannot run yet is deferred until the page
 * becomes visible. getGoldList posts a signed request, passes the response's ext1 and ext2 to
 * GoldFragmentActivity, fills the adapter and shows a toast on failure. A nonzero "intent_tagid"
 * argument shows a coming-soon message instead and sends no request.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.GoldFragmentActivity;
import com.calretor.garden.adapter.GoldAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.GoldInfo;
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
 * 我的金币
 */
public class GoldFragment extends Fragment {

    private ListView lv_gold;
    private View view_fragment_gold_header;
    private Context mContext;
    private GoldAdapter mGoldAdapter;
    private int mUserId = 0;
    private int mTagId = 0;
    /**
     * Set when the views were built while the page was hidden; the next visible hint runs the
     * deferred load and clears it.
     */
    private boolean mFlag = false;
    /**
     * Last visibility hint, read by onActivityCreated to decide whether to load at once or defer.
     */
    private boolean mBool_isVisibleToUser = false;
    private List<GoldInfo> mGoldInfos;
    private TextView tv_empty_content;
    private View ll_empty_content;
    private SharedPreferences mPreferences_userinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments give tag 0, which shows the normal list.
        mTagId = bundle != null ? bundle.getInt("intent_tagid") : 0;
        // mContext is available here because the framework calls onAttach before onCreate.
        mPreferences_userinfo = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        // Falls back to user id 0 when no id is stored.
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
        this.mBool_isVisibleToUser = isVisibleToUser;
        // mFlag is set only in onActivityCreated after the views are found, so an early hint just
        // records visibility and cannot reach getGoldList before lv_gold exists.
        if (isVisibleToUser && mFlag) {
            mFlag = false;
            getGoldList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gold, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findById(getView());
        onClickListener();
        // If the page was already visible, load now; otherwise defer the load to the next visible
        // hint.
        if (mBool_isVisibleToUser) {
            getGoldList();
            mFlag = false;
        } else {
            mFlag = true;
        }
    }

    private void findById(View view) {
        lv_gold = (ListView) view.findViewById(R.id.lv_gold);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
        ll_empty_content = view.findViewById(R.id.ll_empty_content);
        view_fragment_gold_header = LayoutInflater.from(mContext).inflate(R.layout.view_fragment_gold_header, null);
        // The adapter receives its data later through setList in getGoldList.
        mGoldAdapter = new GoldAdapter(mContext, mGoldInfos);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions; passing false makes the header not selectable.
        lv_gold.addHeaderView(view_fragment_gold_header, null, false);
        lv_gold.setAdapter(mGoldAdapter);
    }

    private void onClickListener() {

    }

    /**
     * UserID
     * Token
     * TimeStamp
     */
	protected void getGoldList() {
        // A nonzero tag shows the coming-soon text in the empty view and skips the request.
        if (mTagId != 0) {
            lv_gold.setVisibility(View.GONE);
            tv_empty_content.setVisibility(View.VISIBLE);
            ll_empty_content.setVisibility(View.VISIBLE);
            tv_empty_content.setText(R.string.str_come_soon);
            return;
        }
        tv_empty_content.setVisibility(View.GONE);
        ll_empty_content.setVisibility(View.GONE);
        lv_gold.setVisibility(View.VISIBLE);
        // The same millisecond timestamp is sent as a parameter and used with the user id to build
        // the token.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, Long.valueOf(timestamp)));
        OkHttpUtil.postRequest(mContext, "HMGetUserGoldLog.ashx", params, new OkHttpCallBack() {
			
			@Override
			public void onGetData(String result) {
				// -999 marks a response that failed to parse; when the JSON has no "code" field
				// the value defaults to 1.
				int ext2 = 0;
	            int code = -999;
	            String des = "";
	            int ext1 = 0;
	            try {
	                JSONObject object = new JSONObject(result);
	                code = object.optInt("code", 1);
	                des = object.optString("des");
	                ext1 = object.optInt("ext1");
	                ext2 = object.optInt("ext2");
	                mGoldInfos = JSON.parseArray(object.optString("result"), GoldInfo.class);
	                // When no GoldFragmentActivity instance is available, the ext1 and ext2 values
	                // are not passed on.
	                if (GoldFragmentActivity.getInstance() != null) {
	                    GoldFragmentActivity.getInstance().onTopView(ext1, ext2);
	                }
	            } catch (Exception e) {
	                try {
	                    e.printStackTrace();
	                } catch (Exception e1) {
	                    e1.printStackTrace();
	                    return;
	                }
	            }
	            try {
	                // Example: code 1 with an empty result becomes 0, so the adapter is cleared
	                // and des is shown if it is not empty.
	                if (mGoldInfos == null || mGoldInfos.size() == 0) {
	                    if (code > 0) {
	                        code = 0;
	                    }
	                }
	                if (code > 0) {
	                    mGoldAdapter.setList(mGoldInfos);
	                } else {
	                    mGoldAdapter.setList(null);
	                    // A parse failure shows the generic connection error; any other
	                    // non-positive code shows the server's des message when there is one.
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
