/*
 * Click handler for one period button of the history chart. It marks the clicked button selected,
 * stores the chosen period in the app options and moves the chart's visible range to match. Fixed
 * periods go through the fragment's date navigation and hide the range navigator, while Years10
 * shows every quote.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.JStockApplication;

public final class PeriodClickListener implements View.OnClickListener {
    public final HistoryChartFragment fragment;
    public final List views;
    public final Period[] periods;
    public final int position;

    public PeriodClickListener(HistoryChartFragment fragment, List views, Period[] periods, int position) {
        this.fragment = fragment;
        this.views = views;
        this.periods = periods;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
      final HistoryChartFragment fragment = this.fragment;
      final View selectedView = view;
      
      // Clicks are ignored while a range animation is running, so neither the selection nor the
      // range changes mid-animation.
      if (fragment.rangeAnimator != null && fragment.rangeAnimator.isRunning()) {
        return;
      }
      
      final Iterator<View> iterator = views.iterator();
      while (iterator.hasNext()) {
        Object curr = iterator.next();
        // Views are compared by identity, so only the clicked view keeps its selected state.
        if (curr == selectedView) {
          continue;
        }
        ((View) curr).setSelected(false);
      }
      
      selectedView.setSelected(true);
      final Period period = periods[position];
      // Without a chart view the button still shows as selected, but the period is neither saved
      // nor applied.
      if (fragment.chartView == null) {
        return;
      }
      
      JStockApplication.instance.options.setHistoryChartPeriod(period);
      if (period != Period.Years10) {
        fragment.hideRangeNavigator();
      }
        switch (period) {
            case Days7:
                // Each fixed period passes a code and a negative count equal to its length, such
                // as -7 for Days7 and -5 for Years5.
                fragment.navigateByDate(5, -7);
                break;
            case Month1:
                fragment.navigateByDate(2, -1);
                break;
            case Months3:
                fragment.navigateByDate(2, -3);
                break;
            case Months6:
                fragment.navigateByDate(2, -6);
                break;
            case Year1:
                fragment.navigateByDate(1, -1);
                break;
            case Years5:
                fragment.navigateByDate(1, -5);
                break;
            case Years10:
                final int size = fragment.chartDatas.quotes.size();
                fragment.leftIndex = 0;
                // The whole quote list is shown; with no quotes, rightIndex becomes -1.
                fragment.rightIndex = size - 1;
                fragment.chartView.updateRange(fragment.leftIndex, fragment.rightIndex);
                fragment.chartContainer.refresh(false);
                // Visibility 0 is View.VISIBLE, so the navigator's data is refreshed only while it
                // is showing.
                if (fragment.rangeNavigator != null && fragment.rangeNavigator.getVisibility() == 0) {
                    fragment.rangeNavigator.setChartDataList(fragment.chartDatas.quotes);
                }
                break;
            default:
                break;
        }
    }
}
