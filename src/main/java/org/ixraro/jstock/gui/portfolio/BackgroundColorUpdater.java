/*
 * Copies each animated value of a ValueAnimator into one view's background color. The animator
 * must yield Integer values, or the cast fails.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.ValueAnimator;
import android.view.View;

public final class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public BackgroundColorUpdater(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int color = (Integer)animation.getAnimatedValue();
        view.setBackgroundColor(color);
    }

    public final View view;
}
