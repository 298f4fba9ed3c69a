/*
 * Profile editing screen for the current user: avatar, nickname, gender, location, phone binding
 * and WeChat binding. initialize fetches the profile from /api/v2/user/get_me and updateView fills
 * each row from it. Every edit ends in newUpdateMyInfo with a type tag; on success that method
 * posts an UpdateUserInfoEvent built from the shared fields mFace, mNickName, mGender, mProvince
 * and mCity, then refreshes only the row and preference for that tag. A new avatar goes from
 * camera (102) or album (101) through the crop screen (109) to uploadPic, and the uploaded key
 * becomes the face URL sent to newUpdateMyInfo. Returning from phone binding (112) reloads the
 * profile, while WeChat binding goes through a static WXEntryActivity listener into bindWX.
 */
package com.calretor.garden.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.NewUserInfoBean;
import com.calretor.garden.bean.RegisterWXRequest;
import com.calretor.garden.bean.UpdateUserInfo;
import com.calretor.garden.eventbus.UpdateUserInfoEvent;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TextViewUtils;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.ChoosePlaceDialog;
import com.calretor.garden.view.FdjBasicInfoTextView;
import com.calretor.garden.view.RoundedImageView;
import com.calretor.garden.view.picker.PlacePicker;
import com.calretor.garden.view.picker.SinglePicker;
import com.calretor.garden.view.picker.SinglePickerDialog;
import com.calretor.garden.view.popupwindow.AlbumPopupWindow;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 信息填写页
 */
public class EditInfoActivity extends NewBaseActivity implements View.OnClickListener {
  /**
   * Camera output file name. Case 102 in onActivityResult rebuilds the path by plain string
   * concatenation, so Constant.LOCAL_IMAGE_DIR must end with a separator for that path to match
   * the File built in the camera branch.
   */
  private static final String localImgFileName = "Camera_head.jpg";
  /**
   * Parsed "result" of the last set_user_info response, read in the same callback to decide
   * success.
   */
  private Boolean mCallBackResult;
  private String mProvince;
  private String mCity;

  /**
   * Row text for the location, built as province, two spaces, city when a place is confirmed;
   * shown only after the server accepts it.
   */
  private String mLocation;

  private ChoosePlaceDialog mChoosePlaceDialog;
  private SinglePickerDialog mGenderPicker;

  /**
   * URL prefix read from the xml_setting preferences; the uploaded key is appended to it to form
   * the face URL.
   */
  private String mUpUrl;

  private UploadManager mUploadManager;

  private NewUserInfoBean mNewUserInfoBean;

  /**
   * mFace, mGender and mNickName, together with mProvince and mCity, are sent in every
   * UpdateUserInfoEvent. Each is set only by its own edit path, so an event for one change also
   * carries whatever earlier edits on this screen left, or null.
   */
  private String mFace;
  private Integer mGender;
  private String mNickName;

  private AlbumPopupWindow mAlbumWindow;

  private RoundedImageView iv_face;
  private RelativeLayout rl_avatar;
  private FdjBasicInfoTextView fbtv_nickname;
  private FdjBasicInfoTextView fbtv_bind_phone;
  private FdjBasicInfoTextView fbtv_bind_wx;
  private FdjBasicInfoTextView fbtv_select_location;
  private FdjBasicInfoTextView fbtv_gender;

  private TextView mTvAvatarTitle;
  private TextView mTvEditTitle;

  /**
   * Type tags passed to newUpdateMyInfo; they select which row and which preference key are
   * refreshed after a successful update.
   */
  private static final String UPDATE_FACE = "face";
  private static final String UPDATE_NICKNAME = "nickname";
  private static final String UPDATE_LOCATION = "location";
  private static final String UPDATE_GENDER = "gender";
  /**
   * Picker label ("男" or "女") written to the gender row once the update succeeds.
   */
  private String mUpdateGender;
  private String mUpdateType;

  private Bitmap mBitmap;

  // 微信api
  private IWXAPI mWeixinAPI;

  /**
   * Progress dialog shown while the avatar bytes upload; the upload completion handler stops it.
   */
  private ProgressDialog mPDialog = null;


  /**
   * Progress dialog shown while WeChat authorization is pending; both bind listener callbacks stop
   * it.
   */
  private ProgressDialog mWX_Dialog = null;

