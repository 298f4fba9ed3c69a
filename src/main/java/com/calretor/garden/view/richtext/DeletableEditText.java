/*
 * An edit text whose input connection turns a soft keyboard's single-character backward delete
 * into DEL key events. Key listeners on the view then see backspace even when the keyboard deletes
 * text through the input connection instead of sending keys.
 */
package com.calretor.garden.view.richtext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 修改edittext在点击删除键时的功能
 */

public class DeletableEditText extends android.support.v7.widget.AppCompatEditText {
    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the default connection as mutable, which allows the wrapper's target to be
        // replaced later.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteInputConnection extends InputConnectionWrapper {

        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean returnBoolean = true;
            // Only the case of one character before the cursor is rewritten, and it counts as
            // handled only if both the down and up events are accepted; the up event is not sent
            // if the down fails. Larger or forward deletions pass through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                returnBoolean = (this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
            } else {
                returnBoolean = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return returnBoolean;
        }
    }
}
