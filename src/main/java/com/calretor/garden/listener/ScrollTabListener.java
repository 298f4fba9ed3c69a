package com.calretor.garden.listener;

import android.widget.AbsListView;

/**
 * 多个列表页共用一个可折叠头部时，列表与头部之间的滚动同步
 */
public interface ScrollTabListener {

    /** 让页面列表与头部当前位置对齐：scrollHeight 为头部可见高度，headerHeight 为头部总高度 */
    void adjustScroll(int scrollHeight, int headerHeight);

    /** 第 pagePosition 页的列表滚动了 */
    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
