/*
 * Animation listener that removes the given RecyclerView's item animator when a view animation
 * ends, so later item changes are not animated; start and repeat events do nothing.
 */
package app.news;

import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAnimatorResetListener implements Animation.AnimationListener {
    public final RecyclerView recyclerView;
    public ItemAnimatorResetListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
