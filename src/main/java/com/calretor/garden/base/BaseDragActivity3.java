/*
 * Base screen for a reorderable list of PlantQuestionBean items in a SwipeRecyclerView. Subclasses
 * supply the layout manager, adapter, list and click handler; initView builds them and bindEvent
 * wires them into the view. Long-press dragging reorders mDataList in place through the move
 * listener, while the movement listener decides which drag and swipe directions each item allows
 * and keeps the last item fixed. When a drag ends, the state listener hands the reordered list to
 * the registered OnPictureSelectedListener. A second pair of move and movement listeners without
 * the last-item restriction is exposed for subclasses to install instead.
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
import com.calretor.garden.adapter.PublishPictureAdapter2;
import com.calretor.garden.bean.PlantQuestionBean;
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

public abstract class BaseDragActivity3 extends NewBaseActivity{
    protected SwipeRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    public PublishPictureAdapter2 mAdapter;
    /**
     * Backing list shared by the adapter and the listeners below; moves and removals edit it in
     * place, using indices with the header count already subtracted.
     */
    protected List<PlantQuestionBean> mDataList;
    /**
     * Notified from the idle state in onSelectedChanged, so it must be set through
     * setOnPictureOrderedListener before the user first drags an item.
     */
    private OnPictureSelectedListener mOnPictureOrderedListener;


    @Override
    public void initView() {
        // Fills the shared fields that bindEvent later hands to the view, so this must run before
        // bindEvent; the factory hooks are called in the order layout manager, adapter, data list.
        mRecyclerView = (SwipeRecyclerView)findViewById(R.id.srv);
        mLayoutManager = createLayoutManager();
        mAdapter = createAdapter();
        mDataList = createDataList();
        mRecyclerView.setFocusable(false);
        // 如果需要拖拽，请调用这个。
        mRecyclerView.setLongPressDragEnabled(true);
        // Items can be reordered by long-press dragging, but sideways swiping of the item view is
        // turned off here.
        mRecyclerView.setItemViewSwipeEnabled(false);

    }

    @Override
    public void bindEvent() {
        // The adapter is attached before refreshDatas fills it with mDataList, and the default
        // move and movement listeners are installed; the mUpdate pair below is not installed here.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnItemClickListener(onItemClickListener());
        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshDatas(mDataList);
        mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        mRecyclerView.setOnItemMovementListener(mItemMovementListener);
    }

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A drag has just started, so the lifted item is made transparent.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(BaseDragActivity3.this, R.color.transparent));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // 左滑、右滑时的背景我们可以不用设置
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Idle is reached when the item is released, so this is where the final order is
                // reported and the white background is restored.
                mOnPictureOrderedListener.onPictureOrderedListener(mDataList);
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(BaseDragActivity3.this, R.color.white));
            }
        }
    };


    /**
     * Called from initView; the movement listeners read this manager's type and orientation to
     * choose drag and swipe directions.
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract PublishPictureAdapter2 createAdapter();

    /**
     * The returned list becomes mDataList and is changed in place by Collections.swap and remove,
     * so it must be a mutable list.
     */
    protected abstract List<PlantQuestionBean> createDataList();

    protected abstract OnItemClickListener onItemClickListener();

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            // The swipe menu is closed first; only a right-side menu deletes, removing the item at
            // the given position from the list and the adapter and showing that zero-based index
            // in a toast.
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                mDataList.remove(position);
                mAdapter.notifyItemRemoved(position);
                Toast.makeText(BaseDragActivity3.this, "现在的第" + position + "条被删除。",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected OnItemMovementListener mItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Adapter positions become data indices by subtracting headers; with 4 items and no
            // header, the item at adapter position 3 gets 0 and cannot be dragged, while position
            // 2 gets the flags chosen below.
            int firstAdapterPosition = viewHolder.getAdapterPosition() - mRecyclerView.getHeaderCount(); // 这里要算上header的个数
            if (firstAdapterPosition == mAdapter.getDataSize() - 1) {
                return 0; // 表示不响应拖拽
            } else {
                int pressedFlag;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is checked first because it is a subclass of
                // LinearLayoutManager; grids drag in all four directions, linear lists only along
                // their orientation, and any other manager not at all.
                if (layoutManager instanceof GridLayoutManager) {
                    pressedFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        pressedFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        pressedFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                } else {
                    pressedFlag = 0;
                }
                return pressedFlag;
            }
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Same last-item exclusion as onDragFlags, so the final item cannot be swiped either.
            int firstAdapterPosition = viewHolder.getAdapterPosition() - mRecyclerView.getHeaderCount(); // 这里要算上header的个数
            if (firstAdapterPosition == mAdapter.getDataSize() - 1) {
                return 0; // 表示不响应侧滑。
            } else {
                int defaultSwipeFlag;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Swiping runs across the scroll axis: a vertical grid or list swipes left and
                // right, a horizontal one up and down; the cast holds because a grid is a
                // LinearLayoutManager.
                if (layoutManager instanceof GridLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        defaultSwipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else {
                        defaultSwipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        defaultSwipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else {
                        defaultSwipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                } else {
                    defaultSwipeFlag = 0;
                }
                return defaultSwipeFlag;
            }
        }
    };

    protected OnItemMoveListener mOnItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Items of different view types never trade places.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            //要算上header的数量，所以要减去。
            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();

            // Nothing may be dropped onto the last item; together with its zero drag flags, this
            // keeps that item at the end of the list.
            if(toPosition == mAdapter.getDataSize()-1){
                return false;
            }

            // Adjacent swaps move the dragged item one step at a time, so the items in between
            // shift by one: moving 0 to 2 in [A,B,C,D] swaps 0-1 then 1-2, giving [B,C,A,D].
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
            // True reports the move as accepted after both the list and the adapter have been
            // updated.
            return true;
        }

        @Override
        public void onItemDismiss(final RecyclerView.ViewHolder srcHolder) {
            //要算上header的数量，所以要减去。
            int position = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            // Removes the dismissed item by its header-adjusted index, tells the adapter, then
            // shows that zero-based index in a toast.
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position);

            Toast.makeText(BaseDragActivity3.this, "现在的第" + position + "条被删除",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same reordering as mOnItemMoveListener but with no last-item check, so an item may be
     * dropped onto any item of the same view type.
     */
    protected OnItemMoveListener mUpdateOnItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            //要算上header的数量，所以要减去。
            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();

            // Moving 2 to 0 in [A,B,C] swaps 2-1 then 1-0, giving [C,A,B].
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
        public void onItemDismiss(final RecyclerView.ViewHolder srcHolder) {
            //要算上header的数量，所以要减去。
            int position = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position);

            Toast.makeText(BaseDragActivity3.this, "现在的第" + position + "条被删除",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same direction rules as mItemMovementListener but with no last-item exemption, so every item
     * can be dragged and swiped.
     */
    protected OnItemMovementListener mUpdateItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int firstAdapterPosition = viewHolder.getAdapterPosition() - mRecyclerView.getHeaderCount(); // 这里要算上header的个数
            int pressedFlag;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                pressedFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    pressedFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    pressedFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            } else {
                pressedFlag = 0;
            }
            return pressedFlag;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int firstAdapterPosition = viewHolder.getAdapterPosition() - mRecyclerView.getHeaderCount(); // 这里要算上header的个数
            int defaultSwipeFlag;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // As in the default listener, a vertical layout swipes left and right and a horizontal
            // one up and down.
            if (layoutManager instanceof GridLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    defaultSwipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    defaultSwipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    defaultSwipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    defaultSwipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            } else {
                defaultSwipeFlag = 0;
            }
            return defaultSwipeFlag;
        }
    };

    /**
     * Registers the receiver of the reordered list; a later call replaces the earlier one.
     */
    public void setOnPictureOrderedListener(OnPictureSelectedListener onPictureOrderedListener){
        mOnPictureOrderedListener = onPictureOrderedListener;
    }

    /**
     * Callback given the whole mDataList, in its current order, each time a dragged or swiped item
     * comes to rest.
     */
    public interface OnPictureSelectedListener{
        void onPictureOrderedListener(List<PlantQuestionBean> mDataList);
    }
}
