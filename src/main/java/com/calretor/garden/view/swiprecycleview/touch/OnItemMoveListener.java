package com.calretor.garden.view.swiprecycleview.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Drag and swipe results: onItemMove when a dragged item passes over another (return true when it
 * was moved), onItemDismiss when an item was swiped away.
 */
public interface OnItemMoveListener {
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
