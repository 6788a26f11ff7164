/*
 * Applies each animated value as the view's background colour; the animator must yield Integer
 * values, as an ARGB evaluator does, or the cast fails.
 */
package org.ixraro.jstock.gui;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewBackgroundFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewBackgroundFadeUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int color = (int)animation.getAnimatedValue();
        view.setBackgroundColor(color);
    }
}
