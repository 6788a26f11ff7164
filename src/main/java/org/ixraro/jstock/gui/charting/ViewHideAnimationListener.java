/*
 * When a hide animation ends, removes the animation from the view and sets it GONE, so the view no
 * longer takes layout space. Start and repeat events are ignored.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.view.animation.Animation;

public final class ViewHideAnimationListener implements Animation.AnimationListener {
    
    public final HistoryNavigatorView view;
    
    public ViewHideAnimationListener(HistoryNavigatorView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(Animation a) {
        this.view.clearAnimation();
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation a) {
    }

    @Override
    public final void onAnimationStart(Animation a) {
    }
}
