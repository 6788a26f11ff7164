/*
 * At the start of an animation, resets the translation of a RecyclerView item on any axis that had
 * a nonzero starting offset. At the end, it detaches itself, reports the removal as finished to
 * the DetailedAnimation, drops the holder from pendingTranslation and lets the adapter finish once
 * idle.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TranslationResetRemoveListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation adapter;
    public final RecyclerView.ViewHolder holder;
    public final int fromX;
    public final int fromY;
    public final ViewPropertyAnimatorCompat animator;

    public TranslationResetRemoveListener(DetailedAnimation adapter, RecyclerView.ViewHolder holder, int fromX, int fromY, ViewPropertyAnimatorCompat animator) {
        this.adapter = adapter;
        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(View view) {
        // Only an axis with a nonzero fromX or fromY is reset to 0, so an axis that did not move
        // is left as it is.
        if (fromX != 0) view.setTranslationX(0.0F);
        if (fromY != 0) view.setTranslationY(0.0F);
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.setListener(null);
        adapter.dispatchRemoveFinished(holder);
        adapter.pendingTranslation.remove(holder);
        adapter.dispatchFinishedWhenIdle();
    }

    @Override
    public void onAnimationCancel() {
        adapter.getClass();
    }
}
