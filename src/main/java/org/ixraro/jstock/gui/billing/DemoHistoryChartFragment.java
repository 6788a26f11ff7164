/*
 * Shows a price-history chart filled with randomly generated bars. The nested loader builds about
 * five years of weekday bars on a background thread, and onResume starts it only while no data is
 * held. onLoadFinished then either shows the not-found layout or builds the HistoryChart model,
 * its ChartView and a hidden HistoryNavigatorView inside the content frame. leftIndex and
 * rightIndex hold the visible bar range, which the hosting activity also reads; every range change
 * ends in chartModel.updateRange followed by chartView.refresh. The range is set by
 * selectRangeFromLatest, by the animator-driven setters that animateToRange uses, and by
 * toggleZoomTool when it shows the navigator.
 */
package org.ixraro.jstock.gui.billing;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import chart.ChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.HistoryChart;
import org.ixraro.jstock.gui.charting.HistoryNavigatorView;
import org.ixraro.jstock.gui.charting.RangeSlider;
import org.ixraro.jstock.gui.charting.ViewShowAnimationListener;

import app.portfolio.PriceBar;

import app.promo.DemoChartRangeListener;
import app.promo.DemoChartRefreshRunnable;
import app.promo.DemoPeriodClickListener;
import app.promo.ViewClickRunnable;

public class DemoHistoryChartFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<PriceBar>> {

    /**
     * Set by onLoadFinished; while it stays null, onResume calls initLoader again.
     */
    public java.util.List<PriceBar> priceBars = null;

    public ObjectAnimator navigatorAnimator = null;
    public HistoryNavigatorView chartNavigator = null;
    public HistoryChart chartModel = null;
    public ChartView chartView = null;

    /**
     * Inclusive bar indices of the visible range, passed to chartModel.updateRange on every
     * change; the activity reads them when it switches candle mode.
     */
    public int leftIndex;
    public int rightIndex;

    public static final int DEFAULT_FLAGS = 0;

    public View notFoundLayout;
    public View progressBar;
    public View periodBarLayout;

    /**
     * Lets the first empty result show the not-found layout at once, while each later empty result
     * fades it in.
     */
    public boolean firstLoad = true;

    public static final class DemoDataLoader extends AsyncTaskLoader<List<PriceBar>> {
        public ArrayList<PriceBar> data = null;

        /**
         * Random walk step: r starts in [0, 0.004), and values above 0.002 are shifted down by
         * 0.004, so the change lies in (-0.2%, +0.2%].
         */
        public static double nextRandomPrice(double basePrice) {
            double r = Math.random() * 0.004;
            if (r > 0.002) {
                r -= 0.004;
            }
            // Example: basePrice 50 and r 0.003 give r -0.001, so the price is 50 - 0.05 = 49.95.
            double price = basePrice + basePrice * r;
            // Floors the price at 0.5 so the walk can never reach zero or go negative.
            if (price < 0.5) {
                price = 0.5;
            }
            return price;
        }

        // Delivers cached data, and starts a load when nothing is cached or the content changed.
        @Override
        public final void onStartLoading() {
            if (data != null) {
                deliverResult(data);
            }
            if (takeContentChanged() || data == null) {
                forceLoad();
            }
        }

        @Override
        public final void onStopLoading() {
            // Cancels any running load; onStartLoading restarts one if nothing is cached.
            cancelLoad();
        }

        @Override
        public final void onCanceled(List<PriceBar> result) {

        }

