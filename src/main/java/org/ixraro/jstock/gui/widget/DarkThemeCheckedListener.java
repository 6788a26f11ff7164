/*
 * Rebuilds the whole preview through showPreview whenever the dark theme box changes, because
 * theme colours are fixed at inflation and need a freshly themed inflater.
 */
package org.ixraro.jstock.gui.widget;

import android.widget.CompoundButton;

public final class DarkThemeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PreviewLayoutListener listener;

    public DarkThemeCheckedListener(PreviewLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final PreviewLayoutListener l = this.listener;
        BuyPortfolioConfigureFragment.showPreview(l.fragment, l.inflater, l.group);
    }
}
