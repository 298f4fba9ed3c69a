/*
 * Loop picker over City items whose bindData override returns each city's name as the text for its
 * entry. The three constructors pass straight through to the base view, covering creation from
 * code and from XML layouts.
 */
package com.calretor.garden.view.loopView;

import android.content.Context;
import android.util.AttributeSet;

import com.calretor.garden.bean.City;
import com.fudaojun.fudaojunlib.widget.LoopView.LoopView;

public class CityLoopView extends LoopView<City> {

    public CityLoopView(Context context) {
        super(context);
    }

    public CityLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String bindData(City item) {
        return item.getName();
    }
}
