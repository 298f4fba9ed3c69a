package com.calretor.garden.view.swiprecycleview;

/**
 * Handed to {@link OnItemMenuClickListener}: which side's menu was clicked, and a way to close it.
 */
public class SwipeMenuBridge {

    private final SwipeMenuLayout mLayout;
    private final int mDirection;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction) {
        mLayout = layout;
        mDirection = direction;
    }

    /**
     * {@link SwipeRecyclerView#LEFT_DIRECTION} or {@link SwipeRecyclerView#RIGHT_DIRECTION}.
     */
    public int getDirection() {
        return mDirection;
    }

    public void closeMenu() {
        mLayout.smoothClose();
    }
}
