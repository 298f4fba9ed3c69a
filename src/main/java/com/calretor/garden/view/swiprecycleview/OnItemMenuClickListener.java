package com.calretor.garden.view.swiprecycleview;

/**
 * Click on a swipe menu item; the position is the item's position without the header views.
 */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
