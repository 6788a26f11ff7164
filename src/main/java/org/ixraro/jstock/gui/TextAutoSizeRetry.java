/*
 * Second step of GuiUtils.autoSizeText: on the layout pass after TextAutoSizer runs, this listener
 * removes itself and resizes the text by its line count, leaving the size unchanged when there are
 * no lines.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

public final class TextAutoSizeRetry implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TextAutoSizer autoSizer;

    public TextAutoSizeRetry(TextAutoSizer autoSizer) {this.autoSizer = autoSizer;}

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        final TextAutoSizer autoSizer = this.autoSizer;
        autoSizer.textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        final int lineCount = autoSizer.textView.getLineCount();
        if (lineCount > 1) {
            final float minTextSize = GuiUtils.spToPx(14.0f);
            // Multi-line text shrinks to 3/5 of the maximum, floored at 14sp: 60px at a scale of 2
            // gives max(28, 36) = 36px.
            autoSizer.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize, autoSizer.maxTextSize * 3.0f / 5.0f));
        } else if (lineCount == 1) {
            autoSizer.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSizer.maxTextSize);
        }
    }

}
