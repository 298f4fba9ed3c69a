/*
 * Serves three per-user topic lists from one screen, chosen by the "intent_type" extra: posted
 * topics, replies, or stored topics. Each list is fetched from its own .ashx endpoint with the
 * user id, a timestamp, a token made from both, and a 0-based page number. Page 0 replaces the
 * adapter's list and later pages append to it. A failed later page rolls mPageNum back so the next
 * load-more asks for the same page again. Opening a topic starts its detail screen with request
 * code 110, and a result with res_code 1 removes that row.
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
 * 我发表的主题、我的评论、我的收藏
 */
public class MyTopicActivity extends BaseActivity implements XListViewByAutoLoad.IXListViewListener {

    // 0:我发表的主题；1：我的评论；2：我的收藏
    private int mTopicType;
    /**
     * Values of the "intent_type" extra. They decide the toolbar title, the endpoint and the
     * empty-view text.
     */
    public static final int TYPE_MY_TOPIC = 0;
    public static final int TYPE_MY_REPLY = 1;
    public static final int TYPE_MY_STORE = 2;

    private LinearLayout ll_empty_content;
    private TextView tv_empty_content;
    private XListViewByAutoLoad lv_topic;
    private TopicAdapter mTopicAdapter;
    private List<NewsInfo> mNewsInfoList;
    // 当前页码
    private int mPageNum = 0;

    // 帖子列表点击的位置
    private int mOn_position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        // A missing or unknown extra falls back to the posted-topics list.
        mTopicType = getIntent().getIntExtra("intent_type", TYPE_MY_TOPIC);

        findById();
        onClickListener();

        onListviewRefresh();
    }

    private void onListviewRefresh() {
        // Posted so the list is laid out before it is scrolled to the top and autoPull is called.
        lv_topic.post(new Runnable() {
            @Override
            public void run() {
                lv_topic.setSelection(0);
                lv_topic.autoPull();
            }
        });
    }

    private void findById() {
        if (mTopicType == TYPE_MY_TOPIC) {
            toolbar_title.setText(R.string.my_topic);
        } else if (mTopicType == TYPE_MY_REPLY) {
            toolbar_title.setText(R.string.my_reply);
        } else if (mTopicType == TYPE_MY_STORE) {
            toolbar_title.setText(R.string.my_store);
        }
        toolbar_iv_left.setVisibility(View.VISIBLE);

        ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        lv_topic = (XListViewByAutoLoad) findViewById(R.id.lv_topic);
        lv_topic.setXListViewListener(this);
        // Load-more stays off until the first successful response turns it on.
        lv_topic.setPullLoadEnable(false);
        mTopicAdapter = new TopicAdapter(mContext, null, false);
        lv_topic.setAdapter(mTopicAdapter);
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position 0 is not a data row, so taps on it are ignored. Later
                // positions map to data index position - 1.
                mOn_position = position - 1;

                if (mOn_position < 0) {
                    return;
                }

                NewsInfo newsInfo = mTopicAdapter.getList().get(mOn_position);

                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                // Request code 110 is the one onActivityResult checks to decide whether to remove
                // the row.
                startActivityForResult(intent, 110);
            }
        });
    }

    protected void getMyTopicList() {
        // Millisecond time. TokenUtil combines it with the user id, and both values are sent with
        // the token.
        long timestamp = new Date().getTime();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("pagenum", "" + mPageNum);

        // Preset to the posted-topics endpoint, so an unrecognised type requests that list.
        String url = "HMGetNewsListPerson.ashx";
        if (mTopicType == TYPE_MY_TOPIC) {
            url = "HMGetNewsListPerson.ashx";
        } else if (mTopicType == TYPE_MY_REPLY) {
            url = "HMGetNewsMyReply.ashx";
        } else if (mTopicType == TYPE_MY_STORE) {
            url = "HMGetNewsMyStore.ashx";
        }

        OkHttpUtil.postRequest(mContext, url, params, new OkHttpCallBack() {

            @Override
            public void onGetData(String responeString) {
                // -999 stays when the response or its result can't be parsed. A missing "code" is
                // read as 1, which counts as success.
                int code = -999;
                String des = "";

                try {
                    JSONObject jsonObj = new JSONObject(responeString);
                    code = jsonObj.optInt("code", 1);
                    des = jsonObj.optString("des");

                    mNewsInfoList = JSON.parseArray(jsonObj.optString("result"), NewsInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // Turned on for each successful page, then off again below if the page
                        // came back empty.
                        lv_topic.setPullLoadEnable(true);
                        if (mPageNum == 0) {
                            mTopicAdapter.setList(mNewsInfoList);
                            lv_topic.stopRefresh();
                        } else {
                            mTopicAdapter.addAll(mNewsInfoList);
                            lv_topic.stopLoadMore();
                        }
                        ll_empty_content.setVisibility(View.GONE);

                        // An empty page ends paging. Only an empty page 0 shows the empty view; a
                        // later empty page keeps the rows already shown.
                        if (mNewsInfoList == null || mNewsInfoList.size() == 0) {
                            lv_topic.setPullLoadEnable(false);
                            if (mPageNum == 0) {
                                setEmptyContent();
                            }
                        }
                    } else {
                        lv_topic.stopRefresh();
                        lv_topic.stopLoadMore();
                        // On a connection or parse failure, page 0 shows the empty view and a
                        // later page is rolled back. For example, a failed page 3 sets mPageNum to
                        // 2, so the next load-more requests 3 again.
                        if (code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                            if (mPageNum == 0) { // 如果此时刷新出现异常则显示空的页面
                                setEmptyContent();
                            } else {
                                mPageNum--;
                            }
                            return;
                        } else if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }

                        // Code 0 ends paging for the list.
                        if (code == 0) {
                            lv_topic.setPullLoadEnable(false);
                        }

                        // A failed later page is rolled back. On page 0, code 0 clears the list
                        // and shows the empty view, while other non-positive codes leave the
                        // current rows in place.
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (code == 0) {
                            setEmptyContent();
                            mTopicAdapter.setList(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setEmptyContent() {
        ll_empty_content.setVisibility(View.VISIBLE);
        // Picks the empty text by list type. The default case leaves the layout's text unchanged.
        switch (mTopicType) {
            case TYPE_MY_TOPIC:
                tv_empty_content.setText(R.string.my_topic_empty);
                break;
            case TYPE_MY_REPLY:
                tv_empty_content.setText(R.string.my_reply_empty);
                break;
            case TYPE_MY_STORE:
                tv_empty_content.setText(R.string.my_store_empty);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down always reloads from page 0, which makes the response replace the list.
        mPageNum = 0;
        getMyTopicList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so a successful response appends that page.
        mPageNum++;
        getMyTopicList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result of RESULT_OK from request 110 that carries data is handled.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 110 && data != null) {
            int res_code = data.getIntExtra("res_code", 0);

            if (res_code == 1) {
                // The bounds check keeps removal inside the adapter's current list, which may have
                // been reloaded with fewer rows while the detail screen was open.
                if (mOn_position != -1 && mOn_position < mTopicAdapter.getCount()) {
                    mTopicAdapter.remove(mOn_position);
                }
            }
        }
    }
}
