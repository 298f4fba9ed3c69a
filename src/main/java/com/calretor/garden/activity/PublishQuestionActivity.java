/*
 * Lets a user compose a plant question (title, description, pictures in a four-column grid, plant,
 * cultivation place and option labels) and either publish it or keep it as a local draft row of
 * type 2. The grid list holds a "fullview" slot, a "questionpart" slot, any extra "imagepath"
 * entries, and a "paizhao" entry while it has fewer than nine entries. Publishing runs in a fixed
 * order: the title-bar handler validates, getNewMyInfo checks the gold balance, submitQuestion
 * opens the HTML body, uploadPic uploads the pictures one by one, and addTopic posts the finished
 * body. mHTMLContentBuilder, mLabelList and imagePaths are shared across these steps, so none of
 * them can be skipped or reordered. Drafts are read in initView and initialize, and written by
 * autoSaveToDraft or after a post that the server answers with code -1.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.PublishPictureAdapter2;
import com.calretor.garden.adapter.QuestionOprationAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.base.BaseDragActivity3;
import com.calretor.garden.bean.AddNewTopicBean;
import com.calretor.garden.bean.KeywordInfo;
import com.calretor.garden.bean.NewUserInfoBean;
import com.calretor.garden.bean.PlantQuestionBean;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.bean.PublishQuestionBean;
import com.calretor.garden.bean.QuestionDraftBean;
import com.calretor.garden.bean.QuestionOpration;
import com.calretor.garden.eventbus.DraftDeleteEvent;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.ChoosePlaceDialog;
import com.calretor.garden.view.FdjBasicInfoTextView;
import com.calretor.garden.view.dialog.PublishDBDialog;
import com.calretor.garden.view.picker.PlacePicker;
import com.calretor.garden.view.popupwindow.SearchPopupWindow;
import com.calretor.garden.view.swiprecycleview.OnItemClickListener;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.utils.PermissionUtils;
import com.fudaojun.fudaojunlib.widget.FdjEditText;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.lzy.okgo.request.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity whose picture grid, layout manager and data list come from BaseDragActivity3 through
 * the createLayoutManager, createAdapter and createDataList overrides below.
 */
public class PublishQuestionActivity extends BaseDragActivity3 {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the plant
     * picker uses the literal 105 and topic detail uses 110.
     */
    private final static int REQUEST_CAMERA_CODE_FULLVIEW = 11;
    private final static int REQUEST_CAMERA_CODE = 10;
    private final static int REQUEST_CAMERA_CODE_QUESTION_PART = 12;
    private final static int REQUEST_PREVIEW_CODE = 20;
    private String TAG = PublishQuestionActivity.class.getSimpleName();
    /**
     * Backing list of the picture grid; createDataList or initialize may swap in the list stored
     * in a draft, and drafts serialize it whole, fixed slots included.
     */
    ArrayList<PlantQuestionBean> imagePaths = new ArrayList<>();
    private FdjEditText fet_detail;
    private FdjBasicInfoTextView fbitv_select_plant, fbitv_select_plant_location;
    private View iv_icon_question;
    /**
     * mNameId can come from the bundle, a restored draft or the plant picker, while mClassId and
     * mTypeId are set only by the picker result (request 105) and stay 0 otherwise.
     */
    private int mTagId, mNameId,mClassId,mTypeId;
    private String mTagName, mPlantName;
    private boolean mIsFromDraft;
    /**
     * Sent to the server as the edit flag and returned as "res_code"; the value 1 also bumps the
     * stored draft counter and closes the screen on a failed post.
     */
    private int mIsEdit = 0;
    /**
     * Row id of the draft this screen was opened with; it selects the row to update or delete and
     * is sent in DraftDeleteEvent.
     */
    private long mDBId;
    private RecyclerView rv_question_opration;
    private List<QuestionOpration> mQuestionOprations;
    private QuestionOprationAdapter mQuestionOprationAdapter;
    /**
     * Rebuilt from the adapter by getSelectedLabelList before validation, submit and draft save,
     * so it never holds stale selections at those points.
     */
    private List<PublishQuestionBean> mLabelList = new ArrayList<>();
    private FdjEditText tv_text_title;
    private TextView tv_text_num;
    /**
     * A non-empty mDraftContentJson marks the screen as opened with draft content, which makes
     * saving update the row mDBId instead of inserting a new one.
     */
    private String mDraftContentJson, mDraftTitle;
    private int mSonId;
    private int mNewsId;
    /**
     * Gold balance read from get_me; getNewMyInfo compares it with 36 before publishing.
     */
    private int mHXCoinCount;
    /**
     * Latest keyword search result; item clicks in the popup index into this list.
     */
    private List<KeywordInfo> mKeywordInfoList;

