/*
 * A scrolling read-only counterpart of the editor: a vertical container inside a ScrollView that
 * starts with one text view showing a placeholder hint. Helpers create more tagged text views and
 * convert dp to pixels.
 */
package com.calretor.garden.view.richtext;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calretor.garden.R;

public class RichTextView extends ScrollView {
    private LayoutInflater inflater;
    private LinearLayout container;
    private int tagCounter = 1;// 控件tag,从1开始
    private int horizontalPadding = 0;

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setPadding(50,15,50,15);
        addView(container, layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The padding is 10 dp, converted to pixels before the call because createTextView takes
        // pixels.
        TextView editText = createTextView("没有内容", dpToPx(context, 10));
        container.addView(editText, params);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int dpToPx(Context context,float dp) {
        Resources r = context.getResources();
        // Rounds to the nearest pixel: at density 1.5, 7 dp gives 10.5 + 0.5 = 11.
        return (int) (r.getDisplayMetrics().density * dp + 0.5f);
    }

    public int getLastIndex() {
        return container.getChildCount();
    }

    /**
     * 生成文本框
     */
    public TextView createTextView(String hint, int paddingBottom) {
        TextView editText = (TextView) inflater.inflate(R.layout.rich_textview,null);
        // Tags count up from 1, one per created view.
        editText.setTag(tagCounter++);
        // The value named paddingBottom pads both the top and the bottom.
        editText.setPadding(horizontalPadding, paddingBottom, horizontalPadding, paddingBottom);
        editText.setHint(hint);
        return editText;
    }
}
