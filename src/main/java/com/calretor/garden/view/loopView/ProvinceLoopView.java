/*
 * Loop picker over Province items: bindData turns each province into its display text by returning
 * its name. The constructors only forward to the base view, so it can be built in code or inflated
 * from XML.
 */
package com.calretor.garden.view.loopView;

import android.content.Context;
import android.util.AttributeSet;

import com.calretor.garden.bean.Province;
import com.fudaojun.fudaojunlib.widget.LoopView.LoopView;

public class ProvinceLoopView extends LoopView<Province> {

    public ProvinceLoopView(Context context) {
        super(context);
    }

    public ProvinceLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProvinceLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String bindData(Province item) {
        return item.getName();
    }
}
