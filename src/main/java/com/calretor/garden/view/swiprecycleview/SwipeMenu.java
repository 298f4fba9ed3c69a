package com.calretor.garden.view.swiprecycleview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one side (left or right) of an item.
 */
public class SwipeMenu {

    final int mDirection;
    final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(int direction) {
        mDirection = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