  @Override
  public void initialize() {
    if (mWeixinAPI == null) {
      mWeixinAPI = WXAPIFactory.createWXAPI(EditInfoActivity.this, "YOUR_WX_APP_ID", false);
    }
    mUploadManager = new UploadManager(new Configuration.Builder().zone(TokenUtil.getUpZone(this)).build());
    initPlacePicker();
    initGenderPicker();
    getNewMyInfo(mUserId);
  }

  /**
   * Picker options: index 0 maps to gender code 1 and index 1 to code 2. initGenderPicker appends
   * to this list, so a second call would duplicate the entries.
   */
  private List<String> genderList = new ArrayList<>();

  /**
   * 初始化性别选择器
   */
  private void initGenderPicker() {
    genderList.add("男");
    genderList.add("女");
    mGenderPicker = new SinglePickerDialog(this, genderList, new SinglePicker.OnPickerClickListener() {
      @Override
      public void positive(int position) {
        // The picker is dismissed only while the activity is still alive, so a dismiss on a
        // finishing window is avoided.
        if (!EditInfoActivity.this.isFinishing()) {
          if (mGenderPicker != null && mGenderPicker.isShowing()) mGenderPicker.dismiss();
        }
        mUpdateGender = genderList.get(position);
        // The stored code uses the same mapping as the request: picking index 1 ("女") gives
        // mGender 2 and setGender(2).
        mGender = position + 1;
        UpdateUserInfo requestBody = new UpdateUserInfo();
        requestBody.setUserId(mUserId);
        if (position == 0){
          requestBody.setGender(1);
        }else {
          requestBody.setGender(2);
        }
        RequestBody body = CommonUtils.getRequestBogy(requestBody);
        newUpdateMyInfo(UPDATE_GENDER, body);
      }
      @Override
      public void passive() {
      }
    });

  }

