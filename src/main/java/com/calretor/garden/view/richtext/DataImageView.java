/*
 * An image view that also carries the file path and a bitmap for the image it shows;
 * RichTextEditor stores the loaded image's path here and reads it back when it builds its content
 * list.
 */
package com.calretor.garden.view.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class DataImageView extends android.support.v7.widget.AppCompatImageView {
    private String absolutePath;
    private Bitmap bitmap;

    /**
     * The shorter constructors chain to the three-argument one, with a style attribute of 0.
     */
    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
