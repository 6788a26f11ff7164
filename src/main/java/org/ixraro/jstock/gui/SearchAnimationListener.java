package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the search as open from the start of its opening animation, so back closes the search.
 * collapseSearchAnimation clears the mark again.
 */
public final class SearchAnimationListener extends AnimatorListenerAdapter {
    public final JStockFragmentActivity activity;

    public SearchAnimationListener(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.searchAnimating = true;
    }
}
