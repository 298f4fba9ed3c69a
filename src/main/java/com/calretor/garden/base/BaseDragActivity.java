/*
 * Base screen for a reorderable list of article blocks shown in a SwipeRecyclerView, with a title
 * header above the rows and an add-content footer below them. Subclasses supply the layout
 * manager, adapter, data list and row click handler through the abstract hooks. initView calls
 * those hooks, and bindEvent then wires the results to the view. The header and footer are built
 * in initialize, so onResume and the title field depend on it having run. Long-press drags swap
 * entries in the shared mDataList, the right swipe menu deletes them, and when a drag ends the
 * registered OnPictureSelectedListener receives the list.
 */
package com.calretor.garden.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.activity.EditorPictureTitleActivity;
import com.calretor.garden.activity.EditorTextActivity;
import com.calretor.garden.activity.NewBaseActivity;
import com.calretor.garden.adapter.LongEditTextAdapter;
import com.calretor.garden.bean.ArticleBean;
import com.calretor.garden.view.pulltorefresh.internal.ViewCompat;
import com.calretor.garden.view.swiprecycleview.OnItemClickListener;
import com.calretor.garden.view.swiprecycleview.OnItemMenuClickListener;
import com.calretor.garden.view.swiprecycleview.SwipeMenuBridge;
import com.calretor.garden.view.swiprecycleview.SwipeMenuCreator;
import com.calretor.garden.view.swiprecycleview.SwipeMenuItem;
import com.calretor.garden.view.swiprecycleview.SwipeRecyclerView;
import com.calretor.garden.view.swiprecycleview.touch.OnItemMoveListener;
import com.calretor.garden.view.swiprecycleview.touch.OnItemStateChangedListener;
import com.fudaojun.fudaojunlib.widget.FdjEditText;

import java.util.Collections;
import java.util.List;

/**
 * 可拖动的 Base Activity
 */
public abstract class BaseDragActivity extends NewBaseActivity {

    /**
     * The list view that every listener below reads; its header count is subtracted to turn
     * adapter positions into list indices.
     */
    protected SwipeRecyclerView mRecyclerView;

    protected RecyclerView.LayoutManager mLayoutManager;

    protected LongEditTextAdapter mAdapter;

    /**
     * Backing list owned here: moves, menu deletes and dismissals change it in place, and the same
     * instance goes to the adapter and to the order listener.
     */
    protected List<ArticleBean> mDataList;
    /**
     * Called with mDataList when a drag returns to idle; set it through
     * setOnPictureOrderedListener before the first drag finishes, since the state listener calls
     * it directly.
     */
    private OnPictureSelectedListener mOnPictureOrderedListener;

    /**
     * Title input taken from the header and exposed so subclasses can read or fill the article
     * title; it stays null until addHeadView runs.
     */
    protected FdjEditText mArticleTitle;
    /**
     * Hint view from the header, shown only while the adapter holds data.
     */
    private View mTipView;

    @Override
    public void initView() {
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);

        // createAdapter runs before createDataList, so the adapter is built without the list;
        // bindEvent pushes the list into it later with refreshDatas.
        mLayoutManager = createLayoutManager();
        mAdapter = createAdapter();
        mDataList = createDataList();

