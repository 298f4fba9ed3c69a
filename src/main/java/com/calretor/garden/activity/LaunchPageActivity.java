/*
 * Shows a splash page described by a LaunchPageInfo passed in the intent, and closes it after
 * three seconds unless the user acts first. onCreate lays the content under the status bar, then
 * binds and fills the views from that info. It then sets the click handlers and starts the timer.
 * Tapping the page opens the linked topic and finishes; tapping skip cancels the timer and
 * finishes.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.LaunchPageInfo;
import com.calretor.garden.util.CommonUtils;

/**
 * 闪屏页面
 */
public class LaunchPageActivity extends BaseActivity {
    private FrameLayout fl_launchpage_panel;   //显示
    private ImageView iv_pic;   //图片
    private LinearLayout ll_bottom_panel;   // 底部容器
    private LinearLayout ll_user_panel;
    private ImageView iv_face;
    private TextView tv_nickname;
    private TextView tv_title;
    private TextView tv_skip;
    private LinearLayout ll_skip_panel;
    /**
     * Created in redirectTo together with mRunnable. The skip button uses both to cancel the
     * pending finish.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private LaunchPageInfo mLaunchPageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式
        Window window = getWindow();
        View decorView = window.getDecorView();
        //全屏显示，并让应用的主体内容占用系统状态栏的空间
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        setContentView(R.layout.activity_launchpage);

        // Must be present: findById and the page click handler call its getters without a null
        // check.
        mLaunchPageInfo = getIntent().getParcelableExtra("intent_launchpageinfo");

        findById();
        onClickListener();
        redirectTo();
    }

    private void findById() {
        iv_pic = findViewById(R.id.iv_pic);
        iv_face = findViewById(R.id.iv_face);
        tv_title = findViewById(R.id.tv_title);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_skip = findViewById(R.id.tv_skip);
        ll_bottom_panel = findViewById(R.id.ll_bottom_panel);
        ll_user_panel = findViewById(R.id.ll_user_panel);
        ll_skip_panel = findViewById(R.id.ll_skip_panel);
        fl_launchpage_panel = findViewById(R.id.fl_launchpage_panel);
        //沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) ll_skip_panel.getLayoutParams();
            layoutParams.topMargin = CommonUtils.getStatusBarHeight(this);
        }

        Glide.with(mContext)
                .load(mLaunchPageInfo.getPic())
                .dontAnimate()
                .dontTransform()
                .into(iv_pic);

        //设置标题
        if (!TextUtils.isEmpty(mLaunchPageInfo.getTitle())) {
            ll_bottom_panel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mLaunchPageInfo.getTitle())) {
                tv_title.setText(mLaunchPageInfo.getTitle());
                tv_title.setVisibility(View.VISIBLE);
            }
            // The user panel hides only when both face and nickname are empty. With only a
            // nickname, the face image is hidden and the name is shown.
            if (TextUtils.isEmpty(mLaunchPageInfo.getFace()) && TextUtils.isEmpty(mLaunchPageInfo.getNickName())) {
                ll_user_panel.setVisibility(View.GONE);
            } else {
                ll_user_panel.setVisibility(View.VISIBLE);
                //设置头像
                if (!TextUtils.isEmpty(mLaunchPageInfo.getFace())) {
                    iv_face.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(mLaunchPageInfo.getFace())
                            .asBitmap()
                            .dontAnimate()
                            .dontTransform()
                            .into(iv_face);
                } else {
                    iv_face.setVisibility(View.GONE);
                }
                tv_nickname.setText(mLaunchPageInfo.getNickName());
            }
        } else {
            ll_bottom_panel.setVisibility(View.GONE);
        }
    }

    private void onClickListener() {
        fl_launchpage_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到详细
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", mLaunchPageInfo.getNewsID());
                startActivity(intent);
                // Finishing right after the start removes the splash from the back stack, so going
                // back from the topic does not return here.
                finish();
            }
        });

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the pending runnable so it does not fire after this finish.
                mHandler.removeCallbacks(mRunnable);
                finish();
            }
        });
    }

    /**
     * 3秒后关闭闪屏页
     */
    private void redirectTo() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        // 3000 ms after onCreate, the runnable finishes the page if nothing has already done so.
        mHandler.postDelayed(mRunnable, 3000);

    }

    /**
     * Empty body, so any base-class call to onBack does nothing here; the page ends only through
     * the timer, the skip button or a tap.
     */
    @Override
    public void onBack() {

    }
}
