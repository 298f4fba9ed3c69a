/*
 * Lets a user pick up to nine pictures, add a caption, upload the pictures to Qiniu one at a time,
 * choose a plant, and post the result as an HTML topic. The grid list keeps a "paizhao" entry as
 * the add tile at its end while it holds fewer than nine pictures; tapping the tile opens the
 * picker, and the tile is stripped out before picking, previewing and uploading. Pressing next
 * runs uploadPic as a chain of callbacks that collects image URLs in mLastUploadPicUrls and then
 * opens PlantListActivity with request 105. That result builds the HTML and calls addTopic.
 * Leaving with content offers to save a single per-user draft row, which initialize can restore
 * when the activity is opened with type 1.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.PublishPictureAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.base.BaseDragActivity2;
import com.calretor.garden.bean.AddNewTopicBean;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.eventbus.DraftDeleteEvent;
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
import com.fudaojun.fudaojunlib.widget.FdjEditText;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;
import com.google.gson.reflect.TypeToken;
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
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseDragActivity2 for the drag-sortable grid: mAdapter, mDataList, mRecyclerView and
 * the move listeners used below. This class supplies the layout, adapter, data and click handling.
 */
public class PublishPictureActivity extends BaseDragActivity2 {
    private RoundLoadingView rightBtn;

    /**
     * Picture paths shown in the grid, with "paizhao" as the add tile appended last while fewer
     * than nine pictures are held; for example, two picks give [a, b, paizhao]. Deletion and
     * onItemClickListener edit this list in place.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private String TAG = PublishPictureActivity.class.getSimpleName();
    /**
     * Request codes for the picker and the preview; the plant list uses the literal 105.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;

    private int mTagId;
    private String mTagName;
    private int mNameId;
    private String mDraftPathsJson;

    /**
     * Caption passed in with a draft; createDataList puts it into fet_experience.
     */
    private String mExtra;
    private int mClassId;
    private int mTypeId;
    private int mSonId;
    private int mNewsId;
    private String mPlantName;

    private AlertDialog mEssenceDialog;
    /**
     * Path of the picture being uploaded, taken from the head of the upload queue.
     */
    private String mImgFilePath = "";
    /**
     * 0 posts a new topic and 1 edits one; onActivityResult sets it to 0 before each addTopic
     * call.
     */
    private int mIsEdit = 0;
    /**
     * Reused buffer for the HTML body; it is cleared before each build, so repeated plant picks do
     * not stack content.
     */
    private StringBuilder mContentsBuilder = new StringBuilder();
    private FdjEditText fet_experience;
    private PublishDBDialog mPublishDBDialog;
    private boolean mIsFromDraft;
    private long mDBId;
    /**
     * Pattern for the post time stored with a draft.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private UploadManager mUploadManager;
    /**
     * Base URL prefixed to each uploaded key; it is read from the settings preferences on each
     * press of next.
     */
    private String mUpUrl;
    private ProgressDialog mPDialog;
    /**
     * Public URLs of the pictures whose upload succeeded, in upload order. Failed uploads are left
     * out, so this list can be shorter than the picked list.
     */
    private List<String> mLastUploadPicUrls;
    private int mSelectClassId;
    private int mSelectTypeId;
    /**
     * With 0, the picker opens at once when no draft paths were passed; with 1, the saved draft is
     * restored first.
     */
    private int mOpenType;

    @Override
    protected int initLayout() {
        return R.layout.activity_publish_pictures;
    }

