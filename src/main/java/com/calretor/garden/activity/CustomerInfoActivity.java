/*
 * Shows another user's profile page. It reads the target user id from the launch bundle, fetches
 * that user's profile from /api/v2/user/get_me, and fills the header views once the response
 * arrives: counts, location, avatar, gender and signature. Three fragment tabs are built for the
 * same user id, and their titles gain per-category counts after loading. Clicks are ignored until
 * the profile bean exists. The follow button posts to /api/v2/user/set_atten, and on a true result
 * it flips the button style, the bean's follow flag and the shown fan count locally, without
 * fetching the profile again.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.base.BaseNewMyInfoActivity2;
import com.calretor.garden.bean.AttentionRequest;
import com.calretor.garden.bean.MyInfo;
import com.calretor.garden.bean.NewUserInfoBean;
import com.calretor.garden.eventbus.RefreshUserCenterEvent;
import com.calretor.garden.fragment.CustomerInvitationFragment;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.view.RoundedImageView;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundRelativeLayout;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseNewMyInfoActivity2 implements View.OnClickListener {
    private MyInfo mMyInfo;
    private String mNickName, mFace;
    /**
     * Id of the profile being viewed. It stays 0 when the bundle lacks BE_USER_ID, and it is sent
     * both as the user_id query value and to every tab fragment.
     */
    private int mBeUserId;
    private View mSelectPop;


    private View mRlAttention;
    private RoundTextView rtv_attention;

    private View mRlFans;
    private RoundedImageView mIvFace;
    private TextView tv_fans_num;
    private TextView tv_location;
    private TextView tv_coin_num;
    private RoundRelativeLayout mEditInfo;
    private View rl_coin, rl_location, rl_gender , rl_authentication;
    private ImageView iv_gender;
    private ImageView iv_sign;
    /**
     * Tab titles, paired by index with mCategorys. setFragments loops over this array's length
     * while indexing mCategorys, so both arrays must keep the same length and order.
     */
    private String[] mTitles = {"相册", "精华", "问答"};
    private TextView tv_attention_num;
    private TextView tv_text_auth;
    private String[] mCategorys = {"gallery", "cream", "queandans"};
    private ArrayList<Fragment> mMFragments;
    /**
     * Last profile received. It is null until the first successful load, which gates onClick, and
     * it is changed in place when the follow state flips.
     */
    private NewUserInfoBean mNewUserInfoBean;
    private View mTitleBar;
    /**
     * Parsed result of the follow request. It is boxed, so a missing or unparseable result leaves
     * it null or at its previous value.
     */
    private Boolean attenttionResult;

    @Override
    protected void initView() {
        Bundle mBundle = getBundle();
        // Read before super.initView(). If the key is absent, the id keeps its default of 0.
        if (mBundle != null && mBundle.containsKey("BE_USER_ID")) {
            mBeUserId = mBundle.getInt("BE_USER_ID", 0);
        }

        super.initView();
        // The cached nickname serves only as the first toolbar title, until the profile response
        // replaces it.
        mNickName = mPreferences_userinfo.getString("key_nickname", "");
        mFace = mPreferences_userinfo.getString("key_face", "");
        mSelectPop = findViewById(R.id.rl_select);
        mRlAttention = findViewById(R.id.rl_attention);
        rtv_attention = (RoundTextView)findViewById(R.id.rtv_attention);
        mRlFans = findViewById(R.id.rl_fans);
        mEditInfo = (RoundRelativeLayout) findViewById(R.id.rrl_edit);
        rl_coin = findViewById(R.id.rl_coin);

        mIvFace = (RoundedImageView) findViewById(R.id.iv_face);
        rl_location = findViewById(R.id.rl_location);
        rl_gender = findViewById(R.id.rl_gender);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_text_auth = (TextView) findViewById(R.id.tv_text_auth);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        rl_authentication = findViewById(R.id.rl_authentication);
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty or missing cached nickname gives a blank title rather than null text.
        if(LibUtils.notNullNorEmpty(mNickName)){
            toolbar_title.setText(mNickName);
        }else {
            toolbar_title.setText("");
        }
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
        mEditInfo.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The profile fetch starts after the base initialization, and the views are filled only
        // from its callback.
        getNewMyInfo(mBeUserId);
    }

    private void getNewMyInfo(int mBeUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mBeUserId + "");
        OkHttpUtil.newGetRequest(this, "/api/v2/user/get_me", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String result) {
                // -999 marks a failed parse, so the update below is skipped. optInt falls back to
                // 1, so a response with no code field still counts as success.
                int code = -999;
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optInt("code", 1);
                    // If parsing fails here, mNewUserInfoBean keeps whatever it held before, which
                    // may be an earlier profile.
                    mNewUserInfoBean = JSON.parseObject(object.optString("result"), NewUserInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try block, so an exception thrown while updating views is logged
                // instead of leaving the callback.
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

    private void updateView(final NewUserInfoBean mNewUserInfoBean) {
        tv_attention_num.setText(String.valueOf(mNewUserInfoBean.getNewsCount()));
        // Province and city are joined with one space, so "Zhejiang" and "Hangzhou" show as
        // "Zhejiang Hangzhou".
        tv_location.setText(mNewUserInfoBean.getProvince()+" "+mNewUserInfoBean.getCity());
        Glide.with(mContext)
                .load(mNewUserInfoBean.getFace())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.user_face)
                .into(mIvFace);
        tv_fans_num.setText(String.valueOf(mNewUserInfoBean.getFan()));

        // Viewing one's own profile hides the follow button, and INVISIBLE keeps its space in the
        // layout. Otherwise the stroke and text colours follow getIsattention(): 1 gives the grey
        // followed style, and any other value gives the red follow style.
        if (mNewUserInfoBean.getUserId() == mUserId) {
            mEditInfo.setVisibility(View.INVISIBLE);
        } else {
            mEditInfo.setVisibility(View.VISIBLE);
            if (mNewUserInfoBean.getIsattention() == 1) {//已关注
                mEditInfo.getDelegate().setStrokeColor(getResources().getColor(R.color.default_color_d));
                mEditInfo.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.default_color_d_translucent));
                mEditInfo.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                rtv_attention.setText("已关注");
                rtv_attention.setTextColor(getResources().getColor(R.color.default_color_a));
                rtv_attention.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_a_translucent));
                rtv_attention.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
            } else {
                mEditInfo.getDelegate().setStrokeColor(getResources().getColor(R.color.red));
                mEditInfo.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.red_transparent_10));
                mEditInfo.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                rtv_attention.setText("+ 关注");
                rtv_attention.setTextColor(getResources().getColor(R.color.red));
                rtv_attention.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                rtv_attention.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
            }
        }

        setUserGender(mNewUserInfoBean.getGender());
        // The rl_coin row's number comes from getAttention(), and clicking that row opens
        // AttentionActivity for this user.
        tv_coin_num.setText(String.valueOf(mNewUserInfoBean.getAttention()));
        // Falls back to a fixed title only when the nickname is null; an empty nickname is shown
        // as it is.
        toolbar_title.setText(mNewUserInfoBean.getNickName()==null?"个人中心":mNewUserInfoBean.getNickName());
        // The authentication row and the sign icon appear together, and only when the signature is
        // non-empty.
        if(LibUtils.notNullNorEmpty(mNewUserInfoBean.getSign())){
            rl_authentication.setVisibility(View.VISIBLE);
            tv_text_auth.setText(mNewUserInfoBean.getSign());
            iv_sign.setVisibility(View.VISIBLE);
        }else {
            rl_authentication.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
        }
        // The location row is shown only when getAddView() is exactly 1.
        if(mNewUserInfoBean.getAddView()==1){
            rl_location.setVisibility(View.VISIBLE);
        }else {
            rl_location.setVisibility(View.GONE);
        }
        // Tab titles gain counts: a picture count of 12 yields "相册 12". The order matches mTitles
        // and the fragments.
        updateInvitationTitle(new String[]{"相册 " + mNewUserInfoBean.getNpicsCount(), "精华 " + mNewUserInfoBean.getNgoodpicsCount(), "问答 " + mNewUserInfoBean.getProblemsCount()});
    }

    /**
     * Maps 0 to a hidden row and 1 and 2 to the two icons. Any other value leaves the row's
     * visibility and icon unchanged.
     */
    private void setUserGender(int gender) {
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
        // One CustomerInvitationFragment per tab, each given its category key and the viewed
        // user's id, so tab i shows mCategorys[i] content under mTitles[i].
        mMFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mMFragments.add(CustomerInvitationFragment.getInstance(mCategorys[i], mBeUserId));
        }
        return mMFragments;
    }

    @Override
    public String[] setTitles() {
        return mTitles;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until a profile has loaded, since the branches need its user id
        // or nickname.
        if (mNewUserInfoBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_attention:
                break;

            case R.id.rl_fans:
                // The fans and coin rows pass the viewed user's nickname and id, not those of the
                // logged-in user.
                Bundle mBundle = new Bundle();
                mBundle.putString("CUSTOM_NAME", mNewUserInfoBean.getNickName());
                mBundle.putInt("USER_ID", mNewUserInfoBean.getUserId());
                goToActivity(MyFansActivity.class, mBundle);
                break;
            case R.id.rl_coin:
                Bundle mBundle2 = new Bundle();
                mBundle2.putString("CUSTOM_NAME", mNewUserInfoBean.getNickName());
                mBundle2.putInt("USER_ID", mNewUserInfoBean.getUserId());
                goToActivity(AttentionActivity.class, mBundle2);
                break;
            case R.id.rrl_edit://关注
                // Only the target id is sent. The response handler then decides which way to
                // toggle from the local follow flag.
                AttentionRequest attentionRequest = new AttentionRequest();
                attentionRequest.setBeUserid(mNewUserInfoBean.getUserId());
                RequestBody requestBody = CommonUtils.getRequestBogy(attentionRequest);
                requestSetAttention(requestBody);
                break;
        }
    }

    private void requestSetAttention(RequestBody requestBogy) {
        OkHttpUtil.newRequestBody(this, "/api/v2/user/set_atten", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String result) {
                // As in getNewMyInfo, -999 means the response could not be parsed, and a missing
                // code defaults to 1.
                int code = -999;
                try {
                    JSONObject ret = new JSONObject(result);
                    code = ret.optInt("code", 1);
                    attenttionResult = JSON.parseObject(ret.optString("result"), Boolean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // Only a true result changes anything. The refresh event is posted before
                        // the local update, whichever way the follow state flips.
                        if (attenttionResult) {
                            EventBus.getDefault().post(new RefreshUserCenterEvent(true));
                            // The branch reads the flag as it was before the request. 0 means the
                            // user has just followed, so the followed style is applied and the
                            // shown fan count goes up by one, e.g. 10 becomes 11.
                            if (mNewUserInfoBean.getIsattention() == 0) {
                                //已关注
                                mEditInfo.getDelegate().setStrokeColor(getResources().getColor(R.color.default_color_d));
                                mEditInfo.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.default_color_d_translucent));
                                mEditInfo.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                                rtv_attention.setText("已关注");
                                rtv_attention.setTextColor(getResources().getColor(R.color.default_color_a));
                                rtv_attention.getDelegate().setTextColorPressed(getResources().getColor(R.color.default_color_a_translucent));
                                rtv_attention.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                                // The bean's flag is flipped so that the next click toggles back
                                // without a refetch.
                                mNewUserInfoBean.setIsattention(1);
                                // The count is read back from the TextView. Non-numeric text makes
                                // parseInt throw, which the catch below handles after the style
                                // has already changed.
                                int fansNum = Integer.parseInt(tv_fans_num.getText().toString().trim());
                                fansNum += 1;
                                tv_fans_num.setText(String.valueOf(fansNum));
                            } else {
                                //未关注
                                mEditInfo.getDelegate().setStrokeColor(getResources().getColor(R.color.red));
                                mEditInfo.getDelegate().setStrokeColorPressed(getResources().getColor(R.color.red_transparent_10));
                                mEditInfo.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                                rtv_attention.setText("+ 关注");
                                rtv_attention.setTextColor(getResources().getColor(R.color.red));
                                rtv_attention.getDelegate().setTextColorPressed(getResources().getColor(R.color.red_transparent_10));
                                rtv_attention.getDelegate().setStrokeDisableColor(getResources().getColor(R.color.disable_color));
                                // Unfollowing restores the red style and flag 0. The net effect on
                                // the shown count is minus one, e.g. 11 becomes 10.
                                mNewUserInfoBean.setIsattention(0);
                                int fansNum = Integer.parseInt(tv_fans_num.getText().toString().trim());
                                tv_fans_num.setText(String.valueOf(fansNum));
                                fansNum = Integer.parseInt(tv_fans_num.getText().toString().trim());
                                fansNum -= 1;
                                tv_fans_num.setText(String.valueOf(fansNum));

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        // Layout for this screen. It must contain every id looked up in initView and initTitle,
        // because bindEvent and updateView use those views without null checks.
        return R.layout.activity_customer_info;
    }
}
