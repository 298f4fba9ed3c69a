/*
 * Shows the signed-in user's profile page: counts, avatar, gender, location, badge and three
 * tabbed lists. Each time the page resumes it requests /api/v2/user/get_me, keeps the parsed
 * NewUserInfoBean in a field and redraws the header through updateView. Click handlers read that
 * same field, so the links that depend on it act only after a successful load. The first tab's
 * filter popup forwards the chosen mode to the first InvitationFragment. EventBus subscribers
 * patch header fields from edit events and relay refresh requests, with registration in onCreate
 * paired with unregistration in onDestroy.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.base.BaseNewMyInfoActivity;
import com.calretor.garden.bean.MyInfo;
import com.calretor.garden.bean.NewUserInfoBean;
import com.calretor.garden.eventbus.RefreshInvitationList;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.eventbus.UpdateUserInfoEvent;
import com.calretor.garden.fragment.InvitationFragment;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.SPUtils;
import com.calretor.garden.view.RoundedImageView;
import com.calretor.garden.view.popupwindow.InvitationPopupWindow;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * description: 我的页面
 */
public class NewMyInfoActivity extends BaseNewMyInfoActivity implements View.OnClickListener {

    private TextView tv_select_title;
    private View mRlAttention;
    private View mRlFans;
    private RoundedImageView mIvFace;
    private View rl_gender;
    private ImageView iv_gender;
    private TextView tv_sign, tv_attention_num, tv_location, tv_fans_num, tv_coin_num, tv_moderator;
    private View mTitleBar;
    /**
     * Last successfully parsed profile; stays null until the first request succeeds, and a later
     * failed request keeps the previous value.
     */
    private NewUserInfoBean mNewUserInfoBean;
    /**
     * Rebuilt on every tap of the filter row; the lambda reads this field to dismiss the popup it
     * belongs to.
     */
    private InvitationPopupWindow popupWindow;
    private View mEditInfo;
    private MyInfo mMyInfo;
    private RoundTextView toolbar_tv_left_without_back;
    private View rl_coin,rl_authentication, rl_moderator;
    private ImageView iv_sign;
    private String mFace;
    private String mNickName;
    private View mSelectPop;
    private View tv_inbox_new;
    /**
     * Tab labels and category keys are parallel arrays: index i pairs a label with the category
     * passed to the i-th fragment, so both must keep the same length and order.
     */
    private String[] mTitles = {"帖子", "收藏", "参与"};
    private String[] mCategorys = {"invitation", "collection", "participation"};
    /**
     * Built by setFragments; index 0 is the posts tab that the filter popup drives.
     */
    private ArrayList<Fragment> mMFragments;

