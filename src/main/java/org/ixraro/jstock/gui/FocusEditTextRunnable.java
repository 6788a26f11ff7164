package org.ixraro.jstock.gui;

import android.view.View;
import android.widget.EditText;

/**
 * A runnable that moves the cursor of an edit text to its end.
 */
public final class FocusEditTextRunnable implements Runnable {
    public final View view;

    public FocusEditTextRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // The view must be an EditText; any other view throws ClassCastException.
        EditText editText = (EditText)view;
        GuiUtils.moveCursorToEnd(editText);
    }
}
