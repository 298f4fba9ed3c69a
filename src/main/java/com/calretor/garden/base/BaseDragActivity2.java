/*
 * Base screen for a reorderable list of picture strings in a SwipeRecyclerView, where the last
 * data item stays fixed in place. Subclasses supply the layout manager, adapter, list and row
 * click handler through the create hooks. initView calls those hooks, and bindEvent attaches the
 * results together with the movement, move and state listeners. mItemMovementListener gives the
 * last item no drag or swipe flags, and mOnItemMoveListener refuses drops onto it, so reordering
 * happens only above it. Moves shift mDataList in place with adjacent swaps, and when a drag ends
 * the registered OnPictureSelectedListener receives the list. The mUpdate listener pair applies
 * the same rules without the last-item pin.
 */
package com.calretor.garden.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import com.calretor.garden.R;
import com.calretor.garden.activity.NewBaseActivity;
import com.calretor.garden.adapter.PublishPictureAdapter;
import com.calretor.garden.view.pulltorefresh.internal.ViewCompat;
import com.calretor.garden.view.swiprecycleview.OnItemClickListener;
import com.calretor.garden.view.swiprecycleview.OnItemMenuClickListener;
import com.calretor.garden.view.swiprecycleview.SwipeMenuBridge;
import com.calretor.garden.view.swiprecycleview.SwipeRecyclerView;
import com.calretor.garden.view.swiprecycleview.touch.OnItemMoveListener;
import com.calretor.garden.view.swiprecycleview.touch.OnItemMovementListener;
import com.calretor.garden.view.swiprecycleview.touch.OnItemStateChangedListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseDragActivity2 extends NewBaseActivity {

    protected SwipeRecyclerView mRecyclerView;

    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Public so other code can reach the adapter; its getDataSize decides which row counts as the
     * last item.
     */
    public PublishPictureAdapter mAdapter;

    /**
     * Backing list owned here: each move, delete or dismissal changes it in place before the
     * adapter is notified, and the same instance goes to the order listener.
     */
    protected List<String> mDataList;
    /**
     * Called with mDataList when a drag returns to idle; set it before the first drag finishes,
     * since the state listener calls it directly.
     */
    private OnPictureSelectedListener mOnPictureOrderedListener;


    @Override
    public void initView() {
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.srv);

        mLayoutManager = createLayoutManager();
        mAdapter = createAdapter();
        // createAdapter runs before createDataList, so the adapter is built without the list;
        // bindEvent loads it later with refreshDatas.
        mDataList = createDataList();

        mRecyclerView.setFocusable(false);
        //设置可长按拖拽
        mRecyclerView.setLongPressDragEnabled(true);
        //设置不可滑动删除item
        mRecyclerView.setItemViewSwipeEnabled(false);
    }

    @Override
    public void bindEvent() {
        mRecyclerView.setLayoutManager(mLayoutManager);// 布局管理器。
        mRecyclerView.setOnItemClickListener(onItemClickListener());
        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        // The adapter is attached before refreshDatas loads the list; no swipe menu creator is set
        // here.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshDatas(mDataList);
        mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);// 监听拖拽，更新UI。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖拽，更新UI。
        // Installs the flags that pin the last item; a subclass can register
        // mUpdateItemMovementListener and mUpdateOnItemMoveListener instead to let that item move
        // too.
        mRecyclerView.setOnItemMovementListener(mItemMovementListener);
    }

    /**
     * Makes the lifted row transparent while it is dragged; back at idle it paints the row white
     * and reports the current order.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(BaseDragActivity2.this, R.color.transparent));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mOnPictureOrderedListener.onPictureOrderedListener(mDataList);
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(BaseDragActivity2.this, R.color.white));
            }
        }
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // Only the right menu (direction -1) deletes. The position is used as given both for
            // the list removal and for notifyItemRemoved, and the toast reports that same number.
            if (direction == -1) { // 右侧菜单
                mDataList.remove(position);

                mAdapter.notifyItemRemoved(position);
                Toast.makeText(BaseDragActivity2.this, "现在的第" + position + "条被删除。", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Decides for each row which directions may start a drag or a swipe; returning 0 disables both
     * for that row.
     */
    protected OnItemMovementListener mItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            // Pins the last data item: with no header and 4 items, the row at adapter position 3
            // gives 3 - 0 == 4 - 1, so it gets no drag flags.
            if (adapterPosition - headerCount == mAdapter.getDataSize() - 1) {
                return 0;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The grid check must come before the linear one because GridLayoutManager extends
            // LinearLayoutManager. Grids allow drags in all four directions, and linear lists only
            // along their orientation.
            if (layoutManager instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return dragFlags;
            } else if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return dragFlags;
                } else {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            }
            // Any other layout manager disables dragging.
            return 0;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            // Same last-item pin as in onDragFlags.
            if (adapterPosition - headerCount == mAdapter.getDataSize() - 1) {
                return 0;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Swipes run across the scroll axis: a horizontal list swipes up or down, a vertical
            // one left or right. The cast holds for grids because GridLayoutManager is a
            // LinearLayoutManager.
            if (layoutManager instanceof GridLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            }
            return 0;
        }
    };

    /**
     * 拖拽、更新UI的监听器。
     */
    protected OnItemMoveListener mOnItemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Refuses moves between rows of different view types.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;

            // Subtracting the header count turns adapter positions into mDataList indices.
            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            // Refuses drops onto the last data item, so nothing can take its place: when the
            // adapter reports 5 items, any move whose target index is 4 fails.
            if (toPosition == mAdapter.getDataSize() - 1) {
                return false;//最后一个不能移动
            }
            // Moves the dragged entry with adjacent swaps so the entries in between shift by one,
            // matching notifyItemMoved: moving index 1 to 3 in [A,B,C,D,E] gives [A,C,B,D,E] and
            // then [A,C,D,B,E].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }

            mAdapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true tells the touch helper that the move was applied.
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Converts the adapter position to a list index before removing, so the list change
            // and the notification name the same entry.
            int adapterPosition = srcHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            mDataList.remove(adapterPosition - headerCount);
            mAdapter.notifyItemRemoved(adapterPosition - headerCount);
        }
    };

    /**
     * Same reordering as mOnItemMoveListener but without the last-item guard, so any row can be
     * dropped anywhere among rows of its view type; its dismissal also shows the removed index in
     * a toast.
     */
    protected OnItemMoveListener mUpdateOnItemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;

            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }

            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int adapterPosition = srcHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            mDataList.remove(adapterPosition - headerCount);


            mAdapter.notifyItemRemoved(adapterPosition - headerCount);
            Toast.makeText(BaseDragActivity2.this, "现在的第" + (adapterPosition - headerCount) + "条被删除", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same flag rules as mItemMovementListener without the last-item pin, so every row may start a
     * drag or swipe that the layout manager allows.
     */
    protected OnItemMovementListener mUpdateItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            // 最后一项也可以拖动
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return dragFlags;
            } else if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return dragFlags;
                } else {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            }
            return 0;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            // 最后一项也可以滑动
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            }
            return 0;
        }
    };

    /**
     * Row click handler, read once in bindEvent.
     */
    protected abstract OnItemClickListener onItemClickListener();

    protected abstract PublishPictureAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract List<String> createDataList();

    /**
     * Replaces any previously registered order listener.
     */
    public void setOnPictureOrderedListener(OnPictureSelectedListener onPictureOrderedListener) {
        mOnPictureOrderedListener = onPictureOrderedListener;
    }

    /**
     * Receives the live mDataList rather than a copy, so edits made through it change this
     * screen's list.
     */
    public interface OnPictureSelectedListener {
        void onPictureOrderedListener(List<String> datas);
    }
}
