/*
 * Provides a screen for writing a new topic article, or editing an existing one, as a title plus a
 * rich-text body of paragraphs and images, and posts it to the server. onCreate reads the intent
 * extras. A positive news id pre-fills the editor from the given content parts and sends the later
 * submission to the edit endpoint. Picked or photographed images pass through the shared
 * pendingImages queue and are uploaded one at a time, and each successful upload inserts the image
 * URL at the cursor. The publish button and the back action both flatten the editor into
 * contentItems through collectContents before submitArticle builds the request, and isEditing
 * records which of the two started it.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calretor.garden.R;
import com.calretor.garden.application.AppConstants;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.openudid.DeviceIdUtil;
import com.calretor.garden.util.BitmapUtils;
import com.calretor.garden.util.DialogUtils;
import com.calretor.garden.util.HttpCallback;
import com.calretor.garden.util.HttpUtil;
import com.calretor.garden.util.SignUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.popup.ImageSourcePopup;
import com.calretor.garden.view.richtext.RichTextEditor;
import com.calretor.garden.view.richtext.RichTextEditor.ContentItem;
import com.lzy.okgo.request.Request;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Toolbar views, mContext, mUserId and the onBack hook come from BaseActivity rather than being
 * declared here.
 */
public class AddTopicArticleActivity1 extends BaseActivity {

    private EditText titleEditText; // 标题
    private RichTextEditor contentEditor;// 正文编辑器
    private ScrollView editPanelScroll;// 编辑面板滚动区域

    private LinearLayout insertPanel;// 添加内容面板
    private ImageView insertPicView;// 添加图片按钮

    private ImageSourcePopup imageSourcePopup;
    private View.OnClickListener popupClickListener;

    private ProgressDialog progressDialog;
    /**
     * Queue of local image paths still to upload; uploadNextImage always takes index 0, so the
     * list order is the upload order.
     */
    private List<String> pendingImages = new ArrayList<>();
    /**
     * Holds the file the camera writes to, and is then overwritten by uploadNextImage with
     * whichever path is being uploaded at that moment.
     */
    private String capturedImagePath = "";// 拍照路径
    private UploadManager uploadManager;

    /**
     * Joined with each upload key to form the image URL put into the editor; it is empty if the
     * setting was never stored.
     */
    private String imageUrlPrefix;// 图片访问地址前缀
    private String title = "";// 标题
    private String[] contentParts;// 内容段落
    /**
     * Tagged body entries, each "<text>..." or "<img>...", rebuilt by collectContents before every
     * submit; an empty list means there is nothing to publish.
     */
    private ArrayList<String> contentItems = new ArrayList<>();

    private int tagId;
    private int nameId;
    /**
     * Zero, the default when the extra is missing, means a new article; a positive value pre-fills
     * the editor and makes submitArticle call the edit endpoint with newsid.
     */
    private int newsId;
    /**
     * Set to 1 when the back action saves and to 0 when the publish button does; it is sent as
     * isedit, and on a failed response 1 still closes the screen.
     */
    private int isEditing = 0;// 是否编辑
    private float touchDownX;// 按下的x坐标
    private float touchDownY;// 按下的y坐标
    /**
     * Running totals of finger travel since ACTION_DOWN, used to tell a tap from a scroll on the
     * edit panel.
     */
    private float touchMoveX;// 移动的x距离
    private float touchMoveY;// 移动的y距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic_article1);
        nameId = getIntent().getIntExtra("intent_nameid", 0);
        tagId = getIntent().getIntExtra("intent_tagid", 0);
        newsId = getIntent().getIntExtra("intent_newsid", 0);
        title = getIntent().getStringExtra("intent_title");
        contentParts = getIntent().getStringArrayExtra("intent_content");

        imageUrlPrefix = getSharedPreferences("xml_setting", MODE_PRIVATE).getString(AppConstants.PREF_IMAGE_URL_PREFIX, "");

