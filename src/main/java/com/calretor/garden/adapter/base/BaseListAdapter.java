/*
 * Generic list adapter that keeps row data in one List, lets a subclass fill each row in bindView,
 * and wires click and long-click callbacks to child views by id. Every getView call runs bindView
 * and then re-attaches all registered callbacks to the returned row. This way a recycled row
 * always reports its current position and item. Each mutator changes the list and then calls
 * notifyDataSetChanged, so the view redraws.
 */
package com.calretor.garden.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView/GridView 的通用适配器：数据为 List&lt;E&gt;，子类在 bindView 中填充每一行。
 * 可给行内的子 View（按 id）注册点击、长按监听，回调带行位置和该行数据。
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<E> mList;

    /**
     * Keyed by child view id. Registering the same id again replaces the old listener, and a
     * stored null listener is skipped when rows are bound.
     */
    private final Map<Integer, onInternalClickListener> mClickListeners = new HashMap<>();
    private final Map<Integer, onInternalLongClickListener> mLongClickListeners = new HashMap<>();

    /** list 为 null 时使用空列表；否则直接使用传入的列表 */
    public BaseListAdapter(Context context, List<E> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list != null ? list : new ArrayList<E>();
    }

    public List<E> getList() {
        return mList;
    }

    /** 替换数据并刷新；null 视为空列表 */
    public void setList(List<E> list) {
        mList = list != null ? list : new ArrayList<E>();
        notifyDataSetChanged();
    }

    /** 替换 position 处的数据并刷新 */
    public void setList(int position, E item) {
        // position must be within 0..size-1, as List.set throws otherwise.
        mList.set(position, item);
        notifyDataSetChanged();
    }

    /** 追加数据并刷新 */
    public void addAll(List<E> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(E item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        // Runs after bindView, so the listeners land on the final row view, whether recycled or
        // newly inflated.
        addInternalListeners(view, position);
        return view;
    }

    /** 填充第 position 行：convertView 为 null 时新建，返回该行 View */
    public abstract View bindView(int position, View convertView, ViewGroup parent);

    private void addInternalListeners(final View itemView, final int position) {
        // value is captured now: after a later setList or set, this row's callbacks keep the old
        // item until the row is bound again. An out-of-range position gives null.
        final Object value = position < mList.size() ? mList.get(position) : null;
        for (Map.Entry<Integer, onInternalClickListener> e : mClickListeners.entrySet()) {
            View inView = itemView.findViewById(e.getKey());
            final onInternalClickListener listener = e.getValue();
            if (inView != null && listener != null) {
                inView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.OnClickListener(itemView, v, position, value);
                    }
                });
            }
        }
        for (Map.Entry<Integer, onInternalLongClickListener> e : mLongClickListeners.entrySet()) {
            View inView = itemView.findViewById(e.getKey());
            final onInternalLongClickListener listener = e.getValue();
            if (inView != null && listener != null) {
                inView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.OnLongClickListener(itemView, v, position, value);
                        // Returning true consumes the long press, so no click is delivered for it
                        // on the same child.
                        return true;
                    }
                });
            }
        }
    }

    /** 行内 id 为 viewId 的子 View 的点击监听 */
    public void setOnInViewClickListener(Integer viewId, onInternalClickListener listener) {
        // Takes effect only for rows bound after this call; rows already on screen keep their old
        // listeners until getView runs for them again.
        mClickListeners.put(viewId, listener);
    }

    /** 行内 id 为 viewId 的子 View 的长按监听 */
    public void setOnInViewLongClickListener(Integer viewId, onInternalLongClickListener listener) {
        mLongClickListeners.put(viewId, listener);
    }

    public interface onInternalClickListener {
        void OnClickListener(View parentV, View v, Integer position, Object values);
    }

    public interface onInternalLongClickListener {
        void OnLongClickListener(View parentV, View v, Integer position, Object values);
    }
}
