/*
 * Lets a user write an article in an HTML editor hosted in a WebView, add pictures to it, and then
 * publish it or save it as a draft on the server. Toolbar buttons call editor functions named zz_*
 * through execJavaScriptFromString. The title and HTML are read back through async callbacks into
 * mSummary and mContents, which addTopic later sends. Chosen or photographed images are queued in
 * mImgFileList and uploaded one at a time, and each uploaded URL is inserted into the editor.
 * Plant, sub-name and draft choices come back through onActivityResult under request codes 105,
 * 116 and 111, and each can lead to the final post.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.EditorText.EditorWebViewAbstract;
import com.calretor.garden.view.popupwindow.AlbumPopupWindow;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 发布话题文章页面
 */
public class AddTopicArticleActivity extends BaseActivity {

    private static final String STR_SEPARATOR = "<p>";

    /**
     * Passed to the album picker under the extra "intentpiccount" when the photo option is chosen.
     */
    private static final int PIC_COUNT = 10;

    private String mPlantName;
    /**
     * Set only by the plant-list result (request 105). If this, mTypeId or mNameId is positive, a
     * plant counts as chosen, so the right toolbar button skips the plant list.
     */
    private int mClassId;
    private int mTypeId;
    private int mNameId;
    /**
     * Stays 0 unless the sub-name chooser (request 116) returns one; it is always sent to the
     * server as "sonid".
     */
    private int mSonId;
    private String mTagName;
    /**
     * Picks the editor mode in findById. The value 3 removes the title requirement, loads the
     * sub-name list and can end in the essence dialog; 5 gets its own success toast.
     */
    private int mTagId;

    /**
     * When 1, forces editor type 3 and lifts the rule that the content must contain at least one
     * uploaded picture.
     */
    private int mZID;
    private String mIntent_contents;
    /**
     * Greater than 0 means an existing draft is being edited: the editor is prefilled,
     * HMEditNews.ashx is called with "newsid", and the local draft counter is not incremented.
     */
    private int mNewsId;

    private EditorWebViewAbstract mEditorWebView;
    private ImageView iv_draft;
    private ImageView iv_text_h1;
    private ImageView iv_text_h2;
    private ImageView iv_insert_pic;
    private ImageView iv_elink;
    private ImageView iv_euse;
    private ImageView iv_eline;
    private ImageView iv_elist;
    private ImageView iv_eback;
    private ImageView iv_ego;

    private TextView tv_draft_new;

    /**
     * Holds the latest values returned by zz_gettitle and zz_gethtml; addTopic sends whatever is
     * stored here, so both callbacks must run before it.
     */
    private String mSummary = "";
    private String mContents = "";
    /**
     * Queue of local image paths; uploadPic removes from the front until the queue is empty.
     */
    private List<String> mImgFileList = new ArrayList<>();

    private AlbumPopupWindow mAlbumWindow;
    /**
     * Before the camera starts it holds the capture target path, which request 102 reads back;
     * during uploads it holds the file currently being sent.
     */
    private String mImgFilePath = "";
    /**
     * Assigned at the end of onClickListener; the popup is only built when the picture button is
     * clicked, so by then it is set.
     */
    private View.OnClickListener mAlbumItemsOnClick;

    /**
     * Prefix of every uploaded image URL; the publish check searches the content for it to confirm
     * that a picture was inserted.
     */
    private String mUpUrl;

    private UploadManager mUploadManager;
    private ProgressDialog mPDialog;

    /**
     * Set right before each addTopic call; the server receives it as "isedit", and the response
     * handler branches on it.
     */
    private int mIsEdit = 0; //0：发布  1：草稿箱

    /**
     * Touch tracking for the editor view; the touch listener returns false, so the WebView still
     * receives every event.
     */
    private float DownX, DownY;
    private float moveX, moveY;

    /**
     * Filled asynchronously by getPlantSonList and null until that response arrives; more than one
     * entry sends publishing through the sub-name chooser.
     */
    private List<PlantSonInfo> mPlantSonList;//植物子类名s

