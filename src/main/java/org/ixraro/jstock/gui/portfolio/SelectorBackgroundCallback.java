/*
 * When an animation drawable finishes, restores a row's background to the drawable named by the
 * theme attribute buyPortfolioRowLayoutSelector. The attribute is resolved against the adapter's
 * activity theme on every call.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import org.ixraro.jstock.gui.R;

public final class SelectorBackgroundCallback implements AnimationDrawableWithCallback.OnAnimationFinishedListener {

  public SelectorBackgroundCallback(DetailedBuyPortfolioAdapter parent, View view) {
    this.parent = parent;
    this.view = view;
  }

  @Override
  public final void onAnimationFinished() {
    // Resolve the row selector drawable from the current theme.
    final TypedValue typedValue = new TypedValue();
    final Context context = parent.activity;
    final Resources.Theme theme = context.getTheme();
    final Resources resources = context.getResources();
    // Passing true follows attribute references down to a final resource id. getDrawable then
    // loads that id with the same theme, so themed values inside the drawable resolve.
    theme.resolveAttribute(R.attr.buyPortfolioRowLayoutSelector, typedValue, true);
    final Drawable drawable = resources.getDrawable(typedValue.resourceId, theme);
    view.setBackground(drawable);
  }

  public final DetailedBuyPortfolioAdapter parent;
  public final View view;
}
