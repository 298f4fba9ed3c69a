package com.calretor.garden.view.popup;

import android.content.Context;
import android.view.View;

import com.calretor.garden.view.popupwindow.AlbumPopupWindow;

/**
 * 图片来源弹窗: camera (R.id.ll_camera), album (R.id.ll_photo) or cancel (R.id.ll_cancel); every tap
 * goes to the given listener.
 */
public class ImageSourcePopup extends AlbumPopupWindow {

    public ImageSourcePopup(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }
}
