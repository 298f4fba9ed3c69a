package com.calretor.garden.view.EditorText;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONTokener;

/**
 * WebView for article HTML and the H5 editor page: JavaScript on, a page-finished callback, and
 * scripts run with an optional callback receiving the script's result as plain text (a string
 * result is unquoted, no result gives "null"). Not declared abstract so that layouts may inflate it.
 */
public class EditorWebViewAbstract extends WebView {

    public interface onPageFinished {
        void pageFinished(WebView view, String url);
    }

    public interface CallBack {
        void onCallback(String value);
    }

    private onPageFinished mOnPageFinished;

    public EditorWebViewAbstract(Context context) {
        this(context, null);
    }

    public EditorWebViewAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnPageFinished != null) {
                    mOnPageFinished.pageFinished(view, url);
                }
            }
        });
    }

    public void setOnPageFinished(onPageFinished listener) {
        mOnPageFinished = listener;
    }

    public void execJavaScriptFromString(String javaScript) {
        execJavaScriptFromString(javaScript, null);
    }

    public void execJavaScriptFromString(String javaScript, final CallBack callBack) {
        evaluateJavascript(javaScript, callBack == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callBack.onCallback(toText(value));
            }
        });
    }

    /**
     * evaluateJavascript hands back the result as JSON: "\"abc\"" becomes abc, null stays "null".
     */
    private static String toText(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof String ? (String) value : json;
        } catch (Exception e) {
            return json;
        }
    }
}