    private Dialog mLinkDialog;
    /**
     * Non-null only while the essence dialog is showing, which keeps a second one from opening.
     */
    private AlertDialog mEssenceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic_article);

        // All extras are read before findById because it uses mPlantName, mNameId, mTagId and mZID
        // to set the toolbar and the editor mode.
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        mTagId = getIntent().getIntExtra("intent_tagid", 0);

        mZID = getIntent().getIntExtra("intent_zid", 0);
        mNewsId = getIntent().getIntExtra("intent_newsid", 0);//0-新发布 >0草稿箱
        mSummary = getIntent().getStringExtra("intent_title");//草稿箱-标题
        mIntent_contents = getIntent().getStringExtra("intent_content");//草稿箱-内容
        mPlantName = getIntent().getStringExtra("intent_plantname");//
        mTagName = getIntent().getStringExtra("intent_tagname");//

        //上传地址
        mUpUrl = getSharedPreferences("xml_setting",
                MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");

        // findById must run first: onClickListener attaches listeners to the views it looks up.
        findById();
        onClickListener();

        initUploadManager();
    }


    /**
     * Builds the uploader used by uploadPic, with a resume recorder placed in the system temp
     * directory.
     */
    private void initUploadManager() {

        FileRecorder fileRecorder = null;
        try {
            // The temp file only locates the temp directory. If this fails, fileRecorder stays
            // null and is passed to the builder that way.
            File tempFile = File.createTempFile("load_cache", ".tmp");
            String path = tempFile.getParent();
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            fileRecorder = new FileRecorder(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // Chunk size and put threshold are both 2 MiB, which is 2 * 1024 * 1024 = 2,097,152 bytes;
        // the upload zone comes from TokenUtil.
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, null)
                .chunkSize(2 * 1024 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(2 * 1024 * 1024)
                .zone(TokenUtil.getUpZone(this))
                .build();

        mUploadManager = new UploadManager(config);
    }

    private void findById() {
        toolbar_title.setText(mPlantName);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        // A known plant (nameid > 0) lets the right button publish directly; without one it reads
        // "next step" and leads to the plant list.
        if (mNameId > 0) {
            toolbar_tv_right.setText(R.string.publish);
            if (mTagId == 3) {
                getPlantSonList();
            }
        } else {
            toolbar_tv_right.setText(R.string.next_step);
        }

        iv_draft = (ImageView) findViewById(R.id.iv_draft);
        iv_insert_pic = (ImageView) findViewById(R.id.iv_insert_pic);
        iv_text_h1 = (ImageView) findViewById(R.id.iv_text_h1);
        iv_text_h2 = (ImageView) findViewById(R.id.iv_text_h2);
        iv_elink = (ImageView) findViewById(R.id.iv_elink);
        iv_euse = (ImageView) findViewById(R.id.iv_euse);
        iv_eline = (ImageView) findViewById(R.id.iv_eline);
        iv_elist = (ImageView) findViewById(R.id.iv_elist);
        iv_eback = (ImageView) findViewById(R.id.iv_eback);
        iv_ego = (ImageView) findViewById(R.id.iv_ego);

        tv_draft_new = (TextView) findViewById(R.id.tv_draft_new);

        mEditorWebView = (EditorWebViewAbstract) findViewById(R.id.editor_webview);
        //t=0 //标签页
        //t=1 //话题
        //t=2 //秀一秀
        //t=3 //养花记
        int type = 0;
        // mZID takes precedence over the tag. For example, mZID = 1 with mTagId = 5 gives type 3,
        // and mZID = 0 with mTagId = 5 gives type 1. Any other case keeps 0.
        if (mZID == 1) {
            type = 3;//养花记
        } else if (mTagId == 5) {
            type = 1;//话题文章
        } else if (mTagId == 3) {
            type = 2;//秀一秀
        }
        // The editor page receives the mode as its t query parameter.
        mEditorWebView.loadUrl("http://www.host.example/hx/editor/h5.html" + "?t=" + type);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //草稿箱提示
        int draftCount = mPreferences_userinfo
                .getInt("key_draft_count", 0);
        // The count is read again on every resume, so the badge follows changes made while another
        // screen was on top.
        if (draftCount > 0) {
            tv_draft_new.setVisibility(View.VISIBLE);
        } else {
            tv_draft_new.setVisibility(View.GONE);
        }
    }

    private void onClickListener() {

        // The back arrow goes through onBack, which may save a draft before closing.
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // The editor functions can only be called once the page has loaded, so the forum labels
        // and any draft content are pushed here rather than in onCreate.
        mEditorWebView.setOnPageFinished(new EditorWebViewAbstract.onPageFinished() {
            @Override
            public void pageFinished(WebView view, String url) {

                // Each value is escaped with toJsString because it is placed inside a
                // single-quoted JavaScript literal.
                mEditorWebView.execJavaScriptFromString("zz_forum('" + toJsString(mPlantName) + "','" + toJsString(mTagName) + "');");

                if (mNewsId > 0) {
                    mEditorWebView.execJavaScriptFromString("zz_settitle('" + toJsString(mSummary) + "');");
                    mEditorWebView.execJavaScriptFromString("zz_sethtml('" + toJsString(mIntent_contents) + "');");
                }
            }
        });

        mEditorWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下时,重置moveX和moveY
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0f;
                        moveY = 0f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Adds up the absolute change between successive move events, so
                        // back-and-forth motion still counts. For example, a press at x = 10 that
                        // moves to 15 and then to 12 gives moveX = 5 + 3 = 8.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moveX > ViewConfiguration.get(mContext).getScaledTouchSlop() || moveY > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is a chain: read the title, then read the HTML, then validate, then
                // route. Each step runs inside the previous callback because both reads are
                // asynchronous.
                mEditorWebView.execJavaScriptFromString("zz_gettitle();", new EditorWebViewAbstract.CallBack() {
                    @Override
                    public void onCallback(String value) {
                        mSummary = value;
                        // The title may be empty only when mTagId is 3; the literal text "null"
                        // counts as empty.
                        if (mTagId != 3 && (TextUtils.isEmpty(mSummary) || mSummary.equals("null"))) {
                            CommonUtils.showToast(mContext, R.string.please_input_title);
                            return;
                        }

                        mEditorWebView.execJavaScriptFromString("zz_gethtml();", new EditorWebViewAbstract.CallBack() {
                            @Override
                            public void onCallback(String value) {
                                mContents = value;
                                // Rejects empty content, the editor's placeholder paragraph, and
                                // "null".
                                if (TextUtils.isEmpty(mContents) || mContents.equals("<p>请输入内容</p>") || mContents.equals("null")) {
                                    CommonUtils.showToast(mContext, R.string.please_input_paragraph_pic);
                                    return;
                                }

                                // Unless mZID is 1, the content must contain the upload URL
                                // prefix, which means at least one picture was uploaded and
                                // inserted.
                                if (mZID != 1 && !mContents.contains(mUpUrl)) {
                                    CommonUtils.showToast(mContext, R.string.please_at_least_chooser_a_pic);
                                    return;
                                }

                                // With a plant already set, the post goes out directly, or through
                                // the sub-name chooser if more than one sub-name exists. Otherwise
                                // the plant list opens, and its result (request 105) posts the
                                // article.
                                if (mClassId > 0 || mTypeId > 0 || mNameId > 0) {
                                    if (mPlantSonList != null && mPlantSonList.size() > 1) {
                                        Intent intent = new Intent(mContext, SelectPlantSonActivity.class);
                                        intent.putParcelableArrayListExtra("intent_plantson_list", (ArrayList) mPlantSonList);
                                        startActivityForResult(intent, 116);
                                    } else {
                                        mIsEdit = 0;
                                        addTopic();
                                    }
                                } else {
                                    Intent intent = new Intent(mContext, PlantListActivity.class);
                                    intent.putExtra("intent_type", PlantListActivity.TYPE_ADD_TOPIC);
                                    startActivityForResult(intent, 105);
                                }
                            }
                        });
                    }
                });
            }
        });

        //草稿箱
        iv_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft box's result returns as request 111 and reloads the editor with the
                // chosen draft.
                Intent intent = new Intent(mContext, DraftBoxActivity.class);
                intent.putExtra("intent_type", DraftBoxActivity.TYPE_FROM_EDITOR);
                startActivityForResult(intent, 111);
            }
        });

        iv_insert_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so the popup at the bottom is not covered; a new popup
                // is built on each click.
                CommonUtils.hideSoftInput(AddTopicArticleActivity.this);
                mAlbumWindow = new AlbumPopupWindow(mContext, mAlbumItemsOnClick);
                mAlbumWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });


        iv_text_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each formatting button from here on only calls one editor function; the editor
                // page does the actual editing.
                mEditorWebView.execJavaScriptFromString("zz_h1();");
            }
        });

        iv_text_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_h2();");
            }
        });

        iv_elink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkDialog();
            }
        });

        iv_euse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_quote();");
            }
        });

        iv_eline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_line();");
            }
        });

        iv_elist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_unorderlist();");
            }
        });

        iv_eback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_undo();");
            }
        });

        iv_ego.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorWebView.execJavaScriptFromString("zz_redo();");
            }
        });


        //点击拍照或相册
        mAlbumItemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏窗口
                if (mAlbumWindow != null) {
                    mAlbumWindow.dismiss();
                }

                switch (view.getId()) {
                    //拍照
                    case R.id.ll_camera:
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions("android.permission.CAMERA")
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_camera))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        //创建需要保存的目录
                                        File fp = new File(Constant.LOCAL_IMAGE_DIR);
                                        // Makes sure the image directory exists before the camera
                                        // is asked to write into it.
                                        if (!fp.exists()) {
                                            fp.mkdirs();
                                        }

                                        // A random UUID name avoids overwriting earlier captures.
                                        // The path is kept in mImgFilePath so request 102 can
                                        // queue it, and its ".png" ending later becomes the upload
                                        // key's extension.
                                        String fileName = UUID.randomUUID().toString() + ".png";
                                        mImgFilePath = Constant.LOCAL_IMAGE_DIR + fileName;
                                        File file = new File(mImgFilePath);
                                        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                                        //设置拍摄的相片保存在这个文件中，intent带出去，返回时取出（这个图片文件可以不用建立）
                                        it.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, file));
                                        startActivityForResult(it, 102);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });
                        break;
                    //相册
                    case R.id.ll_photo:
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(PermissionGroup.ABS_STORAGE)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        Intent it = new Intent(mContext, AlbumImageFileActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("intentpiccount", PIC_COUNT);
                                        it.putExtras(bundle);
                                        startActivityForResult(it, 101);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });
                        break;
                }
            }
        };
    }

    /**
     * Asks for a link title and address and requires both to be filled in. The dialog is kept in
     * mLinkDialog so the buttons can dismiss it.
     */
    private void showLinkDialog() {
        final AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_dlg_link, null);
        builder.setView(view);

        final EditText et_link_title = (EditText) view.findViewById(R.id.et_link_title);
        final EditText et_link_content = (EditText) view.findViewById(R.id.et_link_content);

        //确定
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link_title = et_link_title.getText().toString();
                if (TextUtils.isEmpty(link_title)) {
                    CommonUtils.showToast(mContext, R.string.link_title_hint);
                    return;
                }

                String link_content = et_link_content.getText().toString();
                if (TextUtils.isEmpty(link_content)) {
                    CommonUtils.showToast(mContext, R.string.link_content_hint);
                    return;
                }

                // 转义后作为JS字符串参数传入
                String js_content = toJsString(link_content);
                String js_title = toJsString(link_title);
                // Note the argument order: zz_link receives the link content first and the title
                // second.
                mEditorWebView.execJavaScriptFromString("zz_link('" + js_content + "','" + js_title + "');");

                // mLinkDialog is assigned below, before the dialog is shown, so it is set by the
                // time any button can be clicked.
                mLinkDialog.dismiss();
            }
        });
        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinkDialog.dismiss();
            }
        });

        mLinkDialog = builder.create();
        mLinkDialog.show();
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets are written as Unicode escapes, so no literal markup appears in
                // the script text.
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                // U+2028 and U+2029 count as line terminators in JavaScript source, so leaving
                // them raw could end the string literal early.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //话题定位
                case 105:
                    // After the plant is chosen, the title and the editor's forum label are
                    // updated, and the article is published at once with the title and content
                    // already checked on the publish click.
                    if (data != null) {
                        mNameId = data.getIntExtra("intent_nameid", 0);
                        mClassId = data.getIntExtra("intent_classid", 0);
                        mTypeId = data.getIntExtra("intent_typeid", 0);
                        mPlantName = data.getStringExtra("intent_plantname");
                        if (!TextUtils.isEmpty(mPlantName)) {
                            toolbar_title.setText(mPlantName);
                            mEditorWebView.execJavaScriptFromString("zz_forum('" + toJsString(mPlantName) + "','" + toJsString(mTagName) + "');");
                        }
                        mIsEdit = 0;
                        addTopic();
                    }
                    break;
                //草稿箱
                case 111:
                    // Replaces every editor-related field with the chosen draft. The page is
                    // already loaded, so the editor is refilled directly instead of through
                    // pageFinished.
                    if (data != null) {
                        mNameId = data.getIntExtra("intent_nameid", 0);
                        mTagId = data.getIntExtra("intent_tagid", 0);
                        mNewsId = data.getIntExtra("intent_newsid", 0);//0-新发布 >0草稿箱
                        mSummary = data.getStringExtra("intent_title");//草稿箱-标题
                        mIntent_contents = data.getStringExtra("intent_content");//草稿箱-内容
                        mPlantName = data.getStringExtra("intent_plantname");//
                        mTagName = data.getStringExtra("intent_tagname");//

                        toolbar_title.setText(mPlantName);
                        mEditorWebView.execJavaScriptFromString("zz_forum('" + toJsString(mPlantName) + "','" + toJsString(mTagName) + "');");

                        if (mNewsId > 0) {
                            mEditorWebView.execJavaScriptFromString("zz_settitle('" + toJsString(mSummary) + "');");
                            mEditorWebView.execJavaScriptFromString("zz_sethtml('" + toJsString(mIntent_contents) + "');");
                        }
                    }
                    break;
                //照片列表
                case 101:
                    // Without returned extras, the previous queue is kept; since uploadPic empties
                    // it, that normally means nothing is uploaded.
                    if (data != null && data.getExtras() != null) {
                        mImgFileList = data.getExtras()
                                .getStringArrayList("intent_images");
                    }
                    if (mImgFileList.size() > 0) {
                        mPDialog = CommonUtils.showProcessDialog(mContext,
                                R.string.being_upload_pic, false);
                        uploadPic();
                    }
                    break;
                //拍照
                case 102:
                    mPDialog = CommonUtils.showProcessDialog(mContext,
                            R.string.being_upload_pic, false);
                    // The camera path replaces whatever was queued, so exactly one image is
                    // uploaded.
                    mImgFileList.clear();
                    mImgFileList.add(mImgFilePath);
                    uploadPic();
                    break;
                //植物子类名
                case 116:
                    if (data != null) {
                        // If no data comes back, the earlier mSonId is kept; publishing goes ahead
                        // either way.
                        mSonId = data.getIntExtra("intent_sonid", 0);
                    }
                    mIsEdit = 0;
                    addTopic();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadPic() {

        // Requires a non-empty queue. Taking the head here is what moves the recursive chain
        // forward.
        mImgFilePath = mImgFileList.remove(0);

        Bitmap bit;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // GIF bytes are sent unchanged, because decoding and re-encoding as JPEG would keep only
        // one frame of the animation.
        if (mImgFilePath.toLowerCase().endsWith(".gif")) {
            // gif格式特殊处理
            try {
                FileInputStream fis = new FileInputStream(mImgFilePath);
                try {
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = fis.read(buffer)) != -1) { // 生成byte[]
                        output.write(buffer, 0, n);
                    }
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If reading fails, this file is skipped and the next one is tried; when none are
                // left, the progress dialog is closed.
                if (mImgFileList.size() > 0) {
                    uploadPic();
                } else {
                    CommonUtils.stopProgressDialog(mPDialog);
                }
                return;
            }
        } else {
            // Other images are decoded at the configured size and recompressed as JPEG at the
            // configured quality.
            bit = ImageUtil.readBitmap(mImgFilePath, CommonUtils.getPicSize(MyApplication.getInstance().getApplicationContext()));
            bit.compress(Bitmap.CompressFormat.JPEG, CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext()), output);
        }

        // The key is a generated file name plus the source extension. For example, a path ending
        // in "photo.JPG" gives that name followed by ".JPG", even though the bytes were re-encoded
        // as JPEG.
        final String up_token_key = TokenUtil.getFileName(mUserId)
                + mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
        mUploadManager.put(output.toByteArray(), up_token_key,
                TokenUtil.getUpToken(mContext),
                new UpCompletionHandler() {
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Only a successful upload is inserted. A failed one is dropped silently,
                        // but the chain still continues with the remaining files.
                        if (info.isOK()) {
                            // The inserted URL is mUpUrl plus the key, which is the substring the
                            // publish check later looks for.
                            mEditorWebView.execJavaScriptFromString("zz_img('" + toJsString(mUpUrl + up_token_key) + "');");

                            mEditorWebView.execJavaScriptFromString("zz_focus();");
                        }
                        if (mImgFileList.size() > 0) {
                            uploadPic();
                        } else {
                            //图片上传完毕
                            CommonUtils.stopProgressDialog(mPDialog);
                        }
                    }
                }, null);
    }

    @Override
    public void onBack() {
        // Set before reading the editor, so any addTopic call from here saves a draft instead of
        // publishing.
        mIsEdit = 1;
        mEditorWebView.execJavaScriptFromString("zz_gettitle();", new EditorWebViewAbstract.CallBack() {
            @Override
            public void onCallback(String value) {
                mSummary = value;

                mEditorWebView.execJavaScriptFromString("zz_gethtml();", new EditorWebViewAbstract.CallBack() {
                    @Override
                    public void onCallback(String value) {
                        mContents = value;
                        // A draft is saved if either the title or the content holds something
                        // real. The content does not count if it is empty, the placeholder, an
                        // empty <br> paragraph, or "null". Otherwise the page simply closes.
                        if ((!TextUtils.isEmpty(mSummary) && !mSummary.equals("null")) ||
                                (!TextUtils.isEmpty(mContents) && !mContents.equals("<p>请输入内容</p>") && !mContents.equals("<p><br></p>") && !mContents.equals("null"))) {
                            addTopic();
                        } else {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加话题文章
     */
    private void addTopic() {
        // The token is derived from the user id and this same timestamp, so both are sent
        // together.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("summary", CodeConversionUtil.coversionToMsg(mSummary));
        params.put("classid", "" + mClassId);
        params.put("typeid", "" + mTypeId);
        params.put("nameid", "" + mNameId);
        params.put("sonid", "" + mSonId);
        params.put("tagid", "" + mTagId);
        params.put("isedit", "" + mIsEdit);//是否草稿箱
        String url = "HMAddNews.ashx";
        // A positive draft id switches to the edit endpoint and sends the id along; otherwise a
        // new article is created.
        if (mNewsId > 0) {
            params.put("newsid", "" + mNewsId);
            url = "HMEditNews.ashx";
        }
        // Removes every backslash from the HTML before encoding. For example, a\b becomes ab.
        mContents = mContents.replace("\\", "");
        params.put("contents", CodeConversionUtil.coversionToMsg(mContents));
        params.put("clientmodel", android.os.Build.MODEL);
        params.put("clientbrand", android.os.Build.MANUFACTURER);

        OkHttpUtil.postRequest(
                mContext,
                url,
                params,
                    new OkHttpCallBack() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onGetData(String res) {
                        // If the response cannot be parsed, code stays -999, which later triggers
                        // the connection-error toast. A parsed reply without "code" gives 1.
                        int code = -999;
                        String des = "";
                        int earn = 0;
                        int balance = 0;
                        int isFirst = 0;
                        try {
                            JSONObject json = new JSONObject(res);
                            code = json.optInt("code", 1);
                            des = json.optString("des");

                            earn = json.optInt("ext1");
                            balance = json.optInt("ext2");
                            isFirst = json.optInt("ext3");//1-首次
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            try {
                                CommonUtils.stopProgressDialog(mPDialog,
                                        AddTopicArticleActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only a newly saved draft raises the local counter that onResume
                            // shows as a badge; edited drafts already counted.
                            if (mIsEdit == 1 && code > 0 && mNewsId == 0) {
                                //草稿箱记录+1
                                int draftCount = mPreferences_userinfo
                                        .getInt("key_draft_count", 0);
                                mPreferences_userinfo.edit().putInt("key_draft_count",
                                        draftCount + 1).commit();
                            }

                            // Any positive code is a success: the caller receives res_code, 0 for
                            // a published article or 1 for a saved draft.
                            if (code > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("res_code", mIsEdit);//0-发布话题文章成功 1-保存草稿成功
                                setResult(RESULT_OK, intent);
                                // A first-time-flagged publish with tag 3 opens the essence dialog
                                // instead of a toast, and that dialog handles closing the page.
                                if (mIsEdit == 0 && mTagId == 3 && isFirst == 0) {//秀一秀，黄币引导
                                    showEssenceDialog(earn, balance);
                                } else {
                                    if (mIsEdit == 0) {//发表成功
                                        if (mTagId == 5) {//问答
                                            CommonUtils.showToast(mContext, R.string.add_topic_qa_success);
                                        } else if (mTagId == 3) {//秀一秀
                                            CommonUtils.showToast(mContext, R.string.add_topic_show_success);
                                        }
                                    } else {                //草稿箱成功
                                        CommonUtils.showToast(mContext, R.string.add_topic_draft_success);
                                    }
                                    AddTopicArticleActivity.this.finish();
                                }
                            } else {
                                // A failed draft save still closes the page; a failed publish
                                // leaves it open with the content intact.
                                if (mIsEdit == 1) {
                                    AddTopicArticleActivity.this.finish();
                                }
                                if (code == -999) {
                                    //网络超时或没网
                                    CommonUtils.showToast(mContext,
                                            R.string.connct_error);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发布成功提示
     *
     * @param tip
     */
    private void showSuccessDialog(String tip) {
        // Shows a message that cannot be cancelled; its confirm button dismisses it and closes the
        // page.
        final AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
        builder.setMessage(tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AddTopicArticleActivity.this.finish();
                    }
                }).setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showEssenceDialog(final int newsId, int earn) {
        // Returns early while a dialog is already open, so repeated calls show it only once.
        if (mEssenceDialog != null)
            return;

        final AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_essence_dlg, null);
        builder.setView(view);
        builder.setCancelable(false);
        mEssenceDialog = builder.create();

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply_essence);
        TextView tv_essence_count = (TextView) view.findViewById(R.id.tv_essence_count);
        // The count text is filled from the second argument; the first argument is kept for the
        // apply request.
        tv_essence_count.setText(getResources().getString(R.string.dialog_essence_text3, earn));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared along with the dismiss, so the guard above would allow the
                // dialog again; the page closes right after.
                mEssenceDialog.dismiss();
                mEssenceDialog = null;
                finish();
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEssence(newsId);
            }
        });
        mEssenceDialog.show();
    }

    /**
     * 申请加精
     *
     * @param newsId
     */
    private void applyEssence(final int newsId) {
        // Posts an essence request for newsId, shows the server's "des" text if there is one, and
        // closes the page whatever the response code is.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("newsid", "" + newsId);

        OkHttpUtil.postRequest(
                mContext,
                "HMUserReportJH.ashx",
                params,
                new OkHttpCallBack() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onGetData(String res) {
                        String des = "";
                        try {
                            JSONObject json = new JSONObject(res);
                            int code = json.optInt("code", 1);
                            des = json.optString("des");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            try {
                                CommonUtils.stopProgressDialog(mPDialog,
                                        AddTopicArticleActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(des))
                                CommonUtils.showToast(mContext, des);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 植物子类名列表
     */
    private void getPlantSonList() {
        // Asynchronously fetches the sub-names for mNameId into mPlantSonList. If the request or
        // parsing fails, the list stays as it was, so publishing may go straight to addTopic.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("nameid", "" + mNameId);

        OkHttpUtil.postRequest(
                mContext,
                "HMGetPlantSon.ashx",
                params,
                new OkHttpCallBack() {
                    @Override
                    public void onGetData(String res) {
                        try {
                            JSONObject json = new JSONObject(res);
                            int code = json.optInt("code", 1);
                            String des = json.optString("des");

                            String result = json.optString("result");
                            // Parses the "result" text as an array of PlantSonInfo with fastjson.
                            mPlantSonList = JSON.parseArray(result, PlantSonInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
