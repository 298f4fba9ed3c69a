/*
 * Another dimming popup base: the width matches the parent, the height wraps, and no animation
 * style is set. Its background is the activity_bg color resource rather than transparent. Show and
 * dismiss must pair as in the other bases, since only dismiss undoes the 0.6 alpha and the dim
 * flag.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calretor.garden.R;

public class BasePopupWindow3 extends PopupWindow {
	protected Activity mActivity;
	protected View mMenuView;

	public BasePopupWindow3(Activity activity, int mMenuViewId) {
		super(activity);
        mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(mMenuViewId, null);
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);
		// The color int is read once here, so the drawable keeps this value for the popup's
		// lifetime.
		ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.activity_bg));
		this.setBackgroundDrawable(dw);
		//解决键盘遮盖弹出框的问题
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void dismiss() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.dismiss();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The popup appears first and the activity fades after, the same order as the other two
		// bases.
		super.showAtLocation(parent, gravity, x, y);
		//设置背景颜色
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
}
