/*
 * Drives the drawer toggle's arrow icon from a ValueAnimator by passing each frame's animated
 * value to the arrow drawable as its progress.
 */
package org.ixraro.jstock.gui;

import android.animation.ValueAnimator;

public final class ActivityAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final JStockFragmentActivity activity;

    public ActivityAnimationUpdateListener(final JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The cast requires a float-valued animator; progress 0 draws the hamburger and 1 the
        // arrow.
        final float value = (float)valueAnimator.getAnimatedValue();
        activity.drawerToggle.getDrawerArrowDrawable().setProgress(value);
    }
}