        initViews();
        bindListeners();
        // 图片
        initUploadManager();
    }

    // 图片
    private void initUploadManager() {
        // Stays null if the temp file or folder cannot be created, and the manager is then built
        // without a resume recorder.
        FileRecorder recorder = null;
        try {
            // The temp file is created only to locate the system temp directory; its parent folder
            // becomes the recorder directory.
            File temp = File.createTempFile("load_cache", ".tmp");
            String recorderPath = temp.getParent();
            if (!new File(recorderPath).exists()) {
                new File(recorderPath).mkdirs();
            }
            recorder = new FileRecorder(recorderPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Record key is the upload key, "_._", then the reversed absolute path, e.g. key "a" with
        // file "/x/y.png" gives "a_._gnp.y/x/".
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // Chunk size and put threshold are both 2 * 1024 * 1024 = 2,097,152 bytes, and the upload
        // zone comes from TokenUtil for this context.
        Configuration config = new Configuration.Builder().recorder(recorder, null).chunkSize(2 * 1024 * 1024)
                .putThreshhold(2 * 1024 * 1024).zone(TokenUtil.getUpZone(this)).build();
        uploadManager = new UploadManager(config);
    }

    private void initViews() {
        toolbar_title.setText(R.string.topic);

        toolbar_iv_left.setVisibility(View.VISIBLE);

        toolbar_tv_right.setTextColor(getResources().getColor(R.color.white_trans_0_8));
        toolbar_tv_right.setText(R.string.publish);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        titleEditText = (EditText) findViewById(R.id.et_topic_title);
        contentEditor = (RichTextEditor) findViewById(R.id.et_topic_content);
        editPanelScroll = (ScrollView) findViewById(R.id.sv_edit_panel);

        insertPanel = (LinearLayout) findViewById(R.id.ll_insert_panel);
        insertPicView = (ImageView) findViewById(R.id.iv_insert_pic);

        if (newsId > 0) {
            titleEditText.setText(title);
            titleEditText.setSelection(title.length());
            if (contentParts.length > 0) {
                contentEditor.clearContent();
                // 此处判断一下第一行和最后一行是否是空，不是的话需要先插入一段空文本
                for (int i = 0; i < contentParts.length; i++) {
                    String part = contentParts[i];
                    if (part.startsWith("http://")) {
                        if (i == 0) {
                            contentEditor.insertEditText(contentEditor.getLastIndex(), "");
                        }
                        contentEditor.insertImage(contentEditor.getLastIndex(), part);
                        if (i == contentParts.length - 1) {
                            contentEditor.insertEditText(contentEditor.getLastIndex(), "");
                        }
                    } else {
                        contentEditor.insertEditText(contentEditor.getLastIndex(), part);
                    }
                }
            }
        }
    }

    private void bindListeners() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar arrow through the same onKeyDown path as the hardware back
                // key, so both end up with the same save-or-close handling.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });
        // 把事件传递到EditText
        editPanelScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_MOVE adds the absolute step since the last event, so back-and-forth
                // motion counts fully. On ACTION_UP, travel over the scaled touch slop on either
                // axis is a scroll; otherwise it is a tap that opens the keyboard. E.g. with a 16
                // px slop, x steps of 10 and 8 total 18, so no keyboard.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        touchMoveX = 0;
                        touchMoveY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveX += Math.abs(motionEvent.getX() - touchDownX);
                        touchMoveY += Math.abs(motionEvent.getY() - touchDownY);
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchMoveX > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || touchMoveY > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            //如果滑动便什么也不做
                        } else {
                            contentEditor.showKeyboard();
                        }
                        break;
                }
                // Returning false leaves the touch to the ScrollView, so scrolling keeps working.
                return false;
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked first; the body is gathered and checked only when a title
                // exists.
                title = titleEditText.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    DialogUtils.showToast(mContext, R.string.please_input_title);
                } else {
                    collectContents();
                    if (contentItems.size() == 0) {
                        DialogUtils.showToast(mContext, R.string.please_input_paragraph_pic);
                    } else {
                        isEditing = 0;
                        submitArticle();
                    }
                }
            }
        });

        insertPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.hideKeyboard(AddTopicArticleActivity1.this);
                // A fresh popup is created on each click with popupClickListener, which is
                // assigned further down in this method but is set by the time a click can arrive.
                imageSourcePopup = new ImageSourcePopup(mContext, popupClickListener);
                imageSourcePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        popupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the permission request so it does not stay over the
                // camera or album screen.
                if (imageSourcePopup != null) {
                    imageSourcePopup.dismiss();
                }
                switch (v.getId()) {
                    case R.id.ll_camera:
                        // 拍照
                        Acp.getInstance(mContext).request(
                                new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_camera))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera)).build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        // An empty file with a random UUID name is made in the
                                        // camera folder for the camera app to fill; the capture
                                        // starts only if that file exists.
                                        File cameraPath = new File(AppConstants.CAMERA_IMAGE_DIR);
                                        if (!cameraPath.exists()) {
                                            cameraPath.mkdirs();
                                        }
                                        String imageName = UUID.randomUUID().toString() + ".png";
                                        capturedImagePath = AppConstants.CAMERA_IMAGE_DIR + imageName;
                                        File capturedImage = new File(capturedImagePath);
                                        try {
                                            capturedImage.createNewFile();
                                        } catch (Exception e) {
                                        }
                                        if (capturedImage.exists()) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", capturedImage) : Uri
                                                            .fromFile(capturedImage));
                                            // Request code 102 marks a camera result in
                                            // onActivityResult; 101 below marks an album result.
                                            startActivityForResult(intent, 102);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermissions) {
                                    }
                                });
                        break;
                    case R.id.ll_photo:
                        // 照片
                        Acp.getInstance(mContext).request(
                                new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_storage)).build(), new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(mContext, AlbumImageGridActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The album screen receives a count of 10 under the key
                                        // "intentpiccount".
                                        bundle.putInt("intentpiccount", 10);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 101);

                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermissions) {
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results start no upload; super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // 相册
                    ArrayList<String> pickedImages = null;
                    if (data != null && data.getExtras() != null) {
                        pickedImages = data.getExtras().getStringArrayList("intent_images");
                    }
                    // Nothing picked means no progress dialog and no upload.
                    if (pickedImages == null || pickedImages.isEmpty()) {
                        break;
                    }
                    // The returned list becomes the upload queue.
                    pendingImages = pickedImages;
                    progressDialog = DialogUtils.showProgressDialog(mContext, R.string.being_upload_pic, false);
                    uploadNextImage();
                    break;
                case 102:
                    progressDialog = DialogUtils.showProgressDialog(mContext, R.string.being_upload_pic, false);
                    // 拍照
                    pendingImages.clear();
                    pendingImages.add(capturedImagePath);
                    uploadNextImage();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传下一张图片
     */
    private void uploadNextImage() {
        // Callers call this only when the queue is non-empty; the head path is removed here, so
        // the queue shrinks by one per call.
        capturedImagePath = pendingImages.remove(0);
        // The image is decoded scaled to the configured maximum size and re-encoded as JPEG at the
        // configured quality before upload.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(capturedImagePath,
                DialogUtils.getImageMaxSize(MyApplication.getInstance().getApplicationContext()));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, DialogUtils.getImageQuality(MyApplication.getInstance().getApplicationContext()), bos);
        // Remote key is a name from SignUtil for this user plus the local extension with its dot,
        // e.g. "/sdcard/cam/x.png" adds ".png".
        final String remoteKey = SignUtil.createUploadFileName(mUserId) + capturedImagePath.substring(capturedImagePath.lastIndexOf("."));
        // The next upload starts only from this completion handler, so images go one at a time.
        // With three queued, three uploads run in turn and the dialog closes after the third. A
        // failed upload inserts nothing, and the next one still starts.
        uploadManager.put(bos.toByteArray(), remoteKey, SignUtil.getUploadToken(mContext), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    contentEditor.insertImageAtCursor(imageUrlPrefix + remoteKey);
                }
                // 是否需要继续传递下一张图片
                if (pendingImages.size() > 0) {
                    uploadNextImage();
                } else {
                    DialogUtils.dismissDialog(progressDialog);
                }
            }
        }, null);
    }

    @Override
    public void onBack() {
        // Marks this submission as the back-key save before the body is gathered.
        isEditing = 1;
        title = titleEditText.getText().toString();
        collectContents();
        // With no title and no body the screen closes without a request; otherwise submitArticle
        // closes it, even if saving fails.
        if (TextUtils.isEmpty(title) && contentItems.size() <= 0) {
            finish();
        } else {
            submitArticle();
        }
    }

    /**
     * 发布文章
     */
    private void submitArticle() {
        // The same millisecond timestamp goes into both the timestamp field and the token built
        // from it.
        long timestamp = new Date().getTime();
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", SignUtil.createToken(mUserId, timestamp));
        params.put("summary", title);
        params.put("nameid", nameId + "");
        params.put("mTagId", tagId + "");
        params.put("isedit", isEditing + "");
        String path;
        // Only edits send newsid, together with the edit endpoint.
        if (newsId > 0) {
            // 编辑
            params.put("newsid", newsId + "");
            path = "HMEditNews.ashx";
        } else {
            // 新增
            path = "HMAddNews.ashx";
        }
        // Entries are joined with "<p>" before every entry after the first; e.g. ["<text>Hi",
        // "<img>u"] becomes "<text>Hi<p><img>u". That is why collectContents strips "<p>" from
        // text.
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < contentItems.size(); i++) {
            String item = contentItems.get(i);
            if (i == 0) {
                contents.append(item);
            } else {
                contents.append("<p>" + item);
            }
        }
        params.put("contents", contents.toString());
        params.put("clientModel", Build.MODEL);
        params.put("clientBrand", Build.MANUFACTURER);
        // The client info and id "2" go with every submit, whether new or edited.
        params.put("clientid", "2");
        params.put("imei", DeviceIdUtil.getDeviceId());

        HttpUtil.post(mContext, path, params, new HttpCallback() {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String responseString) {
                // -999 stays only when the response is not valid JSON; valid JSON without "code"
                // gives 1, which counts as success. The "des" text, if any, is shown as a toast.
                int code = -999;
                try {
                    JSONObject json = new JSONObject(responseString);
                    code = json.optInt("code", 1);
                    responseString = json.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                    responseString = "";
                }
                try {
                    try {
                        DialogUtils.dismissDialogForActivity(progressDialog, AddTopicArticleActivity1.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(responseString)) {
                        DialogUtils.showToastText(mContext, responseString);
                    }
                    // A positive code returns RESULT_OK to the calling screen and closes this one.
                    if (code > 0) {
                        // 返回刷新列表
                        AddTopicArticleActivity1.this.setResult(RESULT_OK);
                        AddTopicArticleActivity1.this.finish();
                    } else {
                        if (isEditing == 1) {
                            // 由返回键触发的保存未成功时也直接退出
                            finish();
                        }
                        // Only an unparseable response gets the connection-error toast; other
                        // non-positive codes show just the server's text.
                        if (code == -999) {
                            DialogUtils.showToast(mContext, R.string.connct_error);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收集段落
     */
    private void collectContents() {
        // Text wins when an item has both text and an image path; items with neither are dropped,
        // so empty paragraphs never count as content.
        List<ContentItem> items = contentEditor.getContentItems();
        contentItems.clear();
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            if (!TextUtils.isEmpty(item.text)) {
                // "<p>" is removed from typed text because submitArticle uses it as the separator
                // between entries.
                contentItems.add("<text>" + item.text.replace("<p>", ""));
            } else if (!TextUtils.isEmpty(item.imagePath)) {
                contentItems.add("<img>" + item.imagePath);
            }
        }
    }
}
