/*
 * Applies the sort chosen in a dialog to a performance chart. It installs a temporary item
 * animator, sorts the visible items by the chosen position and saves that choice in the options.
 * It then redraws, sorts the full list the same way and dismisses the dialog.
 */
package org.ixraro.jstock.gui.charting;

import android.content.DialogInterface;
import android.view.animation.Animation;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.portfolio.DetailedAnimation;

public final class PerformanceChartSortListener implements DialogInterface.OnClickListener {
    public PerformanceChartSortListener(PerformanceChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final DetailedAnimation animation = new DetailedAnimation();
        animation.animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drop the animator once its run ends, so later adapter refreshes are not
                // animated.
                fragment.recyclerView.setItemAnimator(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        fragment.recyclerView.setItemAnimator(animation);
        PerformanceChartSection.sortItems(which, fragment.contentSection.items);
        JStockApplication.instance.options.setPerformanceChartSortInfo(JStockOptions.SortInfo.newInstance(which, false));
        fragment.adapter.notifyDataSetChanged();
        // The full list is sorted too because the exclude listener rebuilds the visible section
        // from it, which keeps a rebuilt list in the chosen order.
        PerformanceChartSection.sortItems(JStockApplication.instance.options.getPerformanceChartSortInfo().ordinal, fragment.items);
        dialog.dismiss();
    }

    public final PerformanceChartFragment fragment;
}
