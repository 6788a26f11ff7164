/*
 * Shows one stock's detail screen as a sectioned RecyclerView with a summary chart section,
 * optional ad and promotion banners, and a quote stats section. A CodeScanFragment feeds live
 * Stock batches through accept, an IntradayChartMonitorFragment pushes intraday charts, and
 * loaders 1000 and 1002 deliver daily charts and quote stats. Each result is also written into the
 * shared DetailedStockData fragment, and onResume replays what that holds before starting any
 * loader, so a reopened screen shows cached data first. The chart period option picks the chart
 * path: Day1 takes only intraday results, any other period only loader results.
 */
package app.info;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import app.promo.ShopBanner;
import app.promo.ShopFeatures;
import app.promo.WeNoteSectionAdapter;

import app.portfolio.PriceBar;
import meldalix.MeldaLix;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.IntradayChartMonitor;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;

import events.EventBusHolder;
import events.InternetAvailableEvent;
import ads.AdManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 Fragment showing the info of a stock.
 */
public class InfoFragment extends Fragment
    implements ResultCallback
{
    /**
     * Shared store found by tag in onCreate; it holds the stock, charts and quote response, and
     * must already exist before this fragment is created.
     */
    public DetailedStockData detailedStockDataFragment = null;
    /**
     * Last accepted Day1 chart; onIntradayLoaded compares new automatic results against its last
     * bar time.
     */
    public ChartData intradayChart = null;
    /**
     * Last accepted non-Day1 chart, set in onChartDataLoadFinished and replayed by onResume.
     */
    public ChartData dailyChart = null;
    public QuoteResponse quoteResponse = null;
    public RecyclerView recyclerView = null;
    /**
     * Created in onCreateView; its chartState field, separate from its section state, tracks
     * LOADING, LOADED or FAILED for the chart.
     */
    public SummaryChartSection chartSection;
    // Save current original orientation.
    public int orientationBeforeHistory = Integer.MIN_VALUE;
    public QuoteStatsAdapter statsSection = null;
    public SectionedRecyclerViewAdapter adapter;
    public ShopBanner shopBanner;
    public AdView2 adView = null;
    public Stock stock = null;
    public StockInfo stockInfo;
    public Country country;

    // Use to check if current data is ascending or descending
    public volatile boolean isAscending = true;
    // Time zone of the loaded chart data
    public TimeZone timeZone = null;
    // Use to update intraday data
    public CodeScanFragment realTimeMonitor = null;
    public IntradayChartMonitorFragment intradayMonitor = null;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Stores the stock here and in the shared store, then repaints the chart section. The repaint
     * is posted to the UI thread, so callers need not be on it; a null stock changes nothing, and
     * a detached fragment keeps the stock but skips the repaint.
     */
    public final void updateStock(Stock stock) {
        if (stock == null) {
            return;
        }

        this.stock = stock;
        this.detailedStockDataFragment.stock = stock;

        final Activity activity = getActivity();
        if (null == activity) {
          return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SectionedRecyclerViewAdapter adapter = InfoFragment.this.adapter;
                // A null adapter means no view has been built, so this is logged as an analytics
                // event instead of repainting.
                if (adapter != null) {
                    adapter.notifyItemChanged(adapter.getSectionPosition(chartSection));
                } else {
                    GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "update", null);
                }
            }
        });
    }

    /**
     * Receives scan batches from realTimeMonitor and uses only the first stock of each batch; null
     * batches and null or empty stock lists are ignored.
     */
    @Override
    public final void accept(Object monitor, Object result) {
        CodeScanner.Batch batch = (CodeScanner.Batch) result;

        if (batch == null) {
            return;
        }

        final ArrayList<Stock> stocks = batch.stocks;
        if (stocks != null && stocks.size() > 0) {
            updateStock(stocks.get(0));
        }
    }

    // Always fails.
    public final void resetCharts() {
        throw null;
    }

    // Always fails.
    public final void resetStats() {
        throw null;
    }

    /**
     * Accepts a daily chart from loader 1000 or from onResume's replay, where loader is null,
     * checks it against the period option, stores and caches it, then repaints the chart and stats
     * sections. from names the caller in log messages, for example onResume_1 for a cache hit.
     */
    public final void onChartDataLoadFinished(final Loader<ChartData> loader, ChartData b, String from) {
        final Period period = JStockApplication.instance.options.getHistorySummaryChartPeriod();

        // Day1 charts come only through onIntradayLoaded, so daily results are ignored while Day1
        // is selected.
        if (period == Period.Day1) {
            return;
        }

        List<PriceBar> quotes = b.quotes;

        final int cnt;
        final long first;
        final long last;

        // Count and first and last bar times only feed the diagnostic messages; an empty result
        // logs cnt 0, first 0 and last 0.
        if (quotes.isEmpty()) {
            cnt = 0;
            first = 0;
            last = 0;
        } else {
            cnt = quotes.size();
            first = quotes.get(0).time;
            last = quotes.get(cnt - 1).time;
        }

        final Period result = b.period;

        // A result for another period, such as a load started before the period option changed, is
        // logged and dropped so the section never shows a chart that does not match the option.
        if (period != result) {
            final String msg = "HistorySummaryChart result period unmatched, result: " +
                    result  + ", current: " + period + ", loader: " + (loader == null) + ", cnt: " + cnt
                    + ", first: " + first + ", last: " + last + ", from: " + from;
            GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "onChartDataLoadFinished", msg);
            Log.e("InfoFragment", msg);
            return;
        }

        // An empty result is rebuilt from its empty list, period, high and low with the last two
        // fields left null, and it is not cached.
        if (quotes.isEmpty()) {
            dailyChart = new ChartData(quotes, period, b.high, b.low, null, null);
        }
        else {
            dailyChart = b;
            // Place it into in-memory as well.
            if (b.period != Period.Day1) {
                detailedStockDataFragment.chartCache.put(b.period, b);
            }
            if (period != dailyChart.period) {
                ChartData data = detailedStockDataFragment.getChart(period);
                dailyChart = data;
                if (data != null) {
                    // Place it into in-memory as well.
                    if (data.period != Period.Day1) {
                        detailedStockDataFragment.chartCache.put(data.period, data);
                    }
                } else {
                    final String msg = "HistorySummaryChart can't normalised, result: " +
                            result  + ", current: " + period + ", loader: " + (loader == null) + ", cnt: " + cnt
                            + ", first: " + first + ", last: " + last + ", from: " + from;
                    GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "onChartDataLoadFinished", msg);
                    Log.e("InfoFragment", msg);
                    return;
                }
            }
        }

        // An empty chart shows the FAILED state, which is what retryChart and onInternetAvailable
        // need before they reload.
        if (dailyChart.quotes.isEmpty()) {
            chartSection.chartState = Section.State.FAILED;
        } else {
            chartSection.chartState = Section.State.LOADED;
        }
        // Order matters: updateChartOrder sets isAscending before refreshStatsSection copies it
        // into the stats section.
        updateChartOrder(dailyChart);
        adapter.refreshSection(chartSection);
        adapter.notifyItemChanged(adapter.getSectionPosition(chartSection));
        refreshStatsSection();
    }

    // Always fails.
    public final void onSummaryLoaded(final MeldaLix data) {
        throw null;
    }

    // Always fails.
    public final void onDetailLoaded(final IexStatsLoader.IexStats data) {
        throw null;
    }

    /**
     * A null response marks the stats section FAILED so retryStats can reload it; a non-null one
     * is stored here and in the shared store before the section is shown as loaded.
     */
    public final void onStatsLoaded(final QuoteResponse data) {
        if (data == null) {
            statsSection.setState(Section.State.FAILED);
            adapter.refreshSection(statsSection);
            return;
        }
        quoteResponse = data;

        detailedStockDataFragment.quoteResponse = data;

        if (statsSection == null) {
            GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "onStatsLoadFinished", null);
            return;
        }
        statsSection.quoteResponse = data;
        statsSection.setState(Section.State.LOADED);
        adapter.refreshSection(statsSection);
    }

    /**
     * Accepts a Day1 chart either from the monitor, with monitor non-null, or from onResume's
     * replay, with monitor null, then repaints as onChartDataLoadFinished does. Results are
     * ignored when another period is selected or before onCreateView has built chartSection.
     */
    public final void onIntradayLoaded(IntradayChartMonitor monitor, ChartData chart) {
        final Period period = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        if (period != Period.Day1) {
            return;
        }

        if (null == chartSection) {
            return;
        }

        final boolean autoScan = (null != monitor);

        // An automatic update must not replace newer data with older data.
        if (Section.State.LOADED == chartSection.chartState && autoScan) {
            if (null != intradayChart && !intradayChart.quotes.isEmpty()) {
                if (chart.quotes.isEmpty()) {
                    return;
                }
                List<PriceBar> quotes = chart.quotes;
                if (quotes.get(quotes.size() - 1).time <= intradayChart.quotes.get(intradayChart.quotes.size() - 1).time) {
                    return;
                }
            }
        }

        intradayChart = chart;

        // Place it into in-memory as well.
        if (!chart.quotes.isEmpty()) {
            detailedStockDataFragment.intradayChart = chart;
        }

        if (intradayChart.quotes.isEmpty()) {
            chartSection.chartState = Section.State.FAILED;
        } else {
            chartSection.chartState = Section.State.LOADED;
        }
        updateChartOrder(intradayChart);
        adapter.refreshSection(chartSection);
        adapter.notifyItemChanged(adapter.getSectionPosition(chartSection));
        refreshStatsSection();
    }

    /**
     * Discards any running loader 1000 and starts a new one with InfoLoaderCallbacks, where
     * initLoader would redeliver the old result. If LoaderManager throws IllegalStateException,
     * the error is logged and the chart keeps its current state.
     */
    public final void restartChartLoader() {
        try {
            LoaderManager.getInstance(this).restartLoader(1000, null, new InfoLoaderCallbacks(this));
        } catch (IllegalStateException e) {
            Log.e("InfoFragment", "", e);
            GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "restartChartLoader", e.getMessage());
        }
    }

    /**
     * Reloads only from the FAILED state and shows LOADING first; Day1 restarts the intraday
     * monitor's scan, and other periods restart loader 1000.
     */
    public final void retryChart() {
        if (chartSection.chartState != Section.State.FAILED) {
            return;
        }

        chartSection.chartState = Section.State.LOADING;
        adapter.refreshSection(chartSection);
        adapter.notifyItemChanged(adapter.getSectionPosition(chartSection));

        final Period period = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        if (period == Period.Day1) {
            if (null != intradayMonitor) {
                intradayMonitor.restartMonitor();
            }
        } else {
            restartChartLoader();
        }
        GuiUtils.logAnalyticsEvent("InfoFragment", "retryChart", stockInfo.code.toString() + "-" + period);
    }

    /**
     * Reloads stats only from FAILED. The previous FAILED state goes to
     * notifyNotLoadedStateChanged so the adapter can swap the failed row for the loading row, and
     * restartLoader then forces a fresh fetch for loader 1002.
     */
    public final void retryStats() {
        Section section = statsSection;

        if (section.getState() != Section.State.FAILED) {
            return;
        }

        section.setState(Section.State.LOADING);
        adapter.notifyNotLoadedStateChanged(statsSection, Section.State.FAILED);

        LoaderManager.getInstance(this).restartLoader(1002, null, new StatsLoaderCallbacks(this));
        GuiUtils.logAnalyticsEvent("InfoFragment", "retryStats", stockInfo.code.toString());
    }

    // Remembers the order of the quotes and the time zone of the chart data.
    public final void updateChartOrder(ChartData data) {
        List<PriceBar> quotes = data.quotes;
        if (!quotes.isEmpty()) {
            isAscending = quotes.get(quotes.size() - 1).low >= quotes.get(0).low;
            timeZone = data.timeZone;
        }
    }

    /**
     * Reads the StockInfo argument, then finds or creates the two helper fragments by tag in the
     * parent FragmentManager and makes this fragment their target, so their results reach accept
     * and onIntradayLoaded. Lookup by tag lets a recreated InfoFragment reuse existing helpers
     * instead of adding duplicates.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockInfo = (StockInfo) getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");
        country = CountryUtils.toCountry(stockInfo.code);
        Code code = stockInfo.code;

        FragmentManager fragmentManager = getParentFragmentManager();
        detailedStockDataFragment = (DetailedStockData)fragmentManager.findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");

        fragmentManager = getParentFragmentManager();
        realTimeMonitor = (CodeScanFragment)fragmentManager.findFragmentByTag("REAL_TIME_STOCK_MONITOR_FRAGMENT");
        if (null == realTimeMonitor) {
            realTimeMonitor = new CodeScanFragment();

            realTimeMonitor.setTargetFragment(this, 0);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(realTimeMonitor, "REAL_TIME_STOCK_MONITOR_FRAGMENT");
            // commitAllowingStateLoss lets the add go through even after state has been saved, in
            // which case the add is not kept in the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            realTimeMonitor.setTargetFragment(this, 0);
        }
        // The code is queued and scanning started only when the scanner has no groups, so a reused
        // monitor is not given the same code twice.
        if (realTimeMonitor.scanner.codes.groups.isEmpty()) {
            realTimeMonitor.queueCode(stockInfo.code);
            realTimeMonitor.startScanning();
        }
        fragmentManager = getParentFragmentManager();
        intradayMonitor = (IntradayChartMonitorFragment)fragmentManager.findFragmentByTag("INTRADAY_CHART_MONITOR_FRAGMENT");
        if (null == intradayMonitor) {
            IntradayChartMonitorFragment monitorFragment = new IntradayChartMonitorFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("INTENT_EXTRA_STOCK_INFO", stockInfo);
            monitorFragment.setArguments(arguments);
            intradayMonitor = monitorFragment;

            intradayMonitor.setTargetFragment(this, 0);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(intradayMonitor, "INTRADAY_CHART_MONITOR_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            intradayMonitor.setTargetFragment(this, 0);
        }

        // Integer.MIN_VALUE means no orientation was saved. When one was, it is requested and then
        // replaced by sensor orientation.
        if (savedInstanceState != null) {
            // Restore original screen orientation.
            final int tmp = savedInstanceState.getInt("ORIENTATION_BEFORE_HISTORY_KEY");
            if (tmp != Integer.MIN_VALUE) {
                final Activity activity = getActivity();
                activity.setRequestedOrientation(tmp);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Builds the adapter with sections in this order: chart, optional ad, optional promotion
     * banner, then stats. The stats section starts LOADING and stays so until onStatsLoaded.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.info_fragment, container, false);

        adapter = new SectionedRecyclerViewAdapter();

        chartSection  = new SummaryChartSection(this);
        adapter.addSection(chartSection);
        chartSection.setState(Section.State.LOADED);

        // A leftover ad from an earlier view is destroyed before a new one is made, since the
        // fragment can outlive its view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (AdManager.isAdEnabled()) {
            adView = new AdView2(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adapter.addSection(adView);
            adView.setListener(adView::loadAd);
        }
        String marketingType = config.AppConfig.getInstance().getString("marketing_type");
        // marketing_subscription prefers the shop banner and falls back to showWenoteBanner,
        // marketing_wenote tries them in the reverse order, and any other value shows neither.
        if ("marketing_subscription".equals(marketingType)) {
            if (!showShopBanner()) {
                showWenoteBanner();
            }
        } else if ("marketing_wenote".equals(marketingType)) {
            if (!showWenoteBanner()) {
                showShopBanner();
            }
        }

        final SectionParameters.Builder statsConfigBuilder = new SectionParameters.Builder(R.layout.stats_item_section);
        statsConfigBuilder.loadingResourceId = R.layout.stats_loading_section;
        statsConfigBuilder.failedResourceId = R.layout.stats_failed_section;
        statsConfigBuilder.emptyResourceId = R.layout.empty_section;
        final SectionParameters statsConfig = new SectionParameters(statsConfigBuilder);

        statsSection = new QuoteStatsAdapter(statsConfig);
        statsSection.isAscending = true;
        statsSection.quoteResponse = null;
        statsSection.fragment = this;
        Resources.Theme theme = requireContext().getTheme();
        // Red and green line colors come from theme attributes; the same TypedValue is reused for
        // the second lookup.
        TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.redHistorySummaryChartLineColor, true);
        statsSection.redColor = typedValue.data;
        theme.resolveAttribute(R.attr.greenHistorySummaryChartLineColor, typedValue, true);
        statsSection.greenColor = typedValue.data;
        adapter.addSection(statsSection);
        statsSection.setState(Section.State.LOADING);

        recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (null != adView) {
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Unregistering here, paired with registering in onResume, means onInternetAvailable only
        // fires while the fragment is resumed.
        EventBusHolder.bus.unregister(this);

        if(adView!=null) {
            adView.pause();
        }
    }

    /**
     * Copies the chart's isAscending into the stats section and repaints it only when LOADED, so a
     * LOADING or FAILED row is not redrawn.
     */
    public final void refreshStatsSection() {
        if (null == statsSection) return;
        statsSection.isAscending = isAscending;
        Section section = statsSection;
        if (section.getState() == Section.State.LOADED) {
            adapter.refreshSection(section);
        }
    }

    /**
     * Replays data in a fixed order: stock, chart for the current period, then stats. Each comes
     * from this fragment's fields first, then from the shared store, and only then from a loader.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (null == stock) {
            stock = detailedStockDataFragment.stock;
            if (null != stock) {
                updateStock(stock);
            }
        } else {
            updateStock(stock);
        }

        final Period period = JStockApplication.instance.options.getHistorySummaryChartPeriod();

        // A replay passes a null monitor, so onIntradayLoaded treats it as manual and always takes
        // it.
        if (period == Period.Day1) {
            if (null == intradayChart) {
                intradayChart = detailedStockDataFragment.intradayChart;
                if (null != intradayChart) {
                    onIntradayLoaded(null, intradayChart);
                }
            } else {
                onIntradayLoaded(null, intradayChart);
            }
        } else {
            if (null == dailyChart) {
                // Retrieve in-memory cache first.
                ChartData data = detailedStockDataFragment.getChart(period);
                if (null != data) {
                    onChartDataLoadFinished(null, data, "onResume_1");
                } else {
                    restartChartLoader();
                }
            } else {
                onChartDataLoadFinished(null, dailyChart, "onResume_2");
            }
        }
        
        if (null == quoteResponse) {
            quoteResponse = detailedStockDataFragment.quoteResponse;
            if (null != quoteResponse) {
                onStatsLoaded(quoteResponse);
            } else {
                // initLoader reuses an existing loader 1002 and redelivers its result rather than
                // fetching again.
                LoaderManager.getInstance(this).initLoader(1002, null, new StatsLoaderCallbacks(this));
            }
        } else {
            onStatsLoaded(quoteResponse);
        }

        EventBusHolder.bus.register(this);

        // Ad and banner visibility is rechecked on every resume, so a change in ad settings made
        // while paused takes effect on return.
        if(adView!=null) {
            adView.resume();
            if(adView!=null){
                if(AdManager.isAdEnabled()){
                    org.ixraro.jstock.gui.GuiUtils.showSection(adapter, adView);
                }else{
                    org.ixraro.jstock.gui.GuiUtils.hideSection(adapter, adView);
                }
            }
        }
        if (shopBanner != null) {
            if (ShopFeatures.shouldShowAds()) {
                org.ixraro.jstock.gui.GuiUtils.showSection(adapter, shopBanner);
            } else {
                org.ixraro.jstock.gui.GuiUtils.hideSection(adapter, shopBanner);
            }
        }
    }

    /**
     * Adds a shop banner offering the ad-free subscription when ads should show, and returns
     * whether a banner was added so the caller can try the other banner instead.
     */
    public final boolean showShopBanner() {
        List<Shop> list = new ArrayList<>();

        if (ShopFeatures.shouldShowAds()) {
            list.add(Shop.AdFreeSubscription);
        }
        if (list.isEmpty()) {
            return false;
        }
        shopBanner = new ShopBanner(getActivity(), list);
        adapter.addSection(shopBanner);
        GuiUtils.logAnalyticsEvent("InfoFragment", "shop_now_impression", null);
        return true;
    }

    /**
     * Returns false without adding anything when the other app is already installed or the AdFree
     * feature is unlocked.
     */
    public final boolean showWenoteBanner() {
        if (GuiUtils.isWenoteInstalled() || ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
            return false;
        }
        WeNoteSectionAdapter adapter = new WeNoteSectionAdapter(getActivity());
        this.adapter.addSection(adapter);
        GuiUtils.logAnalyticsEvent("InfoFragment", "wenote_impression", null);
        return true;
    }

    /**
     * Only the orientation value is written here; onCreate reads it back.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save current original orientation.
        outState.putInt("ORIENTATION_BEFORE_HISTORY_KEY", orientationBeforeHistory);
    }

    /**
     * Otto delivers this only while the fragment is registered. On reconnect it restarts scanning
     * and retries each section, and a retry does nothing unless that section is FAILED.
     */
    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        if (realTimeMonitor != null) {
            realTimeMonitor.startScanning();
        }
        if (chartSection != null) {
            retryChart();
        }
        if (statsSection != null) {
            retryStats();
        }
    }
}
