/*
 * Provides an abstract activity base that inflates a layout chosen by each subclass, runs a fixed
 * chain of setup hooks, and offers helpers for the shared top bar, toasts, dialogs and screen
 * navigation. onCreate asks initLayout for a resource id, which passes through setContentView(int)
 * into setContentView(View). That method sets the context, calls initView, initTitleBar, bindEvent
 * and initialize in that order, then registers the activity with AppManager. The top-bar helpers
 * look up fixed view ids, so the layout must contain the ids a helper touches before it is called.
 * goToActivity(Class, Bundle) and getBundle share Constant.BUNDLE_KEY to hand arguments between
 * screens.
 */
package com.calretor.garden.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretor.garden.AppManager;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.base.BaseView;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.Dialog.BaseCenterDialog;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;
import com.githang.statusbar.StatusBarCompat;

public abstract class NewBaseActivity extends BaseActivity implements BaseView {

    /**
     * Root view inflated from the subclass layout; DefaultBackListener uses it to hide the soft
     * keyboard.
     */
    protected View mContentView;
    /**
     * One Toast reused by showToast, so quick successive messages replace the text instead of
     * queuing separate toasts.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This single call starts the whole setup chain, because the int overload inflates and
        // then calls setContentView(View), which runs every hook.
        setContentView(initLayout());
        // mIsStatusBar is an inherited flag; only when it is set is the status bar tinted to
        // colorPrimaryDark.
        if (mIsStatusBar) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Subclasses return the layout resource id that onCreate inflates.
     */
    protected abstract int initLayout();


    /**
     * 设置页面布局
     *
     * @param layoutId
     */
    @Override
    public void setContentView(int layoutId) {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied; the view is kept in mContentView for later use.
        mContentView = LayoutInflater.from(this).inflate(layoutId, null);
        setContentView(mContentView);
    }

    /**
     * 设置页面布局
     *
     * @param view : 视图View对象
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // mContext is assigned before the hooks run, so initView and the later hooks can already
        // use it.
        mContext = this;
        // Hooks run in a fixed order: views are found first so that the title bar and event
        // binding can use them, and initialize runs last with everything wired. Each call to
        // setContentView(View) runs the whole chain again.
        initView();
        initTitleBar();
        bindEvent();
        initialize();

        // Registration happens on every call to setContentView(View), after the hooks have
        // finished.
        AppManager.getAppManager().addActivity(this);
    }
    /**
     * Empty defaults; subclasses override only the hooks they need.
     */
    @Override
    public void initView() {
    }
    @Override
    public void initTitleBar() {
    }
    @Override
    public void bindEvent() {
    }

    @Override
    public void initialize() {
    }
    @Override
    public void showLoadingProgress() {
    }

    @Override
    public void hideLoadingProgress() {
    }
    /**
     * 初始化顶部 topbar  左侧点击为默认点击
     *
     * @param title 标题
     */
    protected void initTopbarWithBackBtn(String title) {
        initTopbarWithBackBtn(title, new DefaultBackListener());
    }
    /**
     * 初始化顶部 topbar 左侧图片点击为默认返回
     *
     * @param leftDrawableId   左侧图片ID
     * @param title            右侧辅助文字
     * @param rightText        右侧按钮文字
     * @param mRightListener   右侧辅助文字的点击事件
     * @param rightTextListener 右侧按钮点击事件
     */
    protected void initTopbarWithBackBtn(int leftDrawableId, String title, String rightText, View.OnClickListener mRightListener, View.OnClickListener rightTextListener) {
        // The left image always gets DefaultBackListener here, so tapping it finishes the screen;
        // only the icon is configurable.
        ImageView left = (ImageView) findViewById(R.id.tv_back_top_bar);
        left.setImageResource(leftDrawableId);
        left.setOnClickListener(new DefaultBackListener());
        // The assistant text is made visible only for a non-empty title; otherwise its visibility
        // is left as the layout set it.
        if (LibUtils.notNullNorEmpty(title)) {
            TextView right = (TextView) findViewById(R.id.text_right_top_bar_assistant);
            right.setVisibility(View.VISIBLE);
            right.setText(title);
            right.setOnClickListener(mRightListener);
        }

        // With an empty rightText the right button is not touched at all, so it keeps its text,
        // listener and visibility from the layout.
        if (LibUtils.notNullNorEmpty(rightText)) {
            RoundLoadingView centerText = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
            centerText.setText(rightText);
            centerText.setOnClickListener(rightTextListener);
        }
    }

