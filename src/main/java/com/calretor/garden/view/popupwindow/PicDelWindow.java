/*
 * Bottom popup offering delete and cancel rows for a picture, inflated from ppw_picdel_dialog by
 * BasePopupWindow. Both rows end up calling the caller's itemsOnClick, which tells them apart by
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
 * 文件描述：图片删除弹窗
 */

public class PicDelWindow extends BasePopupWindow {

    private LinearLayout  ll_picdel;
    private LinearLayout  ll_cancel;

    public PicDelWindow(Context context,View.OnClickListener itemsOnClick) {
        super((Activity) context, R.layout.ppw_picdel_dialog);
        ll_picdel = (LinearLayout) mMenuView.findViewById(R.id.ll_picdel);
        ll_cancel = (LinearLayout) mMenuView.findViewById(R.id.ll_cancel);

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });
        //设置按钮监听
        ll_picdel.setOnClickListener(itemsOnClick);
        // A view holds one click listener, so setting itemsOnClick here replaces the dismiss
        // listener above. Closing on cancel is then up to the caller.
        ll_cancel.setOnClickListener(itemsOnClick);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        // performClick runs the cancel row's current listener, itemsOnClick. An
                        // outside tap therefore reaches the caller as a cancel click instead of
                        // dismissing here.
                        ll_cancel.performClick();
                    }
                }
                return true;
            }
        });

    }

}
