/*
 * When a show animation ends, removes the animation from the view and sets it VISIBLE, so
 * visibility changes only after the animation finishes. Start and repeat events are ignored.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.view.animation.Animation;

public final class ViewShowAnimationListener implements Animation.AnimationListener {
    
    public final HistoryNavigatorView view;
    
    public ViewShowAnimationListener(HistoryNavigatorView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation a) {
        this.view.clearAnimation();
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation a) {
    }

    @Override
    public final void onAnimationStart(Animation a) {
    }
}