    /**
     * 初始化顶部 topbar 左侧图片和右侧文字 点击可以自定义
     *
     * @param leftDrawableId   左侧图片ID
     * @param bar_left_listener   左侧图片的点击事件
     * @param title            右侧辅助文字
     * @param rightText        右侧按钮文字
     * @param title_listener   右侧辅助文字的点击事件
     * @param rightTextListener 右侧按钮点击事件
     */
    protected void initTopbarWithBackBtn(int leftDrawableId, View.OnClickListener bar_left_listener, String title, String rightText, View.OnClickListener title_listener, View.OnClickListener rightTextListener) {
        ImageView left = (ImageView) findViewById(R.id.tv_back_top_bar);
        left.setImageResource(leftDrawableId);
        // Same as the previous overload except that the caller supplies the left-icon listener
        // instead of the default finish.
        left.setOnClickListener(bar_left_listener);
        if (LibUtils.notNullNorEmpty(title)) {
            TextView right = (TextView) findViewById(R.id.text_right_top_bar_assistant);
            right.setVisibility(View.VISIBLE);
            right.setText(title);
            right.setOnClickListener(title_listener);
        }

        if (LibUtils.notNullNorEmpty(rightText)) {
            RoundLoadingView centerText = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
            centerText.setText(rightText);
            centerText.setOnClickListener(rightTextListener);
        }
    }

    /**
     * 初始化顶部 topbar 左侧文字  右侧文字
     *
     * @param title     左侧按钮文字
     * @param rightText  右侧按钮文字
     */
    protected void initTopbarWithBackBtn(String title,String rightText,View.OnClickListener mRightListener){
        // The whole back-button container is hidden and replaced by a rounded text button on the
        // left, which still finishes the activity when tapped.
        findViewById(R.id.back_top_bar).setVisibility(View.GONE);
        RoundTextView left = (RoundTextView) findViewById(R.id.tv_top_bar_left);
        left.setVisibility(View.VISIBLE);
        left.setText(title);
        left.setOnClickListener(new DefaultBackListener());

        if (LibUtils.notNullNorEmpty(rightText)) {
            RoundLoadingView centerText = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
            centerText.setText(rightText);
            centerText.setOnClickListener(mRightListener);
        }
    }

