package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When the animation ends, this restores full opacity so the view is not left transparent, reports
 * the removal finished, drops the holder from pendingRemoval, and then checks whether everything
 * is idle.
 */
public final class FadeOutRemoveListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation adapter;
    public final RecyclerView.a0_2 holder;
    public final m0.g0_2 animator;

    public FadeOutRemoveListener(DetailedAnimation adapter, RecyclerView.a0_2 holder, m0.g0_2 animator) {
        this.adapter = adapter;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.d(null);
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
