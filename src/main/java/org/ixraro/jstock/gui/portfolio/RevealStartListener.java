/*
 * Colours the revealed view with the new colour when the circular reveal starts, so the circle
 * grows in that colour over the old background.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class RevealStartListener extends AnimatorListenerAdapter {
    public final View view;
    public final int color;

    public RevealStartListener(View revealView, int newColor) {
        this.view = revealView;
        this.color = newColor;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setBackgroundColor(color);
    }
}
