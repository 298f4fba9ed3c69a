/*
 * Base class for paged list fragments. It takes the host as scroll listener on attach and drops it
 * on detach, so subclasses must null-check mScrollTabHolder. adjustScroll is left to each
 * subclass.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.calretor.garden.listener.ScrollTabListener;

/**
 * 共用可折叠头部的分页列表 Fragment：所在 Activity 实现 ScrollTabListener 时，
 * 列表滚动通过 mScrollTabHolder 通知它
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabListener {

    protected ScrollTabListener mScrollTabHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves the field null instead of causing a
        // failed cast.
        if (context instanceof ScrollTabListener) {
            mScrollTabHolder = (ScrollTabListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mScrollTabHolder = null;
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
