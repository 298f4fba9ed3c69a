// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog in the middle of the screen, 85% of its width, holding the view that the subclass builds.
 * onCreateView runs once on the first show; setBeforeShow runs on every show, after it.
 */
public abstract class BaseCenterDialog<T extends BaseCenterDialog<T>> extends Dialog {

    public BaseCenterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The dialog's content. */
    public abstract View onCreateView();

    /** Fills the content before the dialog appears. */
    public abstract void setBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBeforeShow();
    }
}