    @Override
    public void initTitleBar() {
        final PublishPictureActivity activity = this;
        // The close button saves or discards the draft; the right button starts the upload chain.
        initTopbarWithBackBtn(R.drawable.release_select_btn_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoSaveToDraft();
            }
        }, "下一步", v -> {
            CommonUtils.hideSoftInput(activity);
            // The base URL is read before uploading so that each completed key can be turned into
            // a full URL.
            activity.mUpUrl = getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");
            mLastUploadPicUrls = new ArrayList<>();
            mPDialog = CommonUtils.showProcessDialog(activity.mContext, R.string.being_upload_pic, false);
            // Copies mDataList so that uploadPic can consume its queue without changing the grid,
            // and drops the add tile because it is not a file. Example: [a, b, paizhao] uploads a,
            // then b.
            List<String> qiniuPaths = new ArrayList<>();
            for (String path : mDataList) {
                qiniuPaths.add(path);
            }
            if (qiniuPaths.contains("paizhao")) {
                qiniuPaths.remove("paizhao");
            }
            // The queue is not empty here: next is enabled only when mDataList holds more than one
            // entry, which means at least one picture besides the tile.
            uploadPic(qiniuPaths);
        });
    }

    /**
     * Decides what happens on leaving. With at least one picture besides the tile, or a non-blank
     * caption, it asks whether to keep a draft; otherwise it deletes any stored draft and
     * finishes. Only type 0 rows of the current user are read or written.
     */
    private void autoSaveToDraft() {
        final PublishDraftBean draftBean = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(0)).querySingle();

        // The test is size > 1 because the add tile is counted; [paizhao] alone means there are no
        // pictures.
        if ((mDataList != null && mDataList.size() > 1) || LibUtils.notNullNorEmpty(fet_experience.getText().toString().trim())) {
            AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
            alertDialogBuilder.setMessage(R.string.dialog_publish_picture_quit)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Overwrites the existing draft row instead of inserting a second one,
                            // so querySingle keeps finding the same row. The content is mDataList
                            // as JSON with the add tile included, and the caption goes into extra.
                            if (draftBean != null) {
                                draftBean.setPostTime(mFormat.format(new Date()));
                                draftBean.setTitle("晒图");
                                draftBean.setContent(CommonUtils.toJson(mDataList));
                                draftBean.setType(0);
                                draftBean.setUserId(mUserId);
                                draftBean.setExtra(fet_experience.getText().toString().trim());
                                draftBean.update();
                            } else {
                                PublishDraftBean bean = new PublishDraftBean();
                                bean.setPostTime(mFormat.format(new Date()));
                                bean.setTitle("晒图");
                                bean.setContent(CommonUtils.toJson(mDataList));
                                bean.setType(0);
                                bean.setUserId(mUserId);
                                bean.setExtra(fet_experience.getText().toString().trim());
                                bean.save();
                            }
                            showToast(getString(R.string.add_topic_draft_success));
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining finishes without touching the stored draft, so an older
                            // draft stays in place.
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            if (draftBean != null) {
                // Nothing is worth keeping, so a stale draft for this user is deleted; this stops
                // initialize from restoring it later.
                SQLite.delete(PublishDraftBean.class).where(PublishDraftBean_Table.id.is(draftBean.getId())).and(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.is(0)).query();
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same save prompt as the close button. super.onKeyDown is not
        // called for it, so closing is left to the finish calls in autoSaveToDraft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            autoSaveToDraft();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initialize() {
        // The uploader is built here, before any upload can start; checkRightBtnStatus then sets
        // next from the initial list.
        initUploadManager();

        checkRightBtnStatus();

        // With no draft paths passed in, open type 0 goes straight to the picker. Open type 1
        // restores the stored type 0 draft and falls back to the picker if there is none. When
        // draft paths were passed, createDataList has already loaded them.
        if (LibUtils.isNullOrEmpty(mDraftPathsJson) && mOpenType == 0) {
            openGalleryWithMutiSelect();
        } else if (LibUtils.isNullOrEmpty(mDraftPathsJson) && mOpenType == 1) {
            final PublishDraftBean draftBean = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.userId.eq(mUserId)).and(PublishDraftBean_Table.type.eq(0)).querySingle();
            if (draftBean != null) {
                if (LibUtils.notNullNorEmpty(draftBean.getContent())) {
                    // The stored content is mDataList as autoSaveToDraft saved it, so it already
                    // ends with the add tile when it held fewer than nine pictures.
                    imagePaths = (ArrayList<String>) CommonUtils.parseJSONArray(draftBean.getContent(), new TypeToken<List<String>>() {
                    }.getType());
                    mDataList = imagePaths;
                    mAdapter.refreshDatas(imagePaths);
                    // A restored draft enables "next" only when it holds more than the add tile.
                    checkRightBtnStatus();
                }
                if (LibUtils.notNullNorEmpty(draftBean.getExtra())) {
                    fet_experience.setText(draftBean.getExtra());
                }
            } else {
                openGalleryWithMutiSelect();
            }
        }
    }

    @Override
    public void initView() {
        // The extras and fet_experience are set before super.initView, because createDataList
        // reads mDraftPathsJson, mExtra and fet_experience and needs them set by the time it runs.
        Bundle bundle = getBundle();
        mTagId = bundle.getInt("intent_tagid");
        mTagName = bundle.getString("intent_tagname");
        mExtra = bundle.getString("PUBLISH_EXTRA");
        mIsFromDraft = bundle.getBoolean("FROM_DRAFT");
        mDBId = bundle.getLong("DB_ID");
        mPlantName = bundle.getString("intent_plantname");
        mDraftPathsJson = bundle.getString("PUBLISH_CONTENT");

        if (bundle != null && bundle.containsKey("intent_nameid")) {
            mNameId = bundle.getInt("intent_nameid");
        }

        if (bundle != null && bundle.containsKey("PUBLISH_OPEN_TYPE")) {
            mOpenType = bundle.getInt("PUBLISH_OPEN_TYPE");
        }

        fet_experience = (FdjEditText) findViewById(R.id.fet_experience);
        rightBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
        // Next starts disabled until the list holds a picture.
        rightBtn.setEnabled(false);

        super.initView();
    }

    /**
     * 初始化上传器
     */
    private void initUploadManager() {
        // A temporary file is created only to find the temp directory, where the Qiniu
        // FileRecorder keeps upload progress records. If that fails, the recorder is null and
        // uploads go on without records.
        FileRecorder fileRecorder;
        try {
            File f = File.createTempFile("load_cache", ".tmp");
            String path = f.getParent();
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            fileRecorder = new FileRecorder(path);
        } catch (Exception e) {
            e.printStackTrace();
            fileRecorder = null;
        }
        // Record keys join the upload key with the reversed absolute path; for example, key k and
        // /a/b.jpg give "k_._gpj.b/a/".
        KeyGenerator keyGenerator = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // Chunk size and put threshold are both 512 * 1024 * 4 = 2,097,152 bytes; the zone comes
        // from TokenUtil for this context.
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, null)
                .chunkSize(512 * 1024 * 4)
                .putThreshhold(512 * 1024 * 4)
                .zone(TokenUtil.getUpZone(this))
                .build();
        mUploadManager = new UploadManager(config);
    }

    /**
     * Uploads one picture, then calls itself from the completion callback with the shortened
     * queue, so uploads run one after another. When the queue is empty it closes the progress
     * dialog and opens the plant list with request 105. The queue must be non-empty on entry,
     * because remove(0) runs first.
     */
    private void uploadPic(final List<String> uploadQiNiu) {
        //七牛云通道
        mImgFilePath = uploadQiNiu.remove(0);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // GIFs are sent byte for byte, which keeps their frames. Other files are decoded at the
        // app's picture size and re-encoded as JPEG at the app's quality setting.
        if (mImgFilePath.toLowerCase().endsWith(".gif")) {
            try (FileInputStream in = new FileInputStream(mImgFilePath)) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A picture that cannot be read is skipped, and the chain continues with the next path.
                if (uploadQiNiu.size() > 0) {
                    uploadPic(uploadQiNiu);
                } else {
                    CommonUtils.stopProgressDialog(mPDialog);
                    Intent intent = new Intent(mContext, PlantListActivity.class);
                    intent.putExtra("intent_type", PlantListActivity.TYPE_ADD_TOPIC);
                    startActivityForResult(intent, 105);
                }
                return;
            }
        } else {
            Bitmap bitmap = ImageUtil.readBitmap(mImgFilePath, CommonUtils.getPicSize(MyApplication.getInstance().getApplicationContext()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext()), baos);
        }
        String key = null;
        // The key is a per-user name from TokenUtil plus the extension after the last dot; for
        // example, "/x/a.png" gives ".png".
        key = TokenUtil.getFileName(mUserId) + mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
        mUploadManager.put(baos.toByteArray(),
                key,
                TokenUtil.getUpToken(mContext),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload only leaves its URL out; the chain still moves on, so
                        // the post may carry fewer pictures than were picked.
                        if (info.isOK()) {
                            mLastUploadPicUrls.add(mUpUrl + key);
                            LibUtils.myLog("图片上传成功~");
                        }
                        if (uploadQiNiu.size() > 0) {
                            uploadPic(uploadQiNiu);
                        } else {
                            CommonUtils.stopProgressDialog(mPDialog);
                            Intent intent = new Intent(mContext, PlantListActivity.class);
                            intent.putExtra("intent_type", PlantListActivity.TYPE_ADD_TOPIC);
                            startActivityForResult(intent, 105);
                        }
                    }
                }, null);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Four cells per row.
        return new GridLayoutManager(this, 4);
    }

    @Override
    protected PublishPictureAdapter createAdapter() {
        return new PublishPictureAdapter(R.layout.view_publish_picture_item);
    }

    @Override
    protected List<String> createDataList() {
        // Draft paths or a draft caption select this branch. Parsing mDraftPathsJson restores the
        // list as it was saved, tile included, and the caption goes into the editor.
        if (LibUtils.notNullNorEmpty(mDraftPathsJson) || LibUtils.notNullNorEmpty(mExtra)) {
            imagePaths = (ArrayList<String>) CommonUtils.parseJSONArray(mDraftPathsJson, new TypeToken<List<String>>() {
            }.getType());
            fet_experience.setText(mExtra);
        } else {
            // A fresh list gets only the add tile, so the grid shows one tappable cell and next
            // stays disabled.
            if (!imagePaths.contains("paizhao")) {
                imagePaths.add("paizhao");
            }
        }
        return imagePaths;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // After a drag reorder, the adapter is refreshed with the new order.
        setOnPictureOrderedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureOrderedListener(List<String> datas) {
                mAdapter.refreshDatas(datas);
            }
        });

        mAdapter.setOnClickDeleteListener(new PublishPictureAdapter.OnClickDeleteListener() {
            @Override
            public void clickDelete(int position) {
                // Removes the entry from imagePaths first, then updates next and lets
                // refreshAdpater bring the adapter and tile in line.
                imagePaths.remove(position);
                checkRightBtnStatus();
                refreshAdpater(position);
            }
        });
        // Any full data change rechecks the next button.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // 检测数据并改变按钮的颜色
                checkRightBtnStatus();
            }
        });
    }

    /**
     * Enabled only for more than one entry: [a, paizhao] enables it and [paizhao] does not. Nine
     * pictures without the tile also enable it.
     */
    private void checkRightBtnStatus() {
        if (mDataList != null && mDataList.size() > 1) {
            rightBtn.setEnabled(true);
        } else {
            rightBtn.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected OnItemClickListener onItemClickListener() {
        PublishPictureActivity activity = this;
        // Each tap first asks for storage-read and camera permission with request code 100; when
        // they are denied, nothing happens.
        return (v, i) -> {
            PermissionUtils permissionUtils = new PermissionUtils(activity);
            permissionUtils.checkMyPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if ("paizhao".equals(mAdapter.getData(i))) {
                        openGalleryWithMutiSelect();
                    } else {
                        // path is imagePaths itself, not a copy, so the add tile is removed from
                        // the grid list; the preview result goes through loadAdpater, which
                        // appends the tile again. When the tile is last, as loadAdpater and
                        // refreshAdpater place it, index i still points at the same picture.
                        ArrayList<String> path = activity.imagePaths;
                        if (path.contains("paizhao")) {
                            path.remove("paizhao");
                        }
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(activity);
                        intent.setCurrentItem(i);
                        intent.setPhotoPaths(path);
                        activity.startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }

                @Override
                public void onPermissionDenied() {

                }
            });
        };
    }

    /**
     * Opens the multi-select picker with the camera, capped at nine pictures. It pre-checks the
     * current pictures from a copy, so the grid list is left unchanged; the result returns under
     * REQUEST_CAMERA_CODE.
     */
    final void openGalleryWithMutiSelect() {
        PhotoPickerIntent intent = new PhotoPickerIntent(PublishPictureActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setMaxTotal(9); // 最多选择照片数量
        ArrayList<String> selectedPaths = new ArrayList<>(imagePaths);
        if (selectedPaths.contains("paizhao")) {
            selectedPaths.remove("paizhao");
        }
        intent.setSelectedPaths(selectedPaths); // 已选中的照片地址， 用于回显选中状态
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择照片
        if (resultCode == RESULT_OK) {
            // Only successful results are handled; a cancelled picker, preview or plant list
            // changes nothing.
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns the whole new selection, which replaces the grid list.
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "数量：" + paths.size());
                    loadAdpater(paths);
                    break;
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                // 105 is the plant list opened at the end of uploadPic; its extras carry the ids
                // sent with the topic.
                case 105:
                    if (data != null) {
                        // Builds "<p>" + one <img> per uploaded URL + the caption + "<br></p>".
                        // For two URLs and no caption that gives "<p><img src=U1 style=\"max-width:
                        // 100%;\"><img src=U2 style=\"max-width: 100%;\"><br></p>".
                        mContentsBuilder.setLength(0);
                        mContentsBuilder.append("<p>");
                        for (String imgUrl : mLastUploadPicUrls) {
                            mContentsBuilder.append("<img src=" + imgUrl + " style=\"max-width: 100%;\">");
                        }
                        if (LibUtils.notNullNorEmpty(fet_experience.getText().toString().trim())) {
                            // The caption is HTML-escaped, so typed characters such as < and &
                            // show as text.
                            mContentsBuilder.append("<p>" + TextUtils.htmlEncode(fet_experience.getText().toString().trim()) + "</p>");
                        }
                        mContentsBuilder.append("<br>");
                        mContentsBuilder.append("</p>");

                        // Each id defaults to 0 when the plant list leaves it out.
                        mNameId = data.getIntExtra("intent_nameid", 0);
                        mClassId = data.getIntExtra("intent_classid", 0);
                        mTypeId = data.getIntExtra("intent_typeid", 0);
                        mSonId = data.getIntExtra("intent_sonid", 0);
                        mPlantName = data.getStringExtra("intent_plantname");

                        mIsEdit = 0;//0为新增，1为修改
                        addTopic();
                    }
                    break;
            }
        }
    }

    /**
     * Posts the topic as JSON with the plant and tag ids, the built HTML and an empty summary. The
     * reply decides between finishing, offering the essence dialog or showing a toast.
     */
    private void addTopic() {
        AddNewTopicBean bean = new AddNewTopicBean();
        bean.setClassId(mClassId);
        bean.setContents(getContent());
        bean.setSummary("");
        bean.setTagId(mTagId);
        bean.setNameId(mNameId);
        bean.setSonId(mSonId);
        bean.setItemId(mTypeId);
        bean.setIsedit(mIsEdit); // 0新增 1修改
        RequestBody requestBodyJson = CommonUtils.getRequestBogy(bean);
        OkHttpUtil.newRequestBody(mContext, "/api/v2/news/add_news", requestBodyJson, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String json) {
                // code stays -999 if the reply is not JSON, and becomes 1 when the field is
                // absent. If "result" is missing, reading it throws after code and des are set,
                // which leaves newsId, jhCount and isAddJH at 0.
                int code = -999;
                int jhCount = 0;
                int isAddJH = 0;
                int newsId = 0;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    JSONObject result = jsonObject.optJSONObject("result");
                    newsId = result.optInt("newsId");
                    jhCount = result.optInt("jhCount");
                    isAddJH = result.optInt("isAddJH");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    try {
                        CommonUtils.stopProgressDialog(mPDialog, PublishPictureActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mIsEdit == 1) {//修改帖子处理
                        // When editing, the stored draft count in the user preferences goes up by
                        // one once a reply arrives.
                        int draftCount = mPreferences_userinfo.getInt("key_draft_count", 0);
                        mPreferences_userinfo.edit().putInt("key_draft_count", ++draftCount).apply();
                    }

                    // A positive code is success, and the caller gets RESULT_OK with the edit flag
                    // as res_code.
                    if (code > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("res_code", mIsEdit);
                        setResult(RESULT_OK, intent);
                        // A new picture post (tag 3) that the reply marks as already in essence
                        // closes with refresh events and a toast. With isAddJH 0 the essence
                        // dialog is offered; in any other case the activity stays open.
                        if (mIsEdit == 0 && mTagId == 3 && isAddJH == 1) {
                            EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                            if (mIsFromDraft) {
                                // Tells the draft list to drop the entry this post came from.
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
                        } else {
                            if (isAddJH == 0) {
                                showEssenceDialog(newsId, jhCount);
                            }
                        }
                    } else {
                        if (mIsEdit == 1) {//修改帖子处理
                            finish();
                        }
                        // -999 marks a reply that could not be parsed, which is reported as a
                        // connection error. Other failures show the server's message.
                        if (code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                        } else if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getContent() {
        // Removes every backslash from the HTML before sending; for example, a caption "a\b" is
        // sent as "ab".
        return mContentsBuilder != null ? mContentsBuilder.toString().replace("\\", "") : "";
    }

    private void showEssenceDialog(final int newsId, int jhCount) {
        // The guard allows only one dialog at a time; the close button clears it.
        if (mEssenceDialog != null) return;
        AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_essence_dlg, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);

        mEssenceDialog = alertDialogBuilder.create();
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_close);
        TextView applyBtn = (TextView) view.findViewById(R.id.tv_apply_essence);
        TextView tv_essence_text = (TextView) view.findViewById(R.id.tv_essence_count);
        // Fills jhCount from the reply into the dialog text.
        tv_essence_text.setText(getResources().getString(R.string.dialog_essence_text3, jhCount));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the dialog, clears the guard and leaves the page.
                mEssenceDialog.dismiss();
                mEssenceDialog = null;
                finish();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEssence(newsId);
            }
        });
        mEssenceDialog.show();
    }

    /**
     * Asks the server to add the post to essence. The token is derived from the same timestamp
     * that is sent beside it.
     */
    private void applyEssence(int newsId) {
        long currentTimeMillis = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", currentTimeMillis + "");
        params.put("token", TokenUtil.getToken(mUserId, currentTimeMillis));

        params.put("newsid", newsId + "");

        OkHttpUtil.postRequest(mContext, "HMUserReportJH.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String json) {
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        CommonUtils.stopProgressDialog(mPDialog, PublishPictureActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Whatever the code, the server's message is shown when present, and then the
                    // page closes.
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 获取图片
     *
     * @param paths
     */
    private void loadAdpater(ArrayList<String> paths) {
        // Replaces the grid list with the picked or previewed paths, re-appends the tile while
        // there are fewer than nine, and switches the drag listeners to match.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        // The incoming list may carry the tile; it is removed so the grid ends up with at most one
        // tile.
        if (paths.contains("paizhao")) {
            paths.remove("paizhao");
        }

        imagePaths.addAll(paths);
        // Example: three paths give [a, b, c, paizhao] with the tile-aware move listeners; nine
        // paths give nine pictures, no tile, and the mUpdate listeners.
        if (imagePaths.size() < 9) {
            imagePaths.add("paizhao");
            mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mItemMovementListener);
        } else {
            mRecyclerView.setOnItemMoveListener(mUpdateOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mUpdateItemMovementListener);
        }
        mAdapter.refreshDatas(imagePaths);
        try {
            JSONArray mJSONArray = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a deletion has already shortened imagePaths. It updates the adapter from position
     * onward and brings the add tile back when needed. Example: deleting one of nine pictures
     * leaves eight, so the tile is appended and the grid shows nine cells again.
     */
    private void refreshAdpater(int position) {
        mAdapter.removeData(position);
        mAdapter.notifyItemRangeChanged(position, imagePaths.size());
        if (imagePaths.size() < 9) {
            // The tile is added only when missing, so deleting among fewer than nine pictures
            // never adds a second one.
            if (!imagePaths.contains("paizhao")) {
                imagePaths.add("paizhao");
                mAdapter.refreshDatas(imagePaths);
            }
            mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mItemMovementListener);
        } else {
            mRecyclerView.setOnItemMoveListener(mUpdateOnItemMoveListener);
            mRecyclerView.setOnItemMovementListener(mUpdateItemMovementListener);
        }
        try {
            JSONArray mJSONArray = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
