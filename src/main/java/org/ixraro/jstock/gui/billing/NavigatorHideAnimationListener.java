/*
 * Finishes hiding a HistoryNavigatorView once its slide-out animation has ended.
 */
package org.ixraro.jstock.gui.billing;

import android.view.View;
import android.view.animation.Animation;

import org.ixraro.jstock.gui.charting.HistoryNavigatorView;

public final class NavigatorHideAnimationListener implements Animation.AnimationListener {
    public final HistoryNavigatorView target;

    public NavigatorHideAnimationListener(HistoryNavigatorView target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation removes the filled-after transform and makes getAnimation return
        // null again, which hideZoomTool and toggleZoomTool check before they start another slide.
        target.clearAnimation();
        target.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
