package org.ixraro.jstock.gui.portfolio;

import android.view.View;
import android.view.animation.Animation;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator of the detailed buy and sell lists, set while a sort or a delete animates. A
 * removed row fades out; when a row is removed and another added in the same pass (a row leaving
 * its place for another), the old one fades out first and the new one then slides in from below.
 * Moved rows slide from their old place. Once nothing runs any more, animationListener is told
 * onAnimationEnd, where the caller takes the animator off and refreshes the list.
 */
public class DetailedAnimation extends SimpleItemAnimator {

    public Animation.AnimationListener animationListener;

    // Holders whose animation runs, by kind.
    public final ArrayList<RecyclerView.ViewHolder> pendingRemoval = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> pendingFadeIn = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> pendingTranslation = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> runningAnimations = new ArrayList<>();

    // Waiting for runPendingAnimations.
    private final ArrayList<RecyclerView.ViewHolder> removals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
    private final ArrayList<Move> moves = new ArrayList<>();

    private static final class Move {
        final RecyclerView.ViewHolder holder;
        final int deltaX;
        final int deltaY;

        Move(RecyclerView.ViewHolder holder, int deltaX, int deltaY) {
            this.holder = holder;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }
    }

    /**
     * A removed row whose view fades out before the row taking its place comes in.
     */
    public static final class RemovedHolderInfo {
        public final RecyclerView.ViewHolder holder;

        public RemovedHolderInfo(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }
    }

    /**
     * Listener of one row's view animation; a cancel is passed on without the view.
     */
    public abstract static class AnimatorListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public final void onAnimationCancel(View view) {
            onAnimationCancel();
        }

        public void onAnimationCancel() {
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (isRunning()) {
            endAnimation(holder);
        }
        removals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (isRunning()) {
            endAnimation(holder);
        }
        holder.itemView.setAlpha(0f);
        additions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        if (isRunning()) {
            endAnimation(holder);
        }
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view starts where it was and slides to its new place.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        moves.add(new Move(holder, deltaX, deltaY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Row contents change in place, without an animation.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        // The caller's listener is told from runPendingAnimations, after the layout.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        final List<RecyclerView.ViewHolder> removalsNow = new ArrayList<>(removals);
        final List<RecyclerView.ViewHolder> additionsNow = new ArrayList<>(additions);
        final List<Move> movesNow = new ArrayList<>(moves);
        removals.clear();
        additions.clear();
        moves.clear();

        for (RecyclerView.ViewHolder holder : removalsNow) {
            final View view = holder.itemView;
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
            if (!additionsNow.isEmpty()) {
                // This row gives its place to the first added one, which comes in after it.
                final RecyclerView.ViewHolder newHolder = additionsNow.remove(0);
                runningAnimations.add(holder);
                animation.setDuration(getRemoveDuration()).alpha(0f)
                        .setListener(new RemovedItemAnimationFinisher(this, new RemovedHolderInfo(holder), animation, newHolder.itemView, newHolder))
                        .start();
            } else {
                pendingRemoval.add(holder);
                animation.setDuration(getRemoveDuration()).alpha(0f)
                        .setListener(new FadeOutRemoveListener(this, holder, animation)).start();
            }
        }
        for (Move move : movesNow) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(move.holder.itemView);
            pendingTranslation.add(move.holder);
            if (move.deltaX != 0) {
                animation.translationX(0f);
            }
            if (move.deltaY != 0) {
                animation.translationY(0f);
            }
            animation.setDuration(getMoveDuration())
                    .setListener(new TranslationResetRemoveListener(this, move.holder, move.deltaX, move.deltaY, animation)).start();
        }
        for (RecyclerView.ViewHolder holder : additionsNow) {
            final View view = holder.itemView;
            view.setTranslationY(view.getHeight());
            addAnimations.add(holder);
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
            animation.setDuration(getAddDuration()).translationY(0f).alpha(1f)
                    .setListener(new SellAnimationEndListener(this, holder, animation, view)).start();
        }
        dispatchFinishedWhenIdle();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        final View view = holder.itemView;
        if (removals.remove(holder)) {
            view.setAlpha(1f);
            dispatchRemoveFinished(holder);
        }
        if (additions.remove(holder)) {
            view.setAlpha(1f);
            dispatchAddFinished(holder);
        }
        for (int i = moves.size() - 1; i >= 0; i--) {
            if (moves.get(i).holder == holder) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                dispatchMoveFinished(holder);
                moves.remove(i);
            }
        }
        dispatchFinishedWhenIdle();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(additions)) {
            endAnimation(holder);
        }
        for (Move move : new ArrayList<>(moves)) {
            endAnimation(move.holder);
        }
        final List<RecyclerView.ViewHolder> running = new ArrayList<>();
        running.addAll(pendingRemoval);
        running.addAll(pendingFadeIn);
        running.addAll(pendingTranslation);
        running.addAll(addAnimations);
        running.addAll(runningAnimations);
        for (RecyclerView.ViewHolder holder : running) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchFinishedWhenIdle();
    }

    @Override
    public boolean isRunning() {
        return !removals.isEmpty() || !additions.isEmpty() || !moves.isEmpty()
                || !pendingRemoval.isEmpty() || !pendingFadeIn.isEmpty() || !pendingTranslation.isEmpty()
                || !addAnimations.isEmpty() || !runningAnimations.isEmpty();
    }

    /**
     * Once nothing waits or runs, tells RecyclerView and the caller's listener that all ended.
     */
    public void dispatchFinishedWhenIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
            // Told once: the listener takes this animator off, which ends its animations again.
            final Animation.AnimationListener listener = animationListener;
            animationListener = null;
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }
}
