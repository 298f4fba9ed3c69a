/*
 * Popup built by BasePopupWindow2 from a caller-chosen layout that must contain tv_all, tv_cream
 * and tv_gallery, with all three rows routed to one caller listener.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;

public class SectionPopWindow extends BasePopupWindow2 {
    private TextView mTvAll;
    private TextView mtvCream;
    private TextView mTvGallery;

    public SectionPopWindow(Activity contenxt, int layoutId, View.OnClickListener itemsOnClick) {
        super(contenxt, layoutId);
        mTvAll = (TextView) mMenuView.findViewById(R.id.tv_all);
        mtvCream = (TextView) mMenuView.findViewById(R.id.tv_cream);
        mTvGallery = (TextView) mMenuView.findViewById(R.id.tv_gallery);
        bindEvent(itemsOnClick);
    }

    /**
     * One listener serves all three rows, so the caller tells them apart by view id, such as
     * R.id.tv_cream.
     */
    private void bindEvent(View.OnClickListener itemsOnClick )
    {
        mTvAll.setOnClickListener(itemsOnClick);
        mtvCream.setOnClickListener(itemsOnClick);
        mTvGallery.setOnClickListener(itemsOnClick);
    }
}
