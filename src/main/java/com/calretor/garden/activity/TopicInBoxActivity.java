/*
 * Shows a list of replies (TopicReply) loaded from the server, and reloads it on every resume.
 * Tapping a row opens the screen that matches the reply's type and marks that row read locally. A
 * long press asks before deleting that reply, and the toolbar's right text marks all replies read
 * on the server and then reloads. Each response is a JSON object whose "code" selects success
 * (>0), the code-0 case or failure, and its "des" is shown as a toast. On leaving, the number of
 * unread rows in mTopicReplyList is returned as the activity result.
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
import com.calretor.garden.adapter.TopicInBoxAdapter;
import com.calretor.garden.bean.TopicReply;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicInBoxActivity extends BaseActivity {

    /**
     * Replaced whenever a load's "result" parses, so it need not be the list the adapter was built
     * with; onBack counts unread rows from it and checks it for null first.
     */
    private List<TopicReply> mTopicReplyList = new ArrayList<TopicReply>();
    /**
     * Adapter index of the row last long-pressed, or -1 until then; delReply reads it only when
     * the dialog is confirmed.
     */
    private int mOn_position = -1;
    private ListView lv_topic_inbox;
    private LinearLayout ll_empty_content;
    private TextView tv_empty_content;
    private TopicInBoxAdapter mTopicInBoxAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_inbox);

        findById();
        onClickListener();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the activity returns
        // to the foreground, including the first start.
        getReplyMeList();
    }

    private void findById() {
        toolbar_title.setText(R.string.str_inbox);

        toolbar_iv_left.setVisibility(View.VISIBLE);

        // The toolbar's right text is the mark-all-read button; getReplyMeList hides it whenever
        // the list ends up empty or a load fails.
        toolbar_tv_right.setText(R.string.str_mark_read);

        lv_topic_inbox = (ListView) findViewById(R.id.lv_topic_inbox);

        ll_empty_content = (LinearLayout) findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_empty_content.setText(R.string.topic_inbox_empty);

        mTopicInBoxAdapter = new TopicInBoxAdapter(mContext, mTopicReplyList);
        lv_topic_inbox.setAdapter(mTopicInBoxAdapter);

    }

    private void onClickListener() {

        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markRead();
            }
        });

        lv_topic_inbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TopicReply mTopicReply = (TopicReply) mTopicInBoxAdapter.getList().get(position);

                // The type picks the target screen, and each one receives the reply's news ID
                // under a different key plus its rec ID. A null or unknown type opens nothing, but
                // the row is still marked read below.
                if(mTopicReply.getType() != null && mTopicReply.getType().intValue() == 1) {

                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("intent_newsid", mTopicReply.getNewsID());
                    intent.putExtra("intent_recid", mTopicReply.getRecID());
                    startActivity(intent);
                } else if(mTopicReply.getType() != null && mTopicReply.getType().intValue() == 2) {

                    Bundle mBundle = new Bundle();
                    mBundle.putInt("intent_nameid", mTopicReply.getNewsID());
                    mBundle.putInt("intent_recid", mTopicReply.getRecID());
                    goToActivity(NewTopicFragmentActivity.class, mBundle);
                } else if(mTopicReply.getType() != null && mTopicReply.getType().intValue() == 3){

                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_sonid", mTopicReply.getNewsID());
                    bundle.putInt("intent_recid", mTopicReply.getRecID());
                    goToActivity(NewVarietyInfoActivity.class, bundle);
                }

                // No request is sent here; the flag is set on the row, which is then written back
                // at its position so the adapter holds the read state.
                mTopicReply.setIsRead(1);
                mTopicInBoxAdapter.setList(position, mTopicReply);
            }
        });

        lv_topic_inbox.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mOn_position = position;
                showDelReplyDialog(R.string.dialog_delete, false);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * 回复列表
     */
    private void getReplyMeList() {

        // Posted with an empty parameter map; unlike the .ashx calls below, no user ID, timestamp
        // or token is added here.
        String mUrl = "/api/v2/index/get_news_reply";
        HashMap<String, String> mMap = new HashMap<>();


        OkHttpUtil.newPostRequest(this, mUrl, mMap, new OkHttpCallBack() {
            @Override
            public void onGetData(String jsonString) {

                String des = "";
                // -999 survives only if the body or its result cannot be parsed, and it is then
                // treated as a connection error.
                int code = -999;
                try {
                    JSONObject mJSONObject = new JSONObject(jsonString);
                    // A missing "code" defaults to 1 and so counts as success.
                    code = mJSONObject.optInt("code", 1);
                    des = mJSONObject.optString("des");
                    // If parsing "result" throws, the catch resets code, so the previous list is
                    // not shown as a success.
                    mTopicReplyList = JSON.parseArray(mJSONObject.optString("result"), TopicReply.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if(code > 0) {
                        // Example: {"code":1,"result":[]} leaves 0 rows, so the empty view shows
                        // and mark-read is hidden; with 3 rows the reverse holds.
                        mTopicInBoxAdapter.setList(mTopicReplyList);
                        // 是否提示
                        if(mTopicInBoxAdapter.getCount() == 0) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            toolbar_tv_right.setVisibility(View.GONE);
                        } else {
                            ll_empty_content.setVisibility(View.GONE);
                            toolbar_tv_right.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // Every non-positive code shows the empty view and hides mark-read, even
                        // though the adapter keeps its old rows unless the code is 0.
                        ll_empty_content.setVisibility(View.VISIBLE);
                        toolbar_tv_right.setVisibility(View.GONE);
                        if(code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                            return;
                        }
                        if(!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }

                        if(code == 0) {
                            mTopicInBoxAdapter.setList(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * messageId is a string resource used as the dialog text; isClearAll is handed to delReply
     * only when the positive button is pressed, and cancel just dismisses.
     */
    private void showDelReplyDialog(int messageId, final boolean isClearAll) {

        AlertDialog.Builder mDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);

        mDialogBuilder
                .setMessage(messageId)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delReply(isClearAll);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // 创建alert dialog
        AlertDialog mmAlertDialog = mDialogBuilder.create();

        // 显示对话框
        mmAlertDialog.show();
    }

    /**
     * 删除回复，isClearAll 为 true 时全部删除
     */
    private void delReply(final boolean isClearAll) {
        String mUrl = "HMNewsReplyMeDel.ashx";
        long nowTime = new Date().getTime();

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("userid", mUserId + "");
        mMap.put("timestamp", nowTime + "");
        // The token is derived from the user ID and this same timestamp, so all three are sent
        // together.
        mMap.put("token", TokenUtil.getToken(mUserId, nowTime));
        // mOn_position must still index the long-pressed row; a reload between the long press
        // and the confirm would change which row it points to. The row is kept, so the reply
        // removes it even if another long press changes mOn_position meanwhile.
        final TopicReply delReplyBean = isClearAll ? null : (TopicReply) mTopicInBoxAdapter.getList().get(mOn_position);
        if(isClearAll) {
            // Per the method's contract, a recid of 0 stands for deleting every reply in one
            // request.
            mMap.put("recid", "" + 0);
        } else {
            mMap.put("recid", "" + delReplyBean.getRecID());
        }

        OkHttpUtil.postRequest(mContext, mUrl, mMap, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String jsonString) {
                String des = "";
                // Unlike getReplyMeList, the catch does not touch code, but it still starts at
                // -999, so an unparsable body is reported as a connection error.
                int code = -999;
                try {
                    JSONObject mJSONObject = new JSONObject(jsonString);
                    code = mJSONObject.optInt("code", 1);
                    des = mJSONObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // des is shown on success and failure alike.
                    if(!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }

                    if(code > 0) {
                        if(isClearAll) {
                            mTopicInBoxAdapter.setList(null);
                        } else {
                            // The local row is removed only after the server confirms, as the same
                            // row that was sent.
                            int delPosition = mTopicInBoxAdapter.getList().indexOf(delReplyBean);
                            if(delPosition >= 0) {
                                mTopicInBoxAdapter.remove(delPosition);
                            }
                        }
                        // Only the now-empty case changes visibility; when rows remain, the views
                        // are left as the last load set them.
                        if(mTopicInBoxAdapter.getCount() == 0) {
                            ll_empty_content.setVisibility(View.VISIBLE);
                            toolbar_tv_right.setVisibility(View.GONE);
                        }
                    } else {
                        // Other non-positive codes show only des, and the list is left unchanged.
                        if(code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 全部标记为已读
     */
    private void markRead() {
        String mUrl = "HMNewsReplyMeRead.ashx";
        long nowTime = new Date().getTime();

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("userid", mUserId + "");
        mMap.put("timestamp", nowTime + "");
        // Same signed parameters as delReply, without recid.
        mMap.put("token", TokenUtil.getToken(mUserId, nowTime));

        OkHttpUtil.postRequest(mContext, mUrl, mMap, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String jsonString) {
                String des = "";
                int code = -999;
                try {
                    JSONObject mJSONObject = new JSONObject(jsonString);
                    code = mJSONObject.optInt("code", 1);
                    des = mJSONObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if(!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }

                    if(code > 0) {
                        // The list is reloaded from the server instead of flagging rows locally,
                        // so the read state shown comes from the response.
                        getReplyMeList();
                    } else {
                        if(code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBack() {
        // Example: three rows with isRead 0, 1 and 0 give a count of 2.
        int mNeweCount = 0;
        if(mTopicReplyList != null) {
            for (TopicReply mTopicReply : mTopicReplyList) {
                if(mTopicReply.getIsRead() == 0) { // 未读消息
                    mNeweCount++;
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("intent_msgcount", mNeweCount);
        // setResult comes before super.onBack so the count is in place if that call ends the
        // activity.
        setResult(RESULT_OK, intent);

        super.onBack();
    }
}
