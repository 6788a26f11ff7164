package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RemovedItemAnimationFinisher extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation itemAnimator;
    public final DetailedAnimation.RemovedHolderInfo removingHolder;
    public final m0.g0_2 animator;
    public final View itemView;
    public final RecyclerView.ViewHolder newHolder;

    public RemovedItemAnimationFinisher(DetailedAnimation itemAnimator, DetailedAnimation.RemovedHolderInfo removingHolder, m0.g0_2 animator, View itemView, RecyclerView.ViewHolder newHolder) {
        this.itemAnimator = itemAnimator;
        this.removingHolder = removingHolder;
        this.animator = animator;
        this.itemView = itemView;
        this.newHolder = newHolder;
    }

    @Override
    public final void onRemoveAnimationFinished(View removingView) {
        // The removed view's alpha and X translation go back to rest values, since its holder can
        // be reused for another item.
        this.animator.d(null);
        removingView.setAlpha(1f);
        removingView.setTranslationX(0f);
        RecyclerView.ViewHolder viewHolder = this.removingHolder.holder;
        itemAnimator.c(viewHolder);
        // Taken out of runningAnimations before finishIfDone, so that check no longer counts this
        // removal.
        itemAnimator.runningAnimations.remove(this.removingHolder.holder);
        itemAnimator.finishIfDone();

        // Once the old item is gone, fade the new item in from below.
        View addedView = this.itemView;
        if (addedView != null) {
            // Starts one full height below its slot and transparent; a view not yet laid out has
            // height 0 and only fades.
            addedView.setTranslationY(addedView.getHeight());
            addedView.setAlpha(0f);
            final RecyclerView.ViewHolder newHolder = this.newHolder;
            // Added before the add animation starts, so runningAnimations holds it while it runs.
            itemAnimator.runningAnimations.add(newHolder);

            m0.g0_2 addAnimation = m0.y_2.a(addedView);
            addAnimation.c(itemAnimator.f);
            addAnimation.f(0f);
            addAnimation.a(1f);
            addAnimation.d(new SellAnimationEndListener(itemAnimator, newHolder, addAnimation, addedView));
            addAnimation.e();
        }
    }

    @Override
    public final void onAnimationReset() {
    }
}
