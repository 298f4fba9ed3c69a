/*
 * Shows a bottom menu of four topic entries and a cancel row, built on the mMenuView that
 * BasePopupWindow inflates. The constructor finds each row and hides the first one when type is 1.
 * It then gives the caller's single listener the clicks of all five rows, so that listener tells
 * them apart by view id. A touch released above pop_layout replays a click on ll_cancel.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calretor.garden.R;

public class AddTopicWindow extends BasePopupWindow{
	
	private LinearLayout ll_topic_grow;
	private LinearLayout ll_topic_show;
	private LinearLayout ll_topic_master;
	private LinearLayout ll_topic_qa;
	private LinearLayout ll_cancel;

	public AddTopicWindow(Context mcontext,int type,View.OnClickListener itemsOnClick) {
		super((Activity) mcontext, R.layout.ppw_add_topic);
		
		ll_topic_grow = (LinearLayout) mMenuView.findViewById(R.id.ll_topic_grow);
		ll_topic_show = (LinearLayout) mMenuView.findViewById(R.id.ll_topic_show);
		ll_topic_master = (LinearLayout) mMenuView.findViewById(R.id.ll_topic_master);
		ll_topic_qa = (LinearLayout) mMenuView.findViewById(R.id.ll_topic_qa);
		ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);
		
		// Only type 1 hides ll_topic_grow; any other value keeps all four entries visible.
		if(type == 1){
			ll_topic_grow.setVisibility(View.GONE);
		}
		
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ll_topic_grow.setOnClickListener(itemsOnClick);
		ll_topic_show.setOnClickListener(itemsOnClick);
		ll_topic_master.setOnClickListener(itemsOnClick);
		ll_topic_qa.setOnClickListener(itemsOnClick);
		// This replaces the dismiss listener set just above, so cancel taps reach itemsOnClick.
		ll_cancel.setOnClickListener(itemsOnClick);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Both values are in mMenuView coordinates: with pop_layout's top at 400 px,
					// lifting at y = 150 clicks cancel, while y = 500 does nothing here.
					if (y < height) {
						ll_cancel.performClick();
					}
				}
				return true;
			}
		});
	}
}
