package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ends a grow animation: the view stays visible and its height follows its content again, rather
 * than the last height the animation set.
 */
public final class VisibleOnEndListener extends AnimatorListenerAdapter {
    public final View view;

    public VisibleOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);
    }
}
