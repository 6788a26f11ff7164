/*
 * Resolves the buyPortfolioRowLayoutSelector attribute from the activity's theme when the
 * animation finishes, then sets the resulting drawable as the view's background. The adapter
 * supplies that activity, which serves as the source of both the theme and the resources.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import org.ixraro.jstock.gui.R;

/**
 * Restores the row view's themed selector background once the animation has finished.
 */
public final class RowBackgroundCallback implements AnimationDrawableWithCallback.OnAnimationFinishedListener {

    public final BuyPortfolioAdapter adapter;
    public final View view;

    public RowBackgroundCallback(BuyPortfolioAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onAnimationFinished() {
        final TypedValue typedValue = new TypedValue();
        final Context context = adapter.activity;
        final Resources.Theme theme = context.getTheme();
        final Resources resources = context.getResources();
        // Passing true follows attribute references through the theme, so resourceId names the
        // final drawable resource.
        theme.resolveAttribute(R.attr.buyPortfolioRowLayoutSelector, typedValue, true);
        // Loading the drawable with the theme lets any theme attributes inside it resolve.
        final Drawable drawable = resources.getDrawable(typedValue.resourceId, theme);
        view.setBackground(drawable);
    }
}
