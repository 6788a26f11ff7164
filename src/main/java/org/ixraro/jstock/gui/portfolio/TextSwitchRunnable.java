/*
 * Posted as a Runnable to show a fixed text in the status bar TextSwitcher of a
 * BuyPortfolioFragment. The hidden next view is blanked first, and then setCurrentText replaces
 * the shown text without an animation.
 */
package org.ixraro.jstock.gui.portfolio;

import android.widget.TextView;

public final class TextSwitchRunnable implements Runnable {
    public final BuyPortfolioFragment fragment;
    public final CharSequence text;

    public TextSwitchRunnable(BuyPortfolioFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        // Clear the next view before switching the text.
        ((TextView)fragment.statusBarTextSwitcher.getNextView()).setText("");

        fragment.statusBarTextSwitcher.setCurrentText(text);
    }
}