    @Override
    public void initTitleBar() {
        // Close icon goes through quiteQuestion; the "提交问题" action validates the form, then asks
        // for confirmation.
        initTopbarWithBackBtn(R.drawable.release_select_btn_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quiteQuestion();
            }
        }, "提交问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first failing one shows its toast and
                // returns, so the user sees one missing item at a time.
                if (LibUtils.isNullOrEmpty(tv_text_title.getText().toString().trim())) {
                    showToast("您标题未填写，请填写后提交");
                    return;
                }
                boolean containFullView = false;// 是否包含
                // A slot only counts when its path is non-empty; a "fullview" slot whose picture
                // was deleted stays in the list with an empty path and still fails this check.
                for (PlantQuestionBean data : mDataList) {
                    if (data.getType().equals("fullview") && LibUtils.notNullNorEmpty(data.getImgPath())) {
                        containFullView = true;
                        break;
                    }
                }
                if (!containFullView) {
                    showToast("您植物全貌未上传，请上传后提交");
                    return;
                }
                boolean containQuestionPart = false;
                for (PlantQuestionBean data : mDataList) {
                    if (data.getType().equals("questionpart") && LibUtils.notNullNorEmpty(data.getImgPath())) {
                        containQuestionPart = true;
                        break;
                    }
                }
                if (!containQuestionPart) {
                    showToast("您问题部位未上传，请上传后提交");
                    return;
                }
                if (LibUtils.isNullOrEmpty(fbitv_select_plant.getTvTextCenter().getText().toString())) {
                    showToast("您植物分类未选择，请选择植物后提交");
                    return;
                }
                if (LibUtils.isNullOrEmpty(fbitv_select_plant_location.getTvTextCenter().getText().toString())) {
                    showToast("您栽培地未选择，请选择栽培地后提交");
                    return;
                }
                // Each option group must have at least one selected label whose key equals the
                // group text; for groups A and B with only an A label picked, the loop reaches B,
                // shows B's toast and stops with the flag false.
                mLabelList = getSelectedLabelList();
                boolean selectedQuestionLabel = false;
                if (mQuestionOprations != null && mQuestionOprations.size() > 0) {
                    for (QuestionOpration opration : mQuestionOprations) {
                        selectedQuestionLabel = false;
                        for (PublishQuestionBean labelItem : mLabelList) {
                            if (opration.getText().equals(labelItem.getKey())) {
                                selectedQuestionLabel = true;
                                break;
                            }
                        }
                        if (!selectedQuestionLabel) {
                            showToast("您" + opration.getText() + "标签内容未选择，请选择后提交");
                            break;
                        }
                    }
                } else {
                    // A null or empty group list means the wd_option request failed or has not
                    // returned, so nothing can be validated.
                    showToast("系统异常");
                    return;
                }
                // After the loop the flag is false only if some group had no selection, and that
                // group's toast has already been shown.
                if (!selectedQuestionLabel) {
                    return;
                }
                AlertDialog.Builder mAlertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                mAlertDialogBuilder.setMessage(R.string.dialog_publish_question)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The balance is fetched fresh at confirmation time instead of
                                // reusing an earlier value.
                                getNewMyInfo(mUserId);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
                mAlertDialogBuilder.create().show();
            }
        });
    }

    private void quiteQuestion() {
       // Because && binds tighter than ||, each size and label test is one clause. Example: the
       // default grid has three entries, and filling the two fixed slots replaces entries without
       // adding any, so only extra pictures push the size above 3. Location counts as changed only
       // when it differs from the default city as formatted by getLocation.
       if (LibUtils.notNullNorEmpty(tv_text_title.getText().toString().trim()) || mDataList != null && mDataList.size() > 3 || LibUtils.notNullNorEmpty(fet_detail.getText().toString().trim()) || LibUtils.notNullNorEmpty(fbitv_select_plant.getTvTextCenter().getText().toString()) ||  !fbitv_select_plant_location.getTvTextCenter().getText().toString().equals(getLocation(mDefaultCity)) || mLabelList != null && mLabelList.size() > 0) {
            AlertDialog.Builder mAlertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
            // Confirm saves a draft, and autoSaveToDraft then finishes the screen; cancel closes
            // the screen without saving.
            mAlertDialogBuilder.setMessage(R.string.dialog_publish_question_quit)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            autoSaveToDraft();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setCancelable(false);
            mAlertDialogBuilder.create().show();

        } else {
            // The form is untouched, so any type-2 draft row of this user with id mDBId is deleted
            // instead of being left with stale content.
            PublishDraftBean publishDraftBean = new Select().from(PublishDraftBean.class)
                    .where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.id.eq(mDBId))
                    .and(PublishDraftBean_Table.type.eq(2)).querySingle();
            if (publishDraftBean != null) {
                SQLite.delete(PublishDraftBean.class)
                        .where(PublishDraftBean_Table.id.is(publishDraftBean.getId()))
                        .and(PublishDraftBean_Table.userId.eq(mUserId))
                        .and(PublishDraftBean_Table.type.is(2))
                        .query();
            }
            finish();
        }

    }


    /**
     * Loads the current user's profile and decides between publishing and offering to save a
     * draft, depending on the gold balance.
     */
    private void getNewMyInfo(int UserId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserId + "");
        OkHttpUtil.newGetRequest(PublishQuestionActivity.this, "/api/v2/user/get_me", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                // -999 stays only when the response is not JSON; then neither branch below runs
                // and nothing visible happens.
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt defaults to 1, so a response without a "code" field is treated as
                    // success.
                    code = jsonObject.optInt("code", 1);
                    NewUserInfoBean mUserInfo = JSON.parseObject(jsonObject.optString("result"), NewUserInfoBean.class);
                    // If "result" cannot be parsed, the exception comes after code is set,
                    // mHXCoinCount keeps its previous value (0 at first) and the low-balance
                    // dialog is shown.
                    mHXCoinCount = mUserInfo.getGold();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (code > 0) {
                        // Publishing needs at least 36 gold: a balance of 35 opens the draft
                        // dialog, 36 goes straight to submitQuestion.
                        if (mHXCoinCount < 36) {
                            AlertDialog.Builder mAlertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                            // Confirm keeps the work as a draft; cancel closes the screen and the
                            // form content is lost.
                            mAlertDialogBuilder.setMessage(R.string.dialog_publish_question_draft)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            autoSaveToDraft();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PublishQuestionActivity.this.finish();
                                }
                            }).setCancelable(false);
                            mAlertDialogBuilder.create().show();
                        } else {
                            submitQuestion();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Starts the HTML body with the encoded description, opens the paragraph that the image tags
     * will go into, shows the progress dialog and hands the picture paths to uploadPic.
     */
    private void submitQuestion() {
        mLabelList = getSelectedLabelList();
        mHTMLContentBuilder = new StringBuilder();
        mHTMLContentBuilder.append("<p>");
        // htmlEncode escapes the user's text, so markup typed in the description appears as plain
        // characters in the post.
        mHTMLContentBuilder.append(TextUtils.htmlEncode(fet_detail.getText().toString().trim()));
        mHTMLContentBuilder.append("</p>");
        CommonUtils.hideSoftInput(PublishQuestionActivity.this);
        // 获取七牛操作地址
        SharedPreferences spf_set = PublishQuestionActivity.this.getSharedPreferences(
                "xml_setting", Context.MODE_PRIVATE);
         // Image URL prefix read from the "xml_setting" preferences; with the empty default, each
         // img src is just the upload key.
         mUpUrl = spf_set.getString(Constant.XML_KEY_UPURL, "");
        mHTMLContentBuilder.append("<p>");
        // Stopped in uploadPic after the last upload and again in addTopic when the response
        // arrives.
        mPDialog = CommonUtils.showProcessDialog(mContext, R.string.being_upload_pic, false);
        // Paths keep grid order, so pictures appear in the post in the order shown; the literal
        // "paizhao" string is removed only if it appears as a path.
        List<String> upQINiu = getPictureUrls(mDataList);
        if (upQINiu.contains("paizhao"))
            upQINiu.remove("paizhao");
        // uploadPic removes the first element unconditionally; the submit checks ensure the
        // fullview and questionpart paths are present when this runs from the title bar.
        uploadPic(upQINiu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it follows the same save-or-discard prompt as the close icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quiteQuestion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the form as a type-2 draft row and finishes; if no field qualifies, nothing is saved
     * and the screen stays open.
     */
    private void autoSaveToDraft() {
        mLabelList = getSelectedLabelList();
        // Same clauses as quiteQuestion, except that any non-empty location counts here, not only
        // one that differs from the default city.
        if (LibUtils.notNullNorEmpty(tv_text_title.getText().toString().trim()) || mDataList != null && mDataList.size() > 3 || LibUtils.notNullNorEmpty(fet_detail.getText().toString().trim()) || LibUtils.notNullNorEmpty(fbitv_select_plant.getTvTextCenter().getText().toString()) || LibUtils.notNullNorEmpty(fbitv_select_plant_location.getTvTextCenter().getText().toString()) || mLabelList != null && mLabelList.size() > 0) {
            PublishDraftBean publishDraftBean = new PublishDraftBean();
            publishDraftBean.setUserId(mUserId);
            // Post time uses mFormat, pattern yyyy-MM-dd HH:mm:ss.
            String time = mFormat.format(new Date());
            publishDraftBean.setPostTime(time);
            publishDraftBean.setTitle(tv_text_title.getText().toString().trim());
            publishDraftBean.setType(2);
            QuestionDraftBean questionDraftBean = new QuestionDraftBean();
            questionDraftBean.setDetailDesc(fet_detail.getText().toString().trim());
            // The whole grid list is stored, fixed slots and the "paizhao" entry included, so
            // restoring it rebuilds the same grid layout.
            questionDraftBean.setImagePaths(imagePaths);
            questionDraftBean.setNameId(mNameId);
            questionDraftBean.setPlantName(fbitv_select_plant.getTvTextCenter().getText().toString());
            questionDraftBean.setPlantLocation(fbitv_select_plant_location.getTvTextCenter().getText().toString());
            questionDraftBean.setLabelList(mLabelList);
            // The row keeps the title separately; the rest of the form goes into content as
            // QuestionDraftBean JSON.
            publishDraftBean.setContent(CommonUtils.toJson(questionDraftBean));
            // An existing row is updated only when the screen was opened with draft content or
            // mOpenType 1 and mDBId is positive; in every other case a new row is inserted.
            if (LibUtils.notNullNorEmpty(mDraftContentJson) || mOpenType == 1) {
                if (mDBId > 0) {
                    publishDraftBean.setId(mDBId);
                    publishDraftBean.update();
                } else {
                    publishDraftBean.save();
                }
            } else {
                publishDraftBean.save();
            }
            showToast(getString(R.string.add_topic_draft_success));
            finish();
        }
    }

    /**
     * Flattens the selected items of all option groups, in adapter order, into a new list; it
     * returns an empty list when nothing is selected. It needs mQuestionOprationAdapter, which is
     * created in bindEvent.
     */
    private List<PublishQuestionBean> getSelectedLabelList() {
        List<PublishQuestionBean> labelList = new ArrayList<>();
        List<QuestionOpration> questionOprations = mQuestionOprationAdapter.getDatas();
        for (QuestionOpration questionOpration : questionOprations) {
            List<PublishQuestionBean> questionItems = questionOpration.getQuestionItems();
            for (PublishQuestionBean item : questionItems) {
                if (item.isSelected()) {
                    labelList.add(item);
                }
            }
        }
        return labelList;
    }

    /**
     * 上传到七牛
     *
     */
    private StringBuilder mHTMLContentBuilder;
    /**
     * Created in initUploadManager during initialize; uploadPic needs it non-null.
     */
    private UploadManager mUploadManager;
    private String mUpUrl;
    /**
     * Path of the picture currently being uploaded, taken from the head of the pending list.
     */
    private String mImgFilePath = "";
    private ProgressDialog mPDialog;
    /**
     * Formats draft post times both here and after a -1 response in addTopic.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Uploads the head of the list, then calls itself from the completion handler until the list
     * is empty, so uploads run strictly one after another; after the last one it appends the label
     * section and calls addTopic once.
     */
    private void uploadPic(final List<String> uploadQiNiu) {
        // remove(0) shrinks the shared list, which the handler below reads to decide whether more
        // uploads remain.
        mImgFilePath = uploadQiNiu.remove(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean readOk = true;
        // GIF files are copied unchanged in 1024-byte chunks; any other file is decoded at the
        // size given by CommonUtils.getPicSize and re-encoded as JPEG at the quality from
        // getPicPress.
        if (mImgFilePath.toLowerCase().endsWith(".gif")) {
            try (FileInputStream fis = new FileInputStream(mImgFilePath)) {
                byte[] buffer = new byte[1024];
                int readLen;
                while ((readLen = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, readLen);
                }
            } catch (IOException e) {
                e.printStackTrace();
                readOk = false;
            }
        } else {
            Bitmap bitmap = ImageUtil.readBitmap(mImgFilePath, CommonUtils.getPicSize(MyApplication.getInstance().getApplicationContext()));
            int quality = CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext());
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Key is the name from TokenUtil plus the path's text from the last dot, e.g.
        // "/x/IMG_1.PNG" adds ".PNG" even though the bytes were re-encoded as JPEG.
        final String keyStr = TokenUtil.getFileName(mUserId) + mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
        // A GIF that could not be read whole is not put into the post.
        final boolean uploadable = readOk;
        // Each upload fetches the token from TokenUtil; the null argument passes no extra upload
        // options.
        mUploadManager.put(baos.toByteArray(), keyStr, TokenUtil.getUpToken(mContext), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A failed upload or an unreadable GIF is left out of the body without any
                // message, and the sequence goes on.
                if (info.isOK() && uploadable) {
                    mHTMLContentBuilder.append("<img src=" + mUpUrl + key + " style=\"max-width: 100%;\">");
                    LibUtils.myLog("图片上传成功~");
                }
                // Moves on whether or not this upload succeeded, so a single failure never stops
                // the post.
                if (uploadQiNiu.size() > 0) {
                    uploadPic(uploadQiNiu);
                } else {
                    CommonUtils.stopProgressDialog(mPDialog);
                    // The cultivation section is written only when labels were selected; without
                    // labels the location is not added either.
                    if (mLabelList != null && mLabelList.size() > 0) {
                        mHTMLContentBuilder.append("<div style=\"margin-top:30px;\">");
                        mHTMLContentBuilder.append(" <p style=\"color:rgba(182, 212, 134, 1);font-family: PingFang-SC-Regular;font-size: 14px;margin-bottom:20px;\">栽培信息</p>");
                        // Re-reading the view overwrites mPlantLocation, which the -1 branch of
                        // addTopic later stores in the draft.
                        mPlantLocation = fbitv_select_plant_location.getTvTextCenter().getText().toString().trim();
                        if (LibUtils.notNullNorEmpty(mPlantLocation)) {
                            mHTMLContentBuilder.append(" <p style=\"background: url('http://cdn.assets.example/m_ic_location.png') left center no-repeat;margin-bottom:10px;background-size:30px;font-size:14px;color:#AAA;padding-left:30px;height:40px;line-height: 40px;font-family: PingFang-SC-Regular;\">" + TextUtils.htmlEncode(mPlantLocation) + "</p>");
                        }
                        for (PublishQuestionBean labelItem : mLabelList) {
                            // Each pill reads key, a full-width colon, then content, plus "-" and
                            // the extra note when one exists; key "K（多选）", content "A", note "B"
                            // gives "K：A-B".
                            String labelContent = getLabelKey(labelItem) +"：" + labelItem.getLabelContent() + (LibUtils.notNullNorEmpty(labelItem.getExtraExplain()) ? "-" + labelItem.getExtraExplain() : "");
                            mHTMLContentBuilder.append("<label style=\"background:#FFFFFF;box-sizing: border-box;border: 1px solid #DDDDDD;border-radius: 15px;font-family: PingFang-SC-Regular;font-size: 14px;color: #333333;text-align: center;padding:0px 10px;margin:5px; white-space:nowrap;display: inline-block;height:30px;line-height: 28px;\">" + TextUtils.htmlEncode(labelContent) + "</label>");
                        }
                        mHTMLContentBuilder.append(" </div>");
                    }
                    addTopic();
                }
            }
        }, null);
    }

    /**
     * Strips the multi-select marker from a label key, trying the full-width parentheses first and
     * the ASCII ones only if the first form is absent; null or empty keys come back unchanged.
     */
    private String getLabelKey(PublishQuestionBean labelItem) {
        String labelKey = labelItem.getKey();
        if (LibUtils.notNullNorEmpty(labelKey)) {
            if (labelKey.contains("（多选）")) {
                labelKey = labelKey.replace("（多选）","");
            } else if (labelKey.contains("(多选)")) {
                labelKey = labelKey.replace("(多选)","");
            }
        }
        return labelKey;
    }

    /**
     * 添加话题
     *
     */
    private void addTopic() {
        // Posts the body built by uploadPic together with the title as summary and the selected
        // ids, then handles the server's answer.
        AddNewTopicBean addNewTopicBean = new AddNewTopicBean();
        addNewTopicBean.setClassId(mClassId);
        addNewTopicBean.setContents(mHTMLContentBuilder.toString());
        addNewTopicBean.setSummary(tv_text_title.getText().toString().trim());
        addNewTopicBean.setTagId(mTagId);
        addNewTopicBean.setNameId(mNameId);
        addNewTopicBean.setSonId(mSonId);
        addNewTopicBean.setItemId(mTypeId);
        addNewTopicBean.setIsedit(mIsEdit);
        RequestBody jsonBody = CommonUtils.getRequestBogy(addNewTopicBean);
        OkHttpUtil.newRequestBody(mContext, "/api/v2/news/add_news", jsonBody, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String data) {
                // Defaults stay in place when parsing fails; code -999 then leads to the
                // connection-error toast below.
                int code = -999;
                String des = "";
                int newsId = 0;
                int jhCount = 0;
                int isAddJH = 0;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    // If "result" is missing, optJSONObject gives null and the next line throws;
                    // code and des have already been read, while newsId, jhCount and isAddJH stay
                    // 0.
                    JSONObject resultObj = jsonObject.optJSONObject("result");
                    newsId = resultObj.optInt("newsId");
                    jhCount = resultObj.optInt("jhCount");
                    isAddJH = resultObj.optInt("isAddJH");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        // Has its own try block so that a failure closing the dialog does not skip
                        // the handling below.
                        CommonUtils.stopProgressDialog(mPDialog, PublishQuestionActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The draft counter grows for every mIsEdit 1 response, before the result code
                    // is checked.
                    if (mIsEdit == 1) {
                        int draftCount = mPreferences_userinfo.getInt("key_draft_count", 0);
                        mPreferences_userinfo.edit()
                                .putInt("key_draft_count", ++draftCount)
                                .apply();
                    }
                    // A positive code sets RESULT_OK with "res_code"; the events, toast and finish
                    // follow only when mIsEdit is 0, mTagId is 5 and isAddJH is 1.
                    if (code > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("res_code", mIsEdit);
                        setResult(RESULT_OK, intent);
                        if (mIsEdit == 0 && mTagId == 5 && isAddJH == 1) {// 将奖励领取刷新回调回去
                            // Posts RefreshUserCenterEvent(true) and, for a screen opened from a
                            // draft, DraftDeleteEvent carrying mDBId.
                            EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                            if (mIsFromDraft) {
                                EventBus.getDefault().post(new DraftDeleteEvent(mDBId));
                            }
                            if (mIsEdit == 0) {
                                if (mTagId == 5) {
                                    CommonUtils.showToast(mContext, R.string.add_topic_qa_success);
                                } else if (mTagId == 3) {
                                    CommonUtils.showToast(mContext, R.string.add_topic_show_success);
                                }
                            } else {
                                CommonUtils.showToast(mContext, R.string.add_topic_draft_success);
                            }
                            finish();
                        }
                    } else {
                        // With code -1 the form is saved as a draft, using the same rules as
                        // autoSaveToDraft, except that the location comes from mPlantLocation and
                        // not from the view.
                        if (code == -1) {
                            if (LibUtils.notNullNorEmpty(tv_text_title.getText().toString().trim()) || mDataList != null && mDataList.size() > 3 || LibUtils.notNullNorEmpty(fet_detail.getText().toString().trim()) || LibUtils.notNullNorEmpty(fbitv_select_plant.getTvTextCenter().getText().toString()) || LibUtils.notNullNorEmpty(fbitv_select_plant_location.getTvTextCenter().getText().toString()) || mLabelList != null && mLabelList.size() > 0) {
                                PublishDraftBean publishDraftBean = new PublishDraftBean();
                                publishDraftBean.setUserId(mUserId);
                                String time = mFormat.format(new Date());
                                publishDraftBean.setPostTime(time);
                                publishDraftBean.setTitle(tv_text_title.getText().toString().trim());
                                publishDraftBean.setType(2);
                                QuestionDraftBean questionDraftBean = new QuestionDraftBean();
                                questionDraftBean.setDetailDesc(fet_detail.getText().toString().trim());
                                questionDraftBean.setImagePaths(imagePaths);
                                questionDraftBean.setNameId(mNameId);
                                questionDraftBean.setPlantName(fbitv_select_plant.getTvTextCenter().getText().toString());
                                questionDraftBean.setPlantLocation(mPlantLocation);
                                questionDraftBean.setLabelList(mLabelList);
                                publishDraftBean.setContent(CommonUtils.toJson(questionDraftBean));
                                if (LibUtils.notNullNorEmpty(mDraftContentJson) || mOpenType == 1) {
                                    if (mDBId > 0) {
                                        publishDraftBean.setId(mDBId);
                                        publishDraftBean.update();
                                    } else {
                                        publishDraftBean.save();
                                    }
                                } else {
                                    publishDraftBean.save();
                                }

                                // The server's description is shown in front of the saved-to-draft
                                // text.
                                CommonUtils.showToast(mContext, des + "，已自动保持至草稿箱");
                            }
                            // Finishes for code -1 even when no field qualified and nothing was
                            // saved.
                            finish();
                        }
                        // With mIsEdit 1 every non-positive code closes the screen.
                        if (mIsEdit == 1) {
                            finish();
                        }
                        // For -999 the screen stays open so the user can submit again.
                        if (code == -999) {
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
     * 获取图片中上传图片的路径
     *
     * @param list 图片列表
     *
     */
    private List<String> getPictureUrls(List<PlantQuestionBean> list) {
        // Collects non-empty paths in list order; slots cleared by delete and entries without a
        // path are skipped.
        List<String> upQINiu = new ArrayList<>();
        for (PlantQuestionBean bean : list) {
            if (LibUtils.notNullNorEmpty(bean.getImgPath())) {
                upQINiu.add(bean.getImgPath());
            }
        }
        return upQINiu;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installs a VM policy built with no detections or penalties, which replaces any VM policy
        // set earlier.
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected int initLayout() {
        // Layout inflated by the base activity.
        return R.layout.activity_publish_question;
    }

    @Override
    public void initView() {
        // Reads launch extras; the "intent_nameid" and "PUBLISH_OPEN_TYPE" fields change only when
        // their keys are present.
        Bundle bundle = getBundle();
        mTagId = bundle.getInt("intent_tagid");
        mTagName = bundle.getString("intent_tagname");
        mIsFromDraft = bundle.getBoolean("FROM_DRAFT");
        mPlantName = bundle.getString("intent_plantname");
        mDBId = bundle.getLong("DB_ID");
        if (bundle != null && bundle.containsKey("intent_nameid")) {
            mNameId = bundle.getInt("intent_nameid");
        }
        if (bundle != null && bundle.containsKey("PUBLISH_OPEN_TYPE")) {
            mOpenType = bundle.getInt("PUBLISH_OPEN_TYPE");
        }
        // mDraftBean is parsed here, before super.initView, and createDataList and
        // requestQuestionOption read it.
        mDraftContentJson = bundle.getString("PUBLISH_CONTENT");
        if (LibUtils.notNullNorEmpty(mDraftContentJson)) {
            mDraftBean = CommonUtils.parseJSON(mDraftContentJson, QuestionDraftBean.class);
        }
        mDraftTitle = bundle.getString("PUBLISH_TITLE");
        tv_text_title = (FdjEditText) findViewById(R.id.tv_text_title);
        tv_text_num = (TextView)findViewById(R.id.tv_text_num);
        if (LibUtils.notNullNorEmpty(mDraftTitle)) {
            tv_text_title.setText(mDraftTitle);
        }
        fet_detail = (FdjEditText) findViewById(R.id.fet_detail);
        // Description, plant and location are restored only when the draft holds non-empty values.
        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getDetailDesc())) {
            fet_detail.setText(mDraftBean.getDetailDesc());
        }
        fbitv_select_plant = (FdjBasicInfoTextView) findViewById(R.id.fbitv_select_plant);
        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getPlantName())) {
            fbitv_select_plant.setTextCenter(mDraftBean.getPlantName());
            // The plant id is restored together with the name, so the restored plant is also what
            // gets submitted.
            mNameId = mDraftBean.getNameId();
        }
        fbitv_select_plant_location = (FdjBasicInfoTextView) findViewById(R.id.fbitv_select_plant_location);
        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getPlantLocation())) {
            fbitv_select_plant_location.setTextCenter(mDraftBean.getPlantLocation());
        }
        rv_question_opration = (RecyclerView) findViewById(R.id.rv_question_opration);
        iv_icon_question = findViewById(R.id.iv_icon_question);
        // Base view setup runs after this class has found its own views.
        super.initView();
    }
    private PublishDBDialog mPublishDBDialog;

    /**
     * Shows a non-cancelable dialog that is built on first use and reused afterwards.
     */
    private void showLoadDBDialog() {
        if (mPublishDBDialog == null) {
            mPublishDBDialog = new PublishDBDialog(PublishQuestionActivity.this, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancle:
                            // Cancel dismisses and closes the screen; continue and new only
                            // dismiss. Each branch first checks that the activity is not finishing
                            // and the dialog is showing.
                            if (!isFinishing() && mPublishDBDialog != null && mPublishDBDialog.isShowing()) {
                                mPublishDBDialog.dismiss();
                                finish();
                            }
                            break;
                        case R.id.tv_continue:
                            if (!isFinishing() && mPublishDBDialog != null && mPublishDBDialog.isShowing()) {
                                mPublishDBDialog.dismiss();
                            }
                            break;
                        case R.id.tv_new:
                            if (!isFinishing() && mPublishDBDialog != null && mPublishDBDialog.isShowing()) {
                                mPublishDBDialog.dismiss();
                            }
                            break;

                    }
                }
            });
        }
        mPublishDBDialog.setCancelable(false);
        mPublishDBDialog.show();
        // Dialog attributes are applied after show.
        setDialogAttribute(mPublishDBDialog);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Picture grid with four columns.
        return new GridLayoutManager(this, 4);
    }

    @Override
    protected PublishPictureAdapter2 createAdapter() {
        return new PublishPictureAdapter2(R.layout.view_publish_picture_item2);
    }

    private QuestionDraftBean mDraftBean;

    @Override
    protected List<PlantQuestionBean> createDataList() {
        // A draft's stored list is used as it is; otherwise the grid starts with "fullview",
        // "questionpart" and "paizhao", in that order.
        if (mDraftBean != null) {
            imagePaths = mDraftBean.getImagePaths();
        } else {
            imagePaths.add(new PlantQuestionBean("fullview"));
            imagePaths.add(new PlantQuestionBean("questionpart"));
            imagePaths.add(new PlantQuestionBean("paizhao"));
        }
        return imagePaths;
    }


    @Override
    public void bindEvent() {
        super.bindEvent();
        // Vertical scrolling is turned off for the option list.
        rv_question_opration.setLayoutManager(new LinearLayoutManager(PublishQuestionActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mQuestionOprationAdapter = new QuestionOprationAdapter(R.layout.adapter_question_opration);
        rv_question_opration.setAdapter(mQuestionOprationAdapter);
        // Reordered pictures need no handling here.
        setOnPictureOrderedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureOrderedListener(List<PlantQuestionBean> imagePaths) {

            }
        });
        // Delete in the picture grid.
        mAdapter.setOnClickDeleteListener(new PublishPictureAdapter2.OnClickDeleteListener() {
            @Override
            public void clickDelete(int position) {
                // The fixed slots keep their position and lose only their path; any other entry is
                // removed from imagePaths, and then refreshAdpater updates the grid.
                if ("fullview".equals(mAdapter.getData(position).getType())) {
                    mAdapter.getData(position).setImgPath("");
                } else if ("questionpart".equals(mAdapter.getData(position).getType())) {
                    mAdapter.getData(position).setImgPath("");
                } else {
                    imagePaths.remove(position);
                }
                refreshAdpater(position);
            }
        });
        // Plant selection comes back through onActivityResult with request code 105.
        fbitv_select_plant.setOnClickListener(view -> {
            Intent intent;
            intent = new Intent(mContext, PlantListActivity.class);
            intent.putExtra("intent_type", PlantListActivity.TYPE_SELECT);
            startActivityForResult(intent, 105);
        });
        fbitv_select_plant_location.setOnClickListener(view -> {
            // The place dialog is created in initPlacePicker, which initialize calls.
            mChoosePlaceDialog.show();
        });
        iv_icon_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Explanation dialog with a single acknowledge button.
                AlertDialog.Builder mAlertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                mAlertDialogBuilder.setMessage(R.string.dialog_publish_question_mark)
                        .setPositiveButton(R.string.confirm_konw, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                mAlertDialogBuilder.create().show();
            }
        });
    }

    private SearchPopupWindow searchPopupWindow;

    /**
     * Searches existing posts for the title text; initialize calls it on every non-empty change of
     * the title.
     */
    private void queryKeyword(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("key", keyword);
        OkHttpUtil.newGetRequest(this, "/api/v2/news/wd_search", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code", 1);
                    mKeywordInfoList = JSON.parseArray(jsonObject.optString("result"), KeywordInfo.class);
                } catch (Exception e) {
                    // Parse failures are forced to -999 so that no popup change happens.
                    code = -999;
                    e.printStackTrace();
                }
                try {
                    if (code > 0) {
                        // Results are shown only when some exist and the title is still non-empty
                        // when the response arrives; otherwise an open popup is closed.
                        if ((mKeywordInfoList != null && mKeywordInfoList.size() > 0) && (tv_text_title.getText().length() > 0)) {
                            if(searchPopupWindow == null){
                                // Built once. The "more" button opens SearchResultActivity with
                                // the trimmed title, and a result row opens TopicDetailActivity
                                // with its news id under request code 110, which onActivityResult
                                // does not handle.
                                searchPopupWindow = new SearchPopupWindow(PublishQuestionActivity.this, R.layout.ppw_question_search, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.rtv_more) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("KEY_WORD", tv_text_title.getText().toString().trim());
                                            goToActivity(SearchResultActivity.class, bundle);
                                        }
                                    }
                                }, new BaseViewHolder.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        KeywordInfo bean = mKeywordInfoList.get(position);
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), TopicDetailActivity.class);
                                        intent.putExtra("intent_newsid", bean.getNewsID());
                                        startActivityForResult(intent, 110);

                                    }
                                });
                                // Not focusable, so typing stays in the title field; taps outside
                                // the title are handled in dispatchTouchEvent.
                                searchPopupWindow.setFocusable(false);
                                searchPopupWindow.setOutsideTouchable(false);
                            }
                            // At most 5 rows are shown; row positions match indexes in
                            // mKeywordInfoList because subList keeps the first five.
                            if (mKeywordInfoList.size()>5){
                                searchPopupWindow.loadDatas(mKeywordInfoList.subList(0,5));
                            }else {
                                searchPopupWindow.loadDatas(mKeywordInfoList);
                            }
                            searchPopupWindow.showAsDropDown(tv_text_title);
                        } else {
                            if (!isFinishing() && searchPopupWindow != null && searchPopupWindow.isShowing()) {
                                searchPopupWindow.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created in initPlacePicker and destroyed in onDestroy.
     */
    private ChoosePlaceDialog mChoosePlaceDialog;
    /**
     * City from the location preferences; quiteQuestion compares the location shown with this
     * value.
     */
    private String mDefaultCity;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChoosePlaceDialog != null)
            mChoosePlaceDialog.destroy();
    }

    /**
     * Position of the last tapped grid item; onActivityResult replaces the entry at this index
     * with the picked fixed-slot picture.
     */
    private int mClickPostion = -1;

    /**
     * Updates the grid after a delete and chooses the move listeners for the new size.
     */
    private void refreshAdpater(int position) {
        if (!"fullview".equals(mAdapter.getData(position).getType()) && !"questionpart".equals(mAdapter.getData(position).getType())) {
            mAdapter.removeData(position);
        }
        // Rebinds every item from the deleted position onward so that later positions are correct.
        mAdapter.notifyItemRangeChanged(position, imagePaths.size());
        // Below nine entries a "paizhao" entry is added if missing and the normal move listeners
        // are used; at nine or more the "update" listeners are set.
        if (imagePaths.size() < 9) {
            if (!containsPaiZhao(imagePaths)) {
                imagePaths.add(new PlantQuestionBean("paizhao"));
                mAdapter.refreshDatas(imagePaths);
            }
            mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mItemMovementListener);
        } else {
            mRecyclerView.setOnItemMoveListener(mUpdateOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mUpdateItemMovementListener);
        }
    }

    /**
     * Reports whether any entry has type "paizhao"; a null or empty list gives false.
     */
    private boolean containsPaiZhao(ArrayList<PlantQuestionBean> imagePaths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            for (PlantQuestionBean item : imagePaths) {
                if ("paizhao".equals(item.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected OnItemClickListener onItemClickListener() {
        // Handles a tap on a grid item once storage and camera permissions are granted; denial
        // does nothing.
        return (v,position) -> {
            mClickPostion = position;
            PermissionUtils permissionUtils = new PermissionUtils(PublishQuestionActivity.this);
            permissionUtils.checkMyPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 100, new PermissionUtils.PermissionListener() {

                @Override
                public void onPermissionGranted() {
                    // Only extra pictures are passed as preselected, because the fixed slots and
                    // "paizhao" are filtered out.
                    final ArrayList<String> allPaths = getAllPaths(imagePaths);
                    String type = mAdapter.getData(position).getType();
                    if ("paizhao".equals(type)) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(PublishQuestionActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        // Up to 7 extra pictures: 2 fixed slots + 7 = 9 entries, at which point
                        // loadAdpater adds no "paizhao" entry.
                        intent.setMaxTotal(7); // 最多选择照片数量
                        intent.setSelectedPaths(allPaths); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else if ("fullview".equals(type)) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(PublishQuestionActivity.this);
                        // Fixed slots take a single picture, which replaces the slot in
                        // onActivityResult.
                        intent.setSelectModel(SelectModel.SINGLE);
                        intent.setShowCarema(true); // 是否显示拍照
                        startActivityForResult(intent, REQUEST_CAMERA_CODE_FULLVIEW);
                    } else if ("questionpart".equals(type)) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(PublishQuestionActivity.this);
                        intent.setSelectModel(SelectModel.SINGLE);
                        intent.setShowCarema(true); // 是否显示拍照
                        startActivityForResult(intent, REQUEST_CAMERA_CODE_QUESTION_PART);
                    } else {
                        // Tapping an extra picture previews all extra pictures; the preview result
                        // is ignored.
                        ArrayList<PlantQuestionBean> lst = new ArrayList<>();
                        for (int i = 0; i < imagePaths.size(); i++) {
                            if (!"paizhao".equals(imagePaths.get(i).getType()) && !"fullview".equals(imagePaths.get(i).getType()) && !"questionpart".equals(imagePaths.get(i).getType())) {
                                lst.add(imagePaths.get(i));
                            }
                        }
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(PublishQuestionActivity.this);
                        ArrayList<String> allPathsPre = getAllPaths(lst);
                        intent.setPhotoPaths(allPathsPre);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }

                }

                @Override
                public void onPermissionDenied() {

                }
            });

        };
    }


    /**
     * Returns the paths of entries that are neither fixed slots nor "paizhao", or null when the
     * input is null or empty.
     */
    final ArrayList<String> getAllPaths(ArrayList<PlantQuestionBean> imagePaths) {
        ArrayList<String> mpath = new ArrayList<>();
        if (imagePaths != null && imagePaths.size() > 0) {
            for (PlantQuestionBean item : imagePaths) {
                if (!"paizhao".equals(item.getType()) && !"fullview".equals(item.getType()) && !"questionpart".equals(item.getType()))
                    mpath.add(item.getImgPath());
            }
        } else {
            return null;
        }
        return mpath;
    }

    /**
     * Value 1 makes initialize load the user's saved question draft and lets saving update the row
     * mDBId.
     */
    private int mOpenType;

    @Override
    public void initialize() {
        // Restores a saved draft when requested, wires the title listener and starts the option
        // request, uploader, place picker and default location.
        super.initialize();
        if (!mIsFromDraft) {
            if (mOpenType == 1) {
                // querySingle returns one type-2 row of this user whatever its id; mDBId is not
                // changed by this.
                PublishDraftBean publishDB = new Select().from(PublishDraftBean.class)
                        .where(PublishDraftBean_Table.userId.eq(mUserId))
                        .and(PublishDraftBean_Table.type.eq(2))
                        .querySingle();
                if (publishDB != null) {
                    tv_text_title.setText(publishDB.getTitle());
                    String content = publishDB.getContent();
                    if (LibUtils.notNullNorEmpty(content)) {
                        mDraftBean = CommonUtils.parseJSON(content, QuestionDraftBean.class);
                        // imagePaths and mDataList are both pointed at the restored list, so the
                        // grid and later saves use the same list.
                        imagePaths = mDraftBean.getImagePaths();
                        mDataList = imagePaths;
                        mAdapter.refreshDatas(mDataList);
                        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getDetailDesc())) {
                            fet_detail.setText(mDraftBean.getDetailDesc());
                        }
                        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getPlantName())) {
                            fbitv_select_plant.setTextCenter(mDraftBean.getPlantName());
                            mNameId = mDraftBean.getNameId();
                        }
                        fbitv_select_plant_location = (FdjBasicInfoTextView) findViewById(R.id.fbitv_select_plant_location);
                        if (mDraftBean != null && LibUtils.notNullNorEmpty(mDraftBean.getPlantLocation())) {
                            fbitv_select_plant_location.setTextCenter(mDraftBean.getPlantLocation());
                        }
                        // requestQuestionOption, started below, applies the draft's labels again
                        // once the option groups arrive.
                        if (mDraftBean != null && mDraftBean.getLabelList() != null && mDraftBean.getLabelList().size() > 0) {
                            mLabelList = mDraftBean.getLabelList();
                            mQuestionOprationAdapter.loadSelectedItems(mLabelList);
                        }
                        mQuestionOprationAdapter.refreshDatas(mQuestionOprations);
                    }
                }
            }
        }
        tv_text_title.setEditListener(new FdjEditText.EditListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // The counter shows the length out of 25, e.g. 7 characters gives "7/25"; every
                // non-empty change also starts a keyword search.
                if (s.length() > 0) {
                    tv_text_num.setText(s.length() + "/25");
                    queryKeyword(s.toString());
                }else {
                    if (!isFinishing() && searchPopupWindow != null && searchPopupWindow.isShowing()){
                        searchPopupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onFocusChange() {

            }
        });
        requestQuestionOption();
        initUploadManager();
        initPlacePicker();
        showDefaultLocation();
    }

    /**
     * Shows the stored city, formatted by getLocation, as the cultivation place.
     */
    private void showDefaultLocation() {
        mDefaultCity = mPreferences_location.getString("key_city", "");
        fbitv_select_plant_location.setTextCenter(getLocation(mDefaultCity));
    }

    /**
     * Removes every "市" from the name, e.g. "杭州市" becomes "杭州"; null or empty input comes back
     * unchanged.
     */
    private String getLocation(String location){
        return LibUtils.notNullNorEmpty(location) && location.contains("市") ? location.replace("市","") : location;
    }

    /**
     * Last place chosen in the picker, later replaced by the view text in uploadPic; the -1 branch
     * of addTopic stores it in the draft.
     */
    private String mPlantLocation;

    private void initPlacePicker() {
        mChoosePlaceDialog = new ChoosePlaceDialog(getContext(), new PlacePicker.OnTimePickerClickListener() {
            @Override
            public void positive(String string, String year, String month, int day, int hour, String fieldName) {
                // The place name arrives in the parameter called month and is formatted by
                // getLocation before it is shown.
                String location = getLocation(month);
                mPlantLocation = location;
                fbitv_select_plant_location.setTextCenter(location);
                mChoosePlaceDialog.dismiss();
            }

            @Override
            public void passive() {
                mChoosePlaceDialog.dismiss();
            }
        });
    }

    /**
     * 初始化七牛SDK
     *
     */
    private void initUploadManager() {
        // Builds the Qiniu upload manager with resumable-upload records kept in the temp
        // directory.
        FileRecorder fileRecorder = null;
        try {
            // A temp file is created only to find the temp directory, which is created if it does
            // not exist; on failure the recorder stays null.
            String path = File.createTempFile("load_cache", ".tmp").getParent();
            if (! new File(path).exists()) {
                new File(path).mkdirs();
            }
            fileRecorder = new FileRecorder(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // Record key is the upload key, "_._" and the reversed absolute path: key "k" and
                // file "/a/b.jpg" give "k_._gpj.b/a/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // 2048 * 1024 = 2,097,152 bytes, used both as chunk size and as the threshold for chunked
        // upload; the zone comes from TokenUtil.
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, null)
                .chunkSize(2048 * 1024)
                .putThreshhold(2048 * 1024)
                .zone(TokenUtil.getUpZone(this))
                .build();
        mUploadManager = new UploadManager(config);
    }

    /**
     * Loads the option groups shown under the pictures and reapplies any labels selected in a
     * restored draft.
     */
    private void requestQuestionOption() {
        OkHttpUtil.newGetRequest(PublishQuestionActivity.this, "/api/v2/news/wd_option", null, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String data) {
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "code" field counts as success, as in the other requests.
                    code = jsonObject.optInt("code", 1);
                    mQuestionOprations = JSON.parseArray(jsonObject.optString("result"), QuestionOpration.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // On failure mQuestionOprations stays null or empty and submitting shows the
                    // system-error toast.
                    if (code > 0 && mQuestionOprations != null && mQuestionOprations.size() > 0) {
                        if (mDraftBean != null && mDraftBean.getLabelList() != null && mDraftBean.getLabelList().size()> 0 ) {
                            mLabelList = mDraftBean.getLabelList();
                            // Selections are loaded before refreshDatas so the groups are drawn
                            // already marked.
                            mQuestionOprationAdapter.loadSelectedItems(mLabelList);
                        }

                        mQuestionOprationAdapter.refreshDatas(mQuestionOprations);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so the form keeps its state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105:
                    if(data != null){
                        // Missing extras become 0, and the shown name changes only when a name was
                        // returned.
                        mNameId = data.getIntExtra("intent_nameid", 0);
                        mClassId = data.getIntExtra("intent_classid", 0);
                        mTypeId = data.getIntExtra("intent_typeid", 0);
                        mPlantName = data.getStringExtra("intent_plantname");
                        if (!TextUtils.isEmpty(mPlantName)) {
                            fbitv_select_plant.setTextCenter(mPlantName);
                        }
                    }
                    break;
                case REQUEST_PREVIEW_CODE:
                    break;
                case REQUEST_CAMERA_CODE:
                    // Picked paths arrive under "select_result"; loadAdpater rebuilds the extra
                    // pictures from them.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "数量：" + list.size());
                    loadAdpater(list);
                    break;
                case REQUEST_CAMERA_CODE_FULLVIEW:
                    ArrayList<String> fullviews = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "数量：" + fullviews.size());
                    // The tapped slot is replaced in place, so the fixed slot keeps its position
                    // and gets the first picked path.
                    imagePaths.remove(mClickPostion);
                    imagePaths.add(mClickPostion, new PlantQuestionBean(fullviews.get(0), "fullview"));
                    mAdapter.refreshDatas(imagePaths);
                    break;
                case REQUEST_CAMERA_CODE_QUESTION_PART:
                    ArrayList<String> questionParts = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "数量：" + questionParts.size());
                    imagePaths.remove(mClickPostion);
                    imagePaths.add(mClickPostion, new PlantQuestionBean(questionParts.get(0), "questionpart"));
                    mAdapter.refreshDatas(imagePaths);
                    break;
            }
        }
    }

    /**
     * Replaces all extra pictures with the picker's selection, which already includes earlier
     * pictures passed as preselected.
     */
    private void loadAdpater(ArrayList<String> list) {
        Iterator<PlantQuestionBean> iterator = imagePaths.iterator();
        while (iterator.hasNext()) {
            PlantQuestionBean item = iterator.next();
            // Iterator removal drops every entry except the two fixed slots, "paizhao" included,
            // without a ConcurrentModificationException.
            if (!"fullview".equals(item.getType()) && !"questionpart".equals(item.getType()))
                iterator.remove();
        }
        addAllPaths(list);
        // Example: 2 fixed slots + 3 picked = 5 entries, so "paizhao" is appended to make 6; with
        // 7 picked the list reaches 9 and none is added.
        if (imagePaths.size() < 9) {
            imagePaths.add(new PlantQuestionBean("paizhao"));
            mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mItemMovementListener);
        } else {
            mRecyclerView.setOnItemMoveListener(mUpdateOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mUpdateItemMovementListener);
        }
        mAdapter.refreshDatas(imagePaths);

    }

    /**
     * Extra pictures get type "imagepath", which every filter here treats as neither a fixed slot
     * nor "paizhao".
     */
    private void addAllPaths(ArrayList<String> list) {
        for (String item : list) {
            imagePaths.add(new PlantQuestionBean(item, "imagepath"));
        }
    }


    /**
     * On each touch-down, closes the keyword popup if the touch is outside the focused title
     * field; the event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHidePop(v, ev) && searchPopupWindow != null && searchPopupWindow.isShowing()) {
                searchPopupWindow.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is the title field and the touch lies outside its
     * window bounds; any other focused view, or none, gives false.
     */
    public boolean isShouldHidePop(View v, MotionEvent event) {
        if (v != null && v.getId() == R.id.tv_text_title) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive: a title at (40, 200) sized 600×120 covers x 41–639 and y
            // 201–319, so a touch at y 400 returns true.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

}
