/*
 * Grows a bar chart's bar from its current width scale to full width with an eased animation. It
 * is meant to be posted to a view, which runs it later on the UI thread.
 */
package org.ixraro.jstock.gui.charting;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class BarWidthAnimationRunnable implements Runnable {
    public BarWidthAnimationRunnable(HorizontalBarChartCompositeLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // ObjectAnimator finds the "barWidthScale" property by name and calls the matching setter
        // on the bar chart. It starts from the chart's current field value, which is 0 when posted
        // from the section binder, and ends at 1.
        final ValueAnimator barWidthAnimation = ObjectAnimator.ofPropertyValuesHolder(layout.barChart,
                PropertyValuesHolder.ofFloat("barWidthScale", layout.barChart.barWidthScale, 1f));
        barWidthAnimation.setDuration(layout.barChart.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        barWidthAnimation.setRepeatCount(0);
        barWidthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        barWidthAnimation.start();
    }

    public final HorizontalBarChartCompositeLinearLayout layout;
}
