/*
 * Shows a StockPriceLabelLayout's animated text view while an animation runs. When it ends, the
 * view is hidden and its text colour reset to the layout's original colour, so the next animation
 * starts from that colour.
 */
package org.ixraro.jstock.gui;

import android.view.View;
import android.view.animation.Animation;

final class StockPriceLabelAnimationListener implements Animation.AnimationListener {

    private final StockPriceLabelLayout layout;

    StockPriceLabelAnimationListener(StockPriceLabelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.animatedTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.animatedTextView.setVisibility(View.GONE);
        layout.animatedTextView.setTextColor(layout.originalTextColor);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
