/*
 * Lets an app set an ordinary adapter while the view shows a Wrapper that adds header views before
 * its items and footer views after them, shifting every position and change notice by the header
 * count. When a SwipeMenuCreator yields items for a view type, each new holder's item view is
 * wrapped in a SwipeMenuLayout, which reads mOnItemMenuClickListener from here. One
 * ItemTouchHelper, attached in the constructor, asks TouchCallback for drag and swipe permissions,
 * which come from the flags and listeners set here and are refused to headers and footers.
 * onInterceptTouchEvent closes open menus on rows other than the touched one.
 */
package com.calretor.garden.view.swiprecycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calretor.garden.view.swiprecycleview.touch.OnItemMoveListener;
import com.calretor.garden.view.swiprecycleview.touch.OnItemMovementListener;
import com.calretor.garden.view.swiprecycleview.touch.OnItemStateChangedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header/footer views, per item swipe menus (made by a {@link SwipeMenuCreator}),
 * item clicks, and long-press drag / swipe-dismiss through an ItemTouchHelper. The adapter given to
 * setAdapter is wrapped; its positions do not count the headers.
 */
public class SwipeRecyclerView extends RecyclerView {

    /**
     * Carried by SwipeMenu and SwipeMenuBridge so a menu click tells which side was used.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    /**
     * Types at or above TYPE_HEADER are headers and those at or above TYPE_FOOTER are footers,
     * each offset by its index: the second header is 100001 and the first footer 200000. The
     * wrapped adapter's own types must stay below 100000 to be told apart.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private SwipeMenuCreator mSwipeMenuCreator;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Package visible so SwipeMenuLayout can read it when a button is clicked.
     */
    OnItemMenuClickListener mOnItemMenuClickListener;
    private OnItemMoveListener mOnItemMoveListener;
    private OnItemMovementListener mOnItemMovementListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;
    private boolean mLongPressDragEnabled;
    private boolean mItemViewSwipeEnabled;
    /**
     * Null until setAdapter; before that, adding headers or footers only fills the lists.
     */
    private Wrapper mWrapper;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ItemTouchHelper(new TouchCallback()).attachToRecyclerView(this);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        mItemViewSwipeEnabled = enabled;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        mOnItemMenuClickListener = listener;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        mOnItemMoveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        mOnItemMovementListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        mOnItemStateChangedListener = listener;
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapper != null) {
            // The new header is the last header, at position headers - 1, and pushes items and
            // footers down by one.
            mWrapper.notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mWrapper != null) {
            // getItemCount already counts the new footer, so the last position is the one just
            // added.
            mWrapper.notifyItemInserted(mWrapper.getItemCount() - 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapper != null) {
            // Detaches from the previous adapter so its changes no longer reach the old wrapper.
            mWrapper.mAdapter.unregisterAdapterDataObserver(mWrapper.mObserver);
        }
        // A null adapter is passed on as null rather than wrapped.
        mWrapper = adapter == null ? null : new Wrapper(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A touch anywhere closes the menus open on other rows.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The row under the finger keeps its menu, so touching an open row reaches its own
            // SwipeMenuLayout.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                    ((SwipeMenuLayout) child).smoothClose();
                }
            }
        }
        // Closing menus does not consume the DOWN, and normal scroll interception continues.
        return super.onInterceptTouchEvent(e);
    }

    private boolean isHeaderOrFooter(ViewHolder holder) {
        return holder.getItemViewType() >= TYPE_HEADER;
    }

    private class Wrapper extends Adapter<ViewHolder> {

        final Adapter mAdapter;
        /**
         * Forwards each change of the wrapped adapter shifted by the header count, so with 2
         * headers an insert at 0 becomes an insert at 2; a move is passed on as one
         * notifyItemMoved between the shifted positions.
         */
        final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        };

        Wrapper(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemCount() {
            // Headers, then the adapter's items, then footers: 2 + 10 + 1 = 13.
            return getHeaderCount() + mAdapter.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = getHeaderCount(), items = mAdapter.getItemCount();
            if (position < headers) {
                return TYPE_HEADER + position;
            }
            if (position >= headers + items) {
                // With 2 headers and 10 items, position 12 is the first footer with type 200000,
                // and position 1 is the second header with type 100001.
                return TYPE_FOOTER + position - headers - items;
            }
            return mAdapter.getItemViewType(position - headers);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER) {
                // Footer types also lie above TYPE_HEADER, so TYPE_FOOTER is checked first; the
                // offset then indexes back into the list the view came from.
                View view = viewType >= TYPE_FOOTER ? mFooterViews.get(viewType - TYPE_FOOTER)
                        : mHeaderViews.get(viewType - TYPE_HEADER);
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(view) {
                };
            }
            final ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
            // The click listener is set only if one was registered before the holder is created,
            // and it goes on the original item view before that view may be wrapped.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time and converted to the wrapped adapter's
                        // numbering.
                        int position = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && position != NO_POSITION) {
                            mOnItemClickListener.onItemClick(v, position - getHeaderCount());
                        }
                    }
                });
            }
            if (mSwipeMenuCreator != null) {
                SwipeMenu left = new SwipeMenu(LEFT_DIRECTION);
                SwipeMenu right = new SwipeMenu(RIGHT_DIRECTION);
                // The creator runs once per holder created, not per bind, so its menus are fixed
                // for the holder's life.
                mSwipeMenuCreator.onCreateMenu(left, right, viewType);
                // Rows without any menu item keep their plain item view.
                if (!left.mItems.isEmpty() || !right.mItems.isEmpty()) {
                    // The holder's itemView becomes the row holding the item view and its menus.
                    SwipeMenuLayout layout = new SwipeMenuLayout(getContext(), holder.itemView, left, right,
                            SwipeRecyclerView.this, holder);
                    try {
                        // ViewHolder.itemView is a public final field, so reflection replaces it
                        // to make RecyclerView lay out the row instead of the bare item view; any
                        // failure is rethrown unchecked.
                        Field field = ViewHolder.class.getDeclaredField("itemView");
                        field.setAccessible(true);
                        field.set(holder, layout);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Sends the two-argument bind to the payload version with an empty list, so both paths
            // share the header skip and the menu reset.
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isHeaderOrFooter(holder)) {
                return;
            }
            // A reused row starts with its menu closed.
            if (holder.itemView instanceof SwipeMenuLayout) {
                holder.itemView.scrollTo(0, 0);
            }
            // When a menu exists the holder's itemView is the row, so adapter code that uses
            // itemView sees the SwipeMenuLayout.
            mAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Passes the RecyclerView on so the wrapped adapter is notified as if it had been set
            // directly.
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Headers and footers can be neither dragged nor swiped.
            if (isHeaderOrFooter(viewHolder)) {
                return 0;
            }
            // A movement listener replaces the default flags entirely.
            if (mOnItemMovementListener != null) {
                return makeMovementFlags(mOnItemMovementListener.onDragFlags(recyclerView, viewHolder),
                        mOnItemMovementListener.onSwipeFlags(recyclerView, viewHolder));
            }
            // Default: a grid drags every way, a list along its axis; swiping goes across the axis.
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Layouts other than LinearLayoutManager and its subclasses, GridLayoutManager among
            // them, get no movement.
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return 0;
            }
            boolean vertical = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
            int across = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int along = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // A vertical list drags UP and DOWN and swipes LEFT and RIGHT; a vertical grid drags
            // in all four directions and swipes LEFT and RIGHT.
            int drag = layoutManager instanceof GridLayoutManager ? across | along : vertical ? along : across;
            return makeMovementFlags(drag, vertical ? across : along);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            // Refuses a drop onto a header or footer, and without a move listener no item can
            // move; the holders carry wrapper positions, which include the headers.
            return mOnItemMoveListener != null && !isHeaderOrFooter(target)
                    && mOnItemMoveListener.onItemMove(source, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (mOnItemMoveListener != null) {
                // The row is not removed here; the listener gets the holder and does any removal.
                mOnItemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Read at each check, so a change takes effect from the next gesture.
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mItemViewSwipeEnabled;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper passes null for the idle state; that call is dropped here and
            // clearView reports the release instead.
            if (viewHolder != null && mOnItemStateChangedListener != null) {
                mOnItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The release is reported with the released item (ItemTouchHelper passes none).
            if (mOnItemStateChangedListener != null) {
                mOnItemStateChangedListener.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    }
}
