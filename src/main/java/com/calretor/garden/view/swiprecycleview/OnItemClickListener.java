package com.calretor.garden.view.swiprecycleview;

import android.view.View;

/**
 * Click on an item of {@link SwipeRecyclerView}; the position excludes the header views.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int adapterPosition);
}
