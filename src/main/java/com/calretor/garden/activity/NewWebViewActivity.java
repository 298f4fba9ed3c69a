/*
 * Hosts a web page in a WebView and links it to native screens. The launch bundle supplies the
 * URL, title, right-button text, a parameter bean and a mode string. Toolbar buttons call
 * JavaScript functions in the page, and the page calls back through the JsCallNative bridge to get
 * parameters, close the screen, pick a plant, or pick and upload images. Picker screens report
 * back through onActivityResult, which either answers a pending WebView file-chooser callback or,
 * after 200 ms, passes JSON into a page function. Multi-image uploads run one file at a time
 * through uploadPic, collect their URLs in mH5ImagesUrls, and end with a single imageSuccess call.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.AssociatePlant;
import com.calretor.garden.bean.AssociatedPlantBean;
import com.calretor.garden.bean.H5OpenGalleryBean;
import com.calretor.garden.bean.H5PicturesBean;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.MD5;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.popupwindow.AlbumPopupWindow;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Depends on toolbar views, mContext, mUserId, getBundle and the onBack hook inherited from
 * BaseActivity. Every page call below runs through WebView.postDelayed, so the JavaScript always
 * runs on the WebView's own thread and after a 200 ms delay.
 */
@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewWebViewActivity extends BaseActivity {

    private String TAG = NewWebViewActivity.class.getSimpleName();

    protected WebView mWebView;
    private ProgressBar progressbar;

    /**
     * Always starts with a scheme once findById has run. shouldOverrideUrlLoading replaces it with
     * each same-host link, so the host check compares against the most recently followed URL
     * rather than the first one.
     */
    private String mUrl;
    private String mTitle;
    private int mNewsId;
    /**
     * Chooses what the right toolbar button does: "fromThreeLevel" calls postPlant() in the page,
     * "fromFourLevel" calls postSon(), and any other value, including null, makes the click do
     * nothing.
     */
    private String mInternetType;
    private String mRightBtnText;
    private TextView tv_webview_tip;
    /**
     * Sent to the page as JSON through getParams(). While it is null, getParams and both
     * right-button page calls return without touching the page.
     */
    private HxModcpParamsBean mHxModcpParamsBean;
    private TextView top_tv_close;

    private View.OnClickListener mWebViewItemsOnClick;

    private int mPersonId;

    /**
     * One listener shared by every AlbumPopupWindow that the two file-chooser paths create. It
     * routes a tap to the camera, to the album, or to cancelling the pending chooser.
     */
    private View.OnClickListener mAlbumItemsOnClick;
    private AlbumPopupWindow mAlbumWindow;
    /**
     * Request code for the multi-select photo picker started by openGallery. The other request
     * codes are used as literals: 101 for the single-image album, 102 for the camera capture and
     * 105 for the plant list.
     */
    private static final int REQUEST_CAMERA_CODE = 100;
    /**
     * Only one of this field and mUploadFileForAndroid5 is filled for a given chooser request, and
     * mIsAndroid5 records which one. Each is set to null as soon as it has been answered, so the
     * same callback is never called twice.
     */
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mUploadFileForAndroid5;
    private boolean mIsAndroid5;
    /**
     * Fixed name, so each camera capture overwrites the previous file. Case 102 of
     * onActivityResult rebuilds the path from Constant.LOCAL_IMAGE_DIR plus this name instead of
     * storing it.
     */
    private static String LOCALIMGFILENAME = "webpic.jpg";
    private ProgressDialog mPDialog;
    /**
     * Replaced with a new list for each picker result. Only uploads that succeed are added, so it
     * can hold fewer URLs than the number of images selected.
     */
    private List<String> mH5ImagesUrls;
    /**
     * Base address read from the "xml_setting" preferences each time images are picked. Each
     * uploaded image's public URL is this prefix followed by its upload key.
     */
    private String mUpUrl;
    private String mImgFilePath = "";
    private UploadManager mUploadManager;
    /**
     * Set by callGetPlant or callUpdateImage from the page and sent back unchanged as the "type"
     * of the matching getPlant or imageSuccess payload. The page can therefore tell which of its
     * requests a reply belongs to.
     */
    private String mPlantType;
    private int mClassId;
    private int mTagId;
    private int mSonId;
    private int mTypeId;
    private int mNameId;
    private String mTagName;
    private String mPlantName;

    /**
     * Secret prefix that getWebToken hashes together with the user id into the token placed in the
     * user agent.
     */
    private static String WEB_KEY = "YOUR_WEB_KEY";

    /**
     * The order matters. findById reads the extras, normalises mUrl and binds mWebView.
     * setWebSetting needs mWebView. showWebView loads mUrl last, so the first page already has
     * JavaScript, the bridge and the extended user agent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findById();
        onClickListener();
        setWebSetting();
        mWebView.setVisibility(View.VISIBLE);
        showWebView();

    }

    private void findById() {
        // Prefers the bundle supplied by BaseActivity and falls back to the intent extras. Every
        // key is optional and is only read when present.
        Bundle bundle = getBundle() != null ? getBundle() : getIntent().getExtras();
        if (bundle != null && bundle.containsKey("intent_url")) {
            mUrl = bundle.getString("intent_url");
        }
        if (bundle != null && bundle.containsKey("intent_name")) {
            mTitle = bundle.getString("intent_name");
        }
        if (bundle != null && bundle.containsKey("HXMODCPPARAMS")) {
            mHxModcpParamsBean = bundle.getParcelable("HXMODCPPARAMS");
        }
        if (bundle != null && bundle.containsKey("BTN_RIGHT")) {
            mRightBtnText = bundle.getString("BTN_RIGHT");
            // The right button stays in its layout default state unless the text is non-empty.
            // With an empty text, clicking it still runs the handler in onClickListener if the
            // button is visible.
            if (LibUtils.notNullNorEmpty(mRightBtnText)) {
                toolbar_tv_right.setVisibility(View.VISIBLE);
                toolbar_tv_right.setText(mRightBtnText);
            }
        }
        if (bundle != null && bundle.containsKey("intent_type")) {
            mInternetType = bundle.getString("intent_type");
        }
        if (LibUtils.notNullNorEmpty(mTitle)) {
            toolbar_title.setText(mTitle);
        }

        Intent intent = getIntent();
        // Read straight from the intent and not from the bundle, and 0 when the extra is absent.
        mPersonId = intent.getIntExtra("intent_pesonid", 0);

        mUrl = (mUrl == null) ? "" : mUrl;
        String preUrl = mUrl.toLowerCase();
        if (!(preUrl.startsWith("http://") || preUrl.startsWith("https://") || preUrl.startsWith("ftp://"))) {
            mUrl = "http://"+mUrl;
        }
        mWebView = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        tv_webview_tip = (TextView) findViewById(R.id.tv_webview_tip);

        // The left button asks the page to go back. The separate close button is looked up here,
        // but only pageFinished makes it visible, once the WebView has history.
        toolbar_tv_left.setVisibility(View.VISIBLE);
        top_tv_close = (TextView) findViewById(R.id.toolbar_tv_left1);
    }

    private void onClickListener() {
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("fromThreeLevel".equals(mInternetType)) {
                    // The delayed run checks mWebView and the bean again, because the activity can
                    // change in the 200 ms before it fires. The page function's return value is
                    // discarded.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null || mHxModcpParamsBean == null) {
                                return;
                            }
                            // evaluateJavascript exists from KitKat on. Older versions run the
                            // same call by loading a "javascript:" URL, which gives no return
                            // value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebView.evaluateJavascript("javascript:postPlant()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(final String s) {
                                    }
                                });
                            } else {
                                mWebView.loadUrl("javascript:postPlant()");
                            }
                        }
                    }, 200);
                } else if ("fromFourLevel".equals(mInternetType)) {
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null || mHxModcpParamsBean == null) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mWebView.evaluateJavascript("javascript:postSon()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(final String s) {
                                    }
                                });
                            } else {
                                mWebView.loadUrl("javascript:postSon()");
                            }
                        }
                    }, 200);
                }
            }
        });
        // Hands back navigation to the page's jsSetGoBack() without touching WebView history. By
        // contrast, onBack walks the WebView history itself.
        toolbar_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView == null) return;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript("javascript:jsSetGoBack()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(final String s) {
                                }
                            });
                        } else {
                            mWebView.loadUrl("javascript:jsSetGoBack()");
                        }
                    }
                }, 200);
            }
        });

        // Finishes the activity at once, whatever history the WebView has.
        top_tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前界面
                finish();
            }
        });

        mAlbumItemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the choice is handled, so it is gone whether the
                // user picks the camera, the album or something else.
                if (mAlbumWindow != null) {
                    mAlbumWindow.dismiss();
                }
                switch (v.getId()) {
                    case R.id.ll_camera:
                        // Asks for the camera permission through Acp. Only after it is granted
                        // does the capture start, with request code 102.
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.CAMERA)
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        //从相机
                                        File Directory = new File(Constant.LOCAL_IMAGE_DIR);
                                        if (!Directory.exists()) {
                                            Directory.mkdirs();
                                        }
                                        File picFile = new File(Directory, LOCALIMGFILENAME);
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, picFile));
                                        startActivityForResult(intent, 102);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                    }
                                });

                        break;
                    case R.id.ll_photo:
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(PermissionGroup.ABS_STORAGE)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        // Opens the in-app album in single-select mode. The chosen
                                        // path comes back under "intent_image" with request code
                                        // 101.
                                        Intent intent = new Intent(mContext, AlbumImageFileActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("intent_isselectpic", true);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 101);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                    }
                                });

                        break;
                    default:
                        // Any tap other than the camera or the album, answers the pending chooser
                        // with null, which tells the WebView that no file was picked.
                        if (mIsAndroid5) {
                            mUploadFileForAndroid5.onReceiveValue(null);
                            mUploadFileForAndroid5 = null;
                        } else {
                            mUploadFile.onReceiveValue(null);
                            mUploadFile = null;
                        }
                        break;
                }
            }
        };
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // Turns on JavaScript, which both the page calls and the JsCallNative bridge depend on.
        webSettings.setJavaScriptEnabled(true);
        //设置webview可支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.
                LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Skips the HTTP cache, so every load, including back navigation that reloads, goes to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Appends "/ddtdyy/<userId>/<token>" to the stock user agent, so the page can identify the
        // user from every request. For example, with mUserId 42 the token is MD5(WEB_KEY + "42"),
        // and with mUserId 0 it is MD5(WEB_KEY).
        String strAppInfo = webSettings.getUserAgentString()
                + "/ddtdyy/" + mUserId
                + "/" + getWebToken(mUserId);
        webSettings.setUserAgentString(strAppInfo);

        // Exposes the bridge to page scripts as window.JsCallNative. Only the methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JsCallNative(), "JsCallNative");
        mWebView.requestFocus(); // 获得焦点
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    }

    /**
     * A new upload manager is built before the picker opens, so it is ready when the selection
     * returns with REQUEST_CAMERA_CODE. total is the page's maximum number of images, and the
     * picker also offers a camera tile.
     */
    private void openGallery(int total) {
        initUploadManager();
        PhotoPickerIntent intent = new PhotoPickerIntent(NewWebViewActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setMaxTotal(total); // 最多选择照片数量
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    private void initUploadManager() {
        FileRecorder fileRecorder = null;
        try {
            // Creates a throwaway temp file only to find the temp directory. That directory holds
            // the resume records for chunked uploads.
            String temp = File.createTempFile("load_cache", ".tmp").getParent();
            if (!new File(temp).exists()) {
                new File(temp).mkdirs();
            }
            fileRecorder = new FileRecorder(temp);
        } catch (Exception e) {
            // If the temp directory cannot be prepared, fileRecorder stays null and uploads
            // continue without resume records.
            e.printStackTrace();
        }
        KeyGenerator keyGenerator = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // Both sizes are 2 * 1024 * 1024 = 2,097,152 bytes. Data larger than the threshold is sent
        // in chunks of that size, and smaller data is sent in a single request. The upload zone
        // comes from TokenUtil.
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, null) // recorder分片上传时，已上传片记录器，keyGen分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .chunkSize(2 * 1024 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(2 * 1024 * 1024)  // 启用分片上传阀值
                .zone(TokenUtil.getUpZone(this))
                .build();
        mUploadManager = new UploadManager(config);
    }

    private void showWebView() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Matching runs on a lower-cased copy. Any other scheme, such as mailto: or tel:,
                // returns true, so the WebView does not load it and nothing else handles it.
                String preUrl = url.toLowerCase();
                if (preUrl.startsWith("http://") || preUrl.startsWith("https://") || preUrl.startsWith("ftp://")) {
                    // A link to another site opens in the browser, so that only the site the app
                    // opened gets the bridge and the token in the user agent.
                    if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    mUrl = url;
                    return false;
                } else {
                    return true;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Delegates to the overridable pageFinished, so subclasses can react to each
                // finished load.
                pageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so the next navigation
                // brings it back.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // 拦截alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Replaces the browser alert with an app dialog. The result is confirmed at once,
                // so page script continues without waiting for the user to press OK.
                AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                alertDialogBuilder.setTitle(R.string.tip)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm, null);

                // 屏蔽keycode等于84之类的按键
                alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // 将alert更改为自己的Dialog
                result.confirm();// 因为没有绑定事件，需要强行confirm
                return true;
            }

            // 获取js确认框的确认事件
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {

                // The page's confirm() stays blocked until a button is pressed. Confirm maps to
                // true and cancel maps to false.
                AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                alertDialogBuilder.setTitle(R.string.tip)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                // A dialog cancelled by any route other than a button still answers the page's
                // confirm() with false.
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // 屏蔽keycode等于84之类的按键
                alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return true;
            }

            // 获取js输入框
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);
                builder.setTitle(R.string.tip)
                        .setMessage(message);
                // Single-line field prefilled with the page's default value. Confirm returns
                // whatever text it holds at that moment, and cancel returns null to the page.
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                builder.setView(et)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(et.getText().toString());
                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            /*添加对android各版本webview调用文件选择器的回调处理*/

            //Android5.0 选择文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Path used on Android 5 and later. Returning true promises the WebView that
                // filePathCallback will be called. That happens in the popup's default branch or
                // in onActivityResult case 101 or 102.
                mIsAndroid5 = true;
                mUploadFileForAndroid5 = filePathCallback;
                mAlbumWindow = new AlbumPopupWindow(NewWebViewActivity.this, mAlbumItemsOnClick);
                // Anchored to the bottom centre of the ll_web layout in the activity's view tree.
                mAlbumWindow.showAtLocation((View) findViewById(R.id.ll_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return true;
            }

            // 旧版本WebView 选择文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg);
            }

            // 旧版本WebView 选择文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                this.openFileChooser(uploadMsg);
            }

            // 旧版本WebView (Android文件上传)
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Stores the older single-Uri callback and clears mIsAndroid5, so onActivityResult
                // answers through mUploadFile.
                mUploadFile = uploadMsg;
                mIsAndroid5 = false;
                mAlbumWindow = new AlbumPopupWindow(NewWebViewActivity.this, mAlbumItemsOnClick);
                mAlbumWindow.showAtLocation((View) findViewById(R.id.ll_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        });
        // Downloads are not saved in the app. The URL is handed to whatever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Makes the close button visible once there is history to go back through. Nothing here hides
     * it again.
     */
    protected void pageFinished(WebView view, String url) {
        if (mWebView.canGoBack()) {
            top_tv_close.setVisibility(View.VISIBLE);
        }
    }

    private class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {

            this.mContext = context;

        }

    }

    /**
     * The back action first walks the WebView history and closes the activity only when there is
     * none left.
     */
    @Override
    public void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album result answers whichever chooser callback is pending with
        // null, so the WebView is no longer waiting on it. Cancelled results for 100 or 105 fall
        // through, and the check below ignores them.
        if (resultCode != RESULT_OK && (requestCode == 101 || requestCode == 102)) {
            if (mUploadFileForAndroid5 != null) {
                mUploadFileForAndroid5.onReceiveValue(null);
                mUploadFileForAndroid5 = null;
            }
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // Paths chosen in the photo picker, under the "select_result" key.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "数量：" + list.size());

                    SharedPreferences sharedPreferences = getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
                    mUpUrl = sharedPreferences.getString(Constant.XML_KEY_UPURL, "");

                    mH5ImagesUrls = new ArrayList<>();
                    // Shown without the option to cancel. uploadPic stops it when the last file
                    // has been handled.
                    mPDialog = CommonUtils.showProcessDialog(mContext, R.string.being_upload_pic, false);
                    uploadPic(list);

                    break;
                case 102:
                    if (mIsAndroid5) {
                        if (mUploadFileForAndroid5 == null) return;
                        // Rebuilds the capture path from the same folder and file name that the
                        // camera was told to write to.
                        mUploadFileForAndroid5.onReceiveValue(new Uri[]{Uri.fromFile(new File(Constant.LOCAL_IMAGE_DIR + LOCALIMGFILENAME))});
                        mUploadFileForAndroid5 = null;
                    } else {
                        if (mUploadFile == null) return;
                        mUploadFile.onReceiveValue(Uri.fromFile(new File(Constant.LOCAL_IMAGE_DIR + LOCALIMGFILENAME)));
                        mUploadFile = null;
                    }
                    break;
                case 101:// 选择本地自定义图片

                    if (mIsAndroid5) {
                        if (mUploadFileForAndroid5 == null) return;
                        if (null != data && null != data.getExtras()) {
                            // Path that AlbumImageFileActivity returns under "intent_image".
                            String path = data.getExtras().getString("intent_image");
                            mUploadFileForAndroid5.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                        }
                        mUploadFileForAndroid5 = null;
                    } else {
                        if (mUploadFile == null) return;
                        if (null != data && null != data.getExtras()) {
                            String path = data.getExtras().getString("intent_image");
                            mUploadFile.onReceiveValue(Uri.fromFile(new File(path)));
                        }
                        mUploadFile = null;
                    }
                    break;
                case 105:
                    if (null == data) return;
                    //植物库
                    mNameId = data.getIntExtra("intent_nameid", 0);
                    mClassId = data.getIntExtra("intent_classid", 0);
                    mTypeId = data.getIntExtra("intent_typeid", 0);
                    mPlantName = data.getStringExtra("intent_plantname");
                    mSonId = data.getIntExtra("intent_sonid", 0);

                    final AssociatedPlantBean associatedPlantBean = new AssociatedPlantBean();
                    AssociatePlant plant = new AssociatePlant();
                    plant.setPlantID(mNameId);
                    plant.setPlantName(mPlantName);
                    plant.setSonID(mSonId);
                    plant.setSonName(mPlantName);

                    associatedPlantBean.setPlant(plant);
                    // Type taken from the last callGetPlant, so the page knows which field
                    // requested the plant.
                    associatedPlantBean.setType(mPlantType);


                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null) return;
                            String jsonStr = CommonUtils.toJson(associatedPlantBean);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // The JSON text is placed directly as the call argument, so the
                                // page receives an object and not a string.
                                mWebView.evaluateJavascript("javascript:getPlant(" + jsonStr + ")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(final String s) {
                                    }
                                });
                            } else {
                                mWebView.loadUrl("javascript:getPlant(" + jsonStr + ")");
                            }
                        }
                    }, 200);
                    break;
            }
        }
    }

    /**
     * Uploads the first remaining path and then calls itself for the next one from the completion
     * handler. GIF files are sent as raw bytes. Other images are decoded within a size limit and
     * re-encoded as JPEG. After the last file, it stops the dialog and sends every collected URL
     * to the page.
     */
    private void uploadPic(final ArrayList<String> list) {

        // Removes the path from the caller's list. The list shrinks by one on each pass, and that
        // is what ends the chain.
        mImgFilePath = list.remove(0);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // The extension is checked in lower case, so ".GIF" is also sent unchanged, which keeps
        // its animation.
        if (mImgFilePath.toLowerCase().endsWith(".gif")) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(mImgFilePath);
                byte[] bt = new byte[1024];
                int count = 0;
                while ((count = fin.read(bt)) != -1) {
                    outputStream.write(bt, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A file that cannot be read is skipped. The chain moves on, or ends if this was
                // the last file.
                if (list.size() > 0) {
                    uploadPic(list);
                } else {
                    CommonUtils.stopProgressDialog(mPDialog);
                    loadGalleryImages(mH5ImagesUrls, mPlantType);
                }
                return;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The size limit and the JPEG quality both come from app settings held by CommonUtils.
            int maxSize = CommonUtils.getPicSize(MyApplication.getInstance().getApplicationContext());
            Bitmap bitmap = ImageUtil.readBitmap(mImgFilePath, maxSize);
            int prs = CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext());
            bitmap.compress(Bitmap.CompressFormat.JPEG, prs, outputStream);    //JPEG最适合存放照片等连续色调的图像
        }

        // Extension taken from the last dot, including the dot. For example, "/sdcard/DCIM/a.gif"
        // gives ".gif", and the key becomes TokenUtil.getFileName(mUserId) + ".gif".
        String path = mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
        String key = TokenUtil.getFileName(mUserId) + path;
        byte[] uploadBytes = outputStream.toByteArray();
        String upToken = TokenUtil.getUpToken(mContext);

        // The trailing null uses the upload manager's default options. The callback receives the
        // stored key, which is appended to mUpUrl.
        mUploadManager.put(uploadBytes, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置

                if (info.isOK()) {
                    LibUtils.myLog("图片上传成功~");
                    mH5ImagesUrls.add(mUpUrl + key);
                }

                if (list.size() > 0) {

                    uploadPic(list);

                } else {

                    CommonUtils.stopProgressDialog(mPDialog);

                    loadGalleryImages(mH5ImagesUrls, mPlantType);
                }
            }
        }, null);
    }

    /**
     * Wraps the URLs with the request type and passes them to the page's imageSuccess(). An empty
     * list is still sent when every upload failed.
     */
    private void loadGalleryImages(final List<String> imageUrls, final String type) {
        final H5PicturesBean h5PicturesBean = new H5PicturesBean();
        h5PicturesBean.setImgs(imageUrls);
        h5PicturesBean.setType(type);
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) return;
                String jsonStr = CommonUtils.toJson(h5PicturesBean);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("javascript:imageSuccess(" + jsonStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String s) {
                        }
                    });
                } else {
                    mWebView.loadUrl("javascript:imageSuccess(" + jsonStr + ")");
                }
            }
        }, 200);
    }

    /**
     * 提供给web网页
     *
     * @param uid  需要uid拼接进去，但是uid为0时，不拼接
     * @param args 后面的其它参数
     */
    private String getWebToken(int uid, String... args) {
        // Joins WEB_KEY, then the uid only when it is positive, then each extra argument, and
        // returns the MD5 of the result. For example, uid 7 with argument "a" hashes WEB_KEY +
        // "7a", while uid -3 hashes WEB_KEY alone.
        StringBuffer sbStr = new StringBuffer();
        if (uid > 0) {
            sbStr.append(WEB_KEY + uid);
        } else {
            sbStr.append(WEB_KEY);
        }

        for (String str : args) {
            sbStr.append(str);
        }

        String sbRet = sbStr.toString();
        return MD5.getMD5(sbRet);
    }

    /**
     * Object the page reaches as window.JsCallNative. Its annotated methods are called from the
     * WebView's JavaScript bridge thread, not from the main thread.
     */
    class JsCallNative {

        @android.webkit.JavascriptInterface
        public void callParams() {
            int i = Build.VERSION.SDK_INT;

            // Page calls such as evaluateJavascript must run on the WebView's thread, so the work
            // is posted to it instead of running on the bridge thread.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null || mHxModcpParamsBean == null) {
                        return;
                    }
                    String jsonStr = CommonUtils.toJson(mHxModcpParamsBean);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript:getParams(" + jsonStr + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String s) {
                            }
                        });
                    } else {
                        mWebView.loadUrl("javascript:getParams(" + jsonStr + ")");
                    }
                }
            }, 200);
        }

        @android.webkit.JavascriptInterface
        public void callGoback(boolean isToDialog) {
            if (isToDialog) {
                AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
                alertDialogBuilder.setMessage(R.string.dialog_close_plant_review)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                finish();
            }
        }

        //审批成功
        @android.webkit.JavascriptInterface
        public void callAuditSuccess() {
            // Shows a toast and closes the screen once the page reports that approval succeeded.
            CommonUtils.showToast(NewWebViewActivity.this, "审批完成");
            finish();
        }

        //申请种植上传成功
        @android.webkit.JavascriptInterface
        public void callPlantSuccess() {
            CommonUtils.showToast(NewWebViewActivity.this, "提交申请成功");
            finish();
        }

        //申请管理上传成功
        @android.webkit.JavascriptInterface
        public void callSonSuccess() {
            CommonUtils.showToast(NewWebViewActivity.this, "提交申请成功");
            // Besides closing the screen, posts RefreshUserCenterEvent(true) on the default
            // EventBus so that subscribers can refresh.
            EventBus.getDefault().post(new RefreshUserCenterEvent(true));
            finish();
        }

        //跳转植物库
        @android.webkit.JavascriptInterface
        public void callGetPlant(String type) {
            // Stores the page's type, then opens the plant list in select mode. The choice comes
            // back as request 105 and reaches the page through getPlant().
            LibUtils.myLog("callGetPlant" + type);
            mPlantType = type;
            Intent intent = new Intent(mContext, PlantListActivity.class);
            intent.putExtra("intent_type", PlantListActivity.TYPE_SELECT);
            startActivityForResult(intent, 105);
        }

        //修改相册
        @android.webkit.JavascriptInterface
        public void callUpdateImage(String json) {
            LibUtils.myLog("callUpdateImage" + json);
            // The page's JSON gives both the type that will be echoed back and the maximum number
            // of images the picker allows.
            H5OpenGalleryBean h5OpenGalleryBean = CommonUtils.parseJSON(json, H5OpenGalleryBean.class);
            mPlantType = h5OpenGalleryBean.getType();
            openGallery(h5OpenGalleryBean.getMax());
        }

        @android.webkit.JavascriptInterface
        public void onerror() {
        }
    }

}
