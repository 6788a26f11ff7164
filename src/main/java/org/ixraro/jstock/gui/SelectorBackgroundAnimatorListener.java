/*
 * When an animation ends, sets the view's background to the drawable that the activity's theme
 * gives for indexLinearLayoutSelector, restoring the themed background after an animated one. The
 * other callbacks do nothing.
 */
package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public final class SelectorBackgroundAnimatorListener implements Animator.AnimatorListener {

    public final IndexArrayRecyclerViewAdapter adapter;
    public final View view;

    public SelectorBackgroundAnimatorListener(IndexArrayRecyclerViewAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = adapter.activity.getTheme();
        Resources res = adapter.activity.getResources();
        // With resolveRefs true, an attribute that points to another reference is followed down to
        // a final resource id, which getDrawable needs.
        theme.resolveAttribute(R.attr.indexLinearLayoutSelector, outValue, true);

        // Loading with the theme lets theme attributes inside the drawable resolve.
        final Drawable selector = res.getDrawable(outValue.resourceId, theme);
        view.setBackground(selector);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * An Android animator calls onAnimationEnd after a cancel, so the background is restored in
     * that case as well.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
