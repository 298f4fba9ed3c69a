/*
 * Lets a user set an avatar and a nickname before reaching the main screen. Tapping the avatar row
 * opens a popup whose items ask for storage or camera permission and then launch a gallery picker
 * (request 101) or the camera (102). Both results go to a crop screen (109), whose output file is
 * decoded into mBitmap, compressed to JPEG and uploaded through the Qiniu UploadManager. A
 * successful upload passes the storage key to updateInfo, which posts it to the server and saves
 * the returned face value. The confirm button needs that face value and a non-empty nickname,
 * posts the nickname, and on success opens MainActivity; going back logs out instead.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class UpdateHeadActivity extends BaseActivity {

    /**
     * The same file name is used when the camera is told where to write (request 102 launch) and
     * when the result is read back, so both point at one file.
     */
    private static final String localImgFileName = "Camera_head.jpg";
    /**
     * These values are sent as the "key" parameter and are also compared in the response handler
     * to decide which preference to write.
     */
    private static final String UPDATE_NICKNAME = "nickname";
    private static final String UPDATE_FACE = "face";

    private RelativeLayout rl_face, rl_nickname;
    private EditText et_nickname;
    private Button btn_confirm;
    private ImageView iv_face;
    /**
     * Set from the cropped file at request 109, compressed by uploadPic, and put into iv_face only
     * after the server accepts the new face.
     */
    private Bitmap mBitmap;
    /**
     * mFace is filled from the server's "result.Face" field; the confirm button refuses to
     * continue while it is empty, so the avatar must be uploaded before the nickname.
     */
    private String mNickName, mFace;

    private UploadManager mUploadManager;
    private AlbumPopupWindow mAlbumWindow;
    /**
     * Assigned at the end of onClickListener(); the avatar row listener reads it only when
     * clicked, which is after setup has finished.
     */
    private View.OnClickListener mAlbumItemsOnClick;

    /**
     * Shown by uploadPic and closed either on upload failure or when the server replies in
     * updateInfo.
     */
    private ProgressDialog mPDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_head);

        findById();
        onClickListener();
        // The upload zone comes from TokenUtil; uploads can only start from activity results, so
        // the manager always exists by then.
        mUploadManager = new UploadManager(new Configuration.Builder().zone(TokenUtil.getUpZone(this)).build());
    }

    private void findById() {
        toolbar_title.setText(R.string.set_head_nick);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        rl_face = (RelativeLayout) findViewById(R.id.rl_face);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);

        et_nickname = (EditText) findViewById(R.id.et_nickname);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        iv_face = (ImageView) findViewById(R.id.iv_face);
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        rl_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, all sharing the one item listener.
                mAlbumWindow = new AlbumPopupWindow(mContext, mAlbumItemsOnClick);
                mAlbumWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DraftBoxActivity.class);
                startActivity(intent);
            }
        });
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSoftInput(et_nickname);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFace is only set by a completed avatar update, so this blocks nickname
                // submission until then.
                if (TextUtils.isEmpty(mFace)) {
                    CommonUtils.showToast(mContext, R.string.please_upload_head);
                    return;
                }
                mNickName = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(mNickName)) {
                    CommonUtils.showToast(mContext, R.string.please_input_nick);
                    return;
                }
                // The nickname request sends an empty value1 and the converted nickname as value2.
                updateInfo(UPDATE_NICKNAME, "", CodeConversionUtil.coversionToMsg(mNickName));
            }
        });

        mAlbumItemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first so it does not stay over the permission prompt or
                // the launched screen.
                if (mAlbumWindow != null) {
                    mAlbumWindow.dismiss();
                }
                switch (v.getId()) {
                    case R.id.ll_photo:
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(PermissionGroup.ABS_STORAGE)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        //选择本地照片
                                        Intent img_picks = new Intent(mContext, AlbumImageFileActivity.class);
                                        Bundle pic_bundle = new Bundle();
                                        // The picker returns the chosen image path under
                                        // "intent_image", which is read in the 101 result.
                                        pic_bundle.putBoolean("intent_isselectpic", true);
                                        img_picks.putExtras(pic_bundle);
                                        startActivityForResult(img_picks, 101);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });

                        break;
                    case R.id.ll_camera:

                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.CAMERA)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_camera))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {

                                        // The directory must exist before the camera can write the
                                        // capture file into it.
                                        File img_file = new File(Constant.LOCAL_IMAGE_DIR);
                                        //判断存放照相图片的路径是否存在,不存在则创建新的文件夹
                                        if (!img_file.exists()) {
                                            img_file.mkdirs();
                                        }
                                        File pic_file = new File(img_file, localImgFileName);
                                        //启动相机
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // With EXTRA_OUTPUT the camera writes the photo to this
                                        // file, so the 102 result ignores the returned intent
                                        // data.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, pic_file));
                                        startActivityForResult(intent, 102);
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
     * 更新个人信息
     */
    private void updateInfo(final String what, String... values) {

        // The request is signed: the millisecond timestamp and a token built from the user id and
        // that same timestamp are sent together. At most three values are copied into
        // value1..value3, and any further ones are dropped. For example, updateInfo(UPDATE_FACE,
        // key) sends only value1=key.
        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<>();

        map.put("userid", mUserId + "");
        map.put("timestamp", timestamp + "");
        map.put("token", TokenUtil.getToken(mUserId, timestamp));
        map.put("key", what);
        if (values.length > 0) {
            map.put("value1", values[0]);
        }
        if (values.length > 1) {
            map.put("value2", values[1]);
        }
        if (values.length > 2) {
            map.put("value3", values[2]);
        }
        OkHttpUtil.postRequest(mContext, "HMUpdateUser.ashx", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String response) {
                // Defaults: a parsed response without "code" counts as success (1). An unparsable
                // response leaves jo null and becomes -999.
                int code = 1;
                String des = "";
                try {
                    // The dialog is closed for both update kinds, and failures are swallowed so
                    // the response is still handled.
                    CommonUtils.stopProgressDialog(mPDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    code = jo.optInt("code", 1);
                    des = jo.optString("des");
                    JSONObject jo_result = jo.optJSONObject("result");
                    // If "result" is missing, optJSONObject returns null and this line throws.
                    // Because jo is already set, the parsed code is kept and mFace keeps its
                    // earlier value.
                    mFace = jo_result.optString("Face");
                } catch (Exception e) {
                    // only an unparsable response counts as a connection error
                    if (jo == null) {
                        code = -999;
                    }
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    // Only a positive code writes preferences. Zero or a negative code other than
                    // -999 shows only the server's des message.
                    if (code > 0) {
                        SharedPreferences.Editor editor = mPreferences_userinfo.edit();
                        if (what.equals(UPDATE_NICKNAME)) {
                            //设置昵称
                            editor.putString("key_nickname", mNickName);

                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            // Finishing here removes this screen from the back stack once the
                            // nickname is saved.
                            finish();

                        } else if (what.equals(UPDATE_FACE)) {
                            // The bitmap is shown only now, after the server accepted the uploaded
                            // key.
                            iv_face.setImageBitmap(mBitmap);
                            editor.putString("key_face", mFace);
                        }
                        // commit writes the preference changes synchronously, before this callback
                        // returns.
                        editor.commit();
                    } else {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    //选择本地照片
                    if (data != null && data.getExtras() != null) {
                        String url = data.getExtras().getString("intent_image");
                        Intent img_pic = new Intent();
                        img_pic.setClass(mContext, ImageFilterCropActivity.class);
                        img_pic.putExtra("intent_path", url);
                        startActivityForResult(img_pic, 109);
                    }
                    break;
                case 102:
                    // This reads the file the camera was told to write when request 102 was
                    // launched.
                    String filepath = Constant.LOCAL_IMAGE_DIR + localImgFileName;
                    Intent img_pic2 = new Intent();
                    img_pic2.setClass(mContext, ImageFilterCropActivity.class);
                    img_pic2.putExtra("intent_path", filepath);
                    startActivityForResult(img_pic2, 109);
                    break;
                case 109:
                    // The crop screen returns the processed image path under the same
                    // "intent_path" extra that was used to call it.
                    String path_yan = data.getStringExtra("intent_path");
                    mBitmap = ImageUtil.getBitmapFromFile(path_yan);
                    uploadPic();
                    break;
            }
        }
    }

    private void uploadPic() {
        // The dialog stays open across the upload and the following server update; it is closed in
        // updateInfo or in the failure branch below.
        mPDialog = CommonUtils.showProcessDialog(mContext,
                getResources().getString(R.string.being_save), false);

        ByteArrayOutputStream baos_png = new ByteArrayOutputStream();
        // JPEG quality comes from CommonUtils.getPicPress, matching the ".jpg" key suffix.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, CommonUtils.getPicPress(mContext), baos_png);
        // The key is built from the user id, and the key reported on completion is what gets
        // passed to the server as value1.
        mUploadManager.put(baos_png.toByteArray(), TokenUtil.getFileName(mUserId) + ".jpg",
                TokenUtil.getUpToken(mContext), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        Log.i("qiniu", key + ", " + respInfo + ", " + jsonData);
                        // On success the dialog is left open for updateInfo to close once the
                        // server replies.
                        if (respInfo.isOK()) {
                            updateInfo(UPDATE_FACE, key);
                        } else {
                            CommonUtils.showToast(mContext, respInfo.error);

                            try {
                                CommonUtils.stopProgressDialog(mPDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }

    @Override
    public void onBack() {
        super.onBack();
        // Leaving this screen logs the user out and returns to login, so setup cannot be skipped
        // by going back.
        MyApplication.getInstance().logout();
        Intent intent = new Intent(mContext, LoginOrRegisterActivity.class);
        startActivity(intent);
    }
}
