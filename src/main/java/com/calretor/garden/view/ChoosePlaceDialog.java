/*
 * Bottom dialog that hosts a PlacePicker. onCreateView builds the picker and passes it the
 * listener; setBeforeShow binds its data; dismiss resets it; destroy releases it. mPlacePicker
 * stays null until onCreateView has run, so setBeforeShow and dismiss must only be called after
 * that.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.view.View;

import com.calretor.garden.view.picker.PlacePicker;
import com.fudaojun.fudaojunlib.widget.Dialog.BaseBottomDialog;

public class ChoosePlaceDialog extends BaseBottomDialog<ChoosePlaceDialog> {

    private Context mContext;
    private PlacePicker.OnTimePickerClickListener mListener;
    private PlacePicker mPlacePicker;

    public ChoosePlaceDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The listener given here is passed to the picker when the view is created. With the
     * one-argument constructor it stays null.
     */
    public ChoosePlaceDialog(Context context, PlacePicker.OnTimePickerClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        //填充布局
        mPlacePicker = new PlacePicker(mContext);
        mPlacePicker.setOnPickerClickListener(mListener);
        return mPlacePicker.getContenView();
    }

    @Override
    public void setBeforeShow() {
        mPlacePicker.bindData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPlacePicker.reset();
    }

    /**
     * The null check lets destroy be called even if the view was never created.
     */
    public void destroy(){
        if (null!=mPlacePicker){
            mPlacePicker.destroy();
        }
    }
}
