/*
 * Settings screen: it loads the user's profile to set the "allow look over" switch, posts each
 * switch change back to the server, and routes the other rows to feedback, store rating, an about
 * page, sharing and logout. Share text, picture and URL come from the launch bundle and feed a
 * share popup built in initialize. Both network callbacks read the response code first and the
 * result second, each in its own try block, so malformed data is logged rather than thrown. A
 * failed update calls getNewMyInfo again so the switch shows the server's value.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.bean.NewUserInfoBean;
import com.calretor.garden.bean.UpdateUserInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.FdjBasicInfoTextView;
import com.calretor.garden.view.FdjSwitchView;
import com.calretor.garden.view.popupwindow.SharePopWindow;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 *设置界面
 */

public class SettingActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Result of the last update call; set to null before each parse so an earlier response cannot
     * count as success.
     */
    private Boolean mCallBackResult;
    private NewUserInfoBean mNewUserInfoBean;
    private RoundLoadingView                mRlvLogout;
    private FdjBasicInfoTextView            fbtv_suggestion;
    private FdjBasicInfoTextView            fbtv_good_reputation;
    private FdjBasicInfoTextView            fbtv_about_huaxin;
    private FdjBasicInfoTextView            fbtv_recommend_friend;
    private FdjSwitchView                   sv_allow_look_over;
    private TextView                        mTvAllowLookOver;
    private TextView                        mTvSettingTitle;
    private RoundLoadingView                rlv_logout;
    private String                          mShareDes;
    private String                          mSharePic;
    private String                          mShareUrl;
    private SharePopWindow                  mSharePopWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Share fields are read before super.onCreate, so they are set before initialize builds
        // the share popup from them.
        Bundle bundle = getBundle();
        if (bundle!=null && bundle.containsKey("SHARE_HUA_XIN_DES")){
            mShareDes = bundle.getString("SHARE_HUA_XIN_DES");
        }
        if (bundle!=null && bundle.containsKey("SHARE_HUA_XIN_PIC")){
            mSharePic = bundle.getString("SHARE_HUA_XIN_PIC");
        }
        if (bundle!=null && bundle.containsKey("SHARE_HUA_XIN_URL")){
            mShareUrl = bundle.getString("SHARE_HUA_XIN_URL");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initialize() {
        // The popup is created once with the share values read in onCreate, then the profile
        // request is sent to set the switch.
        mSharePopWindow = new SharePopWindow(MainActivity.getInstance(), "", mShareDes, mSharePic, mShareUrl);
        getNewMyInfo(mUserId);
    }

    /**
     * GET request whose only parameter is user_id; the callback updates mNewUserInfoBean and the
     * switch.
     */
    private void getNewMyInfo(int userId) {
        Map<String, String> map = new HashMap();
        map.put("user_id", userId+"");
        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_me", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String jsonData) {
                // -999 stays only if the response itself is not valid JSON; a response without a
                // code field counts as 1, that is, success.
                int code = -999;
                try {
                    //在try catch 是为了防止后台给的数据不合格或者错误的，保护程序继续继续运行下去
                    JSONObject ret = new JSONObject(jsonData);
                    code = ret.optInt("code", 1);
                    String resultStr = ret.optString("result");
                    mNewUserInfoBean = JSON.parseObject(resultStr , NewUserInfoBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    //以下代码为拿到数据后进行的赋值显示
                    if(code>0 && mNewUserInfoBean != null){
                        // Only an addView of exactly 1 turns the switch on; any other value, such
                        // as 0 or 2, turns it off.
                        if (mNewUserInfoBean.getAddView()==1){
                            sv_allow_look_over.setBtnStatus(true);
                        }else {
                            sv_allow_look_over.setBtnStatus(false);
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bindEvent() {
        fbtv_suggestion.setOnClickListener(this);
        fbtv_good_reputation.setOnClickListener(this);
        fbtv_about_huaxin.setOnClickListener(this);
        fbtv_recommend_friend.setOnClickListener(this);
        rlv_logout.setOnClickListener(this);
        // The switch state is sent as 1 or 0 in an UpdateUserInfo carrying the current user id.
        sv_allow_look_over.setOnBtnClickListener(new FdjSwitchView.OnBtnClickListener() {
            @Override
            public void onClick(boolean viewStatus) {
                UpdateUserInfo bean = new UpdateUserInfo();
                bean.setUserId(mUserId);
                bean.setAddView(viewStatus?1:0);

                RequestBody requestBogy = CommonUtils.getRequestBogy(bean);
                newUpdateMyInfo(requestBogy);
            }
        });
    }

    /**
     * Posts the update body; success needs both a positive code and a result that parses to true.
     */
    private void newUpdateMyInfo(RequestBody requestBogy) {
        OkHttpUtil.newRequestBody(this, "/api/v2/user/set_user_info", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String jsonData) {
                int code = -999;
                mCallBackResult = null;
                try {
                    //在try catch 是为了防止后台给的数据不合格或者错误的，保护程序继续继续运行下去
                    JSONObject ret = new JSONObject(jsonData);
                    code = ret.optInt("code", 1);
                    mCallBackResult = JSON.parseObject(ret.optString("result"), Boolean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    //以下代码为拿到数据后进行的赋值显示
                    if (code > 0 && Boolean.TRUE.equals(mCallBackResult)) {
                        CommonUtils.showToast(SettingActivity.this, "设置成功");
                    } else {
                        CommonUtils.showToast(SettingActivity.this, "设置失败");
                        getNewMyInfo(mUserId);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initTitleBar() {
        findViewById(R.id.line_top_bar).setVisibility(View.GONE);
        // mTvSettingTitle is assigned in initView, so initView must run before initTitleBar or
        // this line throws a NullPointerException.
        mTvSettingTitle.getPaint().setFakeBoldText(true);
        initTopbarWithBackBtn("");
    }

    @Override
    public void initView() {
        mTvAllowLookOver  = (TextView) findViewById(R.id.tv_allow_look_over);
        mTvSettingTitle   = (TextView) findViewById(R.id.tv_setting_title);
        mRlvLogout        = (RoundLoadingView) findViewById(R.id.rlv_logout);
        fbtv_suggestion   = (FdjBasicInfoTextView) findViewById(R.id.fbtv_suggestion);
        fbtv_good_reputation = (FdjBasicInfoTextView) findViewById(R.id.fbtv_good_reputation);
        fbtv_about_huaxin = (FdjBasicInfoTextView) findViewById(R.id.fbtv_about_huaxin);
        fbtv_recommend_friend = (FdjBasicInfoTextView) findViewById(R.id.fbtv_recommend_friend);
        sv_allow_look_over= (FdjSwitchView) findViewById(R.id.sv_allow_look_over);
        rlv_logout        = (RoundLoadingView) findViewById(R.id.rlv_logout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the topic screen with a fixed title, name id 1039, zid 1 and no subclasses.
            case R.id.fbtv_suggestion://建议或帮助
                Bundle bundle = new Bundle();
                bundle.putString("intent_title", "站务&闲聊");
                bundle.putInt("intent_nameid", 1039);
                bundle.putInt("intent_zid", 1);
                bundle.putBoolean("intent_has_son", false);
                goToActivity(NewTopicFragmentActivity.class, bundle);
                break;
            case R.id.fbtv_good_reputation://好评鼓励
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market scheme; the catch logs it so the screen stays open.
                try {
                    Uri uri = Uri.parse("market://details?id=" +getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fbtv_about_huaxin://关于页面
                Intent intent = new Intent(mContext, NewWebViewActivity.class);
                intent.putExtra("intent_url", "http://h5.app.example/mobile/about.html");
                startActivity(intent);
                break;
            case R.id.fbtv_recommend_friend://推荐给好友
                // The null check guards a click that arrives before initialize has built the
                // popup.
                if (mSharePopWindow != null) {
                    mSharePopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.rlv_logout://退出登录
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示注销提示框
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        // The dialog is not cancelable, so only the two buttons close it; confirm logs out through
        // the application object and then opens the login screen.
        alertDialogBuilder.setMessage(R.string.dialog_logout).setPositiveButton(
                R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyApplication.getInstance().logout();
                        startActivity(new Intent(mContext, LoginOrRegisterActivity.class));
                    }
                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
