/*
 * Runs once, after the first layout of the preview area, and finishes setting up the configure
 * screen. It fixes the preview area at the height measured with the longest stock name, so
 * switching theme or detail later does not resize the screen. It then applies the check box state,
 * attaches the dark-theme and more-info listeners, and restores the symbol text that was swapped
 * out for measuring.
 */
package org.ixraro.jstock.gui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BuyPortfolioConfigureFragment fragment;
    public final LayoutInflater inflater;
    public final ViewGroup group;
    public final CharSequence text;


    public PreviewLayoutListener(BuyPortfolioConfigureFragment fragment,
                         LayoutInflater inflater,
                         ViewGroup group,
                         CharSequence text) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.group = group;
        this.text = text;
    }

    @Override
    public void onGlobalLayout() {
        final BuyPortfolioConfigureFragment $ = this.fragment;
        // Removed at once so that the later layouts caused by re-inflation do not run this setup
        // again.
        $.previewViewGroupParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Pins the height both as the minimum and in the layout params, so the area keeps this
        // height whatever the preview shows later.
        final int height = $.previewViewGroupParent.getHeight();
        $.previewViewGroupParent.setMinimumHeight(height);
        $.previewViewGroupParent.getLayoutParams().height = height;
        $.previewViewGroupParent.setLayoutParams(
                $.previewViewGroupParent.getLayoutParams());

        // The check boxes may hold restored state that differs from the state used when the
        // preview was first inflated in onCreateView.
        if ($.darkThemeCheckBox.isChecked()) {
            // need to re-inflate
            BuyPortfolioConfigureFragment.showPreview($, this.inflater, this.group);
        } else if (!$.moreInfoCheckBox.isChecked()) {
            $.detailedRow.setVisibility(View.GONE);
        }

        // Attached only after this, so state already set on the boxes fires no callbacks and no
        // animation.
        $.darkThemeCheckBox.setOnCheckedChangeListener(
                new DarkThemeCheckedListener(this));

        $.moreInfoCheckBox.setOnCheckedChangeListener(
                new MoreInfoCheckedListener(this));

        // switch back to original
        $.symbolTextView.setText(this.text);
    }
}
