/*
 * Runs when the remove animation of a detailed list item ends. It resets the removed view and
 * reports the removal finished. Then, if a replacement view was given, it starts that view's
 * slide-up fade-in and hands the end of that animation to SellAnimationEndListener.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RemovedItemAnimationFinisher extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation itemAnimator;
    public final DetailedAnimation.RemovedHolderInfo removingHolder;
    public final ViewPropertyAnimatorCompat animator;
    public final View itemView;
    public final RecyclerView.ViewHolder newHolder;

    public RemovedItemAnimationFinisher(DetailedAnimation itemAnimator, DetailedAnimation.RemovedHolderInfo removingHolder, ViewPropertyAnimatorCompat animator, View itemView, RecyclerView.ViewHolder newHolder) {
        this.itemAnimator = itemAnimator;
        this.removingHolder = removingHolder;
        this.animator = animator;
        this.itemView = itemView;
        this.newHolder = newHolder;
    }

    @Override
    public final void onAnimationEnd(View removingView) {
        // Detaching the listener keeps this finisher from being called by later animations on the
        // same view.
        this.animator.setListener(null);
        // Alpha and translationX are restored because the view may be reused for another row.
        removingView.setAlpha(1f);
        removingView.setTranslationX(0f);
        RecyclerView.ViewHolder viewHolder = this.removingHolder.holder;
        itemAnimator.dispatchRemoveFinished(viewHolder);
        // Taken out of runningAnimations before dispatchFinishedWhenIdle, so that check no longer counts this
        // removal.
        itemAnimator.runningAnimations.remove(this.removingHolder.holder);
        itemAnimator.dispatchFinishedWhenIdle();

        // Once the old item is gone, fade the new item in from below.
        View addedView = this.itemView;
        // With no new view, nothing further happens.
        if (addedView != null) {
            // The view starts one full height below its final place, so animating translationY to
            // 0 brings it up into position.
            addedView.setTranslationY(addedView.getHeight());
            addedView.setAlpha(0f);
            final RecyclerView.ViewHolder newHolder = this.newHolder;
            // The holder is added to runningAnimations before the animation starts, so the idle
            // check also waits for this add animation.
            itemAnimator.runningAnimations.add(newHolder);

            ViewPropertyAnimatorCompat addAnimation = ViewCompat.animate(addedView);
            addAnimation.setDuration(itemAnimator.getAddDuration());
            addAnimation.translationY(0f);
            addAnimation.alpha(1f);
            addAnimation.setListener(new SellAnimationEndListener(itemAnimator, newHolder, addAnimation, addedView));
            addAnimation.start();
        }
    }

    @Override
    public final void onAnimationCancel() {
    }
}
