/*
 * Runs the screen where a user writes a long article as an ordered list of ArticleBean blocks:
 * text, picture and paragraph-title items shown by a LongEditTextAdapter. Pictures picked in the
 * photo picker are compressed and uploaded to Qiniu one at a time, and each stored key is turned
 * into an image URL on a block. Text and title edits come back from the editor screens as EventBus
 * events that carry the block's position. "Next" renders the blocks to HTML in mHTMLContentBuilder
 * and opens the plant list; its result triggers addTopic, which posts the article and may offer
 * the essence prompt. Leaving with content asks whether to keep a type-1 draft in the DBFlow
 * table; leaving with nothing deletes the draft.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.LongEditTextAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.base.BaseDragActivity;
import com.calretor.garden.bean.AddNewTopicBean;
import com.calretor.garden.bean.ArticleBean;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.eventbus.DraftDeleteEvent;
import com.calretor.garden.eventbus.EditorPictureTitleEvent;
import com.calretor.garden.eventbus.EditorTextResultEvent;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.dialog.PublishDBDialog;
import com.calretor.garden.view.swiprecycleview.OnItemClickListener;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.utils.PermissionUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;
import com.google.gson.reflect.TypeToken;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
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
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Describe :发表文章界面
 */

public class PublishArticleActivity extends BaseDragActivity {
    private String TAG = PublishPictureActivity.class.getSimpleName();
    /**
     * Request code shared by both picker launches: multi-select from addPicture and single-replace
     * from onClickPicture. onActivityResult tells them apart only by the SOURCES_POSITION extra.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private String mPlantName, mTagName;
    private ArrayList<String> localPictureList;
    private String mUpUrl;
    private ProgressDialog mPDialog;
    private UploadManager mUploadManager;
    private String mImgFilePath = "";
    /**
     * mIsEdit stays 0 in every path shown, because the 105 result handler resets it before
     * addTopic. mSonId is never assigned here, so its default 0 is sent.
     */
    private int mNameId, mClassId, mTagId, mTypeId, mIsEdit = 0, mNewsId, mSonId;
    private AlertDialog mEssenceDialog;
    /**
     * Filled by generateHTMLContent. addTopic reads it, so "Next" must have run
     * generateHTMLContent before the plant-list result comes back.
     */
    private StringBuilder mHTMLContentBuilder;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean mIsFromDraft;
    private PublishDBDialog mPublishDBDialog;
    /**
     * Row id of the draft being edited. autoSaveToDraft updates that row only when the value is
     * positive, and otherwise inserts a new row.
     */
    private long mDBId;
    private String mDraftTitle;
    private String mDraftContentJson;
    /**
     * Index of the block whose picture is being replaced, or -1 to append new picture blocks. Set
     * from the picker result before each upload batch starts.
     */
    private int localPictureSelectPostion = -1;
    /**
     * A value of 1 makes initialize load the user's saved type-1 draft when the screen was not
     * opened from the draft list.
     */
    private int mOpenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for the two @Subscribe handlers to receive editor results.
        // onDestroy unregisters, so the pairing must stay balanced.
        EventBus.getDefault().register(this);
        // A VmPolicy built with no detections replaces any current VM policy, so no VM-level
        // StrictMode checks stay active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_long_edit_text;
    }

    @Override
    public void initView() {
        //取标签id
        Bundle extras = getBundle();
        // All intent fields are read before super.initView(). createDataList depends on
        // mDraftContentJson, so it must already be set when the base class asks for the list.
        mTagId = extras.getInt("intent_tagid");
        mTagName = extras.getString("intent_tagname");
        mIsFromDraft = extras.getBoolean("FROM_DRAFT");
        mPlantName = extras.getString("intent_plantname");
        mDraftContentJson = extras.getString("PUBLISH_CONTENT");
        mDBId = extras.getLong("DB_ID");
        mDraftTitle = extras.getString("PUBLISH_TITLE");
        if (extras != null) {
            if (extras.containsKey("PUBLISH_OPEN_TYPE")) {
                mOpenType = extras.getInt("PUBLISH_OPEN_TYPE");
            }
        }
        // Called after the fields are set, so any base-class setup that calls the overridden
        // factory methods sees the draft data.
        super.initView();
    }

    @Override
    public void initialize() {
        super.initialize();
        // The upload manager and mUpUrl must be ready before any picker result arrives, because
        // uploadPic and loadAdpater use them.
        initUploadManager();
        // Prefix joined to each uploaded key in loadAdpater. An empty default leaves the image URL
        // equal to the bare key.
        mUpUrl = getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");
        if (LibUtils.notNullNorEmpty(mDraftTitle)) {
            mArticleTitle.setText(mDraftTitle);
        }
        // A draft passed in the intent already seeded the list through createDataList. The lookup
        // below runs only for a fresh screen asked to reopen the stored draft.
        if (!mIsFromDraft) {
            if (mOpenType == 1) {//自动打开草稿
                // querySingle returns one row or null, so at most one type-1 draft per user is
                // restored here. It overwrites any title set just above.
                PublishDraftBean publishDraft = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(1)).querySingle();
                //判断草稿箱是否有草稿
                if (publishDraft != null) {
                    mArticleTitle.setText(publishDraft.getTitle());
                    String content = publishDraft.getContent();
                    if (LibUtils.notNullNorEmpty(content)) {
                        // The parsed list replaces mDataList. The adapter is refreshed with that
                        // same object, so later edits and uploads land in the list the adapter
                        // shows.
                        mDataList = CommonUtils.parseJSONArray(content, new TypeToken<List<ArticleBean>>() {
                        }.getType());
                        mAdapter.refreshDatas(mDataList);
                    }
                }
            }
        }

    }

    /**
     * 初始化上传Manager
     */
    private void initUploadManager() {
        FileRecorder fileRecorder = null;
        try {
            // Creates a throwaway temp file only to learn the temp directory. The Qiniu
            // FileRecorder keeps its resume records there, and if this fails the recorder stays
            // null and no resume state is kept.
            String keyDir = File.createTempFile("load_cache", ".tmp").getParent();
            if (!new File(keyDir).exists()) {
                new File(keyDir).mkdirs();
            }
            fileRecorder = new FileRecorder(keyDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the record key from the upload key plus the reversed absolute path, so the same
        // key from two files gives two records. For example, key "k" with "/sd/a.jpg" gives
        // "k_._gpj.a/ds/".
        KeyGenerator k = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // 1024 * 2048 = 2,097,152 bytes (2 MiB). The same figure is used as the chunk size and as
        // the put threshold, so larger payloads go up in 2 MiB chunks.
        int chunkSize = 1024 * 2048;
        Configuration configuration = new Configuration.Builder()
                .recorder(fileRecorder, null)
                .chunkSize(chunkSize)
                .putThreshhold(chunkSize)
                .zone(TokenUtil.getUpZone(this))
                .build();
        mUploadManager = new UploadManager(configuration);
    }

    @Override
    public void initTitleBar() {
        final PublishArticleActivity activity = this;
        // The left button runs the draft/quit flow. The two right buttons preview and continue,
        // and both render the current mDataList.
        initTopbarWithBackBtn(R.drawable.release_select_btn_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoSaveToDraft();
            }
        }, "预览", "下一步", v -> activity.generateHTMLPreview(mDataList), v -> {

            // A blank or whitespace-only title stops the flow before any HTML is built or the
            // plant list opens.
            if (LibUtils.isNullOrEmpty(mArticleTitle.getText().toString().trim())) {
                activity.showToast("您标题未填写，请填写后提交");
                return;
            }
            activity.generateHTMLContent(mDataList);
            Intent intent = new Intent(this.mContext, PlantListActivity.class);
            intent.putExtra("intent_type", PlantListActivity.TYPE_ADD_TOPIC);
            // Request code 105 is handled in onActivityResult. The picked plant ids are then used
            // by addTopic.
            startActivityForResult(intent, 105);

        });
        TextView publishBtn = (TextView) findViewById(R.id.text_right_top_bar_assistant);
        RoundLoadingView preViewBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
        // Initial state depends only on the block list. The data observer in bindEvent also keeps
        // the buttons on when only a title is present.
        if (mDataList != null && mDataList.size() > 0) {
            publishBtn.setEnabled(true);
            preViewBtn.setEnabled(true);
        } else {
            publishBtn.setEnabled(false);
            preViewBtn.setEnabled(false);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same flow as the close button. Returning false does not pass the key on,
        // so the activity closes only through the finish() calls in autoSaveToDraft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            autoSaveToDraft();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存文章到草稿
     */
    private void autoSaveToDraft() {
        // A non-blank title or at least one block counts as content worth asking about. Otherwise
        // the stored draft is removed and the screen closes at once.
        if (LibUtils.notNullNorEmpty(mArticleTitle.getText().toString().trim()) || (mDataList != null && mDataList.size() > 0)) {//判断是否有编辑额内容
            AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
            builder.setMessage(R.string.dialog_publish_article_quit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    PublishDraftBean publishDraft = new PublishDraftBean();
                    publishDraft.setUserId(mUserId);
                    publishDraft.setType(1);
                    publishDraft.setContent(CommonUtils.toJson(mDataList));
                    publishDraft.setTitle(mArticleTitle.getText().toString().trim());
                    publishDraft.setPostTime(mFormat.format(new Date()));
                    // Reuses the existing draft row only when a draft was loaded and mDBId is
                    // positive. Every other case inserts a new row with the current time as the
                    // post time.
                    if (LibUtils.notNullNorEmpty(mDraftContentJson) || mOpenType == 1) {//已经加载了草稿
                        if (mDBId > 0) {
                            publishDraft.setId(mDBId);
                            publishDraft.update();
                        } else {
                            publishDraft.save();
                        }
                    } else {
                        publishDraft.save();
                    }
                    showToast(getString(R.string.add_topic_draft_success));
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Cancelling discards the edits without touching the database. An earlier
                    // draft row stays as it was.
                    PublishArticleActivity.this.finish();
                }
            }).setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Deletes only the row matching this user, type 1 and mDBId. When mDBId matches no
            // row, nothing is deleted and the screen still finishes.
            PublishDraftBean publishDraft = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.id.eq(mDBId)).and(PublishDraftBean_Table.type.eq(1)).querySingle();
            if (publishDraft != null) {
                SQLite.delete(PublishDraftBean.class)
                        .where(PublishDraftBean_Table.id.is(publishDraft.getId()))
                        .and(PublishDraftBean_Table.userId.eq(mUserId))
                        .and(PublishDraftBean_Table.type.is(1))
                        .query();
            }
            finish();
        }
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // AdapterDataObserver.onChanged fires on a full data-set change. The buttons turn off only
        // when the list is empty and the title is blank.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mDataList.size() <= 0 && !LibUtils.notNullNorEmpty(mArticleTitle.getText().toString().trim())) {
                    TextView publishBtn = (TextView) findViewById(R.id.text_right_top_bar_assistant);
                    RoundLoadingView preViewBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
                    publishBtn.setEnabled(false);
                    preViewBtn.setEnabled(false);
                } else {
                    TextView publishBtn = (TextView) findViewById(R.id.text_right_top_bar_assistant);
                    RoundLoadingView preViewBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
                    publishBtn.setEnabled(true);
                    preViewBtn.setEnabled(true);
                }
            }
        });
        // Tapping a picture block opens the picker in single mode with that block's position. The
        // position comes back as SOURCES_POSITION, so the upload replaces the block instead of
        // appending one.
        mAdapter.setOnClickPictureListener(new LongEditTextAdapter.OnClickPictureListener() {
            @Override
            public void onClickPicture(int postion) {
                PhotoPickerIntent intent = new PhotoPickerIntent(PublishArticleActivity.this);
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setSelectPosition(postion);
                intent.setShowCarema(true);
                startActivityForResult(intent, REQUEST_CAMERA_CODE);
            }
        });
        // After the user reorders pictures, the adapter shows the reordered list it is given.
        setOnPictureOrderedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureOrderedListener(List<ArticleBean> list) {
                mAdapter.refreshDatas(list);
            }
        });

    }

    /**
     * 文章预览
     */
    private void generateHTMLPreview(List<ArticleBean> list) {
        // Rebuilds mHTMLContentBuilder from the current list first, so the preview never shows
        // stale HTML from an earlier "Next".
        generateHTMLContent(list);
        String html = mHTMLContentBuilder.toString();
        // Wraps the block HTML in a full page with inline styles. The title is escaped through
        // htmlText and placed above the blocks.
        String sourceString = "<html>\n" +
                "<head>\n" +
                "    <meta charset=UTF-8>\n" +
                "    <title></title>\n" +
                "    <meta name=viewport\n" +
                "          content=width=device-width,initial-scale=1.0,user-scalable=no,minimum-scale=1.0,maximum-scale=1.0/>\n" +
                "   <style type=text/css>\n" +
                "       body,html,p{margin:0}img{padding:15px 0;max-width:100%}p{padding:0}blockquote{margin:10px 20px;padding:5px 15px;border-left:3px solid #ddd;background:#f2f2f2}td{border:1px solid #ddd}body{padding:20px}*{line-height:200%;box-sizing:border-box}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body><p style='font-weight:bold;font-size:16px;color:#333;font-family:PingFang-SC-Medium;'>" + htmlText(mArticleTitle.getText().toString()) + "</p>" + html + "</body>\n" +
                "</html>";

        Bundle postrBundle = new Bundle();
        try {
            // The page is a non-empty literal, so the bundle always carries it. UTF-8 is always
            // supported on the platform, so the catch is not reached.
            if (LibUtils.notNullNorEmpty(sourceString)) {
                postrBundle.putString("PREVIEW_ARTICLE_CONTENT", new String(sourceString.getBytes("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {

        }
        goToActivity(PreviewPublishArticleActivity.class, postrBundle);

    }

    /**
     * 生成HTML内容
     */
    private void generateHTMLContent(List<ArticleBean> list) {
        // A new builder on each call means repeated previews or "Next" taps never append to old
        // output.
        mHTMLContentBuilder = new StringBuilder();
        for (ArticleBean bean : list) {
            //生成图片
            if (bean.getType() == 1) {
                // Type 1 is a picture block. Its uploaded URL goes straight into the img tag, and
                // a non-empty caption adds a second, escaped paragraph.
                mHTMLContentBuilder.append("<p style='margin-top:30px;'><img src=" + bean.getImageURL() + " style='max-width: 100%;padding:0;'></p>");
                if (LibUtils.notNullNorEmpty(bean.getPictureAnnotation())) {
                    mHTMLContentBuilder.append(" <p style='font-family: PingFang-SC-Regular;font-size: 14px;color: #AAAAAA;text-align: center;line-height: 28px;padding-left:40px;padding-right:40px;'><img style='width:6px;margin-right:5px;padding:0' src='http://cdn.assets.example/Triangle@2x.png'/>" + htmlText(bean.getPictureAnnotation()) + "</p>");
                }
                //生成内容
            } else if (bean.getType() == 0) {
                // Type 0 is a text block. Its HTML from the text editor is appended without
                // escaping so its markup survives.
                mHTMLContentBuilder.append("<p style='margin-top:25px;font-size: 16px;line-height: 30px'>");
                String content = bean.getHtmlContent();
                mHTMLContentBuilder.append(content);
                mHTMLContentBuilder.append("</p>");
                //生成段落标题
            } else if (bean.getType() == 2) {
                // Type 2 is a paragraph title. Styles 1 to 4 each wrap the escaped text in its own
                // decorated label, and any other style value adds nothing.
                switch (bean.getTitleStyle()) {
                    case 1:
                        mHTMLContentBuilder.append(" <div style=\"margin-top:40px;font-family: PingFang-SC-Regular;font-size: 16px;height:40px;line-height:40px;color: #333333;letter-spacing: 1px;font-weight: bold;text-align: center;\">\n" +
                                "        <label style=\"background: url('http://cdn.assets.example/subtitle_img_1_left@2x.png') left center no-repeat ," +
                                "url('http://cdn.assets.example/subtitle_img_1_right@2x.png') right center no-repeat ;background-size:19px ;padding:5px 25px;\">" + htmlText(bean.getTitleContent()) + "</label>\n" +
                                "    </div>");
                        break;
                    case 2:
                        mHTMLContentBuilder.append("<div style=\"margin-top:40px;font-family: PingFang-SC-Regular;font-size: 16px;height:40px;line-height:40px;color: #7FBA82;letter-spacing: 1px;font-weight: bold;text-align: center;\">\n" +
                                "        <label style=\"border: 2px solid #CCE1D2;background: url('http://cdn.assets.example/subtitle_img_2_left@2x.png') left bottom no-repeat ," +
                                "url('http://cdn.assets.example/subtitle_img_2_right@2x.png') right bottom no-repeat ;background-size:12px ;padding:5px 25px;\">" + htmlText(bean.getTitleContent()) + "</label>\n" +
                                "    </div>");
                        break;
                    case 3:
                        mHTMLContentBuilder.append("<div style=\"margin-top:40px;font-family: PingFang-SC-Regular;font-size: 16px;height:40px;line-height:40px;color: #7BADA4;letter-spacing: 1px;font-weight: bold;text-align: center;\">\n" +
                                "        <label style=\"background: url('http://cdn.assets.example/subtitle_img_3_left@2x.png') left top no-repeat ," +
                                "url('http://cdn.assets.example/subtitle_img_3_right@2x.png') right bottom no-repeat ;background-size:70px;padding:10px 25px;\">" + htmlText(bean.getTitleContent()) + "</label>\n" +
                                "    </div>");
                        break;
                    case 4:
                        mHTMLContentBuilder.append(" <div style=\"margin-top:40px;font-family: PingFang-SC-Regular;font-size: 16px;height:40px;line-height:40px;color: #9595FF;letter-spacing: 1px;font-weight: bold;text-align: center;\">\n" +
                                "        <label style=\"background: url('http://cdn.assets.example/subtitle_img_4@2x.png') left center no-repeat ," +
                                "url('http://cdn.assets.example/subtitle_img_4@2x.png') right center no-repeat ;background-size:29px;padding:0 18px;height:30px;line-height:30px;display: inline-block;\">\n" +
                                "            <span style=\"background: url('http://cdn.assets.example/subtitle_img_4_line@2x.png') repeat-x; ;background-size:5px;padding:0px 20px;height:32px;line-height:30px;display: inline-block;\">" + htmlText(bean.getTitleContent()) + "</span>\n" +
                                "        </label>\n" +
                                "    </div>");
                        break;
                }
            }
        }

    }

    /**
     * Escapes &, <, >, quotes and apostrophes for HTML, so "a<b" becomes "a&lt;b". Null passes
     * through as null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(this);
    }

    @Override
    protected LongEditTextAdapter createAdapter() {
        return new LongEditTextAdapter(R.layout.adapter_long_edit_text_item);
    }

    @Override
    protected List<ArticleBean> createDataList() {
        // A draft passed in the intent becomes the initial list. The field is also assigned so the
        // activity and adapter share the same list.
        if (LibUtils.notNullNorEmpty(mDraftContentJson)) {
            mDataList = CommonUtils.parseJSONArray(mDraftContentJson, new TypeToken<List<ArticleBean>>() {
            }.getType());
            return mDataList;
        }
        // Without a draft, the list starts empty.
        return new ArrayList<>();
    }

    @Override
    protected OnItemClickListener onItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Only title and text blocks open an editor. Picture blocks are handled by the
                // picture-click listener set in bindEvent.
                ArticleBean bean = mAdapter.getData(postion);
                // The position is sent to the editor and returns in EditorPictureTitleEvent, so
                // the edit replaces this block in onMessageEvent.
                if (2 == bean.getType()) {
                    Bundle postrBundle = new Bundle();
                    postrBundle.putInt("ARTICLE_POSITION", postion);
                    postrBundle.putString("ARTICLE_TITLE", bean.getTitleContent());
                    postrBundle.putInt("ARTICLE_BG_SOURCE", bean.getBgSorce());
                    postrBundle.putInt("ARTICLE_TITLE_STYLE", bean.getTitleStyle());
                    goToActivity(EditorPictureTitleActivity.class, postrBundle);
                } else if (bean.getType() == 0) {
                    // The text editor gets the block's current HTML and position. Its result comes
                    // back as EditorTextResultEvent.
                    Bundle postrBundle = new Bundle();
                    postrBundle.putInt("ARTICLE_POSITION", postion);
                    postrBundle.putString("ARTICLE_HTML_CONTENT", bean.getHtmlContent());
                    goToActivity(EditorTextActivity.class, postrBundle);
                }
            }
        };
    }

    @Override
    protected void addPicture() {
        PermissionUtils permissionUtils = new PermissionUtils(this);
        // Needs both storage read and camera access. On denial nothing happens and no picker
        // opens.
        permissionUtils.checkMyPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100, new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                PhotoPickerIntent intent = new PhotoPickerIntent(PublishArticleActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                // Multi-select allows at most 3 images per pick. They are uploaded in the order
                // the picker returns them.
                intent.setMaxTotal(3);
                intent.setShowCarema(true);
                startActivityForResult(intent, REQUEST_CAMERA_CODE);
            }

            @Override
            public void onPermissionDenied() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes, so the list and the
        // pending publish stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // getStringArrayListExtra and getExtras are used without a null check, so a
                    // picker result with RESULT_OK must carry data.
                    localPictureList = data.getStringArrayListExtra("select_result");
                    // Defaults to -1 when the picker sends no position, which makes loadAdpater
                    // append new blocks instead of replacing one.
                    localPictureSelectPostion = data.getExtras().getInt("SOURCES_POSITION", -1);
                    // uploadPic removes entries from the list it gets. Passing a copy keeps
                    // localPictureList whole.
                    List<String> list = new ArrayList<String>();
                    for (String path : localPictureList) {
                        list.add(path);
                    }
                    Log.d(TAG, "数量：" + localPictureList.size());
                    // The dialog stays up until the last picture in the queue is handled.
                    // uploadPic or its completion handler stops it.
                    mPDialog = CommonUtils.showProcessDialog(mContext, R.string.being_upload_pic, false);
                    uploadPic(list);
                    break;
                case 105:
                    if (data != null) {
                        mNameId = data.getIntExtra("intent_nameid", 0);
                        mClassId = data.getIntExtra("intent_classid", 0);
                        mTypeId = data.getIntExtra("intent_typeid", 0);
                        mPlantName = data.getStringExtra("intent_plantname");
                        // Marks the post as new before addTopic. This decides both the draft-count
                        // branch and the essence branch in its response handling.
                        mIsEdit = 0;
                        addTopic();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 批量上传图片
     */
    private void uploadPic(final List<String> uploadQiNiu) {
        // Takes the head of the queue. The shared mImgFilePath stays valid in the completion
        // handler because only one upload is in flight at a time.
        mImgFilePath = uploadQiNiu.remove(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // GIFs are sent byte for byte so animation survives. Other images are decoded to a size
        // limit and re-encoded as JPEG at the configured quality.
        if (mImgFilePath.toLowerCase().endsWith(".gif")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mImgFilePath);
                byte[] b = new byte[1024];
                int n;
                while ((n = fis.read(b)) != -1) {
                    baos.write(b, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file is skipped and the queue moves on.
                if (uploadQiNiu.size() > 0) {
                    uploadPic(uploadQiNiu);
                } else {
                    mAdapter.refreshDatas(mDataList);
                    CommonUtils.stopProgressDialog(mPDialog);
                }
                return;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            // Both the size bound and the JPEG quality come from CommonUtils settings read through
            // the application context.
            Bitmap showImg = ImageUtil.readBitmap(mImgFilePath, CommonUtils.getPicSize(MyApplication.getInstance().getApplicationContext()));
            showImg.compress(Bitmap.CompressFormat.JPEG, CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext()), baos);
        }
        String uptoken = TokenUtil.getUpToken(mContext);
        // Keeps the source file's extension. For example, "/sd/photo.png" adds ".png" to the
        // generated name.
        String imgName = TokenUtil.getFileName(mUserId) + mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
        final byte[] data = baos.toByteArray();
        // Uploads the in-memory bytes under imgName with a fresh upload token. The completion
        // handler carries the queue forward.
        mUploadManager.put(data, imgName, uptoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // A failed upload adds no block. The queue still moves on, so one failure
                        // does not stop the other pictures.
                        if (info.isOK()) {
                            LibUtils.myLog("图片上传成功~");
                            loadAdpater(mImgFilePath, key);
                        }
                        // Recursion drains the queue. After the last picture, the adapter shows
                        // the updated list and the progress dialog closes.
                        if (uploadQiNiu.size() > 0) {
                            uploadPic(uploadQiNiu);
                        } else {
                            mAdapter.refreshDatas(mDataList);
                            CommonUtils.stopProgressDialog(mPDialog);
                        }
                    }
                }, null);
    }


    /**
     * 加载到Adapter
     */
    private void loadAdpater(String LocalPath, String path) {
        //替换的图片
        if (localPictureSelectPostion >= 0) {
            // In replace mode the existing block becomes a picture block with the new path and
            // URL. Its other fields stay as they were.
            ArticleBean articleBean = mDataList.get(localPictureSelectPostion);
            articleBean.setLocalPaht(LocalPath);
            articleBean.setImageURL(mUpUrl + path);
            articleBean.setType(1);
        } else {
            // In append mode each uploaded picture becomes a new block at the end. Three pictures
            // add three blocks in upload order.
            ArticleBean articleBean = new ArticleBean();
            articleBean.setLocalPaht(LocalPath);
            articleBean.setImageURL(mUpUrl + path);
            articleBean.setType(1);
            mDataList.add(articleBean);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditorTextResultEvent event) {
        // A non-negative position replaces that block's HTML and makes it a text block. A negative
        // one appends a new text block.
        if (event.getPostion() >= 0) {
            ArticleBean bean = mDataList.get(event.getPostion());
            bean.setHtmlContent(event.getHtmlContent());
            bean.setType(0);
        } else {
            ArticleBean articleBean = new ArticleBean();
            articleBean.setHtmlContent(event.getHtmlContent());
            articleBean.setType(0);
            mDataList.add(articleBean);
        }
        mAdapter.refreshDatas(mDataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditorPictureTitleEvent event) {
        // Same replace-or-append rule as the text handler. Style, background and text all come
        // from the title editor.
        if (event.getPosition() >= 0) {
            ArticleBean bean = mDataList.get(event.getPosition());
            bean.setTitleStyle(event.getTitleType());
            bean.setBgSorce(event.getBgSorce());
            bean.setTitleContent(event.getText());
            bean.setType(2);
        } else {
            ArticleBean articleBean = new ArticleBean();
            articleBean.setTitleContent(event.getText());
            articleBean.setBgSorce(event.getBgSorce());
            articleBean.setTitleStyle(event.getTitleType());
            articleBean.setType(2);
            mDataList.add(articleBean);
        }
        mAdapter.refreshDatas(mDataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so the activity gets no further editor events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void addTopic() {
        // Builds the publish request from the picked plant ids, the HTML built on "Next" and the
        // trimmed title sent as the summary.
        AddNewTopicBean bean = new AddNewTopicBean();
        bean.setClassId(mClassId);
        bean.setContents(mHTMLContentBuilder.toString());
        bean.setSummary(mArticleTitle.getText().toString().trim());
        bean.setTagId(mTagId);
        bean.setNameId(mNameId);
        // The cover is the first block with isCover set. If none is set, the first block's image
        // URL is used.
        bean.setPic(getCoverItemImageUrl(mAdapter.getDatas()));
        bean.setSonId(mSonId);
        bean.setItemId(mTypeId);
        bean.setIsedit(mIsEdit);

        RequestBody requestBogy = CommonUtils.getRequestBogy(bean);
        OkHttpUtil.newRequestBody(mContext, "/api/v2/news/add_news", requestBogy, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String result) {
                // -999 marks "no usable response". It is kept only when the body is not valid
                // JSON, since a JSON body without "code" gives 1 through optInt.
                int code = -999;
                int newsId = 0;
                int count = 0;
                int isAddEssence = 0;
                String des = "";
                try {
                    JSONObject json = new JSONObject(result);
                    // When "result" is missing, resultObj is null and the catch resets the numbers
                    // to 0. The code and des already read are kept.
                    code = json.optInt("code", 1);
                    des = json.optString("des");
                    JSONObject resultObj = json.optJSONObject("result");
                    newsId = resultObj.optInt("newsId");
                    count = resultObj.optInt("jhCount");
                    isAddEssence = resultObj.optInt("isAddJH");
                } catch (Exception e) {
                    e.printStackTrace();
                    newsId = 0;
                    count = 0;
                    isAddEssence = 0;
                }
                // Every UI step runs inside a catch-all so a failure in a toast or dialog call
                // cannot escape the network callback.
                try {
                    try {
                        CommonUtils.stopProgressDialog(mPDialog, PublishArticleActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts an extra saved draft in the user preferences when the post was an
                    // edit (mIsEdit 1).
                    if (mIsEdit == 1) {//草稿数量添加1
                        int draftCount = mPreferences_userinfo.getInt("key_draft_count", 0);
                        mPreferences_userinfo.edit().putInt("key_draft_count", draftCount + 1).apply();
                    }
                    // A positive code sets RESULT_OK with the edit flag. Which closing path runs
                    // then depends on isAddEssence.
                    if (code > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("res_code", mIsEdit);
                        setResult(RESULT_OK, intent);
                        // The screen finishes directly only for a new post that the
                        // server already marked as essence. When the post is not marked, the
                        // essence prompt decides how the screen closes.
                        if (mIsEdit == 0 && isAddEssence == 1) {
                            EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                            if (mIsFromDraft) {
                                EventBus.getDefault().post(new DraftDeleteEvent(mDBId));
                            }
                            if (mIsEdit == 0) {
                                if (mTagId == 5) {
                                    CommonUtils.showToast(mContext, R.string.add_topic_qa_success);
                                } else if (mTagId == 6) {
                                    CommonUtils.showToast(mContext, R.string.add_topic_show_success);
                                }
                            } else {
                                CommonUtils.showToast(mContext, R.string.add_topic_draft_success);
                            }
                            finish();
                        } else {
                            // An unmarked post opens the essence prompt, and that prompt finishes
                            // the screen. Other non-1 values leave the screen open.
                            if (isAddEssence == 0) {
                                showEssenceDialog(newsId, count);
                            }
                        }
                    } else if (mIsEdit == 1) {
                        finish();
                    }
                    // Also shown when the response body was not JSON. Other failures show the
                    // server's message.
                    if (code == -999) {
                        // Both the generic error toast and the server message apply only to
                        // non-positive codes. Success paths never reach these toasts.
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else if (code <= 0 && !TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取封面url
     */
    private String getCoverItemImageUrl(List<ArticleBean> list) {
        // Empty string when the list is null or empty. The cover image is then blank.
        String url = "";
        if (list != null && list.size() > 0) {
            // The first block is the fallback even when it is not a picture block.
            url = list.get(0).getImageURL();
            for (ArticleBean item : list) {
                if (item.isCover()) {
                    url = item.getImageURL();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * 显示精华帖提示dialog
     */
    private void showEssenceDialog(int newsId, int count) {
        // Guards against a second prompt while one is open. The field is cleared only on close.
        if (mEssenceDialog != null) {
            return;
        }

        AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_essence_dlg, null);
        builder.setView(view);
        builder.setCancelable(false);
        // Not cancelable, so only the close icon or the apply action can move past the prompt.
        mEssenceDialog = builder.create();
        ImageView imgClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView txtApply = (TextView) view.findViewById(R.id.tv_apply_essence);
        TextView txtEssenceCount = (TextView) view.findViewById(R.id.tv_essence_count);
        txtEssenceCount.setText(getResources().getString(R.string.dialog_essence_text3, count));
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field before finishing lets a later call build a new dialog.
                mEssenceDialog.dismiss();
                mEssenceDialog = null;
                finish();
            }
        });
        txtApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Applying reports the post. The screen closes in applyEssence's response handler,
                // not here.
                applyEssence(newsId);
            }
        });
        mEssenceDialog.show();
    }

    /**
     * 报送精华帖
     */
    private void applyEssence(int id) {
        // The millisecond timestamp is sent and also used to build the token, so both must come
        // from the same value.
        long time = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", mUserId + "");
        params.put("timestamp", time + "");
        // The token depends on the user id and this timestamp.
        params.put("token", TokenUtil.getToken(mUserId, time));
        params.put("newsid", id + "");
        OkHttpUtil.postRequest(mContext, "HMUserReportJH.ashx", params, new OkHttpCallBack() {

            @Override
            public void onGetData(String result) {
                String des;
                try {
                    JSONObject json = new JSONObject(result);
                    // The code is read but not used. Only the message decides whether a toast
                    // appears.
                    json.optInt("code", 1);
                    des = json.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                    des = "";
                }
                try {
                    try {
                        CommonUtils.stopProgressDialog(mPDialog, PublishArticleActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // The screen closes after any response that reaches this handler, whether the
                    // report succeeded or not.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
