/*
 * Hosts DemoHistoryChartFragment under a toolbar and turns options-menu actions into changes to
 * that fragment's chart: candle mode, removing or adding two moving-average series, and the zoom
 * tool. Adding a series opens a MovingAverageDialogFragment for slot 1 or 2. setSeriesTa, part of
 * TaDialogCallback, starts a headless TaCalculationFragment over a read-only view of the chart's
 * bars, under a tag derived from the slot, and replaceSeriesTa installs a series for a slot and
 * checks its menu item. The serial numbers 1 and 2 serve both as series ids in the chart model and
 * as menu slots.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chart.ChartSeries;
import chart.ChartView;
import chart.SeriesStyle;

import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.HistoryChart;
import org.ixraro.jstock.gui.charting.MovingAverageDialogFragment;
import org.ixraro.jstock.gui.charting.TaCalculationFragment;
import org.ixraro.jstock.gui.charting.TaDialogCallback;

import app.portfolio.PriceBar;


public class DemoHistoryChartFragmentActivity extends AppCompatActivity implements TaDialogCallback {

    /**
     * Created on a fresh start; after recreation it is looked up from the fragment manager, which
     * has already restored the fragment.
     */
    public DemoHistoryChartFragment chartFragment = null;
    public MenuItem candlestickItem = null;
    public MenuItem movingAverage1Item = null;
    public MenuItem movingAverage2Item = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view is inflated, so anything it applies is in
        // effect when the layout is built.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.history_chart_fragment_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.demo_history_chart_title);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            chartFragment = new DemoHistoryChartFragment();
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, chartFragment);
            // Uses commitAllowingStateLoss, which does not throw if the activity state has already
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            chartFragment = (DemoHistoryChartFragment)fragment;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.history, menu);

        // The menu items are kept for their check state; they stay null until the menu is created,
        // which is why replaceSeriesTa checks them for null.
        candlestickItem = menu.findItem(R.id.menu_candlestick);
        movingAverage1Item = menu.findItem(R.id.menu_moving_average_1);
        movingAverage2Item = menu.findItem(R.id.menu_moving_average_2);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_candlestick: {
                // The check mark is toggled by hand, and the current range is passed to
                // updateRange again so the model is rebuilt in the new mode.
                final boolean candlestickEffect = !candlestickItem.isChecked();
                candlestickItem.setChecked(candlestickEffect);
                final DemoHistoryChartFragment chartFragment = this.chartFragment;
                final HistoryChart chartModel = chartFragment.chartModel;
                final ChartView view = chartFragment.chartView;

                if (chartModel != null && view != null) {
                    chartModel.setCandleChart(candlestickEffect);
                    chartModel.updateRange(chartFragment.leftIndex, chartFragment.rightIndex);
                    view.refresh(false);
                }
                break;
            }
            case R.id.menu_clear: {
                // Each check mark is cleared only if removeIndicator actually ran, which needs a
                // built chart.
                if (chartFragment.removeIndicator(1)) {
                    movingAverage1Item.setChecked(false);
                }
                if (chartFragment.removeIndicator(2)) {
                    movingAverage2Item.setChecked(false);
                }
                break;
            }
            case R.id.menu_moving_average_1: {
                // A checked item acts as "remove this series"; an unchecked one opens the dialog
                // to add a series for that slot.
                if (movingAverage1Item.isChecked()) {
                    if (chartFragment.removeIndicator(1)) {
                        movingAverage1Item.setChecked(false);
                    }
                    return true;
                }
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                // Both slots open the dialog under the same tag; only the number passed to
                // newInstance tells them apart.
                MovingAverageDialogFragment.newInstance(1).show(fragmentManager, "NEW_MOVING_AVERAGE_DIALOG_FRAGMENT");
                break;
            }
            case R.id.menu_moving_average_2:
            {
                if (movingAverage2Item.isChecked()) {
                    if (chartFragment.removeIndicator(2)) {
                        movingAverage2Item.setChecked(false);
                    }
                    return true;
                }
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                MovingAverageDialogFragment.newInstance(2).show(fragmentManager, "NEW_MOVING_AVERAGE_DIALOG_FRAGMENT");
                break;
            }
            case R.id.menu_toggle_zoom_tool: {
                if (chartFragment == null) {
                    break;
                }

                chartFragment.toggleZoomTool();

                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void replaceSeriesTa(ChartSeries series, int serialNumber, TA ta) {
        final HistoryChart chartModel = this.chartFragment.chartModel;
        final ChartView view = this.chartFragment.chartView;

        if (chartModel == null || view == null) {
            return;
        }

        chartModel.removeSeries(serialNumber);

        chartModel.seriesById.put(serialNumber, series);
        chartModel.seriesManager.add(series);

        final SeriesStyle style = chartModel.getOrCreateStyle(serialNumber);
        chartModel.axis.addStyle(style);

        view.refresh(false);

        if (serialNumber == 1 && movingAverage1Item != null) {
            movingAverage1Item.setChecked(true);
        } else if (serialNumber == 2 && movingAverage2Item != null) {
            movingAverage2Item.setChecked(true);
        }
    }

    @Override
    public final void onTaTaskFinished(int index) {
        // Removes the task fragment tagged "TA_TASK_FRAGMENT_N" plus the slot, and does nothing if
        // none exists.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag("TA_TASK_FRAGMENT_N" + index);
        if (fragment == null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void setSeriesTa(int serialNumber, TA ta) {
        // Returns without starting a calculation when there is no fragment, no chart model or no
        // data yet.
        final DemoHistoryChartFragment fragment = this.chartFragment;
        if (fragment == null) {
            return;
        }

        final HistoryChart chartModel = fragment.chartModel;
        final List<PriceBar> priceBars = chartModel != null ? chartModel.data : null;
        // Collections.unmodifiableList wraps the chart's own list rather than copying it, so the
        // calculation reads the live bars but cannot change them.
        final List<PriceBar> unmodifiablePriceBars = priceBars != null ? Collections.unmodifiableList(priceBars) : null;

        if (unmodifiablePriceBars == null) {
            return;
        }

        // Drops any earlier task fragment for the same slot before a new one is added under the
        // same tag.
        this.onTaTaskFinished(serialNumber);
        final Fragment f = TaCalculationFragment.newInstance(unmodifiablePriceBars, serialNumber, ta);
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added without a container, so the calculation fragment has no view.
        fragmentTransaction.add(f, "TA_TASK_FRAGMENT_N" + serialNumber);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
