/*
 * Shows a stock's price history chart, with period buttons and a range navigator. On resume it
 * either reuses ChartData stored in the application under an id from the arguments, or starts
 * loader 0. Loader 0 is a HistoryChartLoader that gets the series in the background from a shared
 * HistoryResultEngine. showChartData then shows a tap-to-retry panel for empty data, or builds the
 * HistoryChart, its ChartView container and a HistoryNavigatorView. It also applies the saved
 * technical-analysis settings through the activity and clicks the button for the saved period. The
 * visible range is held in leftIndex and rightIndex, which the navigator, the period listeners and
 * the property animator update, each update redrawing the chart.
 */
package org.ixraro.jstock.gui.charting;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import chart.ChartView;
import app.info.ChartData;
import app.portfolio.PriceBar;
import app.stock.StockUtils;

import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.engine.ChartDataSeries;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.HistoryResultEngine;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;

public class HistoryChartFragment extends Fragment implements LoaderManager.LoaderCallbacks<ChartData> {
    /**
     * Null until data is shown; onResume uses null to decide whether to look up or load data.
     */
    public ChartData chartDatas = null;
    public HistoryNavigatorView rangeNavigator = null;
    public HistoryChart chartView = null;
    public ObjectAnimator rangeAnimator = null;

    public Country country;

    /**
     * Indices into chartDatas.quotes of the first and last visible bars; every change to either
     * one is passed to chartView.updateRange.
     */
    public int leftIndex;
    public int rightIndex;

    public static final int DEFAULT_INDEX = 0;

    public StockInfo stockInfo;
    public View notFoundLayout;
    public TextView tapToRetryText;
    public View progressBar;
    public View periodBarLayout;

    public ChartView chartContainer = null;

    /**
     * Cleared by the first empty result, so only later empty results, such as after a retry, fade
     * the panel in.
     */
    public boolean isFirstShow = true;

