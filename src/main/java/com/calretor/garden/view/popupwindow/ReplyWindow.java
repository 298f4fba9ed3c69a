/*
 * Bottom popup of copy, reply, quote and cancel rows, inflated from ppw_reply_dialog by
 * BasePopupWindow. All four rows forward to the caller's itemsOnClick, which tells them apart by
 * view id. A touch released above pop_layout is turned into a click on the cancel row.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calretor.garden.R;

/**
 * 文件描述：回复操作弹窗
 */

public class ReplyWindow extends BasePopupWindow {

    private LinearLayout ll_copy;
    private LinearLayout ll_cancel;
    private LinearLayout ll_reply;
    private LinearLayout ll_quote;

    public ReplyWindow(Context context, View.OnClickListener itemsOnClick) {
        super((Activity) context, R.layout.ppw_reply_dialog);
        ll_copy = (LinearLayout) mMenuView.findViewById(R.id.ll_copy);
        ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);
        ll_reply = (LinearLayout) mMenuView.findViewById(R.id.ll_reply);
        ll_quote = (LinearLayout) mMenuView.findViewById(R.id.ll_quote);

        //    取消按钮
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        ll_copy.setOnClickListener(itemsOnClick);
        // Replaces the dismiss listener set just above, since a view keeps only its last click
        // listener. From here on, cancel is handled by itemsOnClick.
        ll_cancel.setOnClickListener(itemsOnClick);
        ll_reply.setOnClickListener(itemsOnClick);
        ll_quote.setOnClickListener(itemsOnClick);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is compared with the touch y in mMenuView coordinates;
                // anything above it counts as outside the popup content.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        // An outside tap goes through the cancel row's current listener,
                        // itemsOnClick, rather than dismissing directly. Returning true below
                        // consumes every touch on the root.
                        ll_cancel.performClick();
                    }
                }
                return true;
            }
        });

    }

}
