/*
 * Shows a stock's income statement as one chart card in a sectioned RecyclerView, with revenue and
 * net income as grouped bars and profit margin as a line. The section's load state decides what a
 * bind shows: a loading view, a tap-to-retry view, or the chart for the period saved in the app
 * options. Chart views are built lazily per period, cached in the view holder, and swapped inside
 * a ViewAnimator that slides left or right when the period changes. Tab changes, retry taps and
 * legend taps either update options or call the owning fragment, then ask the fragment's adapter
 * to refresh this section so the bind runs again.
 */
package app.earnings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.internal.ads.ck;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;

import quote.DatedQuote;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.finance.ChartLegend;
import org.ixraro.jstock.gui.finance.statement.StatementFragmentActivity;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * A section for displaying the income chart inside a {@link FinanceFragment}.
 */
public final class IncomeChartAdapter extends Section {

  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance. This pattern
   * (two-digit month, slash, four-digit year) labels quarterly periods.
   */
  public static final ThreadLocal<SimpleDateFormat> monthYearFormats = new ThreadLocal<SimpleDateFormat>() {
    @Override
    public SimpleDateFormat initialValue() {
      return new SimpleDateFormat("MM/yyyy");
    }
  };

  /**
   * Year-only labels for every period other than quarterly, held per thread for the same reason.
   */
  public static final ThreadLocal<SimpleDateFormat> yearFormats = new ThreadLocal<SimpleDateFormat>() {
    @Override
    public SimpleDateFormat initialValue() {
      return new SimpleDateFormat("yyyy");
    }
  };

