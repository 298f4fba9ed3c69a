/*
 * Lets a user report another person or a news item. Four rows each flip an int flag between 0 and
 * 1, a text field takes other reasons, and a screenshot can come from the album (request 101) or
 * the camera (request 102). onActivityResult stores the chosen image path in mStr_imageFile and
 * previews it. Tapping submit shows a progress dialog; if that path decodes to a bitmap, it is
 * compressed and uploaded through UploadManager before userReport runs, otherwise userReport runs
 * at once. userReport posts the flags, text, ids and upload key, and a positive response code with
 * a description opens a dialog that closes the screen.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.popupwindow.AlbumPopupWindow;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReportUserActivity extends BaseActivity {
    /**
     * Read from the launching intent in onCreate, defaulting to 0 when the extra is absent;
     * userReport sends them as personid and newsid.
     */
    private int mPersonId;
    private int mNewId;

    private LinearLayout ll_salacity;
    private LinearLayout ll_fraud;
    private LinearLayout ll_ads;
    private LinearLayout ll_sensitive;
    private LinearLayout ll_other;
    private RelativeLayout rl_screenshot;
    private ImageView iv_salacity;
    private ImageView iv_fraud;
    private ImageView iv_ads;
    private ImageView iv_sensitive;
    private ImageView iv_other_delete;
    private ImageView iv_screenshot;
    private EditText et_other;
    private TextView tv_user_agreement;
    /**
     * Each flag is 0 or 1, toggled by its row's click and sent as item1 to item4 in this order.
     */
    private int mIs_salacity = 0;
    private int mIs_fraud = 0;
    private int mIs_ads = 0;
    private int mIs_sensitive = 0;
    /**
     * Copied from et_other only when submit is tapped, so text typed later is not sent until the
     * next submit.
     */
    private String mStr_other = "";
    /**
     * Path of the selected or captured image, set only in onActivityResult; submit uploads only
     * when ImageUtil returns a bitmap for it.
     */
    private String mStr_imageFile = "";
    /**
     * Key returned by a successful upload and sent as the key parameter; it stays empty until an
     * upload succeeds.
     */
    private String mUploadFileName = "";
    /**
     * Fixed camera output name inside Constant.LOCAL_IMAGE_DIR, so each new capture writes over
     * the previous one.
     */
    private static final String LOCALIMGFILENAME = "Report.jpg";

    /**
     * Shown when submit is tapped and closed either in userReport's response handler or on upload
     * failure.
     */
    private ProgressDialog mPDialog;
    private UploadManager mUploadManager;
    /**
     * Recreated on every screenshot-area tap; kept in a field so mAlbumItemsOnClick can dismiss
     * the popup that fired it.
     */
    private AlbumPopupWindow mAlbumWindow;
    private View.OnClickListener mAlbumItemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        mPersonId = getIntent().getIntExtra("intent_pesonid", 0);
        mNewId = getIntent().getIntExtra("intent_newsid", 0);
        // The upload zone comes from TokenUtil, and the manager is built once and reused for every
        // submit.
        mUploadManager = new UploadManager(new Configuration.Builder().zone(TokenUtil.getUpZone(this)).build());

        // Views must be bound before onClickListener attaches handlers to them.
        findById();
        onClickListener();
    }

    /**
     * Binds the toolbar fields inherited from BaseActivity and this screen's views, and sets the
     * toolbar to show a back icon, the report title and a submit label.
     */
    private void findById() {
        toolbar_iv_left = (ImageView) findViewById(R.id.toolbar_iv_left);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.report);
        toolbar_tv_right = (TextView) findViewById(R.id.toolbar_tv_right);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.submit);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        ll_salacity = (LinearLayout) findViewById(R.id.ll_salacity);
        ll_fraud = (LinearLayout) findViewById(R.id.ll_fraud);
        ll_ads = (LinearLayout) findViewById(R.id.ll_ads);
        ll_sensitive = (LinearLayout) findViewById(R.id.ll_sensitive);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        rl_screenshot = (RelativeLayout) findViewById(R.id.rl_screenshot);
        iv_salacity = (ImageView) findViewById(R.id.iv_salacity);
        iv_fraud = (ImageView) findViewById(R.id.iv_fraud);
        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        iv_sensitive = (ImageView) findViewById(R.id.iv_sensitive);
        iv_other_delete = (ImageView) findViewById(R.id.iv_other_delete);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        et_other = (EditText) findViewById(R.id.et_other);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
    }

    /**
     * Attaches every click and text handler; onCreate calls it once, after findById.
     */
    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        ll_salacity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The four rows share one toggle pattern: 0 becomes 1 with the checked icon, and
                // any other value becomes 0 with the unchecked icon.
                if (mIs_salacity == 0) {
                    mIs_salacity = 1;
                    iv_salacity.setImageResource(R.drawable.ico_checked);
                } else {
                    mIs_salacity = 0;
                    iv_salacity.setImageResource(R.drawable.ico_unchecked);
                }
            }
        });

        ll_fraud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIs_fraud == 0) {
                    mIs_fraud = 1;
                    iv_fraud.setImageResource(R.drawable.ico_checked);
                } else {
                    mIs_fraud = 0;
                    iv_fraud.setImageResource(R.drawable.ico_unchecked);
                }
            }
        });

        ll_ads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIs_ads == 0) {
                    mIs_ads = 1;
                    iv_ads.setImageResource(R.drawable.ico_checked);
                } else {
                    mIs_ads = 0;
                    iv_ads.setImageResource(R.drawable.ico_unchecked);
                }
            }
        });

        ll_sensitive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIs_sensitive == 0) {
                    mIs_sensitive = 1;
                    iv_sensitive.setImageResource(R.drawable.ico_checked);
                } else {
                    mIs_sensitive = 0;
                    iv_sensitive.setImageResource(R.drawable.ico_unchecked);
                }
            }
        });

        ll_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row focuses the text field and opens the keyboard.
                et_other.setFocusableInTouchMode(true);
                et_other.requestFocus();
                CommonUtils.showSoftInput(et_other);
            }
        });

        et_other.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its layout
                // space, so the row does not shift.
                if (arg0.length() > 0) {
                    iv_other_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_other_delete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        iv_other_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged with length 0, which hides the icon
                // the same way.
                et_other.setText("");
                iv_other_delete.setVisibility(View.INVISIBLE);
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mStr_other = et_other.getText().toString();
                mPDialog = CommonUtils
                        .showProcessDialog(mContext, mContext.getResources().getString(R.string.being_submitted), false);

                // A null bitmap sends the report at once with mUploadFileName as it stands,
                // skipping the upload.
                Bitmap bitmap = ImageUtil.getBitmapFromFile(mStr_imageFile);
                if (bitmap == null) {
                    userReport();
                } else {
                    // Upload the screenshot first, then submit the report with its key
                    ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
                    // JPEG quality comes from CommonUtils.getPicPress, and the compressed bytes
                    // are uploaded from memory rather than from the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, CommonUtils.getPicPress(MyApplication.getInstance().getApplicationContext()), bOutputStream);
                    byte[] imgByte = bOutputStream.toByteArray();
                    // The object name is TokenUtil.getFileName(mUserId) plus .jpg, and the
                    // completion handler receives the key the upload stored under.
                    mUploadManager.put(imgByte, TokenUtil.getFileName(mUserId) + ".jpg", TokenUtil.getUpToken(mContext), new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful upload goes on to userReport, so the report
                            // carries the key; a failure shows the error, closes the progress
                            // dialog and sends nothing.
                            if (info.isOK()) {
                                mUploadFileName = key;
                                userReport();
                            } else {
                                CommonUtils.showToast(mContext, info.error);
                                try {
                                    // Closing is wrapped so that an exception while dismissing is
                                    // printed instead of propagating out of the callback.
                                    CommonUtils.stopProgressDialog(mPDialog, ReportUserActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, null);
                }
            }
        });

        iv_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideSoftInput(ReportUserActivity.this);
                // Opens the full-screen viewer on the current image alone, at position 0, with
                // downloading turned off.
                Intent intent = new Intent(mContext, GestureImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_position", 0);
                bundle.putBoolean("intent_isdownload", false);
                bundle.putStringArray("intent_images", new String[]{mStr_imageFile});
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tv_user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtils.hideSoftInput(ReportUserActivity.this);
                // Shows the user agreement page in the in-app web view, titled with the agreement
                // string.
                Intent intent = new Intent(mContext, NewWebViewActivity.class);
                intent.putExtra("intent_name", getResources().getString(R.string.user_agreement));
                intent.putExtra("intent_url", "http://h5.app.example/mobile/rule.html");
                startActivity(intent);
            }
        });

        rl_screenshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(ReportUserActivity.this);
                // mAlbumItemsOnClick is read when the tap happens, and by then onClickListener has
                // finished and assigned it, even though the assignment comes later in the source.
                mAlbumWindow = new AlbumPopupWindow(mContext, mAlbumItemsOnClick);
                mAlbumWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Handles the popup's camera and photo items; the popup is dismissed before either
        // permission request starts.
        mAlbumItemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlbumWindow != null) {
                    mAlbumWindow.dismiss();
                }
                switch (v.getId()) {
                    case R.id.ll_camera:
                        // Asks for camera permission first; once granted, the camera writes
                        // straight to LOCALIMGFILENAME and the result returns under request code
                        // 102.
                        Acp.getInstance(mContext).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA)
                                .setDeniedMessage(mContext.getString(R.string.denied_msg_camera)).setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                // Creates the image directory when needed so the camera has a
                                // place to write the file.
                                File dir = new File(Constant.LOCAL_IMAGE_DIR);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                File file = new File(dir, LOCALIMGFILENAME);
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // FileUtil.getUriForFile supplies the output Uri that the camera
                                // app writes the photo to.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, file));
                                startActivityForResult(cameraIntent, 102);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                            }
                        });

                        break;

                    case R.id.ll_photo:
                        // Storage permission guards the album picker, which returns a path under
                        // intent_image with request code 101.
                        Acp.getInstance(mContext).request(new AcpOptions.Builder().setPermissions(PermissionGroup.ABS_STORAGE)
                                .setDeniedMessage(mContext.getString(R.string.denied_msg_storage)).setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                .build(), new AcpListener() {
                            @Override
                            public void onGranted() {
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
                }
            }
        };
    }

    /**
     * Posts the report to HMUserReport.ashx. Submit calls it either directly or after a successful
     * upload, and in both cases the progress dialog is already showing.
     */
    private void userReport() {
        // One millisecond timestamp is both sent and used to derive the token, so both values must
        // come from this single reading.
        long now = new Date().getTime();

        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", now + "");
        params.put("token", TokenUtil.getToken(mUserId, now));
        params.put("personid", mPersonId + "");
        params.put("newsid", mNewId + "");
        params.put("item1", mIs_salacity + "");
        params.put("item2", mIs_fraud + "");
        params.put("item3", mIs_ads + "");
        params.put("item4", mIs_sensitive + "");
        // The free text is converted by CodeConversionUtil before it is sent.
        params.put("summary", CodeConversionUtil.coversionToMsg(mStr_other));
        // Empty unless an upload has succeeded.
        params.put("key", mUploadFileName);

        OkHttpUtil.postRequest(mContext, "HMUserReport.ashx", params, new OkHttpCallBack() {

            @Override
            public void onGetData(String json) {
                // The dialog is closed before parsing, so every response that reaches this handler
                // ends it.
                CommonUtils.stopProgressDialog(mPDialog, ReportUserActivity.this);
                // -999 survives only when the JSONObject constructor throws, because optInt turns
                // a missing code into 1.
                int code = -999;
                String description = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optInt("code", 1);
                    description = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: code 1 with des "ok" opens the success dialog; code 1 with no des shows
                // nothing; code 0 with a des shows it as a toast; text that cannot be parsed shows
                // the connection error.
                if (code > 0) {
                    if (!TextUtils.isEmpty(description)) {
                        showReportSuccessDialog(description);
                    }
                } else {
                    if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(description)) {
                            CommonUtils.showToast(mContext, description);
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirming dismisses the dialog and finishes the activity, leaving the report screen.
     */
    private void showReportSuccessDialog(String msg) {
        AlertDialog.Builder builder = CommonUtils.getAlertDialogBuilder(mContext);

        builder.setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results are ignored, so any image chosen earlier stays selected.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (intent != null && intent.getExtras() != null) {
                    // The album activity returns the chosen path under intent_image; a null intent
                    // or null extras keeps the previous image.
                    mStr_imageFile = intent.getExtras().getString("intent_image");
                    iv_screenshot.setImageBitmap(ImageUtil.getBitmapFromFile(mStr_imageFile));
                    iv_screenshot.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 102) {
                // The camera result carries no path, so the known output file is read back
                // instead.
                mStr_imageFile = Constant.LOCAL_IMAGE_DIR + LOCALIMGFILENAME;
                iv_screenshot.setImageBitmap(ImageUtil.getBitmapFromFile(mStr_imageFile));
                iv_screenshot.setVisibility(View.VISIBLE);
                // Scanning adds the captured photo to the media store so other apps can see it.
                MediaScannerConnection.scanFile(mContext, new String[]{mStr_imageFile}, null, null);
            }
        }
    }
}
