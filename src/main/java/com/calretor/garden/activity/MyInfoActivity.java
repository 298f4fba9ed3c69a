/*
 * Shows the signed-in user's profile and settings screen. It first fills the nickname and avatar
 * from saved preferences, then fetches the account record from the server to decide how the phone
 * and WeChat rows read. Each row click either opens another screen, often for a result that
 * onActivityResult routes by request code, or runs a dialog, a permission request or a network
 * call here. An avatar change goes from photo pick or camera capture, through a crop screen, to a
 * JPEG upload whose returned key is sent to the profile update call; nickname changes use the same
 * call. Shared fields such as mMyInfo, mBitmap and mNewNickName carry values between these steps,
 * so each must be set before the callback that reads it runs.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.MyInfo;
import com.calretor.garden.bean.RegisterWXRequest;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.popupwindow.AlbumPopupWindow;
import com.calretor.garden.view.popupwindow.SharePopWindow;
import com.calretor.garden.wxapi.WXEntryActivity;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我
 **/
public class MyInfoActivity extends BaseActivity{
    /**
     * Row containers looked up in findById; onClickListener attaches their handlers, so it must
     * run after findById or these fields are still null.
     */
    private RelativeLayout rl_bind_phone, rl_bind_wx, rl_gold, rl_nickname, rl_face, rl_advice, rl_praise, rl_about_us,
                        rl_clear_cache, rl_version_update, rl_share, rl_my_topic, rl_my_reply, rl_my_store;
    /**
     * The arrow and value views of the phone and WeChat rows are toggled together by getMyInfo and
     * bindWX: a bound row shows its value and hides its arrow.
     */
    private ImageView iv_bind_phone_arrow, iv_bind_wx_arrow, iv_face;
    private TextView tv_bind_phone_new, tv_bind_phone, tv_bind_wx, tv_nickname, tv_clear_cache, tv_current_version, tv_logout, tv_bind_phone_text;
    /**
     * Starts as an empty record so the phone and WeChat click handlers can read it before
     * getMyInfo answers; it is replaced only when the server result parses to a non-null object.
     */
    private MyInfo mMyInfo = new MyInfo();
    /**
     * Round progress dialog for cache clearing; it is passed into showRoundProcessDialog and
     * replaced by the return value.
     */
    private Dialog mDialog;
    /**
     * Assigned at the end of onClickListener and handed to each new AlbumPopupWindow; it handles
     * the photo and camera items.
     */
    private View.OnClickListener mAlbumItemsOnClick;
    private AlbumPopupWindow mAlbumWindow;
    /**
     * File name the camera writes into Constant.LOCAL_IMAGE_DIR; onActivityResult rebuilds the
     * same path for request 102, so both places must agree.
     */
    private final static String localImgFileName = "Camera_head.jpg";
    /**
     * mPDialog covers the avatar save, from uploadPic until updateMyInfo answers or the upload
     * fails; mWX_Dialog covers WeChat authorization until the bind listener reports back.
     */
    private ProgressDialog mPDialog = null, mWX_Dialog = null;
    /**
     * Values of the "key" parameter sent by updateMyInfo; its reply handler compares against them
     * to pick which view and preference to update.
     */
    private final static String UPDATE_NICKNAME = "nickname", UPDATE_FACE = "face";
    /**
     * Built at the end of onCreate with the upload zone from TokenUtil; uploadPic needs it set.
     */
    private UploadManager mUploadManager;
    /**
     * Cropped avatar set on request 109; uploadPic compresses it, and updateMyInfo shows it only
     * after the server accepts the new face key.
     */
    private Bitmap mBitmap;
    /**
     * mNickName and mFace mirror the saved preferences; mNewNickName holds the name returned by
     * the nickname screen until the update succeeds, when it is copied into mNickName.
     */
    private String mNickName, mFace, mNewNickName;
    /**
     * Created only inside getMyInfo after a successful reply, so the share row does nothing until
     * then.
     */
    private SharePopWindow mSharePopWindow;
    //微信api
    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // On Lollipop and later the toolbar panel's top margin is set to the status bar height, so
        // the toolbar sits below the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl_toolbar_panel.getLayoutParams();
            lp.topMargin = CommonUtils.getStatusBarHeight(this);
        }
        // Cached values are read first so the name and avatar appear before the network reply
        // arrives.
        mNickName = mPreferences_userinfo.getString("key_nickname", "");
        mFace = mPreferences_userinfo.getString("key_face", "");
        // The API object is created once per instance; bindWithWX uses it to check that the app is
        // installed and to send the authorization request.
        if(mWeixinAPI == null){
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        }
        // findById must run before onClickListener, because the listeners are attached to the
        // views it looks up.
        findById();
        onClickListener();
        getMyInfo();
        mUploadManager = new UploadManager(new Configuration.Builder().zone(TokenUtil.getUpZone(this)).build());
    }

    /**
     * Looks up every view and sets the toolbar texts, then fills the nickname and avatar from the
     * cached values and shows the current cache size.
     */
    private void findById(){
        toolbar_title.setText(R.string.personal_center);
        toolbar_tv_right.setText(R.string.draft_box);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        rl_bind_phone = (RelativeLayout)findViewById(R.id.rl_bind_phone);
        rl_bind_wx = (RelativeLayout)findViewById(R.id.rl_bind_wx);
        rl_gold = (RelativeLayout)findViewById(R.id.rl_gold);
        rl_face = (RelativeLayout)findViewById(R.id.rl_face);
        rl_nickname = (RelativeLayout)findViewById(R.id.rl_nickname);
        rl_advice = (RelativeLayout)findViewById(R.id.rl_advice);
        rl_praise = (RelativeLayout)findViewById(R.id.rl_praise);
        rl_about_us = (RelativeLayout)findViewById(R.id.rl_about_us);
        rl_clear_cache = (RelativeLayout)findViewById(R.id.rl_clear_cache);
        rl_version_update = (RelativeLayout)findViewById(R.id.rl_version_update);
        rl_share = (RelativeLayout)findViewById(R.id.rl_share);
        rl_my_topic = (RelativeLayout)findViewById(R.id.rl_my_topic);
        rl_my_reply = (RelativeLayout)findViewById(R.id.rl_my_reply);
        rl_my_store = (RelativeLayout)findViewById(R.id.rl_my_store);
        iv_face = (ImageView)findViewById(R.id.iv_face);
        iv_bind_phone_arrow = (ImageView)findViewById(R.id.iv_bind_phone_arrow);
        iv_bind_wx_arrow = (ImageView)findViewById(R.id.iv_bind_wx_arrow);
        tv_bind_phone_new = (TextView)findViewById(R.id.tv_bind_phone_new);
        tv_bind_phone = (TextView)findViewById(R.id.tv_bind_phone);
        tv_bind_wx = (TextView)findViewById(R.id.tv_bind_wx);
        tv_bind_phone_text = (TextView)findViewById(R.id.tv_bind_phone_text);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        tv_clear_cache = (TextView)findViewById(R.id.tv_clear_cache);
        tv_current_version = (TextView)findViewById(R.id.tv_current_version);
        tv_logout = (TextView)findViewById(R.id.tv_logout);
        tv_nickname.setText(mNickName);
        // Glide loads the cached avatar address as a plain bitmap with no animation or
        // transformation, showing the default face drawable until the image arrives.
        Glide.with(mContext).load(mFace)
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.user_face).into(iv_face);

        // The cache size is computed once here; after a clear the label is blanked instead of
        // being recomputed.
        caculateCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The draft count is read from preferences on each resume, so the marker follows a count
        // saved while another screen was in front; any count above zero shows it.
        if(mPreferences_userinfo.getInt("key_draft_count", 0) > 0){
            toolbar_tv_right_new.setVisibility(View.VISIBLE);
        }
        else {
            toolbar_tv_right_new.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches every row's click handler and builds the album popup's item handler.
     */
    private void onClickListener(){
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出登录
                showLogoutDialog();
            }
        });

        rl_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is made on each click and reads mAlbumItemsOnClick at that moment,
                // so assigning the field at the end of onClickListener still takes effect.
                mAlbumWindow = new AlbumPopupWindow(MainActivity.getInstance(),
                        mAlbumItemsOnClick);
                mAlbumWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //草稿箱
                Intent intent = new Intent();
                intent.setClass(mContext, DraftBoxActivity.class);
                startActivity(intent);
            }
        });

        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更改昵称
                Intent intent = new Intent();
                intent.setClass(mContext, UpdateNickNameActivity.class);
                intent.putExtra("intent_name", tv_nickname.getText().toString());
                // Request 108: the current label text is passed in, and the "intent_name" result
                // is sent to the server in onActivityResult.
                startActivityForResult(intent, 108);
            }
        });

        rl_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //绑定手机号
                if(TextUtils.isEmpty(mMyInfo.getPhone())){
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("intent_registertype", 2);
                    startActivityForResult(intent, 112);
                }
                else {
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("intent_registertype", 3);
                    intent.putExtra("intent_phonenum", mMyInfo.getPhone());
                    startActivityForResult(intent, 112);
                }
            }
        });

        rl_bind_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //绑定微信
                if(TextUtils.isEmpty(mMyInfo.getOpenID())){
                    bindWithWX();
                }
                else {
                    showChangeBindwxDialog();
                }
            }
        });

        rl_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的金币
                Intent intent = new Intent(mContext, GoldFragmentActivity.class);
                startActivity(intent);
            }
        });

        rl_my_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的话题
                Intent intent = new Intent(mContext, MyTopicActivity.class);
                intent.putExtra("intent_type", MyTopicActivity.TYPE_MY_TOPIC);
                startActivity(intent);
            }
        });

        rl_my_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的回复
                Intent intent = new Intent(mContext, MyTopicActivity.class);
                intent.putExtra("intent_type", MyTopicActivity.TYPE_MY_REPLY);
                startActivity(intent);
            }
        });

        rl_my_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的收藏
                Intent intent = new Intent(mContext, MyTopicActivity.class);
                intent.putExtra("intent_type", MyTopicActivity.TYPE_MY_STORE);
                startActivity(intent);
            }
        });

        rl_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //意见反馈
                Bundle bundle = new Bundle();
                // Opens the new-topic screen with a fixed section title and fixed ids, so feedback
                // is posted as a topic in that section.
                bundle.putString("intent_title", "站务&闲聊");
                bundle.putInt("intent_nameid", 1039);
                bundle.putInt("intent_zid", 1);
                bundle.putBoolean("intent_has_son", false);
                goToActivity(NewTopicFragmentActivity.class, bundle);
            }
        });

        rl_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //给我们评分
                try {
                    // The market URI names this app's package; if no app can handle it,
                    // startActivity throws and the catch only logs the stack trace.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关于我们
                Intent intent = new Intent(mContext, NewWebViewActivity.class);
                // Opens a fixed about page inside the in-app web view.
                intent.putExtra("intent_url", "http://h5.garden.example/mobile/about.html");
                startActivity(intent);
            }
        });

        rl_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is requested first; onDenied is empty, so a refusal leaves
                // the cache untouched and shows no message.
                Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                .setPermissions(PermissionGroup.ABS_STORAGE)
                                .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                mDialog = CommonUtils.showRoundProcessDialog(mContext, mDialog);
                                // The deletions run off the UI thread. The dialog is closed and
                                // the label cleared on the UI thread only after all five deletions
                                // finish.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //清除缓存
                                        cleanInternalCache(mContext);
                                        cleanFiles(mContext);
                                        cleanExternalCache(mContext);
                                        cleanExternalFile(mContext);
                                        CommonUtils.deleteFilesByDirectory(new File(Constant.LOCAL_IMAGE_DIR), mContext);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonUtils.stopProgressDialog(mDialog);
                                                CommonUtils.showToast(mContext, R.string.clear_success);
                                                // The label is set to an empty string, not
                                                // recomputed by caculateCacheSize.
                                                tv_clear_cache.setText("");
                                            }
                                        });
                                    }
                                }).start();

                            }
                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });

            }
        });

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                if (mSharePopWindow != null) {
                    // mSharePopWindow exists only after getMyInfo succeeds, so a click before then
                    // is ignored.
                    mSharePopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                }
            }
        });

        mAlbumItemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the switch, whichever item was clicked, including
                // ids that reach the default branch.
                if (mAlbumWindow != null) {
                    mAlbumWindow.dismiss();
                }
                switch (v.getId()) {
                    case R.id.ll_photo: {
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(PermissionGroup.ABS_STORAGE)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(mContext, AlbumImageFileActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The album screen is asked to select one picture; it
                                        // returns the path under "intent_image" as request 101.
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
                    case R.id.ll_camera: {
                        Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.CAMERA)
                                        .setDeniedMessage(mContext.getString(R.string.denied_msg_camera))
                                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        // The image folder is created if it is absent so the
                                        // camera has somewhere to write; the output URI comes from
                                        // FileUtil.getUriForFile, and the capture returns as
                                        // request 102.
                                        File dir = new File(Constant.LOCAL_IMAGE_DIR);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        File mPhoto_path = new File(dir, localImgFileName);
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, mPhoto_path));
                                        startActivityForResult(intent, 102);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {

                                    }
                                });
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    //退出登录
    private void showLogoutDialog(){
        // Non-cancelable confirm dialog; confirming logs out through the application object and
        // opens the login screen, without finishing this activity here.
        AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        alertDialogBuilder.setMessage(R.string.dialog_logout).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyApplication.getInstance().logout();
                startActivity(new Intent(mContext, LoginOrRegisterActivity.class));
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false);
        alertDialogBuilder.create().show();
    }

    //重新绑定微信
    private void showChangeBindwxDialog(){
        // Same confirm pattern as the logout dialog; confirming runs bindWithWX again, and a
        // successful bind replaces the linked account.
        AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        alertDialogBuilder.setMessage(R.string.dialog_change_wx).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bindWithWX();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false);
        alertDialogBuilder.create().show();
    }

    //获取我的个人信息
    private void getMyInfo(){
        // The token is derived from the user id and this same timestamp, so both values sent must
        // come from one time reading.
        final long time = new Date().getTime();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", mUserId + "");
        paramMap.put("timestamp", time + "");
        paramMap.put("token", TokenUtil.getToken(mUserId, time));
        OkHttpUtil.postRequest(mContext, "HMGetMeCount.ashx", paramMap, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                // code stays -999 only if the reply is not valid JSON; a missing "code" field
                // reads as 1 and counts as success. For example, a reply holding only "result"
                // gives code 1 and updates the rows.
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code", 1);
                    // A bad or missing result leaves mMyInfo unchanged: an exception skips the
                    // assignment, and a null parse is ignored.
                    MyInfo info = JSON.parseObject(jsonObject.optString("result"), MyInfo.class);
                    if (info != null) {
                        mMyInfo = info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // On code 0 or below, including -999, nothing on screen changes; the separate
                    // try keeps a view error from escaping the callback.
                    if (code > 0) {
                        mSharePopWindow = new SharePopWindow(MainActivity.getInstance(), "", mMyInfo.getShareDes(), mMyInfo.getSharePic(), mMyInfo.getShareUrl());
                        // A phone on record turns the row into the change-mobile form and shows
                        // the number; otherwise it shows the bind label, the new marker and the
                        // arrow.
                        if(!TextUtils.isEmpty(mMyInfo.getPhone())){
                            tv_bind_phone_text.setText(R.string.change_mobile);
                            tv_bind_phone_new.setVisibility(View.GONE);
                            iv_bind_phone_arrow.setVisibility(View.GONE);
                            tv_bind_phone.setVisibility(View.VISIBLE);
                            tv_bind_phone.setText(mMyInfo.getPhone());
                        }
                        else {
                            tv_bind_phone_text.setText(R.string.bind_mobile);
                            tv_bind_phone_new.setVisibility(View.VISIBLE);
                            iv_bind_phone_arrow.setVisibility(View.VISIBLE);
                            tv_bind_phone.setVisibility(View.GONE);
                        }
                        // A non-empty OpenID hides the arrow and shows the bound text; otherwise
                        // only the arrow shows.
                        if(!TextUtils.isEmpty(mMyInfo.getOpenID())){
                            iv_bind_wx_arrow.setVisibility(View.GONE);
                            tv_bind_wx.setVisibility(View.VISIBLE);
                            tv_bind_wx.setText(R.string.has_bind_wx);
                        }
                        else {
                            iv_bind_wx_arrow.setVisibility(View.VISIBLE);
                            tv_bind_wx.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //修改个人信息
    private void updateMyInfo(final String updateType, String... values){
        // Sends one profile field change. updateType chooses the field, and up to three values
        // follow as value1, value2 and value3, with any extra values dropped. Example: a nickname
        // change passes the old name and the converted new name, giving value1 = old and value2 =
        // new, while an avatar change passes only the upload key as value1.
        final long time = new Date().getTime();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", mUserId + "");
        paramMap.put("timestamp", time + "");
        paramMap.put("token", TokenUtil.getToken(mUserId, time));
        paramMap.put("key", updateType);
        if(values.length > 0){
            paramMap.put("value1", values[0]);
        }
        if(values.length > 1){
            paramMap.put("value2", values[1]);
        }
        if(values.length > 2){
            paramMap.put("value3", values[2]);
        }
        OkHttpUtil.postRequest(mContext, "HMUpdateUser.ashx", paramMap, new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                try {
                    // The progress dialog is stopped first on every reply, whether the update
                    // succeeded or not.
                    CommonUtils.stopProgressDialog(mPDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    // The server's "Face" value replaces mFace; if "result" is absent, the
                    // exception skips this line, but code and des have already been read.
                    mFace = jsonObject.optJSONObject("result").optString("Face");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Any non-empty "des" is shown as a toast, so the server's message appears on
                    // success and on failure alike.
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (code > 0) {
                        SharedPreferences.Editor editor = mPreferences_userinfo.edit();
                        // Only the view and preference that match updateType change; for the face,
                        // the cropped bitmap is shown directly rather than loading the returned
                        // address.
                        if(updateType.equals(UPDATE_NICKNAME)){
                            tv_nickname.setText(mNewNickName);
                            mNickName = mNewNickName;
                            editor.putString("key_nickname", mNewNickName);
                        }
                        else if(updateType.equals(UPDATE_FACE)){
                            iv_face.setImageBitmap(mBitmap);
                            editor.putString("key_face", mFace);
                        }
                        // commit writes the preference changes synchronously before returning.
                        editor.commit();
                    }
                    else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the background thread started by the clear-cache handler; like the three methods
     * below, it hands one folder to CommonUtils.deleteFilesByDirectory.
     */
    public void cleanInternalCache(Context context) {
        CommonUtils.deleteFilesByDirectory(context.getCacheDir(), mContext);
    }

    public void cleanFiles(Context context) {
        CommonUtils.deleteFilesByDirectory(context.getFilesDir(),mContext);
    }

    public void cleanExternalCache(Context context) {
        // External folders are touched only when storage is mounted; otherwise this does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonUtils.deleteFilesByDirectory(context.getExternalCacheDir(), mContext);
        }
    }

    public void cleanExternalFile(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonUtils.deleteFilesByDirectory(context.getExternalFilesDir(null), mContext);
        }
    }

    /**
     * 计算缓存的大小
     */
    private void caculateCacheSize() {
        // Sums the sizes of the internal files and cache folders, plus the external ones when
        // storage is mounted. These are the same four folders the clear handler empties; the clear
        // handler also empties the local image folder. A total of 0 keeps "0KB"; any positive
        // total is formatted by FileUtil.formatFileSize.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = mContext.getFilesDir();
        File cacheDir = mContext.getCacheDir();

        fileSize += FileUtil.getDirSize(filesDir);
        fileSize += FileUtil.getDirSize(cacheDir);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = mContext.getExternalCacheDir();
            File extenfilesDir = mContext.getExternalFilesDir(null);
            fileSize += FileUtil.getDirSize(externalCacheDir);
            fileSize += FileUtil.getDirSize(extenfilesDir);
        }

        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize);

        tv_clear_cache.setText(cacheSize);
    }

    //微信授权
    private void bindWithWX(){
        // If the app is missing, this shows a toast and returns before any listener, request or
        // dialog is set up.
        if (!mWeixinAPI.isWXAppInstalled()) {
            CommonUtils.showToast(this,
                    getResources().getString(R.string.wx_no_installed));
            return;
        }
        // The listener and sWX_type are static values on WXEntryActivity, set before sendReq so
        // that the reply arriving there is handled as a bind and reported back through this
        // listener.
        WXEntryActivity.setWxBindListener(new WXEntryActivity.onWXBindListener() {
            @Override
            public void onWXBindSuccess(String... args) {
                CommonUtils.stopProgressDialog(mWX_Dialog, MyInfoActivity.this);
                // The success callback reads indices 0 to 3 and 6 of args, so at least seven
                // values must arrive.
                String openid = args[0];
                String nickName = args[1];
                String face = args[2];
                String sex = args[3];
                String unionid = args[6];
                //绑定微信
                bindWX(openid, nickName, face, sex, unionid);
            }

            @Override
            public void onWXBindFail() {
                CommonUtils.stopProgressDialog(mWX_Dialog, MyInfoActivity.this);
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
        WXEntryActivity.sWX_type = WXEntryActivity.WX_BIND;
        mWeixinAPI.registerApp("YOUR_WX_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for access to the user's profile; state is a fixed value sent along with
        // the request.
        req.scope = "snsapi_userinfo";
        req.state = "health";
        mWeixinAPI.sendReq(req);
        // The progress dialog opens after the request is sent and is closed by either listener
        // callback.
        mWX_Dialog = CommonUtils.showProcessDialog(mContext, mContext.getResources().getString(R.string.being_wx_bind), false);
    }

    //绑定微信
    private void bindWX(final String wx_openid, String nickName, String face, String sex, String unionid){
        // Builds the bind request from the authorized profile. Gender is set only when sex is
        // non-empty, and then it must be integer text, since Integer.parseInt throws otherwise.
        RegisterWXRequest request = new RegisterWXRequest();
        request.setFace(face);
        if(LibUtils.notNullNorEmpty(sex)){
            request.setGender(Integer.parseInt(sex));
        }
        request.setNickName(nickName);
        request.setOpenId(wx_openid);
        request.setUnionid(unionid);
        // The request object is turned into a body by CommonUtils.getRequestBogy and posted to the
        // bind endpoint.
        OkHttpUtil.newRequestBody(this, "/api/v2/user/wx_bind", CommonUtils.getRequestBogy(request), new OkHttpCallBack() {
            @Override
            public void onGetData(String data) {
                try {
                    CommonUtils.stopProgressDialog(mPDialog, MyInfoActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same reply rule as getMyInfo: -999 means the reply did not parse, and a missing
                // code counts as 1.
                int code = -999;
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.optInt("code", 1);
                    message = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(message)){
                    CommonUtils.showToast(mContext, message);
                }
                if(code > 0){
                    // On success the local record gets the new OpenID, so a later click on the row
                    // asks about rebinding instead of binding at once.
                    mMyInfo.setOpenID(wx_openid);
                    iv_bind_wx_arrow.setVisibility(View.GONE);
                    tv_bind_wx.setVisibility(View.VISIBLE);
                    tv_bind_wx.setText(R.string.has_bind_wx);
                }
                else if(code == -999){
                    CommonUtils.showToast(mContext, R.string.connct_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker, camera, crop or form changes nothing.
        if(resultCode == RESULT_OK){
            String path;
            Intent intent;
            switch (requestCode){
                // Album result: the chosen image path goes to the crop screen, whose result comes
                // back as request 109.
                case 101:
                    if(data != null) {
                        if (data.getExtras() != null) {
                            path = data.getExtras().getString("intent_image");
                            intent = new Intent();
                            intent.setClass(mContext, ImageFilterCropActivity.class);
                            intent.putExtra("intent_path", path);
                            startActivityForResult(intent, 109);
                        }
                    }
                    break;
                case 102:
                    // The camera wrote to a fixed file, so the path is rebuilt from the folder and
                    // file name instead of being read from data.
                    path = Constant.LOCAL_IMAGE_DIR + localImgFileName;
                    intent = new Intent();
                    intent.setClass(mContext, ImageFilterCropActivity.class);
                    intent.putExtra("intent_path", path);
                    startActivityForResult(intent, 109);
                    break;
                //裁剪后的头像
                case 109:
                    // The cropped file is decoded into mBitmap before uploadPic, which compresses
                    // that field.
                    mBitmap = ImageUtil.getBitmapFromFile(data.getStringExtra("intent_path"));
                    uploadPic();
                    break;
                case 108:
                    if(data != null){
                        mNewNickName = data.getStringExtra("intent_name");
                        // The new name is converted by CodeConversionUtil before sending, while
                        // mNewNickName keeps the raw text that is shown on success.
                        updateMyInfo(UPDATE_NICKNAME, mNickName, CodeConversionUtil.coversionToMsg(mNewNickName));
                    }
                    break;
                case 112:
                    //绑定手机号
                    getMyInfo();
                    break;
            }
        }
    }

    private void uploadPic(){
        // The dialog opens before compression so it covers both the upload and the later
        // updateMyInfo call, which closes it.
        mPDialog = CommonUtils.showProcessDialog(mContext, getResources().getString(R.string.being_save),false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality comes from CommonUtils.getPicPress. The whole image is held in memory and
        // uploaded as one byte array, named from the user id plus ".jpg" and authorized by the
        // upload token.
        mBitmap.compress(Bitmap.CompressFormat.JPEG,CommonUtils.getPicPress(mContext),stream);
        //上传七牛
        mUploadManager.put(stream.toByteArray(), TokenUtil.getFileName(mUserId)+".jpg", TokenUtil.getUpToken(mContext),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ", " + info + ", " + res);
                        // On success the stored key, not an address, is sent as the face value,
                        // and the server's "Face" reply is what updateMyInfo saves. On failure the
                        // error text is shown and the dialog is closed here, because updateMyInfo
                        // will not run.
                        if(info.isOK()){
                            updateMyInfo(UPDATE_FACE, key);
                        }
                        else {
                            CommonUtils.showToast(mContext, info.error);
                            try {
                                CommonUtils.stopProgressDialog(mPDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                , null);
    }
}
