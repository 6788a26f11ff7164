package org.ixraro.jstock.gui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the search drop-down as wide as the window after each layout, so results are not squeezed
 * into the width of the text box in the toolbar.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final JStockAutoCompleteTextView textView;

    public GlobalLayoutListener(JStockAutoCompleteTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onGlobalLayout() {
        final View rootView = textView.getRootView();
        final int width = rootView.getWidth();
        if (width > 0 && textView.getDropDownWidth() != width) {
            textView.setDropDownWidth(width);
        }
    }
}
