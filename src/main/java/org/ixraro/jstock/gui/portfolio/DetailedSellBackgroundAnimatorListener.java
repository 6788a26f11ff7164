/*
 * Supplies the start callback for an animator on the detailed sell screen: as soon as the
 * animation begins, the activity's revealView is painted with the color given at construction, so
 * that color shows for the whole animation.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class DetailedSellBackgroundAnimatorListener extends AnimatorListenerAdapter {
    public final DetailedSellPortfolioFragmentActivity activity;
    public final int backgroundColor;

    public DetailedSellBackgroundAnimatorListener(DetailedSellPortfolioFragmentActivity detailedSellPortfolioFragmentActivity, int i) {
        this.activity = detailedSellPortfolioFragmentActivity;
        this.backgroundColor = i;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        DetailedSellPortfolioFragmentActivity detailedSellPortfolioFragmentActivity = this.activity;
        detailedSellPortfolioFragmentActivity.revealView.setBackgroundColor(this.backgroundColor);
    }
}
