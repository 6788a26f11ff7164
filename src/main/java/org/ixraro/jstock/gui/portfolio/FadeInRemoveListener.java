/*
 * Handles the end of a fade-in animation on a RecyclerView item held by a DetailedAnimation. At
 * start the view is made fully opaque. At end it detaches itself, reports the removal as finished,
 * drops the holder from pendingFadeIn and lets the adapter dispatch its overall finish once idle.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FadeInRemoveListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation adapter;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimatorCompat animator;

    public FadeInRemoveListener(DetailedAnimation adapter, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator) {
        this.adapter = adapter;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(View view) {
        view.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The listener is detached first so it does not run again for a later animation on the
        // same view's animator.
        animator.setListener(null);

        adapter.dispatchRemoveFinished(holder);
        adapter.pendingFadeIn.remove(holder);
        adapter.dispatchFinishedWhenIdle();
    }

    @Override
    public void onAnimationCancel() {
        adapter.getClass();
    }
}
