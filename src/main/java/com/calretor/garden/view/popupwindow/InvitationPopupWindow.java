/*
 * A wrap-content popup with three text entries whose clicks all go to the caller's listener. The
 * caller's layout must contain tv_all, tv_cream and tv_gallery.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;

public class InvitationPopupWindow extends BasePopupWindow2 {

    private TextView mTvAll;
    private TextView mtvCream;
    private TextView mTvGallery;

    public InvitationPopupWindow(Activity activity, int mMenuViewId, View.OnClickListener itemsOnClick) {
        super(activity, mMenuViewId);
        mTvAll = (TextView) mMenuView.findViewById(R.id.tv_all);
        mtvCream = (TextView) mMenuView.findViewById(R.id.tv_cream);
        mTvGallery = (TextView) mMenuView.findViewById(R.id.tv_gallery);
        bindEvent(itemsOnClick);

    }

    /**
     * No entry dismisses the popup here; the shared listener has to call dismiss if the popup
     * should close.
     */
    private void bindEvent(View.OnClickListener itemsOnClick) {
        mTvAll.setOnClickListener(itemsOnClick);
        mtvCream.setOnClickListener(itemsOnClick);
        mTvGallery.setOnClickListener(itemsOnClick);
    }

}
