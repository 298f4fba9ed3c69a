package com.calretor.garden.view.EditorText;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The article preview WebView; all behaviour is in EditorWebViewAbstract.
 */
public class EditorWebView extends EditorWebViewAbstract {

    public EditorWebView(Context context) {
        super(context);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
