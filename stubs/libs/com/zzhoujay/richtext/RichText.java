// Stand-in for RichText (com.zzhoujay.richtext.RichText): shows simple Markdown (*italic*, **bold**) in a TextView.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    /** "*Rosa* chinensis" shows "Rosa" in italics; _x_ is italic too, **x** and __x__ bold. */
    public static RichText fromMarkdown(String markdown) {
        String html = TextUtils.htmlEncode(markdown == null ? "" : markdown)
                .replaceAll("(\\*\\*|__)(.+?)\\1", "<b>$2</b>")
                .replaceAll("([*_])(.+?)\\1", "<i>$2</i>");
        return new RichText(html);
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html));
    }
}
