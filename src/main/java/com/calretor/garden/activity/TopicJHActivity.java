/*
 * Shows a pull-to-refresh, paged list of posts requested with jhtag 1 and filtered by the nameid
 * and sonid from the launching intent. The toolbar title is built from the plant-name extra.
 * onRefresh and onLoadMore set mPageNum and call getTopicList, whose callback replaces the list on
 * page 0, appends on later pages and rolls mPageNum back when a later page fails. Tapping a post
 * opens TopicDetailActivity for a result and remembers the row in mOn_position. onActivityResult
 * then removes that row or updates its stored flag and collect count.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.TopicAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewsInfo;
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
 * 某品种的精华帖
 *
 */
public class TopicJHActivity extends BaseActivity implements XListViewByAutoLoad.IXListViewListener {

    /**
     * Adapter index of the post last opened, kept for onActivityResult; -1 until a post is tapped.
     */
    private int mOn_position = -1;
    /**
     * Zero-based page sent by getTopicList; onLoadMore raises it before the request, and failures
     * undo the raise.
     */
    private int mPageNum = 0;

    private int mNameId;
    private int mSonId;
    private String mPlantName;

    private List<NewsInfo> mNewsInfoList;
    private LinearLayout ll_empty_content;
    private TextView tv_empty_content;
    private XListViewByAutoLoad lv_topic;

    private TopicAdapter mTopicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_jh);

        // Both IDs default to 0 when the extra is absent and are sent as they are in every list
        // request.
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        mSonId = getIntent().getIntExtra("intent_sonid", 0);
        mPlantName = getIntent().getStringExtra("intent_plantname");

        findById();
        onClickListener();

        onListviewRefresh();
    }

    private void onListviewRefresh() {
        // Posting defers the scroll and automatic pull until the view is attached, so the first
        // page loads through onRefresh just as a manual pull would.
        lv_topic.post(new Runnable() {
            @Override
            public void run() {
                lv_topic.setSelection(0);
                lv_topic.autoPull();
            }
        });
    }

    private void findById() {
        toolbar_title.setText(mPlantName + getResources().getString(R.string.topic_jh));

        toolbar_iv_left.setVisibility(View.VISIBLE);

        ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_empty_content.setText(R.string.topic_jh_empty);
        lv_topic = (XListViewByAutoLoad) findViewById(R.id.lv_topic);
        lv_topic.setXListViewListener(this);
        // Load-more stays off until a page arrives, so no second page can be requested before the
        // first.
        lv_topic.setPullLoadEnable(false);
        mTopicAdapter = new TopicAdapter(mContext, null, true);
        lv_topic.setAdapter(mTopicAdapter);

    }

    private void onClickListener() {

        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Position 0 of this list is not a data row, so the adapter index is one less;
                // e.g. tapping position 3 opens index 2, and position 0 is ignored.
                mOn_position = position - 1;
                if(mOn_position < 0) {
                    return;
                }
                NewsInfo mNewsInfo = (NewsInfo) mTopicAdapter.getList().get(mOn_position);

                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", mNewsInfo.getNewsID());
                // Request code 110 is the one onActivityResult handles.
                startActivityForResult(intent, 110);
            }
        });
    }

    protected void getTopicList() {

        String mUrl = "HMGetNewsList.ashx";

        long nowTime = new Date().getTime();
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("userid", mUserId + "");
        mMap.put("timestamp", nowTime + "");
        mMap.put("token", TokenUtil.getToken(mUserId, nowTime));

        // tagid and jhtag are fixed; the request changes only through sonid, nameid and the page
        // number.
        mMap.put("tagid", "3");
        mMap.put("jhtag", "1");
        mMap.put("sonid", mSonId + "");
        mMap.put("nameid", mNameId + "");
        mMap.put("pagenum", mPageNum + "");

        OkHttpUtil.postRequest(mContext, mUrl, mMap, new OkHttpCallBack() {
            @Override
            public void onGetData(String jsonString) {

                String des = "";
                int code = -999;
                try {
                    JSONObject mJSONObject = new JSONObject(jsonString);
                    code = mJSONObject.optInt("code", 1);
                    des = mJSONObject.optString("des");
                    mNewsInfoList = JSON.parseArray(mJSONObject.optString("result"), NewsInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if(code > 0) {
                        // Any successful page re-enables load-more, and the empty-page check below
                        // turns it off again.
                        lv_topic.setPullLoadEnable(true);
                        if(mPageNum == 0) {
                            mTopicAdapter.setList(mNewsInfoList);
                            lv_topic.stopRefresh();
                        } else {
                            mTopicAdapter.addAll(mNewsInfoList);
                            lv_topic.stopLoadMore();
                        }

                        ll_empty_content.setVisibility(View.GONE);
                        // Example: page 2 returning [] disables further load-more but keeps the
                        // rows; the same on page 0 also shows the empty message.
                        if (mNewsInfoList == null
                                || mNewsInfoList.size() == 0) {// 是否提示
                            lv_topic.setPullLoadEnable(false);
                            if (mPageNum == 0) {
                                ll_empty_content.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        lv_topic.stopRefresh();
                        lv_topic.stopLoadMore();

                        if(code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                            // Undoing the increment makes the next load-more ask for the same page
                            // again; e.g. a failed page 2 leaves mPageNum at 1.
                            if(mPageNum > 0) {
                                mPageNum--;
                            }
                            return;
                        }
                        if(!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                        if(code == 0) {// 等于0是加载更多加载完了
                            lv_topic.setPullLoadEnable(false);
                        }
                        // On page 0, code 0 clears the list, while other negative codes keep the
                        // rows already shown.
                        if(mPageNum > 0) {
                            mPageNum--;
                        } else {
                            if(code == 0) {
                                mTopicAdapter.setList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        getTopicList();
    }

    @Override
    public void onLoadMore() {
        mPageNum++;
        getTopicList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 110
                && data != null) {
            // res_code 1 removes the opened row; 2 syncs its stored flag and collect count with
            // INTENT_IS_LIKE.
            int resultType = data.getIntExtra("res_code", 0);

            if(resultType == 1) {
                if(mOn_position != -1) {
                    // The bounds check guards against a list that shrank or was reloaded while the
                    // detail screen was open.
                    if(mOn_position < mTopicAdapter.getCount()) {
                        mTopicAdapter.remove(mOn_position);
                    }
                }
            } else if(resultType == 2 && mOn_position != -1 && mOn_position < mTopicAdapter.getCount()) {
                boolean isLike = data.getBooleanExtra(Constant.INTENT_IS_LIKE, false);
                NewsInfo mNewsInfo = (NewsInfo) mTopicAdapter.getList().get(mOn_position);

                // The count changes only when the flag actually flips; e.g. isLike true on a row
                // with isStore 0 and count 5 gives isStore 1 and count 6, and a repeat of the same
                // result changes nothing.
                if(isLike && mNewsInfo.getIsStore() == 0) {
                    mNewsInfo.setIsStore(1);
                    mNewsInfo.setCollectCount(mNewsInfo.getCollectCount() + 1);
                    mTopicAdapter.setList(mOn_position, mNewsInfo);
                } else if(!isLike && mNewsInfo.getIsStore() == 1) {
                    mNewsInfo.setIsStore(0);
                    mNewsInfo.setCollectCount(mNewsInfo.getCollectCount() - 1);
                    mTopicAdapter.setList(mOn_position, mNewsInfo);
                }
            }
        }
    }
}
