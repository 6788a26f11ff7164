/*
 * Paints a view with a fixed background color as soon as an animation starts; nothing here resets
 * the color on end or cancel.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class BackgroundColorAnimatorListener extends AnimatorListenerAdapter {

    public final View view;
    public final int color;

    public BackgroundColorAnimatorListener(View view, int color) {
        this.view = view;
        this.color = color;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setBackgroundColor(this.color);
    }
}
