/*
 * Only the end callback does any work; the start, cancel and repeat callbacks are left empty. The
 * drawable is resolved again from the theme of the adapter's activity each time an animation ends.
 */
package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Restores the themed selector background of the view once the animation ends.
 */
public final class ThemeBackgroundAnimatorListener implements Animator.AnimatorListener {
    public final WatchlistArrayRecyclerViewAdapter adapter;
    public final View view;

    public ThemeBackgroundAnimatorListener(@NonNull WatchlistArrayRecyclerViewAdapter adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Do nothing for now.
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        final TypedValue value = new TypedValue();
        final Context context = adapter.activity;
        final Resources.Theme theme = context.getTheme();
        final Resources resources = context.getResources();
        // With resolveRefs set to true, value.resourceId holds the final drawable resource even
        // when the attribute points at another attribute.
        theme.resolveAttribute(R.attr.watchlistLinearLayoutSelector, value, true);
        // Loading with the theme lets theme attributes inside the drawable resolve. If the
        // attribute is not defined, resourceId stays 0 and getDrawable throws
        // Resources.NotFoundException.
        final Drawable drawable = resources.getDrawable(value.resourceId, theme);
        view.setBackground(drawable);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Do nothing.
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