        // Generates five years of random weekday price bars.
        @Override
        public final List<PriceBar> loadInBackground() {
            // The new list is stored in the field before it is filled, so onStartLoading later
            // redelivers this same list as the cached result.
            data = new ArrayList<>();
            final Calendar calendar = Calendar.getInstance();
            long end = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, -5);
            // Moves forward to the first Monday on or after the date five years back, so that each
            // block of five bars starts on a Monday.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, 1);
            }
            long start = calendar.getTimeInMillis();
            double basePrice = 50.0;
            // Five trading days, then skip the weekend.
            for (long day = start; day < end; day += 2 * 24 * 60 * 60 * 1000) {
                // Each inner pass adds one bar and moves one day ahead, so after five bars day
                // falls on Saturday and the outer step of two days brings it to the next Monday;
                // day <= end stops the last week early.
                for (int d = 0; d < 5 && day <= end; day += 24 * 60 * 60 * 1000) {
                    // Three independent random prices; the variable named high is not necessarily
                    // the highest, and topPrice and bottomPrice are worked out from all three.
                    final double open = nextRandomPrice(basePrice);
                    final double close = nextRandomPrice(basePrice);
                    final double high = nextRandomPrice(basePrice);
                    final double topPrice = Math.max(Math.max(open, close), high);
                    final double bottomPrice = Math.min(Math.min(open, close), high);
                    // Close on a price that lies between the extremes.
                    double closePrice = open;
                    // Example: open 50.05, close 49.98 and high 50.02 make open the top and close
                    // the bottom, so closePrice becomes 50.02, the middle value.
                    if (open == topPrice || open == bottomPrice) {
                        if (close != topPrice && close != bottomPrice) {
                            closePrice = close;
                        } else {
                            closePrice = high;
                        }
                    }
                    // d is incremented before use, so the fifth PriceBar argument runs 1000, 2000
                    // … 5000 within each week.
                    d++;
                    data.add(new PriceBar(basePrice, closePrice, topPrice, bottomPrice, d * 1000, day));
                    // Each bar starts from the previous bar's close, which chains the bars into
                    // one continuous walk starting at 50.
                    basePrice = closePrice;
                }
            }
            return data;
        }

        public DemoDataLoader(Context context) {
            super(context);
        }

        @Override
        public final void onReset() {
            // Dropping the cache makes the next start generate a fresh random series.
            cancelLoad();
            data = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.history_chart_fragment, container, false);
        notFoundLayout = view.findViewById(R.id.not_found_linear_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        periodBarLayout = view.findViewById(R.id.history_period_bar_linear_layout);
        final Typeface robotoLight = GuiUtils.robotoLight;

        GuiUtils.setTypefaceRecursive(notFoundLayout, robotoLight);
        GuiUtils.setTypefaceRecursive(periodBarLayout, robotoLight);

        // IDS and PERIODS are parallel: the view at index i selects PERIODS[i], so p3 maps to
        // Months6 and p6 to Years10.
        final int[] IDS = {
                R.id.p0_text_view,
                R.id.p1_text_view,
                R.id.p2_text_view,
                R.id.p3_text_view,
                R.id.p4_text_view,
                R.id.p5_text_view,
                R.id.p6_text_view,
        };

        final Period[] PERIODS = {
                Period.Days7,
                Period.Month1,
                Period.Months3,
                Period.Months6,
                Period.Year1,
                Period.Years5,
                Period.Years10,
        };

        final ArrayList<View> textViews = new ArrayList<>();

        for (int id : IDS) {
            textViews.add(periodBarLayout.findViewById(id));
        }

        {
            int i = 0;
            for (View textView : textViews) {
                // Each listener gets the shared list of all seven views, the period table and its
                // own position i.
                textView.setOnClickListener(new DemoPeriodClickListener(this, textViews, PERIODS, i));
                i++;
            }

        }

        return view;
    }

    @Override
    public final void onDestroy() {
        // Recycles the chart bitmaps and nulls both fields, so removeIndicator and hideZoomTool
        // find nulls and return early after destruction.
        super.onDestroy();

        if (chartNavigator != null) {
            chartNavigator.recycleBitmaps();
            chartNavigator = null;
        }

        if (chartModel != null) {
            chartModel.recycleBitmaps();
            chartModel = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (priceBars == null) {
            // Loader id 0; initLoader reuses an existing loader with that id, so its cached list
            // is redelivered instead of new data being generated.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    @Override
    public final Loader<List<PriceBar>> onCreateLoader(int id, Bundle args) {
        return new DemoDataLoader(getActivity());
    }

    @Override
    public final void onLoadFinished(Loader<List<PriceBar>> loader, List<PriceBar> data) {
        this.priceBars = data;

        final View v = getView();

        if (this.priceBars.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            // The root view is enabled and clickable only in the empty state and is disabled again
            // once a chart is shown.
            v.setEnabled(true);
            v.setClickable(true);

            notFoundLayout.setVisibility(View.VISIBLE);

            if (firstLoad) {
                firstLoad = false;
            } else {
                final Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                // fillAfter keeps the faded-in end state after the animation finishes.
                myFadeInAnimation.setFillAfter(true);
                notFoundLayout.clearAnimation();
                notFoundLayout.startAnimation(myFadeInAnimation);
            }
        } else {
            notFoundLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            periodBarLayout.setVisibility(View.VISIBLE);

            v.setEnabled(false);
            v.setClickable(false);
            v.findViewById(R.id.empty).setVisibility(View.GONE);


            // The default period drives both the model's period and which period view is clicked
            // below; selectedTextView is set only for the seven listed periods, so this must be
            // one of them.
            Period defaultPeriod = Period.Years10;

            this.chartModel = new HistoryChart(getActivity(), Country.UnitedState, null);
            this.chartModel.period = defaultPeriod;
            this.chartModel.setData(this.priceBars);
            this.chartModel.setCandleChart(false);
            this.chartView = new ChartView(getActivity(), chartModel);
            this.chartNavigator = new HistoryNavigatorView(getActivity());
            this.chartNavigator.setChartDataList(this.priceBars);
            // animateToRange compares the thumb span with this minRangeIndex to decide whether to
            // skip animation.
            chartNavigator.setMinRangeIndex(7);
            // The initial visible range runs from the navigator's left thumb to its maximum index.
            this.leftIndex = chartNavigator.getThumbLeftIndex();
            this.rightIndex = chartNavigator.getThumbMaxIndex();
            this.chartNavigator.setOnIndexChangedListener(new DemoChartRangeListener(this));
            // The navigator starts hidden and is shown later by toggleZoomTool.
            this.chartNavigator.setVisibility(View.GONE);

            final FrameLayout contentLayout = (FrameLayout) v.findViewById(R.id.content);

            // The chart is added before the navigator, so the FrameLayout draws the navigator over
            // the chart, docked to the bottom at 72dp converted to pixels.
            contentLayout.addView(this.chartView);

            final boolean sliderEnabled = RangeSlider.enabled;
            final int height = GuiUtils.dpToPx(72);
            contentLayout.addView(this.chartNavigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));

            View selectedTextView = null;
            switch (defaultPeriod) {
                case Days7:
                    selectedTextView = periodBarLayout.findViewById(R.id.p0_text_view);
                    break;
                case Month1:
                    selectedTextView = periodBarLayout.findViewById(R.id.p1_text_view);
                    break;
                case Months3:
                    selectedTextView = periodBarLayout.findViewById(R.id.p2_text_view);
                    break;
                case Months6:
                    selectedTextView = periodBarLayout.findViewById(R.id.p3_text_view);
                    break;
                case Year1:
                    selectedTextView = periodBarLayout.findViewById(R.id.p4_text_view);
                    break;
                case Years5:
                    selectedTextView = periodBarLayout.findViewById(R.id.p5_text_view);
                    break;
                case Years10:
                    selectedTextView = periodBarLayout.findViewById(R.id.p6_text_view);
                    break;
                default:
                    break;
            }

            // Posting defers the runnable until this callback has returned, once the view is
            // attached.
            selectedTextView.post(new ViewClickRunnable(selectedTextView));

            // Runs DemoChartRefreshRunnable on the main thread one second after the chart is
            // built.
            new Handler(Looper.getMainLooper()).postDelayed(new DemoChartRefreshRunnable(this), 1000L);
        }
    }

    @Override
    public final void onLoaderReset(Loader<List<PriceBar>> loader) {

    }

    // Called by ObjectAnimator through the "stockHistoryNavigatorLeftIndex" property.
    public void setStockHistoryNavigatorLeftIndex(int index) {
        // Each setter passes both fields to updateRange, so during an animation every frame calls
        // updateRange and refresh twice, the first time with the new left index and the old right
        // index.
        this.leftIndex = index;
        this.chartModel.updateRange(leftIndex, rightIndex);
        this.chartView.refresh(false);
    }

    // Called by ObjectAnimator through the "stockHistoryNavigatorRightIndex" property.
    public void setStockHistoryNavigatorRightIndex(int index) {
        this.rightIndex = index;
        this.chartModel.updateRange(leftIndex, rightIndex);
        this.chartView.refresh(false);
    }

    /**
     * e is a Calendar field and n an amount added to the last bar's normalised date, for example
     * (Calendar.MONTH, -3) for the last three months; it needs non-empty priceBars and a built
     * chart.
     */
    public final void selectRangeFromLatest(int e, int n) {
        final int last = this.priceBars.size() - 1;
        final long endTime = this.priceBars.get(last).time;

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        CountryUtils.normalizeDate(calendar);

        calendar.add(e, n);
        final long startTime = calendar.getTimeInMillis();

        int left = 0;
        int right = priceBars.size() - 1;

        // Binary search for the first bar at or after the start time.
        while (left <= right) {
            // The unsigned shift halves the sum without the sign error that an int overflow would
            // cause.
            int m = (left + right) >>> 1;
            final long t = priceBars.get(m).time;
            if (t < startTime) {
                left = m + 1;
            } else if (t > startTime) {
                right = m - 1;
            } else {
                left = m;
                break;
            }
        }

        // left ends at the first bar whose time is not before startTime; with times 10, 20, 30, 40
        // and startTime 25, the search goes m=1 (l=2), then m=2 (r=1), and stops with left 2.
        this.leftIndex = left;
        this.rightIndex = last;
        this.chartModel.updateRange(left, last);
        this.chartView.refresh(false);
    }

    public final void animateToRange(int left, int right) {
        // A candle chart already at its narrowest range jumps without animating.
        if (this.chartModel.candleChart && this.chartNavigator.thumbRightIndex - this.chartNavigator.thumbLeftIndex == this.chartNavigator.minRangeIndex) {
            this.leftIndex = left;
            this.rightIndex = right;
            this.chartModel.updateRange(left, right);
            this.chartView.refresh(false);
            return;
        }

        // ObjectAnimator finds setStockHistoryNavigatorLeftIndex and
        // setStockHistoryNavigatorRightIndex by reflection from these property names, so renaming
        // either setter breaks the animation.
        final PropertyValuesHolder leftHolder = PropertyValuesHolder.ofInt("stockHistoryNavigatorLeftIndex", this.leftIndex, left);
        final PropertyValuesHolder rightHolder = PropertyValuesHolder.ofInt("stockHistoryNavigatorRightIndex", this.rightIndex, right);
        this.navigatorAnimator = ObjectAnimator.ofPropertyValuesHolder(this, leftHolder, rightHolder);

        // The duration comes from the platform's short animation time, and the decelerate
        // interpolator slows the range change as it nears the target.
        this.navigatorAnimator.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
        this.navigatorAnimator.setRepeatCount(0);
        this.navigatorAnimator.setInterpolator(new DecelerateInterpolator());
        this.navigatorAnimator.start();
    }

    public final boolean removeIndicator(int id) {
        final HistoryChart model = this.chartModel;
        final ChartView view = this.chartView;

        // Returns false before the chart is built or after onDestroy, and the activity then leaves
        // its menu check marks unchanged.
        if (model == null || view == null) {
            return false;
        }

        model.removeSeries(id);
        view.refresh(false);

        return true;
    }

    public final void hideZoomTool() {
        final HistoryNavigatorView view = this.chartNavigator;
        if (view == null) {
            return;
        }

        // getAnimation stays non-null until NavigatorHideAnimationListener or
        // ViewShowAnimationListener clears it, so a slide already running blocks a second one.
        if (view.getAnimation() != null) {
            return;
        }

        if (view.getVisibility() == View.GONE) {
            return;
        }

        final Animation slideDown = AnimationUtils.loadAnimation(this.requireContext(), R.anim.slide_down_fast);

        slideDown.setFillAfter(true);
        // Visibility is set to GONE at once, and the listener clears the animation and sets GONE
        // again when the slide ends.
        slideDown.setAnimationListener(new NavigatorHideAnimationListener(view));
        view.startAnimation(slideDown);
        view.setVisibility(View.GONE);
    }

    public final void toggleZoomTool() {
        final HistoryNavigatorView view = this.chartNavigator;

        // A visible navigator is hidden; in every other case the code below shows it, unless no
        // navigator exists or an animation is still running.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.hideZoomTool();
            return;
        }

        if (view == null) {
            return;
        }

        if (view.getAnimation() != null) {
            return;
        }

        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        final Animation slideUp = AnimationUtils.loadAnimation(this.requireContext(), R.anim.slide_up_fast);
        slideUp.setFillAfter(true);
        slideUp.setAnimationListener(new ViewShowAnimationListener(view));
        view.startAnimation(slideUp);
        view.setVisibility(View.VISIBLE);

        // Showing the zoom tool switches the model to the Years10 period, and p6, its entry in
        // PERIODS, is marked selected below.
        this.chartModel.period = Period.Years10;

        final RangeSlider slider = this.chartNavigator;
        if (slider != null) {
            final int left = slider.getThumbLeftIndex();
            final int right = slider.getThumbRightIndex();

            // Animates only when the slider's thumbs differ from the current range, so showing the
            // tool with an unchanged range causes no redraw here.
            if (this.leftIndex != left || this.rightIndex != right) {
                this.animateToRange(left, right);
            }
        }

        final View root = this.periodBarLayout;
        if (root != null) {
            // Every period view except p6 is deselected. This list must stay in step with the one
            // in onCreateView.
            final int[] IDS = {
                    R.id.p0_text_view,
                    R.id.p1_text_view,
                    R.id.p2_text_view,
                    R.id.p3_text_view,
                    R.id.p4_text_view,
                    R.id.p5_text_view,
            };

            for (int id : IDS) {
                final View textView = root.findViewById(id);
                textView.setSelected(false);
            }

            root.findViewById(R.id.p6_text_view).setSelected(true);
        }
    }
}
