/*
 * Caches each row's child views in a SparseArray stored as the row's tag, so repeated get calls
 * for the same id skip findViewById. The row's tag must not be used for anything else.
 */
package com.calretor.garden.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：子 View 缓存在 itemView 的 tag 中
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
