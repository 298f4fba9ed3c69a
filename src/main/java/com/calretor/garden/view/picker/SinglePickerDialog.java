/*
 * Wraps a SinglePicker in a bottom dialog and passes its events on to the caller's listener. The
 * dialog shows the picker's panel, and the wheel is refilled before each show.
 */
package com.calretor.garden.view.picker;

import android.content.Context;
import android.view.View;

import com.fudaojun.fudaojunlib.widget.Dialog.BaseBottomDialog;

import java.util.List;

/**
 * Bottom dialog holding a SinglePicker. 取消 closes the dialog before telling the listener; 确定
 * leaves closing to the listener.
 */
public class SinglePickerDialog extends BaseBottomDialog<SinglePickerDialog> {

    private final SinglePicker mPicker;

    public SinglePickerDialog(Context context, List<String> items, final SinglePicker.OnPickerClickListener listener) {
        super(context);
        mPicker = new SinglePicker(context, items, new SinglePicker.OnPickerClickListener() {
            @Override
            public void positive(int position) {
                listener.positive(position);
            }

            @Override
            public void passive() {
                // Dismisses first, so the dialog is already closing when the listener is told.
                dismiss();
                listener.passive();
            }
        });
    }

    @Override
    public View onCreateView() {
        return mPicker.getContentView();
    }

    @Override
    public void setBeforeShow() {
        mPicker.bindData();
    }
}
