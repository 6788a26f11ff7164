/*
 * Runs when a row's background animation finishes and replaces the row view's background with the
 * drawable that the current theme's sellPortfolioRowLayoutSelector attribute points to.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import org.ixraro.jstock.gui.R;

public final class RowBackgroundSetter implements AnimationDrawableWithCallback.OnAnimationFinishedListener {
    public final SellPortfolioAdapter holder;
    public final View view;

    public RowBackgroundSetter(SellPortfolioAdapter holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onAnimationFinished() {
        // Resolve the row selector drawable from the current theme.
        final TypedValue typedValue = new TypedValue();
        final Context context = this.holder.activity;
        final Resources.Theme theme = context.getTheme();
        final Resources resources = context.getResources();
        // Passing true resolves references, so resourceId names the final drawable resource and
        // not another attribute.
        theme.resolveAttribute(R.attr.sellPortfolioRowLayoutSelector, typedValue, true);
        final Drawable drawable = resources.getDrawable(typedValue.resourceId, theme);
        view.setBackground(drawable);
    }
}
