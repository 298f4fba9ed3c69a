/*
 * Popup listing KeywordInfo items in a RecyclerView, built by BasePopupWindow3 from a layout id
 * chosen by the caller. That layout must contain rv_search, rtv_more and pop_layout. Item taps go
 * to the caller's item listener and the more view goes to itemsOnClick, while loadDatas feeds new
 * keywords into the adapter. A touch released above pop_layout closes the popup directly.
 */
package com.calretor.garden.view.popupwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.adapter.SingleTextAdapter;
import com.calretor.garden.bean.KeywordInfo;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.List;

/**
 * 文件描述： 搜索弹窗
 */

public class SearchPopupWindow extends BasePopupWindow3 {
    private RecyclerView rv_search;
    private SingleTextAdapter mAdapter;
    private View rtv_more;

    public SearchPopupWindow(Activity contenxt, int layoutId, View.OnClickListener itemsOnClick, BaseViewHolder.OnItemClickListener onItemClickListener) {
        super(contenxt, layoutId);
        rv_search = (RecyclerView) mMenuView.findViewById(R.id.rv_search);
        rtv_more = mMenuView.findViewById(R.id.rtv_more);
        // canScrollVertically returning false stops the list from scrolling. Rows show only as far
        // as the list's own laid-out height allows.
        rv_search.setLayoutManager(new LinearLayoutManager(contenxt){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new SingleTextAdapter(R.layout.adapter_single_text);
        rv_search.setAdapter(mAdapter);

        rtv_more.setOnClickListener(itemsOnClick);
        mAdapter.setOnItemClickListener(onItemClickListener);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        // Unlike the windows that route through a cancel row, an outside tap here
                        // dismisses directly without involving the caller. Returning true consumes
                        // every touch on the root.
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Hands the keyword list to the adapter's refreshDatas. It can be called after the popup is
     * built, whenever new keywords are available.
     */
    public void loadDatas(List<KeywordInfo> datas)
    {
        mAdapter.refreshDatas(datas);
    }
}