  /**
   * 获取用户详细信息
   */
  private void getNewMyInfo(int mUserId) {
    // The id is sent as a string query value, e.g. user 42 becomes "42".
    Map<String, String> params = new HashMap<String, String>();
    params.put("user_id", mUserId + "");

    OkHttpUtil.newGetRequest(EditInfoActivity.this, "/api/v2/user/get_me", params, new OkHttpCallBack() {
      @Override
      public void onGetData(String data) {

        // -999 remains only when the body cannot be parsed. Because optInt defaults to 1, a
        // response without a "code" field still counts as success.
        int code = -999;
        try {
          JSONObject jsonObject = new JSONObject(data);
          code = jsonObject.optInt("code", 1);
          // Replaces the cached profile. The phone and WeChat rows do nothing on tap until this
          // bean is non-null.
          mNewUserInfoBean = JSON.parseObject(jsonObject.optString("result"), NewUserInfoBean.class);
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          if (code > 0) {
            if (mNewUserInfoBean != null) {
              updateView(mNewUserInfoBean);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 显示当前界面数据
   */
  private void updateView(NewUserInfoBean newUserInfoBean) {
    // The avatar loads as a plain bitmap with no animation or transform, and shows the user_face
    // drawable until the image arrives.
    if (newUserInfoBean != null) {
      Glide.with(mContext)
              .load(newUserInfoBean.getFace())
              .asBitmap()
              .dontAnimate()
              .dontTransform()
              .placeholder(R.drawable.user_face)
              .into(iv_face);

      // An empty nickname leaves the row's existing text unchanged.
      if (LibUtils.notNullNorEmpty(newUserInfoBean.getNickName())) {
         fbtv_nickname.setTextCenter(newUserInfoBean.getNickName());
      }

      // Gender code 1 shows "男" and 2 shows "女"; any other value, such as 0, shows "未设置".
      if (newUserInfoBean.getGender() == 1){
        fbtv_gender.setTextCenter("男");
      }else if (newUserInfoBean.getGender() == 2){
        fbtv_gender.setTextCenter("女");
      }else {
        fbtv_gender.setTextCenter("未设置");
      }

      if (LibUtils.notNullNorEmpty(newUserInfoBean.getPhone())) {
        // The text comes from the mNewUserInfoBean field rather than the parameter; the only
        // caller passes that field, so both are the same object.
        fbtv_bind_phone.setTextCenter(mNewUserInfoBean.getPhone());
      } else {
        fbtv_bind_phone.setTextCenter(getString(R.string.bind_mobile));
      }

      if (LibUtils.notNullNorEmpty(newUserInfoBean.getWxOpenID())) {
        fbtv_bind_wx.setTextCenter(getString(R.string.has_bind_wx));
      } else {
        fbtv_bind_wx.setTextCenter(getString(R.string.not_bind_wx));
      }

      // Only the province decides whether a location is shown; the city is appended as is.
      if (LibUtils.notNullNorEmpty(newUserInfoBean.getProvince())) {
        fbtv_select_location.setTextCenter(mNewUserInfoBean.getProvince() + "  " + mNewUserInfoBean.getCity());
      } else {
        fbtv_select_location.setTextCenter("未设置");
      }

    }
  }

  /**
   * 初始化省市区选择器
   */
  private void initPlacePicker() {
    // On confirm, records province and city names, builds mLocation and sends an UPDATE_LOCATION
    // request. The province ID, indexes and district ID are ignored. Cancel only closes the
    // dialog.
    mChoosePlaceDialog = new ChoosePlaceDialog(getContext(), new PlacePicker.OnTimePickerClickListener() {
      @Override
      public void positive(String provinceID, String provinceName, String cityName, int provinceIndex, int cityIndex, String districtID) {
        mProvince = provinceName;
        mCity = cityName;

        mChoosePlaceDialog.dismiss();
        mLocation = provinceName + "  " + cityName;

        final UpdateUserInfo requestBean = new UpdateUserInfo();
        requestBean.setUserId(mUserId);
        requestBean.setProvince(provinceName);
        requestBean.setCity(cityName);
        RequestBody requestBody = CommonUtils.getRequestBogy(requestBean);
        newUpdateMyInfo(UPDATE_LOCATION, requestBody);

      }
      @Override
      public void passive() {
        mChoosePlaceDialog.dismiss();
      }
    });
    mChoosePlaceDialog.setTitle("选择地区");
  }


  @Override
  protected int initLayout() {
    return R.layout.activity_edit_info;
  }

  @Override
  public void initTitleBar() {
    initTopbarWithBackBtn("");
  }

  @Override
  public void bindEvent() {
    // All six rows route to onClick, which dispatches on view id.
    rl_avatar.setOnClickListener(this);
    fbtv_nickname.setOnClickListener(this);
    fbtv_bind_phone.setOnClickListener(this);
    fbtv_bind_wx.setOnClickListener(this);
    fbtv_select_location.setOnClickListener(this);
    fbtv_gender.setOnClickListener(this);
  }

  @Override
  public void initView() {
    mTvAvatarTitle = (TextView) findViewById(R.id.tv_avatar_title);
    mTvEditTitle = (TextView) findViewById(R.id.tv_edit_title);
    rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
    iv_face = (RoundedImageView) findViewById(R.id.iv_face);
    fbtv_nickname = (FdjBasicInfoTextView) findViewById(R.id.fbtv_nickname);
    fbtv_bind_phone = (FdjBasicInfoTextView) findViewById(R.id.fbtv_bind_phone);
    fbtv_bind_wx = (FdjBasicInfoTextView) findViewById(R.id.fbtv_bind_wx);
    fbtv_select_location = (FdjBasicInfoTextView) findViewById(R.id.fbtv_select_location);
    fbtv_gender = (FdjBasicInfoTextView) findViewById(R.id.fbtv_gender);

    // Only the edit title is bolded; the avatar title is looked up but left as is.
    TextViewUtils.setTextViewTextBold(mTvEditTitle);

  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.rl_avatar://上传头像
        // 获取选择的图片
        mAlbumWindow = new AlbumPopupWindow(MainActivity.getInstance(), new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            if (mAlbumWindow != null) {
              mAlbumWindow.dismiss();
            }
            switch (view.getId()) {
              case R.id.ll_camera:

                // 调用照相机
                Acp.getInstance(mContext).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA)
                        .setDeniedMessage(mContext.getString(R.string.denied_msg_camera))
                        .setRationalMessage(mContext.getString(R.string.ration_msg_camera))
                        .build(), new AcpListener() {
                  @Override
                  public void onGranted() {
                    // After camera permission is granted, makes sure the directory exists and
                    // passes a URI from FileUtil.getUriForFile as EXTRA_OUTPUT, so the camera
                    // writes the full image to the fixed file. If permission is denied, nothing
                    // happens.
                    File appDir = new File(Constant.LOCAL_IMAGE_DIR);// 照片的保存路径
                    if (!appDir.exists()) {
                      appDir.mkdirs();
                    }
                    final File file = new File(appDir, EditInfoActivity.localImgFileName);// 保存照片文件
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(mContext, file));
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
                        .build(), new AcpListener() {
                  @Override
                  public void onGranted() {
                    // 调用图库
                    Intent intent = new Intent(mContext, AlbumImageFileActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("intent_isselectpic", true);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 101);
                  }

                  @Override
                  public void onDenied(List<String> permissions) {

                  }
                });
                break;
            }
          }
        });
        mAlbumWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        break;
      case R.id.fbtv_nickname:
        Intent intent = new Intent();
        intent.setClass(mContext, UpdateNickNameActivity.class);
        // Passes the row's current trimmed text so the nickname screen starts from it; the new
        // name returns in result 108.
        intent.putExtra("intent_name", fbtv_nickname.getTvTextCenter().getText().toString().trim());
        startActivityForResult(intent, 108);

        break;

      case R.id.fbtv_bind_phone:
        if (mNewUserInfoBean == null) {
          break;
        }
        // With a phone already bound, registration type 3 is opened with the current number;
        // otherwise type 2 is opened. Both return as 112, which reloads the profile.
        if (!TextUtils.isEmpty(mNewUserInfoBean.getPhone())) { // 已经该定过手机了，则要使用修改绑定

          Intent intent1 = new Intent(mContext, RegisterActivity.class);
          intent1.putExtra("intent_registertype", 3);
          intent1.putExtra("intent_phonenum", mNewUserInfoBean.getPhone());
          startActivityForResult(intent1, 112);
        } else {
          Intent intent1 = new Intent(mContext, RegisterActivity.class);
          intent1.putExtra("intent_registertype", 2);
          startActivityForResult(intent1, 112);
        }
        break;

      case R.id.fbtv_bind_wx:
        if (mNewUserInfoBean == null) {
          break;
        }
        // Without an open ID, binding starts at once; otherwise the user confirms replacing the
        // bound account first.
        if (TextUtils.isEmpty(mNewUserInfoBean.getWxOpenID())) { // 如果没有绑定微信账号
          bindWithWX();
        } else {
          showChangeBindwxDialog();
        }
        break;
      case R.id.fbtv_select_location:
        mChoosePlaceDialog.show();
        break;
      case R.id.fbtv_gender:
        mGenderPicker.show();
        break;
      default:
        break;
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters from EventBus and frees the place dialog's resources when the screen is
    // destroyed.
    EventBus.getDefault().unregister(this);
    if (mChoosePlaceDialog != null){
      mChoosePlaceDialog.destroy();
    }
  }

  /**
   * 显示要替换微信账号的提示框
   */
  private void showChangeBindwxDialog() {
    // The dialog cannot be dismissed by back or outside taps; only confirm continues to
    // bindWithWX.
    AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
    alertDialogBuilder.setMessage(R.string.dialog_change_wx).setPositiveButton(R.string.confirm,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                // 绑定微信帐号
                bindWithWX();
              }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int arg1) {
        // 取消修改
        dialog.dismiss();

      }
    }).setCancelable(false);
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * 与微信绑定帐号
   */
  private void bindWithWX() {
    // Stops with a toast when WeChat is not installed. Otherwise it registers the static result
    // listener and sets sWX_type to WX_BIND before sending the auth request, so WXEntryActivity
    // treats the reply as a binding and knows where to deliver it.
    if (!mWeixinAPI.isWXAppInstalled()) {
      CommonUtils.showToast(this, getResources().getString(R.string.wx_no_installed));
      return;
    }
    WXEntryActivity.setWxBindListener(new WXEntryActivity.onWXBindListener() {

      @Override
      public void onWXBindSuccess(String... str) {
        CommonUtils.stopProgressDialog(mWX_Dialog, EditInfoActivity.this);

        // The listener delivers positional strings. Indexes 0 to 3 and 6 are read here, so at
        // least seven values are expected.
        String wx_openid = str[0];
        String nickName = str[1];
        String face = str[2];
        String gender = str[3];
        String unionId = str[6];

        bindWX(wx_openid, nickName, face, gender, unionId);

      }

      @Override
      public void onWXBindFail() {
        CommonUtils.stopProgressDialog(mWX_Dialog, EditInfoActivity.this);
      }

      @Override
      public Context getContext() {
        return mContext;
      }
    });
    WXEntryActivity.sWX_type = WXEntryActivity.WX_BIND;
    mWeixinAPI.registerApp("YOUR_WX_APP_ID");
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "health";
    mWeixinAPI.sendReq(req);

    // The progress dialog opens after the request is sent; onWXBindSuccess or onWXBindFail closes
    // it.
    mWX_Dialog = CommonUtils.showProcessDialog(mContext, mContext.getResources()
            .getString(R.string.being_wx_bind), false);
  }

  /**
   * 回调函数要运用该回调函数前request code 要一致
   *
   * @param requestCode 请求参数id
   * @param resultCode  返回的状态
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, including a user cancel, is ignored for every request code.
    if (resultCode != RESULT_OK) {
      return;
    }
    String imagePathString;
    switch (requestCode) {
      case 102:

        // Rebuilds the camera file path and sends it to the crop screen. The crop screen's result
        // comes back as 109, the same as for album picks.
        imagePathString = Constant.LOCAL_IMAGE_DIR + localImgFileName;
        Intent intent = new Intent();
        intent.setClass(mContext, ImageFilterCropActivity.class);
        intent.putExtra("intent_path", imagePathString);
        startActivityForResult(intent, 109);
        break;

      case 101:
        // 相册
        if (data != null) {
          Bundle mBundle = data.getExtras();
          if (null != mBundle) {
            imagePathString = mBundle.getString("intent_image");
            Intent intent1 = new Intent();
            intent1.setClass(mContext, ImageFilterCropActivity.class);
            intent1.putExtra("intent_path", imagePathString);
            startActivityForResult(intent1, 109);
          }
        }
        break;
      case 108:
        if (data != null) {
          mNickName = data.getStringExtra("intent_name");
          final UpdateUserInfo requestBean = new UpdateUserInfo();
          requestBean.setUserId(mUserId);
          // The server receives the text converted by CodeConversionUtil, but mNickName keeps the
          // raw text that the row and preferences show.
          requestBean.setNickName(CodeConversionUtil.coversionToMsg(mNickName));
          RequestBody requestBody = CommonUtils.getRequestBogy(requestBean);
          newUpdateMyInfo(UPDATE_NICKNAME, requestBody);
        }
        break;
      case 109:

        // The cropped file is decoded to a bitmap, which uploadPic then compresses and uploads.
        imagePathString = data.getStringExtra("intent_path");
        mBitmap = ImageUtil.getBitmapFromFile(imagePathString);
        mUpdateType = UPDATE_FACE;
        uploadPic();

        break;

      case 112:
        // Reloads the whole profile because the phone number may have changed.
        getNewMyInfo(mUserId);

        break;
      default:
        break;
    }
  }


  /**
   * 更新个人信息
   */
  private void newUpdateMyInfo(String type, RequestBody requestBody) {
    // Posts the body to /api/v2/user/set_user_info. The type tag decides which single row and
    // preference are refreshed when the server returns a positive code and a true result.
    OkHttpUtil.newRequestBody(EditInfoActivity.this, "/api/v2/user/set_user_info", requestBody, new OkHttpCallBack() {
      @Override
      public void onGetData(String data) {
        int code = -999;
        try {
          JSONObject jsonObject = new JSONObject(data);
          code = jsonObject.optInt("code", 1);
          mCallBackResult = JSON.parseObject(jsonObject.optString("result"), Boolean.class);
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          if (code > 0) {
            // The event is posted before the per-type refresh, so listeners see the new values
            // even for fields this screen handles separately.
            if (mCallBackResult) { // 如果更新成功
              EventBus.getDefault().post(new UpdateUserInfoEvent(mFace, mNickName, mGender, mProvince, mCity));
              if (type.equals(UPDATE_NICKNAME)) {
                // The new nickname is shown and saved under key_nickname with an asynchronous
                // apply.
                SharedPreferences.Editor editor = mPreferences_userinfo.edit();
                fbtv_nickname.setTextCenter(mNickName);
                editor.putString("key_nickname", mNickName);
                editor.apply();
              } else if (type.equals(UPDATE_FACE)) {
                SharedPreferences.Editor editor = mPreferences_userinfo.edit();
                // Reloads the avatar from the new URL and saves it under key_face.
                Glide
                        .with(mContext)
                        .load(mFace)
                        .asBitmap()
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(R.drawable.user_face)
                        .into(iv_face);

                editor.putString("key_face", mFace);
                editor.apply();
              } else if (type.equals(UPDATE_GENDER)){
                fbtv_gender.setTextCenter(mUpdateGender);
              } else if (type.equals(UPDATE_LOCATION)) {
                // The row changes only when mLocation is non-empty; the city is saved to the
                // location preferences with commit, which writes synchronously.
                if (LibUtils.notNullNorEmpty(mLocation)) {
                  if (LibUtils.notNullNorEmpty(mCity)) {
                    SharedPreferences.Editor editor = mPreferences_location.edit();
                    editor.putString("key_city", mCity);
                    editor.commit();
                  }
                  fbtv_select_location.setTextCenter(mLocation);
                }
              }
            }
          } else {
            // The failure toast appears only when the code is not positive, including the -999
            // parse-failure case; a false result shows nothing.
            CommonUtils.showToast(EditInfoActivity.this, "保存失败！");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 上传圖片到七牛雲
   */
  private void uploadPic() {

    // Compresses the bitmap to JPEG at the quality from CommonUtils.getPicPress. It uploads the
    // bytes under TokenUtil.getFileName(mUserId) plus ".jpg" with the current upload token.
    mPDialog = CommonUtils.showProcessDialog(mContext,
            getResources().getString(R.string.being_save), false);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    mBitmap.compress(Bitmap.CompressFormat.JPEG,
            CommonUtils.getPicPress(mContext), baos);

    mUploadManager.put(baos.toByteArray(), TokenUtil.getFileName(mUserId) + ".jpg", TokenUtil.getUpToken(mContext),
            new UpCompletionHandler() {
              @Override
              public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                CommonUtils.stopProgressDialog(mPDialog);

                // On success the face URL is the stored prefix plus the returned key; for example
                // prefix "p/" with key "k.jpg" gives "p/k.jpg", which is then saved through
                // newUpdateMyInfo.
                if (info.isOK()) {
                  SharedPreferences upurlPre = getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
                  mUpUrl = upurlPre.getString(Constant.XML_KEY_UPURL, "");
                  mFace = mUpUrl + key;
                  // 更新个人信息并刷新界面
                  final UpdateUserInfo requestBean = new UpdateUserInfo();
                  requestBean.setUserId(mUserId);
                  requestBean.setFace(mFace);
                  RequestBody requestBody = CommonUtils.getRequestBogy(requestBean);
                  newUpdateMyInfo(UPDATE_FACE, requestBody);

                } else {
                  // On failure only the SDK's error text is shown; the profile is not changed.
                  CommonUtils.showToast(mContext, info.error);
                }
              }
            }, null);
  }

  /**
   * 绑定微信帐号
   *
   * @param wx_openid
   */
  private void bindWX(String wx_openid, String nickName, String face,
                      String gender, String unionId) {

    // The gender string is parsed only when non-empty, so a missing value leaves the request's
    // gender unset; a non-numeric value would throw here.
    RegisterWXRequest beanRequest = new RegisterWXRequest();
    beanRequest.setFace(face);
    if (LibUtils.notNullNorEmpty(gender)) {
      beanRequest.setGender(Integer.parseInt(gender));
    }
    beanRequest.setNickName(nickName);
    beanRequest.setOpenId(wx_openid);
    beanRequest.setUnionid(unionId);

    // Copies the open ID into a final local so the response callback can store it.
    final String openId = wx_openid;
    RequestBody requestBogy = CommonUtils.getRequestBogy(beanRequest);
    OkHttpUtil.newRequestBody(EditInfoActivity.this, "/api/v2/user/wx_bind", requestBogy, new OkHttpCallBack() {
      @Override
      public void onGetData(String data) {
        try {
          CommonUtils.stopProgressDialog(mPDialog,EditInfoActivity.this);
        } catch (Exception e) {
          e.printStackTrace();
        }

        String des = "";
        int code = -999;
        try {
          JSONObject jsonObject = new JSONObject(data);
          code = jsonObject.optInt("code", 1);
          des = jsonObject.optString("des");
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Any server message is shown whether the call succeeded or failed.
        if (!TextUtils.isEmpty(des)) {
          CommonUtils.showToast(mContext, des);
        }

        // On success the cached bean gets the open ID, so the next tap on the row goes to the
        // replace-account dialog.
        if (code > 0) {
          mNewUserInfoBean.setWxOpenID(openId);
          fbtv_bind_wx.setTextCenter(getString(R.string.has_bind_wx));
        } else if (code == -999) {
          CommonUtils.showToast(mContext, R.string.connct_error);
        }
      }

    });

  }

}