    /** 初始化顶部 topbar 左侧图片  右侧文字  点击事件均可自定义
     *
     * @param leftDrawableId   左侧图片ID
     * @param mLeftListener   左侧图片的点击事件
     * @param title            右侧文字
     * @param rightTextListener 右边点击事件
     */
    protected void initTopbarWithBackBtn(int leftDrawableId, View.OnClickListener mLeftListener, String title, View.OnClickListener rightTextListener) {
        ImageView left = (ImageView) findViewById(R.id.tv_back_top_bar);
        left.setImageResource(leftDrawableId);
        // In this overload the title text goes onto the right button, not onto the assistant text
        // view, and it is set only when non-empty.
        left.setOnClickListener(mLeftListener);
        if (LibUtils.notNullNorEmpty(title)) {
            RoundLoadingView centerText = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
            centerText.setText(title);
            centerText.setOnClickListener(rightTextListener);

        }
    }
    /**
     * 初始化顶部 topbar 右侧两个按钮 点击可自定义
     *
     * @param title     右侧辅助文字
     * @param rightText 右侧按钮文字
     * @param mRightListener 右侧辅助文字点击Listener
     * @param moreRightListener 右侧按钮点击Listener
     */
    protected void initTopbarWithBackBtn(String title, String rightText, View.OnClickListener mRightListener, View.OnClickListener moreRightListener) {

        // Leaves the left side and the centre title untouched; each of the two right-hand views is
        // filled only when its text is non-empty.
        if (LibUtils.notNullNorEmpty(title)) {
            TextView right = (TextView) findViewById(R.id.text_right_top_bar_assistant);
            right.setVisibility(View.VISIBLE);
            right.setText(title);
            right.setOnClickListener(mRightListener);
        }

        if (LibUtils.notNullNorEmpty(rightText)) {
            RoundLoadingView centerText = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
            centerText.setText(rightText);
            centerText.setOnClickListener(moreRightListener);
        }
    }
    /**
     * 初始化顶部 topbar 标题和左侧返回按钮
     *
     * @param title     标题
     * @param mListener 左侧按钮点击Listener
     */
    protected void initTopbarWithBackBtn(String title, View.OnClickListener mListener) {
        ((TextView) findViewById(R.id.text_top_bar)).setText(title);
        // The back container is made visible here, so any overload that hides it can be undone by
        // calling this one.
        View left = findViewById(R.id.back_top_bar);
        left.setOnClickListener(mListener);
        left.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化顶部 topbar
     *
     * @param title     标题
     * @param rightText 右侧文字
     * @param mListener 右侧点击Listener
     */
    protected void initTopbarWithRightBtn(String title, String rightText, View.OnClickListener mListener) {
        // Delegates to the one-argument overload, so the back button finishes the activity; unlike
        // the other helpers, the right button is shown even when rightText is empty.
        initTopbarWithBackBtn(title);
        RoundLoadingView right = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(mListener);
    }

    /**
     * 初始化顶部 topbar 右边带图标
     *
     * @param title     标题
     * @param rightText 右上角按钮文字
     * @param mListener 右侧按钮点击Listener
     */
    protected void initTopbarWithRightBtnAndIcon(String title, String rightText, View.OnClickListener mListener) {
        initTopbarWithBackBtn(title);
        // The click listener goes on this container rather than the text view, so the whole area,
        // icon included, responds to taps.
        View rightView = findViewById(R.id.rl_right_top_bar_with_icon);
        rightView.setVisibility(View.VISIBLE);
        RoundLoadingView right = (RoundLoadingView) findViewById(R.id.text_right_top_bar_with_icon);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(mListener);
    }

    /**
     * Returns an unshown dialog; the caller must call show(). A null listener still lets the
     * button dismiss the dialog, per AlertDialog behavior.
     */
    protected AlertDialog getDialog(String content, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener noClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton("确定", onClickListener).setNegativeButton("取消", noClickListener);
        return builder.create();
    }

/**
     * 初始化顶部 topbar  左侧和右侧其它按钮 点击可自定义
     *
     * @param title     标题
     * @param rightText 右侧其它按钮文字
     * @param bar_left_listener 左侧按钮Listener
     * @param mListener 右侧其它按钮点击Listener
     */
    protected void initTopBarLeftAndRightBtn(String title,String rightText, View.OnClickListener bar_left_listener, View.OnClickListener mListener){

        // Sets the centre title and shows the back container with the caller's listener in place
        // of the default finish.
        initTopbarWithBackBtn(title,bar_left_listener);


        RoundLoadingView right = (RoundLoadingView) findViewById(R.id.text_right_top_bar);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(mListener);
    }

    /**
     * 默认 左侧按钮 finish操作
     */
    class DefaultBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishes first, then hides the keyboard tied to the content root, so an open
            // keyboard does not stay on screen during the transition.
            finish();
            LibUtils.hideKeyboard(mContentView);
        }
    }

    protected Context getContext() {
        // Returns the context assigned in setContentView(View).
        return mContext;
    }

    @Override
    public void goToActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void goToActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // The arguments are nested under Constant.BUNDLE_KEY as one Bundle, which the target reads
        // back through getBundle.
        intent.putExtra(Constant.BUNDLE_KEY, bundle);
        startActivity(intent);
    }

    @Override
    public Bundle getBundle() {
        // Returns null when the activity was started without a bundle under that key, for example
        // through goToActivity(Class).
        return getIntent().getBundleExtra(Constant.BUNDLE_KEY);
    }

    /**
     * Toast只显示一次
     */
    public void showToast(String text) {
        // Null or empty text is ignored, so nothing is shown for an empty message.
        if(TextUtils.isEmpty(text)) return;
        if (mToast == null) {
            // The toast is built on the application context rather than the activity.
            mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
            mToast.setText(text);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 设置dialog背景为半透明
     */
    public void setDialogAttribute(BaseCenterDialog dialogFragment) {
        WindowManager.LayoutParams lp = dialogFragment.getWindow().getAttributes();
        // alpha 1.0 keeps the dialog itself fully opaque, while dimAmount 0.7 darkens what lies
        // behind it by 70 percent.
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        // The dim amount only takes effect while FLAG_DIM_BEHIND is set, so the flag is added
        // before the attributes are applied.
        dialogFragment.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogFragment.getWindow().setAttributes(lp);
    }
}
