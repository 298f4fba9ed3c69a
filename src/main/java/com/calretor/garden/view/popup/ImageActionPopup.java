package com.calretor.garden.view.popup;

import android.content.Context;
import android.view.View;

import com.calretor.garden.view.popupwindow.PicDelWindow;

/**
 * 图片操作弹窗 of the rich text editor: the delete-picture sheet (R.id.ll_picdel, R.id.ll_cancel);
 * both taps go to the given listener.
 */
public class ImageActionPopup extends PicDelWindow {

    public ImageActionPopup(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }
}
