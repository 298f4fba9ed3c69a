/*
 * Loop picker over plain strings, where bindData returns each item unchanged as its own display
 * text. The constructors forward to the base view, letting it be created in code or from XML.
 */
package com.calretor.garden.view.loopView;

import android.content.Context;
import android.util.AttributeSet;

import com.fudaojun.fudaojunlib.widget.LoopView.LoopView;

public class SimpleLoopView extends LoopView<String> {
    public SimpleLoopView(Context context) {
        super(context);
    }

    public SimpleLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String bindData(String item) {
        return item;
    }
}
