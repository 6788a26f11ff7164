/*
 * Hosts a full-screen price history chart. onCreate reads the stock, a shared chart data id and
 * the caller's orientation from the intent extras, titles the toolbar, and adds or recovers a
 * HistoryChartFragment in R.id.content. The options menu toggles candlesticks, two moving-average
 * slots (1 and 2) and a premium-gated range navigator, and writes each choice to the application's
 * JStockOptions. setSeriesTa and replaceSeriesTa are the TaDialogCallback methods: the first
 * starts a headless TaCalculationFragment tagged per slot, and the second installs a computed
 * series. The activity listens on the Otto bus only between onResume and onPause, and frees the
 * shared chart data when it finishes.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import chart.ChartSeries;
import chart.ChartView;
import chart.SeriesStyle;
import com.squareup.otto.Subscribe;

import events.EventBusHolder;
import events.InternetAvailableEvent;
import app.portfolio.PriceBar;
import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import app.promo.PremiumPrompt;
import app.promo.ShopFeatures;

public class HistoryChartFragmentActivity extends AppCompatActivity implements TaDialogCallback {
  /**
   * Key of an object held by JStockApplication for this chart; onPause removes it when the
   * activity finishes, and 0 means there is nothing to remove.
   */
  public long chartDatasId;
  /**
   * Orientation passed by the launching screen, reapplied in onPause on Android 8.1 (API 27) only.
   */
  public int parentOrientation;
  /**
   * Set in onCreate, either newly created or recovered from the fragment manager after recreation;
   * most handlers reach the chart views through it.
   */
  public HistoryChartFragment chartFragment = null;

  /**
   * Menu items cached by onCreateOptionsMenu so later handlers can flip their check marks; they
   * stay null until the menu is created, which is why replaceSeriesTa null-checks the
   * moving-average items.
   */
  public MenuItem candlestickMenuItem = null;
  public MenuItem movingAverage1MenuItem = null;
  public MenuItem movingAverage2MenuItem = null;

  @Override
  public void setSeriesTa(int slave, TA ta) {
    if (chartFragment == null)
      return;
    List<PriceBar> priceBars = null;
    final HistoryChart chart = chartFragment.chartView;
    if (chart != null) {
      final List<PriceBar> bars = chart.data;
      if (bars != null) {
        // Read-only view of the chart's own list, not a copy, so the calculation cannot alter the
        // bars the chart draws.
        priceBars = Collections.unmodifiableList(bars);
      }
    }
    if (priceBars == null)
      return;
    // Drops any calculation fragment still registered for this slot, so the add below does not
    // leave two fragments with the same tag.
    this.onTaTaskFinished(slave);
    TaCalculationFragment taCalculationFragment = TaCalculationFragment.newInstance(priceBars, slave, ta);
    FragmentManager fm2 = this.getSupportFragmentManager();
    FragmentTransaction fragmentTransaction2 = fm2.beginTransaction();
    // Added without a container, as a headless worker; the tag, e.g. TA_TASK_FRAGMENT_N2 for slot
    // 2, is the one onTaTaskFinished looks up.
    fragmentTransaction2.add(taCalculationFragment, "TA_TASK_FRAGMENT_N" + slave);
    // commitAllowingStateLoss lets the transaction run even if the activity state was already
    // saved, instead of throwing.
    fragmentTransaction2.commitAllowingStateLoss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so the views created afterwards use it.
    GuiUtils.applyTheme(this);

    super.onCreate(savedInstanceState);
    
    // The launching intent must carry these extras; the same bundle is later handed to the
    // fragment as its arguments.
    Bundle bundle = getIntent().getExtras();
    this.chartDatasId = bundle.getLong("INTENT_EXTRA_CHART_DATAS_ID");
    this.parentOrientation = bundle.getInt("INTENT_EXTRA_PARENT_ORIENTATION");

    setContentView(R.layout.history_chart_fragment_activity);
    
    {
      final android.os.Bundle args = getIntent().getExtras();
      final StockInfo stockInfo = args.getParcelable("INTENT_EXTRA_STOCK_INFO");
      final boolean hideCodeFromTitle = args.getBoolean("INTENT_EXTRA_HIDE_CODE_FROM_TITLE");
      final Toolbar toolbar = findViewById(R.id.toolbar);
      if (hideCodeFromTitle)
        toolbar.setTitle(stockInfo.symbol.toString());
      else
        toolbar.setTitle(stockInfo.symbol + " (" + stockInfo.code + ")");
      this.setSupportActionBar(toolbar);      
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
    }

    // Only a fresh start creates the fragment; after recreation the fragment manager has already
    // restored it into R.id.content, and adding another would stack a duplicate.
    if (savedInstanceState == null) {
      chartFragment = new HistoryChartFragment();
      chartFragment.setArguments(bundle);

      final FragmentManager fm = this.getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.replace(R.id.content, chartFragment);
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      chartFragment = (HistoryChartFragment)getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.history, menu);
    
    // Without the ZoomableChart purchase the zoom entry stays in the menu under a premium title,
    // and selecting it shows the purchase prompt.
    if (!ShopFeatures.isFeatureUnlocked(Feature.ZoomableChart)) {
      MenuItem menuItem = menu.findItem(R.id.menu_toggle_zoom_tool);
      menuItem.setTitle(R.string.menu_premium_toggle_zoom_tool);
    }

    this.candlestickMenuItem = menu.findItem(R.id.menu_candlestick);
    this.movingAverage1MenuItem = menu.findItem(R.id.menu_moving_average_1);
    this.movingAverage2MenuItem = menu.findItem(R.id.menu_moving_average_2);

    final JStockOptions jStockOptions = JStockApplication.instance.options;
    final JStockOptions.HistoryChartInfo historyChartInfo = jStockOptions.getHistoryChartInfo();

    // Check marks mirror the persisted options: the candlestick flag, and whether the TA map holds
    // an entry for slot 1 or slot 2.
    this.candlestickMenuItem.setChecked(historyChartInfo.candlestickEnabled);

    final Map<Integer, TA> m = jStockOptions.getTAMap();
    this.movingAverage1MenuItem.setChecked(m.containsKey(1));
    this.movingAverage2MenuItem.setChecked(m.containsKey(2));

    return true;
  }

  @Subscribe
  public void onInternetAvailable(InternetAvailableEvent event) {
    if (chartFragment != null) {
      // Retry loading, if the "not found" layout is being shown.
      if (chartFragment.notFoundLayout != null &&
          chartFragment.progressBar != null) {
        // Reloads only when the not-found layout is visible, so this event does not trigger a
        // reload of a chart that is already shown.
        if (chartFragment.notFoundLayout.getVisibility() == View.VISIBLE) {
          chartFragment.retryLoad();
        }
      }
    }    
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_moving_average_1:
        // A checked slot is turned off, while an unchecked one opens the dialog for a new average
        // in slot 1; the check mark and the stored TA are cleared only when updateChartZoom(1)
        // returns true.
        if (movingAverage1MenuItem.isChecked()) {
          final boolean modified = chartFragment.updateChartZoom(1);

          if (modified) {
            movingAverage1MenuItem.setChecked(false);
            JStockApplication.instance.options.removeTA(1);
          }
        } else {
          FragmentManager fm = this.getSupportFragmentManager();
          MovingAverageDialogFragment movingAverageDialogFragment = MovingAverageDialogFragment.newInstance(1);
          movingAverageDialogFragment.show(fm, "NEW_MOVING_AVERAGE_DIALOG_FRAGMENT");
        }
        return true;
      case R.id.menu_moving_average_2:
        if (movingAverage2MenuItem.isChecked()) {
          final boolean modified = chartFragment.updateChartZoom(2);

          if (modified) {
            movingAverage2MenuItem.setChecked(false);
            JStockApplication.instance.options.removeTA(2);
          }
        } else {
          FragmentManager fm = this.getSupportFragmentManager();
          MovingAverageDialogFragment movingAverageDialogFragment = MovingAverageDialogFragment.newInstance(2);
          movingAverageDialogFragment.show(fm, "NEW_MOVING_AVERAGE_DIALOG_FRAGMENT");
        }
        return true;
      case R.id.menu_candlestick: {
        // Flips the current state, stores it in the history chart options and, if the chart views
        // exist, redraws the same visible range between leftIndex and rightIndex in the new style.
        final boolean candlestickEnabled = !candlestickMenuItem.isChecked();
        candlestickMenuItem.setChecked(candlestickEnabled);

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final JStockOptions.HistoryChartInfo historyChartInfo = jStockOptions.getHistoryChartInfo();

        // The value returned by setCandlestickEnabled is what gets stored back through
        // setHistoryChartInfo.
        jStockOptions.setHistoryChartInfo(historyChartInfo.setCandlestickEnabled(candlestickEnabled));

        {
          HistoryChart chart = chartFragment.chartView;
          ChartView chartView = chartFragment.chartContainer;

          if (chart != null && chartView != null) {
            chart.setCandleChart(candlestickEnabled);
            chart.updateRange(chartFragment.leftIndex, chartFragment.rightIndex);
            chartView.refresh(false);
          }
        }
        return true;
      }
      case R.id.menu_clear:
        // Clears both slots with the same steps as unchecking each moving-average item.
        boolean modified = this.chartFragment.updateChartZoom(1);
        if (modified) {
          this.movingAverage1MenuItem.setChecked(false);
          JStockApplication.instance.options.removeTA(1);
        }

        modified = this.chartFragment.updateChartZoom(2);
        if (modified) {
          this.movingAverage2MenuItem.setChecked(false);
          JStockApplication.instance.options.removeTA(2);
        }
        return true;
      case R.id.menu_toggle_zoom_tool:
        // Locked feature: show the purchase prompt and stop.
        if (!ShopFeatures.isFeatureUnlocked(Feature.ZoomableChart)) {
          PremiumPrompt.showPremiumPrompt(this, Feature.ZoomableChart);
          return true;
        }

        final HistoryChartFragment f = this.chartFragment;

        if (f == null) {
          return true;
        }

        HistoryNavigatorView n = f.rangeNavigator;

        if (n == null) {
          return true;
        }
        
        // Works as a toggle: a visible navigator is hidden, and a show animation that is still
        // running turns the tap into a no-op so the animation is not restarted.
        if (n.getVisibility() == View.VISIBLE) {
          f.hideRangeNavigator();
          return true;
        }
        
        if (n.getAnimation() != null) {
          return true;
        }
       
        if (n.getVisibility() == View.VISIBLE) {
          return true;
        }
        
        Animation anim = AnimationUtils.loadAnimation(f.requireContext(), org.ixraro.jstock.gui.R.anim.slide_up_fast);
        // setFillAfter keeps the view at the animation's end position; visibility is set right
        // after the start so later taps see the navigator as visible.
        anim.setFillAfter(true);
        anim.setAnimationListener(new ViewShowAnimationListener(n));

        n.startAnimation(anim);
        n.setVisibility(View.VISIBLE);

        // Set mode to 10 years.
        JStockApplication.instance.options.setHistoryChartPeriod(Period.Years10);
        
        {
          // The navigator also serves as the RangeSlider; when its thumbs differ from the
          // fragment's current left and right indexes the chart animates to the thumb range, and
          // when they match nothing moves.
          RangeSlider s = f.rangeNavigator;
          if (s != null) {
            int left  = s.getThumbLeftIndex();
            int right = s.getThumbRightIndex();

            if (f.leftIndex != left || f.rightIndex != right) {
              // Will trigger animation.
              f.animateRange(left, right);
            }          
          }
        }
        
        // Without a period bar there are no buttons to update.
        if (f.periodBarLayout == null) {
          return true;
        }
        
        // Unselect others.
        {
          // p0 to p5 are deselected so that only the 10Y button, p6, stays selected.
          final int[] viewIds = {
            R.id.p0_text_view,
            R.id.p1_text_view,
            R.id.p2_text_view,
            R.id.p3_text_view,
            R.id.p4_text_view,
            R.id.p5_text_view,
          };

          for (int viewId : viewIds) {
            View button = f.periodBarLayout.findViewById(viewId);
            button.setSelected(false);                
          }
        }
        
        // Select this, 10Y button. 10Y is at the last button position.
        View button = f.periodBarLayout.findViewById(R.id.p6_text_view);
        button.setSelected(true);
        return true;
      case android.R.id.home:
        // Up in the toolbar behaves like the back key.
        this.onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }        
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    // Release the shared chart data once this activity is finishing.
    if (isFinishing()) {
      // Runs only when finishing, not on every pause, so the data survives a configuration change
      // or the app going to the background.
      if (chartDatasId != 0) {
        JStockApplication.instance.removeObject(chartDatasId);
      }
    }

    try {
      // An IllegalArgumentException from the bus is logged to analytics and Logcat instead of
      // being thrown out of onPause.
      EventBusHolder.bus.unregister(HistoryChartFragmentActivity.this);
    }
    catch (IllegalArgumentException exp) {
      GuiUtils.logAnalyticsEvent("HistoryChartFragmentActivityFatal", "onPause", exp.getMessage());
      Log.e("HistoryChartFragmentActivity", "", exp);
    }
    
    // On Android 8.1 only, the orientation goes back to the parent's value on pause and is forced
    // to sensor landscape on resume.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
      this.setRequestedOrientation(parentOrientation);
    }
  }

  @Override
  public void onResume() {
    super.onResume();    

    try {
      // Pairs with the unregister in onPause; an IllegalArgumentException here is logged the same
      // way.
      EventBusHolder.bus.register(HistoryChartFragmentActivity.this);
    }
    catch (IllegalArgumentException exp) {
      Log.e("HistoryChartFragmentActivity", "", exp);
      GuiUtils.logAnalyticsEvent("HistoryChartFragmentActivityFatal", "onResume", exp.getMessage());
    }
    
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
      this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
  }

  @Override
  public void replaceSeriesTa(ChartSeries series, int slave, TA ta) {
    // Installs a computed series in chart slot slave: the old series is removed, the new one is
    // registered under the slot id and in the series manager, and the slot's style is added to the
    // axis before the redraw.
    final HistoryChart chart = this.chartFragment.chartView;
    final ChartView chartContainer = this.chartFragment.chartContainer;
    if (chart == null || chartContainer == null) {
      return;
    }

    // Remove MA1 / MA2 instance.
    chart.removeSeries(slave);
    chart.seriesById.put(slave, series);
    chart.seriesManager.add(series);

    // Create necessary style
    SeriesStyle style = chart.getOrCreateStyle(slave);
    chart.axis.addStyle(style);

    chartContainer.refresh(false);

    // Only slots 1 and 2 update a menu check mark and persist the TA; any other slot changes the
    // chart alone.
    if (slave == 1) {
      if (this.movingAverage1MenuItem != null) {
        this.movingAverage1MenuItem.setChecked(true);
      }
      JStockApplication.instance.options.addTA(slave, ta);
    } else if (slave == 2) {
      if (this.movingAverage2MenuItem != null) {
        this.movingAverage2MenuItem.setChecked(true);
      }
      JStockApplication.instance.options.addTA(slave, ta);
    }
  }

  @Override
  public void onTaTaskFinished(int slave) {
    // Removes the headless calculation fragment for this slot by the tag setSeriesTa used; nothing
    // happens if none is registered.
    final FragmentManager fm = this.getSupportFragmentManager();
    final Fragment task = fm.findFragmentByTag("TA_TASK_FRAGMENT_N" + slave);
    if (task != null) {
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.remove(task);
      fragmentTransaction.commitAllowingStateLoss();
    }
  }
}
