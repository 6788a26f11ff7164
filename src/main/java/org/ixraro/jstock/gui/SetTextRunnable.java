/*
 * Runnable that sets a fixed text on a TextView, so a text update can be posted and run later.
 */
package org.ixraro.jstock.gui;

import android.widget.TextView;

public final class SetTextRunnable implements Runnable {
    public final TextView textView;
    public final String text;

    public SetTextRunnable(TextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void run() {
        textView.setText(text);
    }
}