  /**
   * Holder for the section's failed layout. Tapping the retry row asks the fragment to load the
   * income statement again.
   */
  public final class RetryHolder extends RecyclerView.ViewHolder {
    public RetryHolder(View v) {
      super(v);

      GuiUtils.setTypefaceRecursive(v, GuiUtils.robotoLight);
      final View textView = v.findViewById(R.id.tap_to_retry_text_view);
      final View tapToRetryLinearLayout = v.findViewById(R.id.tap_to_retry_linear_layout);
      tapToRetryLinearLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          fragment.retryIncomeStatement();
        }
      });
      tapToRetryLinearLayout.setOnTouchListener(new ScaleTouchListener(textView));
    }
  }

  /**
   * Holder for the single chart item. It keeps one ChartViews per period, so switching tabs reuses
   * charts already built. selectedPeriod is the last period bound here in the loaded state and
   * decides the slide direction; it stays null until the first loaded bind.
   */
  public final class ChartHolder extends RecyclerView.ViewHolder {
    public final ViewAnimator chartAnimator;
    public final View loadingView;
    public final View failedView;

    public final EnumMap<Period, ChartViews> chartsByPeriod = new EnumMap<>(Period.class);
    public Period selectedPeriod = null;

    public ChartHolder(View v) {
      super(v);

      chartAnimator = v.findViewById(R.id.chart_loaded_view_animator);
      // The first child appears without the in-animation. Later setDisplayedChild calls still
      // animate when animations are set.
      chartAnimator.setAnimateFirstView(false);

      loadingView = v.findViewById(R.id.chart_loading_linear_layout);
      failedView = v.findViewById(R.id.chart_failed_linear_layout);

      {
        // This retry row lives inside the item layout and is shown by the bind when loadState is
        // FAILED, separately from the section's own failed layout.
        final TextView textView = failedView.findViewById(R.id.chart_tap_to_retry_text_view);
        GuiUtils.setTypefaceRecursive(failedView, GuiUtils.robotoLight);
        failedView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            IncomeChartAdapter.this.fragment.retryIncomeStatement();
          }
        });
        failedView.setOnTouchListener(new ScaleTouchListener(textView));
        failedView.setEnabled(true);
        failedView.setClickable(true);
      }

      final TabLayout periodTabLayout = v.findViewById(R.id.period_tab_layout);

      {
        final TextView titleTextView =
            v.findViewById(R.id.title_text_view);
        final View customLegend =
            v.findViewById(R.id.custom_legend);

        GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(customLegend, GuiUtils.robotoRegular);
      }


      // Opens the full statement screen for this stock, passing the stock info and the income
      // statement type as extras.
      Button button = v.findViewById(R.id.detail_button);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(outerAdapter().fragment.getActivity(), StatementFragmentActivity.class);
          intent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
          intent.putExtra("INTENT_EXTRA_TYPE", (Parcelable) Type.IncomeStatement);
          outerAdapter().fragment.startActivity(intent);
        }
      });

      // The saved period picks the starting tab. Its ordinal is clamped to 0..tabCount-1, so
      // ordinal 3 with two tabs selects tab 1.
      final Period selectedPeriod = JStockApplication.instance.options.getSelectedFinancePeriod(Type.IncomeStatement);
      final TabLayout.Tab tab = periodTabLayout.getTabAt(Math.max(0, Math.min(periodTabLayout.getTabCount() - 1, selectedPeriod.ordinal())));
      tab.select();

      // The listener is added after the initial select, so restoring the saved tab does not fire
      // onTabSelected and restart the loader.
      periodTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          // The tab position is used as a Period ordinal, so the tabs must follow the Period
          // declaration order.
          final int position = tab.getPosition();
          final Period period = Period.values()[position];
          final FinanceFragment fragment = adapter().fragment;
          // The choice is saved first because the bind reads the period back from options rather
          // than from the tab.
          JStockApplication.instance.options.setSelectedFinancePeriod(Type.IncomeStatement, period);
          // Periods already fetched show at once. Any other period switches the section to LOADING
          // and restarts the loader for that period.
          if (fragment.detailedStockData.incomeStatements.containsKey(period)) {
            fragment.incomeStatementState.setState(Section.State.LOADED);
          } else {
            fragment.incomeStatementState.setState(Section.State.LOADING);
            fragment.restartIncomeStatementLoader(period);
          }
          // Refreshing rebinds this section so the new state or period gets drawn.
          fragment.adapter.refreshSection(fragment.incomeStatementState);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
      });
    }

    /**
     * Flips the saved visibility of one series for one period, then refreshes the section. The
     * bind compares that flag with the chart's data sets and adds or removes the series to match.
     */
    public static void toggleLegend(ChartHolder chartHolder, ChartLegend legend, Period period) {
      final JStockOptions options = JStockApplication.instance.options;
      final boolean oldVisible = options.isFinanceChartLegendVisible(legend, period);
      options.setFinanceChartLegendVisible(legend, period, !oldVisible);
      final IncomeChartAdapter adapter = chartHolder.adapter();
      adapter.fragment.adapter.refreshSection(adapter);
    }

    /**
     * Both accessors return the enclosing adapter.
     */
    final IncomeChartAdapter outerAdapter() {
      return IncomeChartAdapter.this;
    }

    private IncomeChartAdapter adapter() {
      return IncomeChartAdapter.this;
    }
  }

  public final StockInfo stockInfo;
  public final FinanceFragment fragment;
  /**
   * Colors are resolved once from the theme in the constructor and applied each time a period's
   * chart is built.
   */
  public final int textColor;
  public final int revenueColor;
  public final int netIncomeColor;
  public final int profitMarginColor;
  public final int disabledColor;
  public final int secondaryTextColor;
  public final int backgroundColor;
  /**
   * Platform medium animation time, used for the one-time Y grow-in.
   */
  public final int animationDuration;

  /**
   * Read by each bind to choose between the chart, the loading view and the failed view. It starts
   * as LOADING.
   */
  public Section.State loadState = Section.State.LOADING;

  /**
   * The fragment must be attached to a context, because requireContext throws otherwise.
   */
  public IncomeChartAdapter(final FinanceFragment fragment, StockInfo stockInfo) {
    super(buildSectionConfig());

    this.fragment = fragment;
    this.stockInfo = stockInfo;
    final Context context = fragment.requireContext();

    {
      // One TypedValue is reused for every attribute, so each data value is copied into a field
      // before the next resolveAttribute overwrites it.
      final Resources.Theme theme = context.getTheme();
      final TypedValue colorTypedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor1, /* resolveRefs */true);
      this.revenueColor = colorTypedValue.data;
      theme.resolveAttribute(R.attr.financialChartTextColor1, colorTypedValue, true);
      this.textColor = colorTypedValue.data;
      theme.resolveAttribute(R.attr.financialChartColor2, colorTypedValue, true);
      this.netIncomeColor = colorTypedValue.data;
      theme.resolveAttribute(R.attr.financialChartColor3, colorTypedValue, true);
      this.profitMarginColor = colorTypedValue.data;
      theme.resolveAttribute(R.attr.financialChartLegendDisableColor, colorTypedValue, true);
      this.disabledColor = colorTypedValue.data;
      theme.resolveAttribute(R.attr.secondaryTextColor, colorTypedValue, true);
      this.secondaryTextColor = colorTypedValue.data;
    }
    // Transparent, so the chart paints no background of its own.
    this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
    this.animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
  }

  @Override
  public int getContentItemsTotal() {
    // The section holds a single content item: the chart card.
    return 1;
  }

  @Override
  public RecyclerView.ViewHolder getFailedViewHolder(View view) {
    return new RetryHolder(view);
  }

  @Override
  public RecyclerView.ViewHolder getItemViewHolder(View view) {
    return new ChartHolder(view);
  }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Only ChartHolder reaches this method, since getItemViewHolder is the only place item holders
    // are created.
    final ChartHolder chartHolder = (ChartHolder)holder;

    if (chartHolder.outerAdapter().loadState == Section.State.LOADED) {
      final Period period = JStockApplication.instance.options.getSelectedFinancePeriod(Type.IncomeStatement);
      // A slide is used only if the chart area was already visible before this bind, so the first
      // display after loading switches without sliding.
      final boolean slideAnim = chartHolder.chartAnimator.getVisibility() == View.VISIBLE;

      chartHolder.loadingView.setVisibility(View.GONE);
      chartHolder.chartAnimator.setVisibility(View.VISIBLE);
      chartHolder.failedView.setVisibility(View.GONE);

      final IncomeChartAdapter adapter = chartHolder.outerAdapter();
      final FinanceFragment fragment = adapter.fragment;
      final ViewAnimator chartAnimator = chartHolder.chartAnimator;

      // A slide also needs a different period shown before. A higher ordinal enters from the right
      // and a lower one from the left, so moving from ordinal 0 to 1 slides right to left.
      if (chartHolder.selectedPeriod != null && chartHolder.selectedPeriod != period && slideAnim) {
        final Context context = fragment.requireContext();

        final Animation in;
        final Animation out;
        if (period.ordinal() > chartHolder.selectedPeriod.ordinal()) {
          in = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_very_fast);
          out = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_very_fast);
        } else {
          in = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_very_fast);
          out = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_very_fast);
        }

        chartAnimator.setInAnimation(in);
        chartAnimator.setOutAnimation(out);
      } else {
        // Clearing both animations makes setDisplayedChild below swap instantly. This also covers
        // rebinding the same period after a legend toggle.
        chartAnimator.setInAnimation(null);
        chartAnimator.setOutAnimation(null);
      }

      final EnumMap<Period, ChartViews> chartsByPeriod = chartHolder.chartsByPeriod;

      // Charts are built once per period per holder. Later binds only reapply legend visibility
      // and redisplay the cached view.
      ChartViews chartViews = chartsByPeriod.get(period);
      if (chartViews == null) {
        // In the loaded state, the fragment's income statements must contain this period.
        final PeriodItems periodItems = fragment.detailedStockData.incomeStatements.get(period);
        final ArrayList<BarEntry> revenueEntries = new ArrayList<>();
        final ArrayList<BarEntry> netIncomeEntries = new ArrayList<>();
        final ArrayList<Entry> profitMarginEntries = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        {
          // Bars are grouped with width 0.4, no bar gap and a 0.2 group gap, so each group is 2 ×
          // 0.4 + 0.2 = 1.0 wide and group i spans x from i to i + 1. The margin point at i +
          // 0.725 therefore lands in the right half of that span.
          float xAxisOffset = 0.725f;

          final int size = periodItems.items.size();
          for (int i = 0; i < size; i++) {
            final DatedQuote item = periodItems.items.get(i);
            final SimpleDate simpleDate = item.date;
            labels.add(period == Period.Quarterly ? monthYearFormats.get().format(simpleDate.getCalendar().getTime()) : yearFormats.get().format(simpleDate.getCalendar().getTime()));
            // Each item carries revenue in price and net income in volume.
            final float revenue = (float)item.price;
            // Margin is net income as a percent of revenue. Zero revenue gives 0 rather than an
            // infinite or NaN float; price 200 and volume 30 give 15.0.
            final float revenueMargin = PortfolioUtils.isEqual(item.price, 0.0) ? 0.0f : 100.0f * ((float)item.volume / (float)item.price);
            revenueEntries.add(new BarEntry(i, revenue));
            netIncomeEntries.add(new BarEntry(i, (float)item.volume));

            // Profit margin is plotted against the right Y axis, shifted along the X axis.
            profitMarginEntries.add(new Entry(i + xAxisOffset, revenueMargin));
          }
        }

        final Context context = fragment.requireContext();
        chartViews = new ChartViews(fragment.requireContext());
        // Stored in the holder's cache under this period; the visibility blocks below look it up
        // there.
        chartsByPeriod.put(period, chartViews);

        chartViews.revenueDataSet = new BarDataSet(
            revenueEntries,
            context.getString(R.string.revenue));
        chartViews.revenueDataSet.setColor(adapter.revenueColor);
        chartViews.revenueDataSet.setValueTextColor(adapter.textColor);
        chartViews.revenueDataSet.setValueTextSize(12f);
        chartViews.revenueDataSet.setValueTypeface(GuiUtils.robotoRegular);
        // Both bar series share the left axis, whose labels are turned off further down.
        chartViews.revenueDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        chartViews.revenueDataSet.setValueFormatter(new LargeValueFormatter());

        chartViews.netIncomeDataSet = new BarDataSet(
            netIncomeEntries,
            context.getString(R.string.net_income));
        chartViews.netIncomeDataSet.setColor(adapter.netIncomeColor);
        chartViews.netIncomeDataSet.setValueTextColor(adapter.netIncomeColor);
        chartViews.netIncomeDataSet.setValueTextSize(12f);
        chartViews.netIncomeDataSet.setValueTypeface(GuiUtils.robotoRegular);
        chartViews.netIncomeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        chartViews.netIncomeDataSet.setValueFormatter(new LargeValueFormatter());
        // The field named combinedData holds only the bar data. The CombinedData is the local
        // chartData.
        chartViews.combinedData = new BarData(chartViews.revenueDataSet, chartViews.netIncomeDataSet);
        chartViews.combinedData.setBarWidth(0.4f);
        // groupBars repositions the entries so each index's revenue and net income bars sit side
        // by side from x = 0. It uses the bar width set just before.
        chartViews.combinedData.groupBars(0f, 0.2f, 0f);

        final CombinedData chartData = new CombinedData();
        chartData.setData(chartViews.combinedData);
        // notifyDataChanged recomputes the combined bounds after each piece is attached.
        chartData.notifyDataChanged();

        chartViews.profitMarginDataSet = new LineDataSet(profitMarginEntries, context.getString(R.string.profit_margin));
        chartViews.profitMarginDataSet.setColor(adapter.profitMarginColor);
        chartViews.profitMarginDataSet.setLineWidth(2f);
        chartViews.profitMarginDataSet.setCircleColor(adapter.profitMarginColor);
        chartViews.profitMarginDataSet.setDrawCircleHole(false);
        chartViews.profitMarginDataSet.setMode(LineDataSet.Mode.LINEAR);
        chartViews.profitMarginDataSet.setValueTextColor(adapter.profitMarginColor);
        chartViews.profitMarginDataSet.setDrawValues(false);
        chartViews.profitMarginDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        chartViews.lineData = new LineData();
        chartViews.lineData.addDataSet(chartViews.profitMarginDataSet);
        chartData.setData(chartViews.lineData);
        chartData.notifyDataChanged();

        {
          // The right axis carries the margin scale and is the only Y axis that draws labels. The
          // profit margin block below turns those labels off while the line is hidden.
          YAxis yAxis = chartViews.chart.getAxisRight();
          yAxis.setDrawGridLines(false);
          yAxis.setDrawAxisLine(false);
          yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
          yAxis.setTextSize(12f);
          yAxis.setTextColor(adapter.secondaryTextColor);
          yAxis.setTypeface(GuiUtils.robotoLight);
          yAxis.setDrawLabels(true);
          yAxis.setValueFormatter(new LargeValueFormatter());
        }

        chartViews.chart.setData(chartData);

        chartViews.chart.getDescription().setEnabled(false);

        chartViews.chart.setBackgroundColor(adapter.backgroundColor);
        chartViews.chart.setDrawGridBackground(false);

        chartViews.chart.setDrawBarShadow(false);
        chartViews.chart.setDoubleTapToZoomEnabled(false);
        chartViews.chart.setPinchZoom(false);
        chartViews.chart.setScaleEnabled(false);

        // Bar value labels stay off. The line data call below sets the flag on every set it holds,
        // including the margin set added above.
        chartViews.chart.getBarData().setDrawValues(false);

        {
          ChartData lineData = chartViews.chart.getLineData();
          if (lineData != null) {
            lineData.setDrawValues(true);
          }
        }

        chartViews.chart.setHighlightPerDragEnabled(false);
        // Bars are drawn first so the margin line lies over them.
        chartViews.chart.setDrawOrder(new CombinedChart.DrawOrder[]{
            CombinedChart.DrawOrder.BAR,
            CombinedChart.DrawOrder.LINE
        });

        // The built-in legend is off; the clickable legend views in the inflated layout take its
        // place.
        chartViews.chart.getLegend().setEnabled(false);

        chartViews.chart.getAxisLeft().setDrawGridLines(false);
        chartViews.chart.getAxisLeft().setDrawAxisLine(false);
        chartViews.chart.getAxisLeft().setDrawLabels(false);
        chartViews.chart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        {
          final XAxis xAxis = chartViews.chart.getXAxis();
          xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
          xAxis.setDrawGridLines(false);
          xAxis.setDrawAxisLine(false);
          // Centered labels with granularity 1 give one label per group, and LabelListFormatter
          // maps each whole x back to that period's date label.
          xAxis.setCenterAxisLabels(true);
          xAxis.setAxisMinimum(0f);
          xAxis.setGranularity(1f);
          xAxis.setTextSize(12f);
          xAxis.setTextColor(adapter.secondaryTextColor);
          xAxis.setTypeface(GuiUtils.robotoLight);
          xAxis.setValueFormatter(new LabelListFormatter(labels));
          // The axis runs 0.8 past the largest x. If that is the last margin point, 3.725 for four
          // items, the axis ends at 4.525 and leaves room for the last group.
          xAxis.setAxisMaximum(chartData.getXMax() + 0.2f + 0.6f);
        }

        chartViews.revenueRectangle.setBackgroundColor(adapter.revenueColor);
        chartViews.netIncomeRectangle.setBackgroundColor(adapter.netIncomeColor);
        chartViews.profitMarginRectangle.setBackgroundColor(adapter.profitMarginColor);

        // Each legend listener is bound to this holder and period, so a toggle changes only this
        // period's saved flags.
        chartViews.revenueLegend.setOnClickListener(new TotalRevenueLegendClickListener(chartHolder, period));
        chartViews.netIncomeLegend.setOnClickListener(new NetIncomeLegendClickListener(chartHolder, period));
        chartViews.profitMarginLegend.setOnClickListener(new ProfitMarginLegendClickListener(chartHolder, period));
      }

      /* Revenue related */
      {
        // This runs on every loaded bind, for new and cached charts alike, so the data sets always
        // match the saved legend flags.
        final ChartViews chartViews2 = chartsByPeriod.get(period);
        final boolean selected = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.TotalRevenue, period);
        if (selected) {
          // The indexOf check prevents adding the same set twice when the flag was already on.
          if (chartViews2.chart.getBarData().getDataSets().indexOf(chartViews2.revenueDataSet) == -1) {
            chartViews2.chart.getBarData().addDataSet(chartViews2.revenueDataSet);
            chartViews2.revenueRectangle.setBackgroundColor(adapter.revenueColor);
            ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
            // The combined data recomputes its bounds, then the chart recomputes its axes and
            // renderers from the changed data.
            chartViews2.chart.notifyDataSetChanged();
          }
        } else {
          // Removing a set that is already absent leaves the data unchanged. The rectangle turns
          // the disabled color either way.
          chartViews2.chart.getBarData().removeDataSet(chartViews2.revenueDataSet);
          chartViews2.revenueRectangle.setBackgroundColor(adapter.disabledColor);
          ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
          chartViews2.chart.notifyDataSetChanged();
        }
      }

      /* Net income related */
      {
        // Same rule as revenue, applied to the net income bars.
        final ChartViews chartViews2 = chartsByPeriod.get(period);
        final boolean selected = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.NetIncome, period);
        if (selected) {
          if (chartViews2.chart.getBarData().getDataSets().indexOf(chartViews2.netIncomeDataSet) == -1) {
            chartViews2.chart.getBarData().addDataSet(chartViews2.netIncomeDataSet);
            chartViews2.netIncomeRectangle.setBackgroundColor(adapter.netIncomeColor);
            ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
            chartViews2.chart.notifyDataSetChanged();
          }
        } else {
          chartViews2.chart.getBarData().removeDataSet(chartViews2.netIncomeDataSet);
          chartViews2.netIncomeRectangle.setBackgroundColor(adapter.disabledColor);
          ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
          chartViews2.chart.notifyDataSetChanged();
        }
      }

      /* Profit margin related */
      {
        // Same rule for the margin line, which also shows or hides the right axis labels, since
        // that axis serves only the margin.
        final ChartViews chartViews2 = chartsByPeriod.get(period);
        final boolean selected = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.ProfitMargin, period);
        if (selected) {
          if (chartViews2.chart.getLineData().getDataSets().indexOf(chartViews2.profitMarginDataSet) == -1) {
            chartViews2.chart.getLineData().addDataSet(chartViews2.profitMarginDataSet);
            chartViews2.profitMarginRectangle.setBackgroundColor(adapter.profitMarginColor);
            chartViews2.chart.getAxisRight().setDrawLabels(true);
            ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
            chartViews2.chart.notifyDataSetChanged();
          }
        } else {
          chartViews2.chart.getLineData().removeDataSet(chartViews2.profitMarginDataSet);
          chartViews2.profitMarginRectangle.setBackgroundColor(adapter.disabledColor);
          chartViews2.chart.getAxisRight().setDrawLabels(false);
          ((CombinedData)chartViews2.chart.getData()).notifyDataChanged();
          chartViews2.chart.notifyDataSetChanged();
        }
      }

      {
        // Removing first lets a cached view that is already a child be re-added without an
        // already-has-a-parent error, and moves it to the end.
        chartAnimator.removeView(chartViews.view);
        chartAnimator.addView(chartViews.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // At most two children stay: the outgoing and incoming views the slide needs. The oldest
        // is dropped.
        if (chartAnimator.getChildCount() >= 3) {
          chartAnimator.removeViewAt(0);
        }

        // Showing the last child runs the in and out animations set above, if there are any.
        chartAnimator.setDisplayedChild(chartAnimator.getChildCount() - 1);

        // The fragment records whether the income chart has animated; a missing entry counts as
        // not yet animated.
        final Boolean animatedValue = fragment.chartAnimated.get(Type.IncomeStatement);
        final boolean animated = animatedValue != null ? animatedValue : false;

        if (animated == false) {
          // The first loaded bind plays the Y grow-in and marks it done for the whole fragment.
          fragment.chartAnimated.put(Type.IncomeStatement, Boolean.TRUE);

          chartViews.chart.animateY(adapter.animationDuration);
        } else {
          // Don't animate again, even if user changes time period.
          chartViews.chart.invalidate();
        }
      }
      // Stored after display so the next bind can compare periods to pick the slide direction.
      chartHolder.selectedPeriod = period;
    } else if (chartHolder.outerAdapter().loadState == Section.State.LOADING) {
      // The loading and failed states each show exactly one of the three views and leave the
      // cached charts untouched.
      chartHolder.loadingView.setVisibility(View.VISIBLE);
      chartHolder.chartAnimator.setVisibility(View.GONE);
      chartHolder.failedView.setVisibility(View.GONE);
    } else if (chartHolder.outerAdapter().loadState == Section.State.FAILED) {
      chartHolder.loadingView.setVisibility(View.GONE);
      chartHolder.chartAnimator.setVisibility(View.GONE);
      chartHolder.failedView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * One inflated chart layout with its chart, legend rows and color rectangles. The data set
   * fields are filled by the bind that creates it and are reused later to add or remove series.
   */
  public static final class ChartViews {
    public final View view;
    public final CombinedChart chart;
    public final View revenueLegend;
    public final View netIncomeLegend;
    public final View profitMarginLegend;
    public final View revenueRectangle;
    public final View netIncomeRectangle;
    public final View profitMarginRectangle;

    public BarDataSet revenueDataSet;
    public BarDataSet netIncomeDataSet;
    public LineDataSet profitMarginDataSet;
    public BarData combinedData;
    public LineData lineData;

    public ChartViews(Context context) {
      final LayoutInflater layoutInflater = LayoutInflater.from(context);
      // Inflated with no parent because the bind attaches it to the ViewAnimator itself.
      this.view = layoutInflater.inflate(R.layout.income_chart_view, null, false);

      this.chart = view.findViewById(R.id.income_chart);
      this.revenueLegend = view.findViewById(R.id.revenue_legend);
      this.netIncomeLegend = view.findViewById(R.id.net_income_legend);
      this.profitMarginLegend = view.findViewById(R.id.profit_margin_legend);

      this.revenueRectangle = view.findViewById(R.id.revenue_rectangle);
      this.netIncomeRectangle = view.findViewById(R.id.net_income_rectangle);
      this.profitMarginRectangle = view.findViewById(R.id.profit_margin_rectangle);
    }
  }

  /**
   * Item, loading and failed layouts for the section. The section library shows the loading and
   * failed layouts according to the section state.
   */
  private static SectionParameters buildSectionConfig() {
    final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.income_chart_item_section);
    builder.loadingResourceId = R.layout.income_chart_loading_section;
    builder.failedResourceId = R.layout.income_chart_failed_section;
    return builder.build();
  }


}
