/*
 * Ends one add animation of a DetailedAnimation item animator and, when that animator is then
 * idle, passes the end on to the animator's outer animation listener.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.core.view.ViewPropertyAnimatorCompat;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class SellAnimationEndListener extends DetailedAnimation.AnimatorListener {
    public final DetailedAnimation animator;
    public final RecyclerView.ViewHolder viewHolder;
    public final ViewPropertyAnimatorCompat animation;
    public final View itemView;

    public SellAnimationEndListener(DetailedAnimation animator, RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation, View itemView) {
        this.animator = animator;
        this.viewHolder = viewHolder;
        this.animation = animation;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationCancel() {
        DetailedAnimation animator = this.animator;
        animator.getClass();
    }

    @Override
    public void onAnimationEnd(View view) {
        // The listener is cleared first because the view's animator object is reused and would
        // otherwise call this again for later animations.
        this.animation.setListener(null);

        View itemView = this.itemView;
        // Alpha and translation go back to their resting values so a recycled row starts
        // unchanged.
        itemView.setAlpha(1.0f);
        itemView.setTranslationY(0.0f);

        DetailedAnimation animator = this.animator;
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        animator.dispatchAddFinished(viewHolder);
        // The holder leaves addAnimations before isRunning is checked below.
        animator.addAnimations.remove(viewHolder);
        animator.dispatchFinishedWhenIdle();
        if (!animator.isRunning()) {
            Animation.AnimationListener animationListener = animator.animationListener;
            if (animationListener != null) {
                // With DetailedSellConfirmListener's listener this restores stable ids and redraws
                // the list; null is passed because no Animation object exists.
                animationListener.onAnimationEnd(null);
            }
        }
    }
}
