/*
 * Static helpers that start 200 ms property animations on a view: one tweens its elevation between
 * two floats, the other tweens its background colour from one colour int to another.
 */
package org.ixraro.jstock.gui.trading;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short animated changes of the trading screens' toolbar elevation and background colours.
 */
public final class ColorTransitions {
    private static final long DURATION = 200;

    private ColorTransitions() {
    }

    public static void animateElevation(View view, float from, float to) {
        ObjectAnimator.ofFloat(view, "elevation", from, to).setDuration(DURATION).start();
    }

    public static void animateBackgroundColor(View view, int fromColor, int toColor) {
        final ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
        // Without the ARGB evaluator the packed colour ints would be interpolated as plain
        // integers, giving wrong in-between colours.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(DURATION).start();
    }
}
