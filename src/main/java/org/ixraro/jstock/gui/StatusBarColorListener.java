package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Window;

/**
 * Ends a status bar colour animation on its target colour, also when the animation is cancelled
 * part way.
 */
public final class StatusBarColorListener extends AnimatorListenerAdapter {
    public final Window window;
    public final int color;

    public StatusBarColorListener(Window window, int color) {
        this.window = window;
        this.color = color;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.setStatusBarColor(color);
    }
}
