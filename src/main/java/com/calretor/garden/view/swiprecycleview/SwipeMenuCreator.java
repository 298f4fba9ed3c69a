package com.calretor.garden.view.swiprecycleview;

/**
 * Fills the left and right swipe menus of each new item view of the given view type.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
