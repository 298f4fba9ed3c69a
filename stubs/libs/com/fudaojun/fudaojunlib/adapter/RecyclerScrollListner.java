// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled down to its end, and for a refresh once it is
 * scrolled back up to its top. While a page is loading no further loadMore is asked for; the
 * caller ends the cycle with {@link #finished()}.
 */
public abstract class RecyclerScrollListner extends RecyclerView.OnScrollListener {
    private boolean mLoading;

    public abstract void refresh();

    public abstract void loadMore();

    /** The requested page has arrived (or will not come); loadMore may be asked for again. */
    public void finished() {
        mLoading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !mLoading && !recyclerView.canScrollVertically(1)) {
            mLoading = true;
            loadMore();
        } else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            refresh();
        }
    }
}
