// Stand-in for flexbox-layout's com.google.android.flexbox.FlexboxLayoutManager: lays the items out left to
// right in rows that wrap, all items at once (for the short lists it is used with); it does not scroll itself.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexWrap = FlexWrap.WRAP;
    private int alignItems = AlignItems.STRETCH;

    public FlexboxLayoutManager(Context context) {
    }

    /** Items are always laid out in rows (FlexDirection.ROW, the only direction the app asks for). */
    public void setFlexDirection(int flexDirection) {
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Lets a wrap_content RecyclerView take the height of the rows. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        List<View> line = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // With NOWRAP this stub keeps all items on one row, even past the right padding;
            // flexbox-layout instead shrinks items by their flexShrink (default 1) to fit.
            if (flexWrap != FlexWrap.NOWRAP && x + width > right && !line.isEmpty()) {
                layoutLine(line, y, lineHeight);
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
                line.clear();
            }
            line.add(child);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        layoutLine(line, y, lineHeight);
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int x = getPaddingLeft();
        for (View child : line) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int stretched = lineHeight - lp.topMargin - lp.bottomMargin;
            // Any value but STRETCH puts items at the top of the row here, so CENTER, FLEX_END and
            // BASELINE act as FLEX_START, unlike flexbox-layout, which honours them.
            if (alignItems == AlignItems.STRETCH && stretched != height) {
                int decor = height - child.getMeasuredHeight();
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(stretched - decor, View.MeasureSpec.EXACTLY));
                height = stretched;
            }
            layoutDecoratedWithMargins(child, x, top, x + width + lp.leftMargin + lp.rightMargin,
                    top + height + lp.topMargin + lp.bottomMargin);
            x += width + lp.leftMargin + lp.rightMargin;
        }
    }
}
