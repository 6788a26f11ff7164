/*
 * Animator listener that paints the activity's reveal view with one fixed color as soon as an
 * animation starts, so the color is in place for the whole animation.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BackgroundColorAnimatorListener2 extends AnimatorListenerAdapter {
    public final DetailedBuyPortfolioFragmentActivity activity;
    public final int color;

    public BackgroundColorAnimatorListener2(DetailedBuyPortfolioFragmentActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        activity.revealView.setBackgroundColor(color);
    }
}
