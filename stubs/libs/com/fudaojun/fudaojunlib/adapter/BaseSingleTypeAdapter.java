// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items that all use one item layout, with an optional head
 * view before them and foot view (the load-more footer) after them.
 * The foot view has view type -1 and the head view -2; items use 0.
 */
public abstract class BaseSingleTypeAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOT = -1;
    private static final int TYPE_HEAD = -2;
    private static final int TYPE_ITEM = 0;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mDatas = new ArrayList<>();
    private View mHeadView;
    private View mFootView;
    private boolean mEnableLoadMore;
    private int mTotalSize;
    private BaseViewHolder.OnItemClickListener mOnItemClickListener;

    public BaseSingleTypeAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    /** Wraps a freshly inflated item layout. */
    public abstract VH buildViewHolder(View view);

    /** Fills a row; position is the index into the data list (head view not counted). */
    public abstract void bindDataToViewHolder(VH holder, T data, int position);

    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyDataSetChanged();
    }

    public void setFootView(View footView) {
        mFootView = footView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Shows the given list itself (not a copy), so later changes the caller makes to it show after a notify call. */
    public void refreshDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /** Adds a next page after the current items. */
    public void appendDatas(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        int start = headCount() + mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    /** The adapter's own list; changes to it show after a notify call. */
    public List<T> getDatas() {
        return mDatas;
    }

    /** Removes one item; position is its index in the data list. */
    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(headCount() + position);
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        mEnableLoadMore = enableLoadMore;
    }

    /** Whether another page is expected (the last page was full). */
    public boolean getEnableLoadMore() {
        return mEnableLoadMore;
    }

    /** "No more" is only worth showing under a non-empty list. */
    public boolean isShowNoMore() {
        return !mDatas.isEmpty();
    }

    /** How many items the whole list has (e.g. the server's total), as the caller last set it. */
    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    private int headCount() {
        return mHeadView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headCount() + mDatas.size() + (mFootView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0) {
            return TYPE_HEAD;
        }
        if (mFootView != null && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_HEAD || viewType == TYPE_FOOT) {
            View view = viewType == TYPE_HEAD ? mHeadView : mFootView;
            // The same head/foot view is reused, so detach it from an old list first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new BaseViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final VH holder = buildViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            int index = position - headCount();
            bindDataToViewHolder((VH) holder, mDatas.get(index), index);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }
}
