/*
 * Hosts a rich text editor inside a WebView. The constructor loads an inline page that defines a
 * global RE object with helpers around a contenteditable div, and every public setter builds a
 * JavaScript string that calls into RE. exec sends each string straight to evaluateJavascript, or,
 * while mIsReady is false, adds it to mPending, which onPageFinished drains in order. The page
 * calls back through the Bridge registered as RE_bridge; its methods post to the view's thread,
 * where mContents is updated and the listeners run, so getHtml returns the last HTML known on the
 * Java side.
 */
package com.calretor.garden.view.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 富文本编辑器: a WebView showing one contenteditable div. Formatting goes through
 * document.execCommand; the page reports every edit (the div's HTML) and the formatting active at
 * the caret back through a JavascriptInterface. Scripts issued before the page has loaded are
 * queued and run once it has.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * states: the active formats joined by ",", types: the same as a list (bold, italic,
     * insertUnorderedList, insertOrderedList, justifyLeft, justifyCenter, justifyRight).
     */
    public interface OnDecorationChangeListener {
        void onStateChangeListener(String states, List<String> types);
    }

    // RE.changed sends innerHTML to RE_bridge after each input event and after every setHtml or
    // exec, so Java also sees changes made through this class; RE.state reports which of its seven
    // commands queryCommandState finds active on every selectionchange; the placeholder shows only
    // while the div is :empty.
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;height:100%;}"
            + "#editor{min-height:100%;outline:0;word-wrap:break-word;box-sizing:border-box;}"
            + "#editor:empty:before{content:attr(placeholder);color:#999;}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={editor:document.getElementById('editor')};"
            + "RE.changed=function(){RE_bridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;RE.changed();};"
            + "RE.exec=function(c,v){document.execCommand(c,false,v);RE.changed();};"
            + "RE.focus=function(){RE.editor.focus();var r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);"
            + "var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "RE.state=function(){var c=['bold','italic','insertUnorderedList','insertOrderedList','justifyLeft','justifyCenter','justifyRight'],a=[];"
            + "for(var i=0;i<c.length;i++){if(document.queryCommandState(c[i]))a.push(c[i]);}RE_bridge.onStateChange(a.join(','));};"
            + "RE.editor.addEventListener('input',RE.changed);"
            + "document.addEventListener('selectionchange',RE.state);"
            + "</script></body></html>";

    // Starts empty and is kept in step by setHtml and by onTextChange from the page.
    private String mContents = "";
    // Set in onPageFinished; once true, scripts run at once and mPending stops growing.
    private boolean mIsReady;
    // Created on the first early exec and holds scripts in call order, so setPlaceholder followed
    // by setHtml still run in that order after loading.
    private List<String> mPending;
    private OnTextChangeListener mTextChangeListener;
    private OnDecorationChangeListener mDecorationChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The name must match the RE_bridge calls in PAGE; only methods marked
        // @JavascriptInterface can be reached from the page.
        addJavascriptInterface(new Bridge(), "RE_bridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mIsReady = true;
                if (mPending != null) {
                    for (String js : mPending) {
                        // Runs queued scripts in the order they were issued, then empties the
                        // queue so a later onPageFinished does not run them again.
                        evaluateJavascript(js, null);
                    }
                    mPending.clear();
                }
            }
        });
        // Loads the page from the string with the asset folder as base URL, so relative URLs in
        // inserted HTML resolve against the app's assets.
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "UTF-8", null);
    }

    /** Called from the page on its JavaBridge thread; handed on to the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            // The runnable reads mTextChangeListener when it runs, so a listener set or cleared in
            // the meantime is the one used.
            post(new Runnable() {
                @Override
                public void run() {
                    mContents = html;
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChange(html);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final String states) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mDecorationChangeListener != null) {
                        // An empty string gives an empty list rather than split's one-element list
                        // holding an empty string; bold,justifyLeft gives [bold, justifyLeft].
                        List<String> types = states.isEmpty() ? new ArrayList<String>() : Arrays.asList(states.split(","));
                        mDecorationChangeListener.onStateChangeListener(states, types);
                    }
                }
            });
        }
    }

    // Every script passes through here, so calls made before the page has loaded are not lost.
    private void exec(String js) {
        if (mIsReady) {
            evaluateJavascript(js, null);
        } else {
            if (mPending == null) {
                mPending = new ArrayList<>();
            }
            mPending.add(js);
        }
    }

    private void execCommand(String command, String value) {
        // JSONObject.quote produces a quoted, escaped JavaScript string literal, so the value
        // stays data; a null value becomes JavaScript null. foreColor with #FF0000 yields
        // RE.exec('foreColor',"#FF0000");
        exec("RE.exec('" + command + "'," + (value == null ? "null" : JSONObject.quote(value)) + ");");
    }

    private static String cssColor(int color) {
        // Drops alpha and formats RGB as six hex digits: 0xFF336699 gives #336699 and 0x80FF0000
        // gives #FF0000.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationChangeListener listener) {
        mDecorationChangeListener = listener;
    }

    public void setHtml(String html) {
        // Null is stored as an empty string, so mContents holds no null after this.
        mContents = html == null ? "" : html;
        exec("RE.setHtml(" + JSONObject.quote(mContents) + ");");
    }

    /** The editor's HTML as last set or reported by the page. */
    public String getHtml() {
        return mContents;
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.editor.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    /** Base font size of the editable area, in CSS px. */
    public void setEditorFontSize(int px) {
        // Written into the div's inline style, so it applies to content that has no size of its
        // own.
        exec("RE.editor.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        exec("RE.editor.style.color='" + cssColor(color) + "';");
    }

    /** Pads the editable area (CSS px) instead of the view. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Overriding leaves the WebView itself unpadded; CSS shorthand order is top, right,
        // bottom, left, so setPadding(10, 20, 30, 40) gives 20px 30px 40px 10px.
        exec("RE.editor.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void focusEditor() {
        // Focuses the WebView for keyboard input, then RE.focus puts the caret after the last
        // content.
        requestFocus();
        exec("RE.focus();");
    }

    public void undo() {
        execCommand("undo", null);
    }

    public void redo() {
        execCommand("redo", null);
    }

    public void setBold() {
        execCommand("bold", null);
    }

    public void setItalic() {
        execCommand("italic", null);
    }

    /** HTML font size 1..7 as document.execCommand('fontSize') takes it (fractions are cut). */
    public void setFontSize(float size) {
        // String.valueOf of a float always has a decimal point, so 3f is sent as "3.0".
        execCommand("fontSize", String.valueOf(size));
    }

    public void setTextColor(int color) {
        execCommand("foreColor", cssColor(color));
    }

    public void setHr() {
        execCommand("insertHorizontalRule", null);
    }

    public void setBullets() {
        execCommand("insertUnorderedList", null);
    }

    public void setNumbers() {
        execCommand("insertOrderedList", null);
    }

    public void setAlignLeft() {
        execCommand("justifyLeft", null);
    }

    public void setAlignCenter() {
        execCommand("justifyCenter", null);
    }

    public void setAlignRight() {
        execCommand("justifyRight", null);
    }
}
