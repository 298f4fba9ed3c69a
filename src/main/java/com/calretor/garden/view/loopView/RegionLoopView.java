/*
 * Loop picker over SimpleBeanNameAndId items, where bindData returns each item's name as its
 * display text and the id plays no part. The three constructors only forward to the base view for
 * code or XML creation.
 */
package com.calretor.garden.view.loopView;

import android.content.Context;
import android.util.AttributeSet;

import com.calretor.garden.bean.SimpleBeanNameAndId;
import com.fudaojun.fudaojunlib.widget.LoopView.LoopView;

public class RegionLoopView extends LoopView<SimpleBeanNameAndId> {


    public RegionLoopView(Context context) {
        super(context);
    }

    public RegionLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String bindData(SimpleBeanNameAndId item) {
        return item.getName();
    }
}
