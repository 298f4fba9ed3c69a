/*
 * Offers album and camera choices with a cancel row in a bottom popup from BasePopupWindow, and
 * passes all three rows' clicks to the caller's listener. It also darkens its own background.
 * Releasing a touch above pop_layout clicks ll_cancel, as in AddTopicWindow.
 */
package com.calretor.garden.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calretor.garden.R;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class AlbumPopupWindow extends BasePopupWindow{

	private LinearLayout ll_photo;
	private LinearLayout ll_camera;
	private LinearLayout ll_cancel;
	
	public AlbumPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super((Activity) context, R.layout.ppw_camera_album_select_dialog);

		ll_photo = (LinearLayout) mMenuView.findViewById(R.id.ll_photo);
		ll_camera = (LinearLayout) mMenuView.findViewById(R.id.ll_camera);
		ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);
		
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		
		ll_camera.setOnClickListener(itemsOnClick);
		ll_photo.setOnClickListener(itemsOnClick);
		// Replaces the dismiss listener above, so cancel taps go to itemsOnClick.
		ll_cancel.setOnClickListener(itemsOnClick);
		
		
		// ARGB black with alpha 0xB0 (176 of 255), set after the base constructor so it overrides
		// the transparent drawable set there.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ll_cancel.performClick();
					}
				}
				return true;
			}
		});
	}

}
