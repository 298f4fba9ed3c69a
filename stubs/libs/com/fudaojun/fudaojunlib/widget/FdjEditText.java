// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that reports each text change and each focus change to one {@link EditListener}.
 */
public class FdjEditText extends EditText {
    private EditListener mEditListener;

    public FdjEditText(Context context) {
        this(context, null);
    }

    public FdjEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEditListener != null) {
                    mEditListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mEditListener != null) {
                    mEditListener.onFocusChange();
                }
            }
        });
    }

    public void setEditListener(EditListener listener) {
        mEditListener = listener;
    }

    public interface EditListener {
        void onTextChanged(CharSequence s);

        void onFocusChange();
    }
}
