/*
 * At the end of a fade-out on a RecyclerView item, detaches itself and restores full opacity. It
 * then reports the removal to the DetailedAnimation, drops the holder from pendingRemoval and lets
 * the adapter finish once idle.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FadeOutRemoveListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation adapter;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimatorCompat animator;

    public FadeOutRemoveListener(DetailedAnimation adapter, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator) {
        this.adapter = adapter;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.setListener(null);
        // Alpha goes back to 1 because the faded view can be recycled and shown again for another
        // item.
        view.setAlpha(1.0F);
        adapter.dispatchRemoveFinished(holder);
        adapter.pendingRemoval.remove(holder);
        adapter.dispatchFinishedWhenIdle();
    }

    @Override
    public void onAnimationCancel() {
        adapter.getClass();
    }
}