    public final RetryClickListener retryListener = new RetryClickListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        this.stockInfo = args.getParcelable("INTENT_EXTRA_STOCK_INFO");        
        // The country is derived from the stock code and chooses the loader's history directory
        // and the chart's settings.
        this.country = CountryUtils.toCountry(stockInfo.code);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_chart_fragment, container, false);

        this.notFoundLayout = view.findViewById(R.id.not_found_linear_layout);
        this.tapToRetryText = (TextView)this.notFoundLayout.findViewById(R.id.tap_to_retry_text_view);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.periodBarLayout = view.findViewById(R.id.history_period_bar_linear_layout);

        final Typeface typeface = GuiUtils.robotoLight;
        GuiUtils.setTypefaceRecursive(this.notFoundLayout, typeface);
        GuiUtils.setTypefaceRecursive(this.periodBarLayout, typeface);

        {
            // viewIds and periods are parallel arrays: button i selects periods[i], so
            // p4_text_view picks Year1. The switch in showChartData relies on the same mapping.
            final int[] viewIds = new int[] {
                R.id.p0_text_view,
                R.id.p1_text_view,
                R.id.p2_text_view,
                R.id.p3_text_view,
                R.id.p4_text_view,
                R.id.p5_text_view,
                R.id.p6_text_view
            };

            final Period[] periods = new Period[] {
                Period.Days7,
                Period.Month1,
                Period.Months3,
                Period.Months6,
                Period.Year1,
                Period.Years5,
                Period.Years10
            };

            final List<View> textViews = new ArrayList<View>();
            for (int viewId : viewIds) {
                textViews.add((View)periodBarLayout.findViewById(viewId));
            }

            int index = 0;
            for (View v : textViews) {
                // Each listener gets the whole button list, the period array and its own position
                // in both.
                final PeriodClickListener listener = new PeriodClickListener(this, textViews, periods, index);
                v.setOnClickListener(listener);
                index++;
            }
        }

        return view;
    }

    @Override
    public final Loader<ChartData> onCreateLoader(int id, Bundle args) {
        // The loader gets the hosting activity as its context, together with the country and stock
        // taken from the arguments.
        return new HistoryChartLoader(getActivity(), country, stockInfo);
    }

    @Override
    public final void onLoadFinished(Loader<ChartData> loader, ChartData chartData) {
        this.showChartData(chartData);
    }

    @Override
    public final void onLoaderReset(Loader<ChartData> loader) {
    }

    /**
     * Called both with the loader's result and with data reused from the application store. With
     * no quotes it stops after showing the retry panel, so chartView, chartContainer and
     * rangeNavigator stay null.
     */
    public final void showChartData(ChartData chartDatas) {
        this.chartDatas = chartDatas;

        final View selectedView = this.getView();
        if (this.chartDatas.quotes.isEmpty())
        {
            this.progressBar.setVisibility(View.GONE);
            // The whole fragment view acts as the retry button, and a ScaleTouchListener built
            // around the retry text handles its touches.
            this.getView().setOnClickListener(retryListener);
            final View.OnTouchListener listener = new ScaleTouchListener(this.tapToRetryText);
            this.getView().setOnTouchListener(listener);

            this.getView().setEnabled(true);
            this.getView().setClickable(true);

            this.notFoundLayout.setVisibility(View.VISIBLE);

            if (this.isFirstShow) {
                this.isFirstShow = false;
            } else {
                Animation animation = AnimationUtils.loadAnimation(
                    getActivity(),
                    android.R.anim.fade_in);

                animation.setFillAfter(true);
                this.notFoundLayout.clearAnimation();
                this.notFoundLayout.startAnimation(animation);
            }
            return;
        }

        this.notFoundLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.periodBarLayout.setVisibility(View.VISIBLE);

        // Disables the root view once data is shown, so a tap no longer starts a retry.
        this.getView().setEnabled(false);
        this.getView().setClickable(false);
        this.getView().findViewById(R.id.empty).setVisibility(View.GONE);
        chartView = new HistoryChart(
            getActivity(), this.country, this.chartDatas.timeZone);
        chartView.setData(this.chartDatas.quotes);
        JStockOptions.HistoryChartInfo infoView = JStockApplication.instance.options.getHistoryChartInfo();
        chartView.setCandleChart(infoView.candlestickEnabled);
        chartContainer = new ChartView(getActivity(), chartView);

        {
            final FragmentActivity activity = getActivity();
            rangeNavigator = new HistoryNavigatorView(activity);
            rangeNavigator.setChartDataList(this.chartDatas.quotes);
            // Sets a minimum range of 7 indices; animateRange compares the thumb span against this
            // value.
            rangeNavigator.setMinRangeIndex(7);
            // The initial visible range is taken from the navigator's thumb positions.
            leftIndex = rangeNavigator.getThumbLeftIndex();
            rightIndex = rangeNavigator.getThumbMaxIndex();
            rangeNavigator.setOnIndexChangedListener(new HistoryChartRangeCallback(this));
            // The navigator starts hidden; hideRangeNavigator treats GONE as already hidden.
            rangeNavigator.setVisibility(View.GONE);

            final ViewGroup group = (FrameLayout)selectedView.findViewById(R.id.content);
            group.addView(chartContainer);
            final boolean sliderEnabled = RangeSlider.enabled;
            group.addView(rangeNavigator,
                new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    GuiUtils.dpToPx(72),
                    Gravity.BOTTOM));
        }

        {
            // Each saved technical indicator is handed to the host activity, which must implement
            // TaDialogCallback, or the cast throws.
            final Map<Integer, TA> taMap = JStockApplication.instance.options.getTAMap();
            for (Map.Entry<Integer, TA> entry : taMap.entrySet()) {
                final int index = entry.getKey();
                final TA ta = entry.getValue();
                final TaDialogCallback callback = (TaDialogCallback)getActivity();
                callback.setSeriesTa(index, ta);
            }
        }

        // Selects the button for the saved period. Its click is posted, so it runs on the UI
        // thread after this method returns and the chart views have been added.
        final Period period = JStockApplication.instance.options.getHistoryChartPeriod();
        View view = null;
        switch (period) {
            case Days7:
                view = this.periodBarLayout.findViewById(R.id.p0_text_view);
                break;
            case Month1:
                view = this.periodBarLayout.findViewById(R.id.p1_text_view);
                break;
            case Months3:
                view = this.periodBarLayout.findViewById(R.id.p2_text_view);
                break;
            case Months6:
                view = this.periodBarLayout.findViewById(R.id.p3_text_view);
                break;
            case Year1:
                view = this.periodBarLayout.findViewById(R.id.p4_text_view);
                break;
            case Years5:
                view = this.periodBarLayout.findViewById(R.id.p5_text_view);
                break;
            case Years10:
                view = this.periodBarLayout.findViewById(R.id.p6_text_view);
                break;
        }

        view.post(new ViewClickRunnable(view));
    }

    /**
     * Returns false when no chart has been built yet, for example after empty data. Otherwise it
     * removes series nDays from the chart and redraws the container with refresh(false).
     */
    public final boolean updateChartZoom(int nDays) {
        final HistoryChart chartZoomed = this.chartView;
        final ChartView container = this.chartContainer;

        if (chartZoomed == null) {
            return false;
        }

        if (container == null) {
            return false;
        }

        chartZoomed.removeSeries(nDays);
        container.refresh(false);
        return true;
    }

    /**
     * This setter and the one below are named after the animator properties
     * stockHistoryNavigatorLeftIndex and stockHistoryNavigatorRightIndex. ObjectAnimator finds
     * them by name, so renaming either breaks animateRange.
     */
    public void setStockHistoryNavigatorLeftIndex(int leftIndex) {
        this.leftIndex = leftIndex;
        chartView.updateRange(this.leftIndex, this.rightIndex);
        chartContainer.refresh(false);
    }

    public void setStockHistoryNavigatorRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
        chartView.updateRange(this.leftIndex, this.rightIndex);
        chartContainer.refresh(false);
    }

    public final void animateRange(int newLeft, int newRight) {
        // For candle charts, when the navigator thumbs sit exactly at the minimum span, the new
        // range is applied at once without animating.
        if (this.chartView.candleChart) {
            final RangeSlider slider = this.rangeNavigator;
            if (
                slider.thumbRightIndex - slider.thumbLeftIndex == slider.minRangeIndex)
            {
                this.leftIndex = newLeft;
                this.rightIndex = newRight;
                chartView.updateRange(this.leftIndex, this.rightIndex);
                chartContainer.refresh(false);
                return;
            }
        }

        // Both ends are animated together from the current indices. For example, moving from
        // 100..250 to 200..250 steps the left index through the values in between, and each step
        // redraws through the matching setter.
        PropertyValuesHolder leftHolder =
                PropertyValuesHolder.ofInt(
                        "stockHistoryNavigatorLeftIndex",
                        this.leftIndex,
                        newLeft);

        PropertyValuesHolder rightHolder =
                PropertyValuesHolder.ofInt(
                        "stockHistoryNavigatorRightIndex",
                        this.rightIndex,
                        newRight);

        this.rangeAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                        this,
                        leftHolder,
                        rightHolder);

        // Uses the platform's short animation duration and plays once with deceleration.
        this.rangeAnimator
                .setDuration(
                        this.getResources()
                                .getInteger(
                                        android.R.integer.config_shortAnimTime));

        this.rangeAnimator.setRepeatCount(0);
        this.rangeAnimator.setInterpolator(new DecelerateInterpolator());
        this.rangeAnimator.start();
    }

    /**
     * Keeps the right end at the last quote and moves the left end to the first quote at or after
     * a target time. The target is the last quote's time passed through CountryUtils.resetTime,
     * then shifted by amount units of calendarField, such as -1 with Calendar.MONTH.
     */
    public final void navigateByDate(int calendarField, int amount) {
        final List<PriceBar> quotes = this.chartDatas.quotes;
        final int newRight = quotes.size() - 1;
        long end = quotes.get(newRight).time;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(end);
        CountryUtils.resetTime(calendar);
        calendar.add(calendarField, amount);

        long time = calendar.getTimeInMillis();

        // Binary search for the first quote which is not earlier than time.
        int low = 0;
        int high = this.chartDatas.quotes.size() - 1;
        while (low <= high) {
            // The unsigned shift halves the sum without going negative if low + high overflows
            // int.
            final int mid = (low + high) >>> 1;
            final long diff = this.chartDatas.quotes.get(mid).time - time;
            if (diff < 0L) {
                low = mid + 1;
            } else if (diff <= 0L) {
                low = mid;
                break;
            } else {
                high = mid - 1;
            }
        }

        final int newLeft = low;
        this.leftIndex = newLeft;
        this.rightIndex = newRight;
        chartView.updateRange(newLeft, newRight);
        this.chartContainer.refresh(false);
    }

    public static final class HistoryChartLoader
        extends AsyncTaskLoader<ChartData> {

        /**
         * Last result, delivered straight away when loading starts again so no new fetch is
         * needed.
         */
        public ChartData cachedData = null;

        /**
         * Shared by all loaders: for each country, the time history files were last cleaned up.
         */
        public static final ConcurrentHashMap<Country, AtomicLong> lastUpdateByCountry = new ConcurrentHashMap<Country, AtomicLong>();

        public final Country country;
        public final StockInfo stockInfo;

        /**
         * One engine is shared by every loader, and each constructor repoints its history
         * directory, so the most recently built loader's country decides the directory.
         */
        public static final HistoryResultEngine sharedProvider =
                new HistoryResultEngine();


        public HistoryChartLoader(
                final FragmentActivity activity,
                final Country country,
                final StockInfo stockInfo) {
            super(activity);
            this.country = country;
            this.stockInfo = stockInfo;
            sharedProvider.historyDirectory = new androidx.appcompat.app.HistoryDirectory(
                    GuiUtils.getHistoryDirectory(country));
        }

        @Override
        public final ChartData loadInBackground() {
            {
                // The first load for a country in this process deletes old files at once; later
                // loads clean again only after two whole days. Example: 47 hours gives 169200000 /
                // 86400000 = 1 by integer division, so no cleanup.
                AtomicLong lastUpdate = lastUpdateByCountry.get(this.country);
                if (lastUpdate == null) {
                    lastUpdateByCountry.put(this.country, new AtomicLong(System.currentTimeMillis()));
                    GuiUtils.deleteOldFiles(new File(
                        GuiUtils.getHistoryDirectory(this.country)));
                } else {
                    long lastUpdated = lastUpdate.get();
                    long currentTimeMillis = System.currentTimeMillis();
                    long diff = currentTimeMillis - lastUpdated;
                    long diffInDays = diff / (24 * 60 * 60 * 1000);
                    if (diffInDays >= 2) {
                        GuiUtils.deleteOldFiles(new File(
                            GuiUtils.getHistoryDirectory(this.country)));
                        lastUpdate.set(currentTimeMillis);
                    }
                }
            }

            final StockInfo stockInfo = this.stockInfo;

            ChartData chartData = null;

            final HistoryChartLoader loader = this;

            final HistoryResultEngine sharedProvider =
                    HistoryChartLoader.sharedProvider;

            // A series the engine already holds is used directly; otherwise the engine is cleared
            // and a fetch is started.
            final ChartDataSeries chartDataSeries =
                    sharedProvider.getSeries(stockInfo.code);

            if (chartDataSeries != null) {
                final List<PriceBar> stockHistoryDataList =
                        StockUtils.toStockDataList(chartDataSeries);

                final Period defaultPeriod = Period.Years10;
                final TimeZone timeZone = chartDataSeries.getTimeZone();

                chartData = new ChartData(
                    stockHistoryDataList,
                        defaultPeriod,
                        0.0,
                        0.0,
                        timeZone,
                        null);

                loader.cachedData = chartData;

            } else {
                sharedProvider.clear();
                // Blocks the loader thread until the LatchResultCallback counts the latch down or
                // 20 seconds pass. The timeout result is ignored, and a timeout or interrupt falls
                // through to the null check below.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final HistoryHolder holder = new HistoryHolder();
                holder.history = null;
                sharedProvider.addCallback(new LatchResultCallback(holder, countDownLatch));

                sharedProvider.fetch(stockInfo.code);
                try {
                    countDownLatch.await(20000, TimeUnit.MILLISECONDS);
                } catch (final InterruptedException exp) {
                    Log.e("HistoryChartFragment", "", exp);
                }

                final List<PriceBar> stockHistoryList;
                final TimeZone tz;

                // With no history, an empty quote list is returned, and showChartData turns that
                // into the retry panel.
                if (holder.history == null) {
                    stockHistoryList = new ArrayList<PriceBar>();
                    tz = null;
                } else {
                    stockHistoryList = StockUtils.toStockDataList(holder.history);
                    tz = holder.history.getTimeZone();
                }

                final Period maxPeriod = Period.Years10;

                chartData =
                        new ChartData(
                                stockHistoryList,
                                maxPeriod,
                                0.0,
                                0.0,
                                tz,
                                null);

                loader.cachedData = chartData;
            }
            return chartData;
        }

        @Override
        public final void onCanceled(ChartData chartData) {
        }

        @Override
        public final void onReset() {
            // Cancels any running load and drops the cache, so the next start fetches again.
            cancelLoad();

            this.cachedData = null;
        }

        @Override
        public final void onStartLoading() {
            // Cached data is delivered at once; a fresh load is forced only if the content changed
            // or nothing is cached.
            if (this.cachedData != null)
            {
                deliverResult(this.cachedData);
            }

            if (this.takeContentChanged() || this.cachedData == null) {
                forceLoad();
            }
        }

        @Override
        public final void onStopLoading() {
            cancelLoad();
        }

        // Receives the history delivered to the observer.
        public static final class HistoryHolder {
            public ChartDataSeries history;
        }
    }

    public final class RetryClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            retryLoad();
        }
    };

    public final void retryLoad() {
        // Ignored unless the not-found panel is showing, so taps on the root view after data
        // arrived do nothing.
        if (this.notFoundLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        this.notFoundLayout.clearAnimation();
        this.notFoundLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Loader id 0 must match the id used in onResume.
        loaderManager.restartLoader(0, null, this);

        GuiUtils.logAnalyticsEvent("HistoryChartFragment", "retry", null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Data already shown is kept. Otherwise an id of 0 means no preloaded data was passed, and
        // a missing store entry also falls back to the loader.
        if (this.chartDatas == null) {
            final long id = getArguments().getLong("INTENT_EXTRA_CHART_DATAS_ID");
            if (id != 0) {
                final ChartData chartData = (ChartData)JStockApplication.instance.getObject(id);
                if (chartData != null) {
                    this.showChartData(chartData);
                    return;
                }
            }

            LoaderManager loaderManager = LoaderManager.getInstance(this);
            loaderManager.initLoader(0, null, this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The animator is cancelled before the chart is released, so it cannot call the index
        // setters afterwards.
        final ObjectAnimator rangeAnimator = this.rangeAnimator;
        if (rangeAnimator != null) {
            rangeAnimator.cancel();
            this.rangeAnimator = null;
        }

        // Bitmaps are recycled and the references cleared; updateChartZoom and hideRangeNavigator
        // check these fields for null.
        final HistoryNavigatorView rangeNavigator = this.rangeNavigator;
        if (rangeNavigator != null) {
            rangeNavigator.recycleBitmaps();
            this.rangeNavigator = null;
        }

        final HistoryChart chartView = this.chartView;
        if (chartView != null) {
            chartView.recycleBitmaps();
            this.chartView = null;
        }
    }

    public final void hideRangeNavigator() {
        final HistoryNavigatorView rnv = this.rangeNavigator;

        if (rnv == null) {
            return;
        }

        // Ignore while an animation is running.
        if (rnv.getAnimation() != null) {
            return;
        }

        if (rnv.getVisibility() == View.GONE) {
            return;
        }

        final Context context = this.requireContext();
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);
        // Visibility is set to GONE at once while fillAfter keeps the slide's end frame;
        // ViewHideAnimationListener receives the animation's events.
        anim.setFillAfter(true);
        anim.setAnimationListener(new ViewHideAnimationListener(rnv));
        rnv.startAnimation(anim);
        rnv.setVisibility(View.GONE);
    }
}
