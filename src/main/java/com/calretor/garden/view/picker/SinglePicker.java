/*
 * Builds a one-wheel picker from a list of strings and holds the wheel and the panel it shows in.
 * The static buildContentView lays out the shared button bar and wheel row, and PlacePicker also
 * uses it with three wheels. bindData must be called before the wheel shows the items.
 */
package com.calretor.garden.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.garden.view.loopView.SimpleLoopView;

import java.util.List;

/**
 * 单项选择器: one wheel of strings under a 取消 / 确定 bar. 确定 reports the index of the row on the
 * centre line.
 */
public class SinglePicker {

    public interface OnPickerClickListener {
        void positive(int position);

        void passive();
    }

    /**
     * Holds a reference to the caller's list; bindData pushes it to the wheel, so edits to the
     * list show after the next bindData.
     */
    private final List<String> mItems;
    private final SimpleLoopView mLoopView;
    private final View mContentView;

    public SinglePicker(Context context, List<String> items, final OnPickerClickListener listener) {
        mItems = items;
        mLoopView = new SimpleLoopView(context);
        mContentView = buildContentView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.passive();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定 is ignored while the list is empty.
                if (!mItems.isEmpty()) {
                    listener.positive(mLoopView.getSelectedIndex());
                }
            }
        }, mLoopView);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Shows the current items with the first one selected. */
    public void bindData() {
        mLoopView.setItems(mItems);
        mLoopView.setInitPosition(0);
    }

    /**
     * A white panel: a bar with 取消 on the left and 确定 on the right, then the wheels side by side
     * in equal widths.
     */
    static View buildContentView(Context context, View.OnClickListener cancel, View.OnClickListener confirm, View... wheels) {
        // 15dp converted to pixels, used as the padding of both bar buttons.
        int pad = Math.round(15 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setPadding(pad, pad, pad, pad);
        tvCancel.setOnClickListener(cancel);
        TextView tvConfirm = new TextView(context);
        tvConfirm.setText("确定");
        tvConfirm.setPadding(pad, pad, pad, pad);
        tvConfirm.setGravity(Gravity.END);
        tvConfirm.setOnClickListener(confirm);
        // Equal weights split the bar into halves, with 确定 aligned to the end of its half.
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        for (View wheel : wheels) {
            // Zero width with weight 1 gives each wheel an equal share of the row, for example
            // thirds for three wheels.
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
