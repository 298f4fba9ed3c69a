package com.calretor.garden.view.swiprecycleview.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Per item ItemTouchHelper direction flags for dragging and swiping; 0 means not allowed.
 */
public interface OnItemMovementListener {
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder);
}
