/*
 * Inflates a layout into a full-width, focusable popup with the AnimBottom style and dims the
 * owning activity while it shows. Subclasses read their controls out of mMenuView after calling
 * this constructor. showAtLocation fades the activity window and dismiss restores it, so the two
 * must pair up. Other show methods are inherited unchanged and do not dim.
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

public class BasePopupWindow extends PopupWindow {
	protected Activity mActivity;
	protected View mMenuView;

	public BasePopupWindow(Activity activity, int mMenuViewId) {
		super(activity);
        mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the XML root's layout_ attributes are not applied; the width
		// and height set below size the popup instead.
		mMenuView = inflater.inflate(mMenuViewId, null);
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00000000);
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
		// Dimming runs only after the popup is shown, so if showing throws, the activity window is
		// left untouched.
		super.showAtLocation(parent, gravity, x, y);
		//设置背景颜色
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
}
