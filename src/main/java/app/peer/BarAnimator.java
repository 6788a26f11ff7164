package app.peer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.ixraro.jstock.gui.peer.SingleHorizontalBarChart;

/**
 * Animates a {@link SingleHorizontalBarChart}'s bar width scale from its current value to 1.
 *
 * <p>Posted to the chart by {@link PeerSection#bindBarHolder} after the short animation delay.
 */
public final class BarAnimator implements Runnable {
    public final SingleHorizontalBarChart chart;

    public BarAnimator(SingleHorizontalBarChart chart) {
        this.chart = chart;
    }

    @Override
    public final void run() {
        // ObjectAnimator finds setBarWidthScale on the chart by this property name. It starts from
        // the current scale, so a bar already partly grown does not jump back.
        final ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                chart, PropertyValuesHolder.ofFloat("barWidthScale", chart.barWidthScale, 1.0f)
        );
        // Medium system duration, after the short delay set in PeerSection.
        animator.setDuration(chart.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
