package com.calretor.garden.view.swiprecycleview.touch;

import android.support.v7.widget.RecyclerView;

/**
 * ItemTouchHelper action state of an item: ACTION_STATE_DRAG or _SWIPE when it is picked up, and
 * ACTION_STATE_IDLE (with the same holder) when it is released.
 */
public interface OnItemStateChangedListener {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
