/*
 * Gives the same show and dismiss dimming as BasePopupWindow, but the popup wraps its content in
 * both directions and sets no animation style. InvitationPopupWindow builds on it. The subclass
 * supplies the layout id, which is inflated into mMenuView before any subclass code runs.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow2 extends PopupWindow {
	protected Activity mActivity;
	protected View mMenuView;

	public BasePopupWindow2(Activity activity, int mMenuViewId) {
		super(activity);
        mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(mMenuViewId, null);
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		//解决键盘遮盖弹出框的问题
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void dismiss() {
		// Restores full opacity and clears the dim flag before the popup closes; if nothing was
		// dimmed, it just rewrites alpha 1.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.dismiss();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		//设置背景颜色
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// 0.6 leaves the activity window at 60% opacity until dismiss sets it back to 1.
		lp.alpha = 0.6f;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
}
