package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Same completion steps as the fade-out removal, but for holders tracked in pendingFadeIn. Opacity
 * is forced to full when the animation starts.
 */
public final class FadeInRemoveListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation adapter;
    public final RecyclerView.a0_2 holder;
    public final m0.g0_2 animator;

    public FadeInRemoveListener(DetailedAnimation adapter, RecyclerView.a0_2 holder, m0.g0_2 animator) {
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
        animator.d(null);

        adapter.dispatchRemoveFinished(holder);
        adapter.pendingFadeIn.remove(holder);
        adapter.dispatchFinishedWhenIdle();
    }

    @Override
    public void onAnimationCancel() {
        adapter.getClass();
    }
}
