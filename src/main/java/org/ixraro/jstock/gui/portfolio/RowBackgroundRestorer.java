/*
 * Resolves the theme's row-selector drawable through the host adapter's activity and sets it as
 * the background of one row view. It runs as the finish listener of an animated background. Both
 * references are fixed at construction, so each instance serves one row.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import org.ixraro.jstock.gui.R;

// Restores the row selector background once the highlight animation has finished.
public final class RowBackgroundRestorer implements AnimationDrawableWithCallback.OnAnimationFinishedListener {

    public final DetailedSellPortfolioAdapter host;
    public final View rowView;

    public RowBackgroundRestorer(DetailedSellPortfolioAdapter host, View rowView) {
        this.host = host;
        this.rowView = rowView;
    }

    @Override
    public final void onAnimationFinished() {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme currentTheme = host.activity.getTheme();
        final Resources resources = host.activity.getResources();

        // Passing true follows the attribute to its drawable resource id. The theme is passed to
        // getDrawable so that theme attributes inside the drawable also resolve.
        currentTheme.resolveAttribute(R.attr.sellPortfolioRowLayoutSelector, typedValue, true);
        final Drawable drawable = resources.getDrawable(typedValue.resourceId, currentTheme);
        rowView.setBackground(drawable);
    }
}
