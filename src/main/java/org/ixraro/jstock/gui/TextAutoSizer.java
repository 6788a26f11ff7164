/*
 * First step of GuiUtils.autoSizeText: holds the text view and its maximum size in pixels and, on
 * the first global layout, replaces itself with a TextAutoSizeRetry, so the sizing runs on the
 * following pass.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class TextAutoSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TextView textView;
    public final float maxTextSize;

    public TextAutoSizer(TextView textView, float maxTextSize) {
        this.textView = textView;
        this.maxTextSize = maxTextSize;
    }


    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Adjust the text size on the next layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new TextAutoSizeRetry(this));
    }

}
