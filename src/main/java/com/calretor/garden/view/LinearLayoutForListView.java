/*
 * Adds one child per adapter item, with no view recycling. setAdapter stores the adapter and
 * rebuilds at once. Each item is wrapped in its own LinearLayout that carries the click listeners
 * and the item's position as its tag, so listeners and divider height must be set before the bind
 * they should affect.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private Context mContext;
    private int mDividerHeight;
    private OnClickListener onClickListener = null;
    private OnLongClickListener onLongClickListener = null;
    private BaseAdapter adapter;

    public LinearLayoutForListView(Context context) {
        // Delegates with null attrs; mContext is set in the two-argument constructor.
        this(context, null);

    }

    /**
     * 设置间隔高度
     *
     * @param height int  单位 px
     */
    public void setDividerHeight(int height) {
        // Takes effect only on the next bindLinearLayout.
        this.mDividerHeight = height;
    }

    /**
     * 绑定数据
     */
    public void bindLinearLayout() {
        // Full rebuild on every call: previous rows are dropped and getView always receives a null
        // convertView.
        removeAllViews();

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            LinearLayout ly = new LinearLayout(mContext);
            ly.setOrientation(LinearLayout.VERTICAL);
            ly.addView(v);
            ly.setOnClickListener(onClickListener);
            ly.setOnLongClickListener(onLongClickListener);
            // The tag holds the Integer position, so a shared listener can read v.getTag() to find
            // the item.
            ly.setTag(i);
            this.addView(ly, i);

            // Read after addView, which supplies default LinearLayout params. The divider is a
            // bottom margin under every row, including the last.
            LinearLayout.LayoutParams params = (LayoutParams) ly.getLayoutParams();
            params.bottomMargin = mDividerHeight;
        }
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }

    public OnClickListener getOnclickListner() {
        return onClickListener;
    }

    public void setOnclickLinstener(OnClickListener onclickLinstener) {
        this.onClickListener = onclickLinstener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
}