        // Drags start on long press, while swipe dismissal is switched off, so rows are removed
        // through the swipe menu instead.
        mRecyclerView.setFocusable(false);
        //设置可长按拖拽
        mRecyclerView.setLongPressDragEnabled(true);
        //设置不可滑动删除item
        mRecyclerView.setItemViewSwipeEnabled(false);
    }

    @Override
    public void bindEvent() {
        // The layout manager and adapter are set before refreshDatas so the first list renders;
        // the listeners read mDataList and the header count only when events arrive.
        mRecyclerView.setLayoutManager(mLayoutManager);// 布局管理器。
        mRecyclerView.setOnItemClickListener(onItemClickListener());
        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshDatas(mDataList);
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖拽，更新UI。
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs again on every resume, so the hint follows the current data count after
        // returning to this screen. mTipView is assigned in addHeadView, so initialize must have
        // run first.
        if (mAdapter.getDataSize() > 0) {
            mTipView.setVisibility(View.VISIBLE);
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initialize() {
        addHeadAndFooterView();
    }

    /**
     * Tints the lifted row while it is dragged; back at idle it reports the current order of
     * mDataList and resets the row background.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(BaseDragActivity.this, R.color.activity_bg));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mOnPictureOrderedListener.onPictureOrderedListener(mDataList);
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(BaseDragActivity.this, R.color.activity_bg));
            }
        }
    };
    /**
     * 右侧删除菜单。
     */
    private SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.dp_90);
        SwipeMenuItem swipItem = new SwipeMenuItem(BaseDragActivity.this)
                .setBackground(R.color.activity_bg)
                .setImage(R.drawable.release_article_btn_delete)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(swipItem); // 添加一个按钮到右侧菜单。
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Closes the menu first so the row is not left open after its data changes. Only
            // direction -1, the right menu, deletes; the position is passed to remove as given,
            // and the whole list is rebound.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            if (direction == -1) { // 右侧菜单
                mDataList.remove(position);
                mAdapter.refreshDatas(mDataList);
            }
        }

    };

    /**
     * 拖拽、更新UI的监听器。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Refuses moves between rows of different view types.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;

            // Adapter positions include header rows, so subtracting getHeaderCount gives list
            // indices: with one header, adapter positions 3 and 4 map to mDataList indices 2 and
            // 3.
            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();

            // Exchanges only the two entries, which amounts to a move when the rows are
            // neighbours, as in a single drag step.
            Collections.swap(mDataList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Removes the entry at the holder's adapter position as given, then rebinds the whole
            // list.
            int adapterPosition = srcHolder.getAdapterPosition();
            mDataList.remove(adapterPosition);
            mAdapter.refreshDatas(mDataList);
        }
    };
    /**
     * Row click handler, read once in bindEvent.
     */
    protected abstract OnItemClickListener onItemClickListener();

    protected abstract LongEditTextAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract List<ArticleBean> createDataList();

    /**
     * Registers the receiver of the reordered list, replacing any earlier one.
     */
    public void setOnPictureOrderedListener(OnPictureSelectedListener onPictureOrderedListener) {
        mOnPictureOrderedListener = onPictureOrderedListener;
    }

    /**
     * Receives mDataList itself, not a copy, so edits made through it change this screen's list.
     */
    public interface OnPictureSelectedListener {
        void onPictureOrderedListener(List<ArticleBean> datas);
    }

    /**
     * The header is added before the footer; both must exist before onResume reads mTipView.
     */
    private void addHeadAndFooterView() {
        addHeadView();
        addFooterView();
    }

    private void addFooterView() {
        // Inflated against mRecyclerView without attaching, so the view gets the list's layout
        // params and is added only by addFooterView.
        View footerView = getLayoutInflater().inflate(R.layout.layout_swipe_footer, mRecyclerView, false);
        // The image button is delegated to the subclass through addPicture, while the text and
        // title buttons open EditorTextActivity and EditorPictureTitleActivity.
        footerView.findViewById(R.id.rl_release_ic_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicture();
            }
        });
        footerView.findViewById(R.id.rl_release_ic_type).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(EditorTextActivity.class);
                    }
                });

        footerView.findViewById(R.id.release_ic_title).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(EditorPictureTitleActivity.class);
                    }
                });
        mRecyclerView.addFooterView(footerView);
    }

    private void addHeadView() {
        View headerView = getLayoutInflater().inflate(R.layout.layout_swipe_header, mRecyclerView, false);

        TextView tvNum = (TextView) headerView.findViewById(R.id.tv_text_num);
        mTipView = headerView.findViewById(R.id.tv_tip);
        mArticleTitle = (FdjEditText) headerView.findViewById(R.id.tv_text_title);
        // The counter shows the current length over 25, so 7 typed characters display as 7/25;
        // this listener only displays the count and does not limit input.
        mArticleTitle.setEditListener(new FdjEditText.EditListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                tvNum.setText(s.length() + "/" + 25);
            }

            @Override
            public void onFocusChange() {

            }
        });

        mRecyclerView.addHeaderView(headerView);
    }

    /**
     * Runs when the footer's image button is tapped; each subclass decides how a picture is picked
     * and added.
     */
    protected abstract void addPicture();
}
