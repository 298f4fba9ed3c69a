// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for one row of a {@link BaseSingleTypeAdapter}; subclasses look up their child views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Row click. position is the adapter position, so a head view counts as position 0.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