    @Override
    protected void initView() {
        super.initView();
        // Nickname and avatar are read from the stored preferences as soon as the views are found,
        // with an empty string when no value is saved.
        mNickName = mPreferences_userinfo.getString("key_nickname", "");
        mFace = mPreferences_userinfo.getString("key_face", "");
        mSelectPop = findViewById(R.id.rl_select);
        mRlAttention = findViewById(R.id.rl_attention);
        mRlFans = findViewById(R.id.rl_fans);
        mEditInfo = findViewById(R.id.rrl_edit);
        mIvFace = (RoundedImageView) findViewById(R.id.iv_face);
        rl_gender = findViewById(R.id.rl_gender);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_select_title = (TextView) findViewById(R.id.tv_select_title);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        rl_authentication = findViewById(R.id.rl_authentication);
        rl_coin = findViewById(R.id.rl_coin);
        rl_moderator = findViewById(R.id.rl_moderator);
        tv_moderator = (TextView) findViewById(R.id.tv_moderator);
        toolbar_tv_left_without_back = (RoundTextView) findViewById(R.id.toolbar_tv_left_without_back);
        tv_inbox_new = findViewById(R.id.tv_inbox_new);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration follows super.onCreate; the matching unregister in onDestroy stops events
        // from reaching this page after it is destroyed.
        super.onCreate(savedInstanceState);
        /**
         * EventBus注册
         */
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // The right toolbar icon is reused as the settings entry; its click is handled in onClick
        // through the toolbar_iv_right case.
        toolbar_iv_right.setVisibility(View.VISIBLE);
        toolbar_iv_right.setImageResource(R.drawable.m_nav_ic_setting);
    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
        mSelectPop.setOnClickListener(this);
        mRlAttention.setOnClickListener(this);
        mEditInfo.setOnClickListener(this);
        toolbar_iv_right.setOnClickListener(this);
        mRlFans.setOnClickListener(this);
        rl_coin.setOnClickListener(this);
        rl_moderator.setOnClickListener(this);
        // One listener, this activity, serves every clickable view, and onClick dispatches on the
        // view id.
        toolbar_tv_left_without_back.setOnClickListener(this);

        /**
         * ViewPager的OnPageChange
         */
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The filter row only applies to the first tab, so it is shown on page 0 and
                // hidden on the other two.
                if (position == 0) {
                    mSelectPop.setVisibility(View.VISIBLE);
                } else {
                    mSelectPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the header every time the page comes back to the
        // foreground, for example after returning from an edit screen.
        getUserData();
    }

    private void getUserData() {
        getNewMyInfo(mUserId);
    }

    private void getNewMyInfo(int userId) {
        Map<String, String> map = new HashMap<>();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        map.put("user_id", userId + "");

        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_me", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String result) {
                JSONObject object;
                // -999 keeps updateView from running when parsing throws. A reply without "code"
                // defaults to 1 and counts as success. The field is replaced only when code is
                // positive and the result parses to a bean, and the click handlers use that value.
                int code = -999;
                try {
                    object = new JSONObject(result);
                    code = object.optInt("code", 1);
                    NewUserInfoBean bean = JSON.parseObject(object.optString("result"), NewUserInfoBean.class);
                    if (code > 0 && bean != null) {
                        mNewUserInfoBean = bean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A second try block keeps failures while drawing the views apart from parse
                    // failures; both are only printed.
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


    private void updateView(NewUserInfoBean mNewUserInfoBean) {
        // The role is also saved to preferences under USER_ROLE.
        SPUtils.setInt("USER_ROLE", mNewUserInfoBean.getRole());
        // A positive role shows the badge row and the left toolbar button; role 1 gets one badge
        // label and any other positive role gets the other.
        if (mNewUserInfoBean.getRole() > 0) {
            rl_moderator.setVisibility(View.VISIBLE);
            toolbar_tv_left_without_back.setVisibility(View.VISIBLE);
            toolbar_tv_left_without_back.setText("版块管理");
            if (mNewUserInfoBean.getRole() == 1) {
                tv_moderator.setText("版主");
            } else {
                tv_moderator.setText("专家");
            }
            // This reads the field while the rest reads the parameter; the only caller passes the
            // field, so both are the same bean.
            if (this.mNewUserInfoBean.getNotice() == 1) {
                tv_inbox_new.setVisibility(View.VISIBLE);
            } else {
                tv_inbox_new.setVisibility(View.GONE);
            }

        } else {
            // For a role of zero or below the notice dot is hidden whatever the notice value.
            tv_inbox_new.setVisibility(View.GONE);
            rl_moderator.setVisibility(View.GONE);
            toolbar_tv_left_without_back.setVisibility(View.GONE);
        }

        tv_attention_num.setText(String.valueOf(mNewUserInfoBean.getAttention()));
        // Province and city are joined with one space.
        tv_location.setText(mNewUserInfoBean.getProvince() + " " + mNewUserInfoBean.getCity());
        Glide.with(mContext)
                .load(mNewUserInfoBean.getFace())
                .asBitmap().dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.user_face)
                .into(mIvFace);
        tv_fans_num.setText(String.valueOf(mNewUserInfoBean.getFan()));
        setUserGender(mNewUserInfoBean.getGender());
        tv_coin_num.setText(String.valueOf(mNewUserInfoBean.getGold()));
        // Falls back to a fixed title when the nickname is null; an empty nickname is still shown
        // as is.
        toolbar_title.setText(this.mNewUserInfoBean.getNickName() == null ? "个人中心" : this.mNewUserInfoBean.getNickName());
        // A non-empty sign shows the authentication row and icon; otherwise both are hidden and
        // tv_sign keeps its old text.
        if (LibUtils.notNullNorEmpty(mNewUserInfoBean.getSign())) {
            rl_authentication.setVisibility(View.VISIBLE);
            tv_sign.setText(mNewUserInfoBean.getSign());
            iv_sign.setVisibility(View.VISIBLE);
        } else {
            rl_authentication.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }

        // Tab titles get the counts appended, e.g. with 5 posts the first label becomes the posts
        // label, a space, then 5.
        updateInvitationTitle(new String[]{"帖子 " + mNewUserInfoBean.getNewsCount(), "收藏 " + mNewUserInfoBean.getCollectsCount(), "参与 " + mNewUserInfoBean.getReplaysCount()});
    }

    /**
     * 设置性别的显示和隐藏
     *
     * @param gender
     */
    private void setUserGender(int gender) {
        // 0 hides the gender row, 1 and 2 show it with one of two icons; any other value leaves
        // the row exactly as it was.
        switch (gender) {
            case 0:
                rl_gender.setVisibility(View.GONE);
                break;
            case 1:
                rl_gender.setVisibility(View.VISIBLE);
                iv_gender.setImageResource(R.drawable.m_ic_boy);
                break;
            case 2:
                rl_gender.setVisibility(View.VISIBLE);
                iv_gender.setImageResource(R.drawable.m_ic_girl);
                break;
        }
    }

    @Override
    protected ArrayList<Fragment> setFragments() {
        mMFragments = new ArrayList<>();
        // One fragment per title, each built with the category at the same index and the current
        // user id.
        for (int i = 0; i < mTitles.length; i++) {
            mMFragments.add(InvitationFragment.getInstance(mCategorys[i], mUserId));
        }
        return mMFragments;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_new_myinfo;
    }

    @Override
    public String[] setTitles() {
        return mTitles;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_attention:
                if (mNewUserInfoBean != null) {
                    Bundle attentionBundle = new Bundle();
                    attentionBundle.putInt("USER_ID", mNewUserInfoBean.getUserId());
                    goToActivity(AttentionActivity.class, attentionBundle);
                }
                break;
            case R.id.rl_fans:
                if (mNewUserInfoBean != null) {
                    Bundle fansBundle = new Bundle();
                    fansBundle.putInt("USER_ID", mNewUserInfoBean.getUserId());
                    goToActivity(MyFansActivity.class, fansBundle);
                }
                break;
            case R.id.rl_coin:
                // The gold screen opens with no arguments, so this link works even before the
                // profile loads.
                Intent itHuaXue = new Intent(mContext, GoldFragmentActivity.class);
                startActivity(itHuaXue);
                break;
            case R.id.rl_moderator:
                // Unlike the attention and fans cases, this case does not check the bean for null
                // before reading the role.
                if (mNewUserInfoBean.getRole() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("USER_ROLE", mNewUserInfoBean.getRole());
                    // The current toolbar title is passed as the nickname; if it is empty a fixed
                    // label is sent in its place.
                    bundle.putString("NICKNAME", LibUtils.notNullNorEmpty(toolbar_title.getText().toString()) ? toolbar_title.getText().toString() : "版主");
                    goToActivity(ModcpActivity.class, bundle);
                }
                break;
            case R.id.rrl_edit:
                goToActivity(EditInfoActivity.class);
                break;
            case R.id.toolbar_iv_right:
                // Settings receives the share description, picture and link from the loaded
                // profile; before the first load the tap does nothing.
                if (mNewUserInfoBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SHARE_HUA_XIN_DES", mNewUserInfoBean.getShareDes());
                    bundle.putString("SHARE_HUA_XIN_PIC", mNewUserInfoBean.getSharePic());
                    bundle.putString("SHARE_HUA_XIN_URL", mNewUserInfoBean.getShareUrl());
                    goToActivity(SettingActivity.class, bundle);
                }
                break;
            case R.id.toolbar_tv_left_without_back:
                if (mNewUserInfoBean.getRole() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("USER_ROLE", mNewUserInfoBean.getRole());
                    bundle.putString("NICKNAME", LibUtils.notNullNorEmpty(toolbar_title.getText().toString()) ? toolbar_title.getText().toString() : "版主");
                    goToActivity(ModcpActivity.class, bundle);
                }
                break;
            case R.id.rl_select:
                // Choices 0 and 1 switch the first tab's list mode and choice 2 switches it to the
                // gallery view, each after updating the label and closing the popup.
                popupWindow = new InvitationPopupWindow(NewMyInfoActivity.this, R.layout.ppw_select_invitation, v1 -> {
                    switch (v1.getId()) {
                        case R.id.tv_all:
                            tv_select_title.setText("全部");
                            popupWindow.dismiss();
                            changeToInvitationView(0);
                            break;
                        case R.id.tv_cream:
                            tv_select_title.setText("精华");
                            popupWindow.dismiss();
                            changeToInvitationView(1);
                            break;
                        case R.id.tv_gallery:
                            tv_select_title.setText("图片");
                            popupWindow.dismiss();
                            changeToGalleryView(2);
                            break;
                    }
                });

                // Anchored below the tapped row with a 1 px horizontal offset.
                popupWindow.showAsDropDown(v, 1, 0, 0);
                break;
        }
    }

    private void changeToGalleryView(int id) {
        // Always targets the first fragment, which onPageSelected ensures is the visible one
        // whenever the filter row can be tapped.
        InvitationFragment fragment = (InvitationFragment) mMFragments.get(0);
        fragment.changeToGalleryView(id);
    }

    private void changeToInvitationView(int id) {
        InvitationFragment fragment = (InvitationFragment) mMFragments.get(0);
        fragment.changeToInvitationView(id);
    }

    /**
     * 更新用户信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent event) {
        // Each field is applied only when present, so a partial edit event leaves the other header
        // views unchanged.
        if (LibUtils.notNullNorEmpty(event.getFace())) {
            Glide.with(mContext)
                    .load(event.getFace())
                    .asBitmap().dontAnimate()
                    .dontTransform()
                    .placeholder(R.drawable.user_face)
                    .into(mIvFace);//加载头像
        }
        if (LibUtils.notNullNorEmpty(event.getNickName())) {
            toolbar_title.setText(event.getNickName());
        }
        // A null gender or any value other than 1 or 2 hides the row, which differs from
        // setUserGender leaving the row as it was.
        if (event.getGender() != null && event.getGender() == 1) {
            rl_gender.setVisibility(View.VISIBLE);
            iv_gender.setImageResource(R.drawable.m_ic_boy);
        } else if (event.getGender() != null && event.getGender() == 2) {
            rl_gender.setVisibility(View.VISIBLE);
            iv_gender.setImageResource(R.drawable.m_ic_girl);
        } else {
            rl_gender.setVisibility(View.GONE);
        }
        // The location changes only when a province is given; a city without a province is
        // ignored.
        if (LibUtils.notNullNorEmpty(event.getProvince())) {
            if (LibUtils.notNullNorEmpty(event.getCity())) {
                tv_location.setText(event.getProvince() + "  " + event.getCity());
            } else {
                tv_location.setText(event.getProvince());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserCenterEvent event) {
        if (event.isNeedRefreshInvitationList()) {
            // Relays the request as a RefreshInvitationList event so that subscribed lists reload;
            // nothing is posted when no list refresh is needed.
            EventBus.getDefault().post(new RefreshInvitationList());
        }
    }

    /**
     * EventBus反注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
