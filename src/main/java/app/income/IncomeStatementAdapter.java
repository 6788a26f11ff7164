/*
 * Shows one income statement card inside a sectioned RecyclerView: a waterfall bar chart and a
 * table of line items for the fiscal period held by the fragment. The section resolves its theme
 * colours once, in its constructor. The inner view holder caches every view it needs. On each bind
 * it copies the statement values into its fields, then charts and prints them.
 * onBindItemViewHolder first fills the period spinner from the fragment's statement lines, then
 * shows the loading, failed or loaded view according to the section state. Only the loaded path
 * reads the fragment's periodData, and it configures and fills the chart the first time a holder
 * reaches it.
 */
package app.income;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;
import java.util.Iterator;

import serialized.FinancialStatement;
import formatter.BarValueFormatter;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.ThemedArrayAdapter;
import org.ixraro.jstock.gui.finance.chart.WaterfallBarChart;
import fundamentals.FundamentalsResponse;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import chart.render.ColoredBarData;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class IncomeStatementAdapter extends Section {
  
  public Section.State state = Section.State.LOADING;
  @NonNull public final IncomeStatementFragment fragment;
  public final int increaseColor;
  public final int financialTextColor;
  public final int decreaseColor;
  public final int totalColor;
  public final int barChartTextColor;
  public final int transparentColor;
  public final int secondaryTextColor;
  public final int mediumAnimationTime;
  
  /**
   * Resolves every chart and text colour from the fragment's theme, so the holders can read them
   * as plain ints. The fragment must already have a context, because the theme and resources are
   * read here.
   */
  public IncomeStatementAdapter(@NonNull IncomeStatementFragment fragment) {
    // Registers only an item layout with the section; this section uses no header or footer
    // layouts.
    super(new SectionParameters(new SectionParameters.Builder(R.layout.industrial_income_statement_item_section)));
    this.fragment = fragment;
    final var ctx = fragment.getContext();
    final var ct = ctx.getTheme();
    // The returned TypedValue is reused for every later resolve, and each call overwrites it. Each
    // tv.data is therefore read right after its own resolve; moving a read below the next resolve
    // would store the wrong colour.
    final TypedValue tv = ThemeAndTextHelpers.resolveAttribute(ct, R.attr.financialChartColor1, true);
    this.increaseColor = tv.data;
    ct.resolveAttribute(R.attr.financialChartTextColor1, tv, true);
    this.financialTextColor = tv.data;
    ct.resolveAttribute(R.attr.financialChartColor3, tv, true);
    this.decreaseColor = tv.data;
    ct.resolveAttribute(R.attr.financialChartColor2, tv, true);
    this.totalColor = tv.data;
    ct.resolveAttribute(R.attr.barChartTextColor, tv, true);
    this.barChartTextColor = tv.data;
    // Used as the chart background, so the chart takes on the colour of the card behind it.
    this.transparentColor = ContextCompat.getColor(ctx, android.R.color.transparent);
    ct.resolveAttribute(R.attr.secondaryTextColor, tv, true);
    this.secondaryTextColor = tv.data;
    // Duration in milliseconds for the chart's first Y animation, read from the platform's medium
    // animation setting.
    this.mediumAnimationTime = ctx.getResources().getInteger(android.R.integer.config_mediumAnimTime);
  }

  /**
   * Inner, not static, so the constructor and listeners can use the section's colour fields
   * directly, as when the legend swatches are painted.
   */
  public final class IncomeStatementViewHolder extends RecyclerView.ViewHolder {
    // The section that made this holder, for the holder's listeners.
    public final IncomeStatementAdapter adapter = IncomeStatementAdapter.this;
    public final View rootView;
    public final View loadedView;
    public final View loadingView;
    public final View failedView;
    public final View tapToRetryView;
    public final Spinner periodSpinner;
    /**
     * Stays null until the holder is first bound in the loaded state. At that point it is found
     * and configured, and its bar data is built only inside that null check. Later binds of the
     * same holder reuse the existing chart data and only re-render or animate it.
     */
    public WaterfallBarChart incomeChart;
    /**
     * X position for the next bar that addBar adds. It is reset to 0 together with barEntries
     * before the chart is built.
     */
    public int barIndex = 0;
    /**
     * Entries in drawing order. The colouring loop builds its colour arrays in this same order, so
     * index i in those arrays matches entry i here.
     */
    public final ArrayList<BarEntry> barEntries = new ArrayList<>();
    public final TextView totalRevenueText;
    public final TextView costOfRevenueText;
    public final TextView rndText;
    public final TextView marketingText;
    public final TextView sgaText;
    public final TextView explorationText;
    public final TextView depreciationText;
    public final TextView amortizationText;
    public final TextView depletionText;
    public final TextView otherOperatingExpenseText;
    public final TextView impairmentText;
    public final TextView restructuringText;
    public final TextView otherSpecialChargeText;
    public final TextView totalExpenseText;
    public final TextView operatingIncomeText;
    public final TextView interestInvestmentIncomeText;
    public final TextView interestExpenseText;
    public final TextView otherIncomeText;
    public final TextView pretaxIncomeText;
    public final TextView taxText;
    public final TextView otherGainText;
    public final TextView netIncomeDiscontinuedText;
    public final TextView extraordinaryIncomeText;
    public final TextView adjustmentConsolidatedNetIncomeText;
    public final TextView preferredStockDividendText;
    public final TextView nonControllingInterestText;
    public final TextView adjustmentNetIncomeText;
    public final TextView netIncomeText;
    public final TextView netIncomeCommonText;
    public final TextView basicEpsText;
    public final TextView dilutedEpsText;
    public final LinearLayout sgaLayout;
    public final LinearLayout marketingLayout;
    public final LinearLayout rndLayout;
    public final LinearLayout explorationLayout;
    public final LinearLayout depreciationLayout;
    public final LinearLayout amortizationLayout;
    public final LinearLayout depletionLayout;
    public final LinearLayout otherOperatingExpenseLayout;
    public final LinearLayout impairmentLayout;
    public final LinearLayout restructuringLayout;
    public final LinearLayout otherSpecialChargeLayout;
    public final LinearLayout interestInvestmentIncomeLayout;
    public final LinearLayout interestExpenseLayout;
    public final LinearLayout otherIncomeLayout;
    public final LinearLayout otherGainLayout;
    public final LinearLayout netIncomeDiscontinuedLayout;
    public final LinearLayout extraordinaryIncomeLayout;
    public final LinearLayout adjustmentConsolidatedNetIncomeLayout;
    public final LinearLayout preferredStockDividendLayout;
    public final LinearLayout nonControllingInterestLayout;
    public final LinearLayout adjustmentNetIncomeLayout;
    /**
     * Raw statement values copied from periodData on each loaded bind. The chart and the text rows
     * both read these fields rather than periodData itself.
     */
    public double totalRevenue, costOfRevenue, sgaExpense,
            marketingExpense, rndExpense, explorationExpense,
            depreciationExpense, amortizationExpense, depletionExpense,
            otherOperatingExpenses, impairmentExpense, restructuringCharge,
            otherSpecialCharges, totalExpense, operatingIncome,
            interestInvestmentIncome, interestExpense, otherIncome,
            totalOtherIncome, pretaxIncome, incomeTaxExpense,
            netIncome, nonControllingInterest, netIncomeCommon,
            basicEps, dilutedEps, otherGains, netIncomeDiscontinued,
            extraordinaryIncome, adjustmentConsolidatedNetIncome,
            preferredDividends, adjustmentNetIncome;
    
    /**
     * Looks up every view once, paints the three legend swatches with the section's colours and
     * assigns typefaces. No data is bound here, because data arrives later in
     * onBindItemViewHolder.
     */
    public IncomeStatementViewHolder(View rootView) {
      super(rootView);
      this.rootView = rootView;
      loadingView = rootView.findViewById(R.id.content_loading);
      loadedView = rootView.findViewById(R.id.content_loaded);
      failedView = rootView.findViewById(R.id.content_failed);
      tapToRetryView = rootView.findViewById(R.id.tap_to_retry_text_view);
      periodSpinner = rootView.findViewById(R.id.period_spinner);
      final var customLegend = rootView.findViewById(R.id.custom_legend);
      final var increaseRect = rootView.findViewById(R.id.increase_rectangle);
      final var decreaseRect = rootView.findViewById(R.id.decrease_rectangle);
      final var totalRect = rootView.findViewById(R.id.total_rectangle);
      increaseRect.setBackgroundColor(increaseColor);
      decreaseRect.setBackgroundColor(decreaseColor);
      totalRect.setBackgroundColor(totalColor);
      // Short alias for robotoRegular, used for the legend and the expense label.
      final var l = GuiUtils.robotoRegular;
      GuiUtils.setTypefaceRecursive(customLegend, l);

      totalRevenueText = rootView.findViewById(R.id.total_revenue_text_view);
      costOfRevenueText = rootView.findViewById(R.id.cost_of_revenue_text_view);
      rndText = rootView.findViewById(R.id.rnd_text_view);
      marketingText = rootView.findViewById(R.id.marketing_text_view);
      sgaText = rootView.findViewById(R.id.sga_text_view);
      explorationText = rootView.findViewById(R.id.exploration_text_view);
      depreciationText = rootView.findViewById(R.id.depreciation_text_view);
      amortizationText = rootView.findViewById(R.id.amortization_text_view);
      depletionText = rootView.findViewById(R.id.depletion_text_view);
      otherOperatingExpenseText = rootView.findViewById(R.id.other_operating_expense_text_view);
      impairmentText = rootView.findViewById(R.id.impairment_text_view);
      restructuringText = rootView.findViewById(R.id.restructuring_text_view);
      otherSpecialChargeText = rootView.findViewById(R.id.other_special_charge_text_view);
      totalExpenseText = rootView.findViewById(R.id.total_expense_text_view);
      operatingIncomeText = rootView.findViewById(R.id.operating_income_text_view);
      interestInvestmentIncomeText = rootView.findViewById(R.id.interest_investment_income_text_view);
      interestExpenseText = rootView.findViewById(R.id.interest_expense_text_view);
      otherIncomeText = rootView.findViewById(R.id.other_income_text_view);
      pretaxIncomeText = rootView.findViewById(R.id.pretax_income_text_view);
      taxText = rootView.findViewById(R.id.tax_text_view);
      otherGainText = rootView.findViewById(R.id.other_gain_text_view);
      netIncomeDiscontinuedText = rootView.findViewById(R.id.net_income_discontinued_text_view);
      extraordinaryIncomeText = rootView.findViewById(R.id.extraordinary_income_text_view);
      adjustmentConsolidatedNetIncomeText = rootView.findViewById(R.id.adjustment_consolidated_net_income_text_view);
      preferredStockDividendText = rootView.findViewById(R.id.preferred_stock_dividend_text_view);
      nonControllingInterestText = rootView.findViewById(R.id.non_controlling_interest_text_view);
      adjustmentNetIncomeText = rootView.findViewById(R.id.adjustment_net_income_text_view);
      netIncomeText = rootView.findViewById(R.id.net_income_text_view);
      netIncomeCommonText = rootView.findViewById(R.id.net_income_common_text_view);
      basicEpsText = rootView.findViewById(R.id.basic_eps_text_view);
      dilutedEpsText = rootView.findViewById(R.id.diluted_eps_text_view);
      
      sgaLayout = rootView.findViewById(R.id.sga_layout);
      marketingLayout = rootView.findViewById(R.id.marketing_layout);
      rndLayout = rootView.findViewById(R.id.rnd_layout);
      explorationLayout = rootView.findViewById(R.id.exploration_layout);
      depreciationLayout = rootView.findViewById(R.id.depreciation_layout);
      amortizationLayout = rootView.findViewById(R.id.amortization_layout);
      depletionLayout = rootView.findViewById(R.id.depletion_layout);
      otherOperatingExpenseLayout = rootView.findViewById(R.id.other_operating_expense_layout);
      impairmentLayout = rootView.findViewById(R.id.impairment_layout);
      restructuringLayout = rootView.findViewById(R.id.restructuring_layout);
      otherSpecialChargeLayout = rootView.findViewById(R.id.other_special_charge_layout);
      interestInvestmentIncomeLayout = rootView.findViewById(R.id.interest_investment_income_layout);
      interestExpenseLayout = rootView.findViewById(R.id.interest_expense_layout);
      otherIncomeLayout = rootView.findViewById(R.id.other_income_layout);
      otherGainLayout = rootView.findViewById(R.id.other_gain_layout);
      netIncomeDiscontinuedLayout = rootView.findViewById(R.id.net_income_discontinued_layout);
      extraordinaryIncomeLayout = rootView.findViewById(R.id.extraordinary_income_layout);
      adjustmentConsolidatedNetIncomeLayout = rootView.findViewById(R.id.adjustment_consolidated_net_income_layout);
      preferredStockDividendLayout = rootView.findViewById(R.id.preferred_stock_dividend_layout);
      nonControllingInterestLayout = rootView.findViewById(R.id.non_controlling_interest_layout);
      adjustmentNetIncomeLayout = rootView.findViewById(R.id.adjustment_net_income_layout);
      
      final var t = (TextView)rootView.findViewById(R.id.title_text_view);
      GuiUtils.setTypefaceRecursive(t, GuiUtils.robotoLight);
      final var totalRevenueLabel = (TextView)rootView.findViewById(R.id.total_revenue_label);
      final var expenseLabel = (TextView)rootView.findViewById(R.id.expense_label);
      final var totalExpenseLabel = (TextView)rootView.findViewById(R.id.total_expense_label);
      final var operatingIncomeLabel = (TextView)rootView.findViewById(R.id.operating_income_label);
      final var pretaxIncomeLabel = (TextView)rootView.findViewById(R.id.pretax_income_label);
      final var netIncomeLabel = (TextView)rootView.findViewById(R.id.net_income_label);
      final var netIncomeCommonLabel = (TextView)rootView.findViewById(R.id.net_income_common_label);
      final var basicEpsLabel = (TextView)rootView.findViewById(R.id.basic_eps_label);
      final var dilutedEpsLabel = (TextView)rootView.findViewById(R.id.diluted_eps_label);
      final var linearLayout = (LinearLayout)rootView.findViewById(R.id.income_statement_linear_layout);
      // The whole statement layout is set to the light face first, and the labels and values below
      // are then switched to regular. Reversing this order would make the recursive light call
      // overwrite those regular faces.
      GuiUtils.setTypefaceRecursive(linearLayout, GuiUtils.robotoLight);
      GuiUtils.setTypefaceRecursive(expenseLabel, l);
      GuiUtils.setTypefaceRecursive(totalRevenueLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(totalExpenseLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(operatingIncomeLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(pretaxIncomeLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(netIncomeLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(netIncomeCommonLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(basicEpsLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(dilutedEpsLabel, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(totalRevenueText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(totalExpenseText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(operatingIncomeText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(pretaxIncomeText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(netIncomeText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(netIncomeCommonText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(basicEpsText, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(dilutedEpsText, GuiUtils.robotoRegular);
      // Uses the light face for the failed view's text, including its retry prompt.
      GuiUtils.setTypefaceRecursive(failedView, GuiUtils.robotoLight);
    }
    
    /**
     * Hides a row whose value is exactly zero. Otherwise it writes the formatted value and makes
     * the row visible again. Setting VISIBLE explicitly matters because a reused holder may still
     * have the row hidden from an earlier bind. With showParenthesis the value is negated before
     * formatting, so an expense of 1500 is passed as -1500. The cast to long truncates fractions,
     * so 1234.9 becomes 1234.
     */
    public void bindRow(@NonNull TextView valueView, @NonNull LinearLayout layout, double value, boolean showParenthesis) {
      // This is an exact comparison: 0.4 is not hidden, yet after truncation to long it still
      // prints as 0.
      if (value == 0.0) {
        layout.setVisibility(View.GONE);
        return;
      }
      
      valueView.setText(showParenthesis ? GuiUtils.formatVolume(null, (long)(value * -1.0)) : GuiUtils.formatVolume(null, (long)value));
      layout.setVisibility(View.VISIBLE);
    }
    
    // Adds a waterfall bar; a zero-valued non-total bar is skipped and the previous top is kept
    public float addBar(float prevBarTop, float value, @NonNull ColoredBarData.Direction barType, String entryName) {
      // TOTAL bars are kept even at zero, so operating, pretax and net income always get a
      // position on the x axis. A zero increase or decrease is dropped instead, and the bar after
      // it takes its x slot.
      if (barType != ColoredBarData.Direction.TOTAL && value == 0.0f)
        return prevBarTop;
      
      final var chartEntryData = new ColoredBarData(prevBarTop, value, barType, entryName);
      // x is the running bar index, so bars sit at consecutive positions 0, 1, 2 with no gaps for
      // skipped entries. The ColoredBarData travels with the entry so the colouring loop can read
      // its type and value.
      final var barEntry = new BarEntry(barIndex, chartEntryData.top, chartEntryData);
      barEntries.add(barEntry);
      ++barIndex;
      // The caller passes this back in as prevBarTop, so the next increase or decrease bar starts
      // where this one ends.
      return chartEntryData.top;
    }
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder getItemViewHolder(@NonNull View view) {
    return new IncomeStatementViewHolder(view);
  }

  @Override
  public final int getContentItemsTotal() {
    // The section always holds exactly one card, so position is always 0 and the bind method
    // ignores it.
    return 1;
  }

  @Override
  public final void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder0, int position) {
    IncomeStatementViewHolder holder = (IncomeStatementViewHolder)holder0;
    IncomeStatementAdapter incomeAdapter = this;
    IncomeStatementFragment uiFragment = incomeAdapter.fragment;
    // A missing statement and a missing line list both end up as null, which hides the spinner, as
    // an empty list does.
    final var items = uiFragment.statement == null ? null : uiFragment.statement.lines;
    final var periodSpinner = holder.periodSpinner;
    if (items == null || items.isEmpty()) {
      periodSpinner.setVisibility(View.GONE);
    } else {
      periodSpinner.setVisibility(View.VISIBLE);
      // The spinner offers at most the first four periods
      final var periods = new ArrayList<FundamentalsResponse.Item>();
      // The item is added before the count is checked, so the loop stops right after the fourth
      // add: j goes 0, 1, 2, then at j == 3 the fourth item is already in the list and the loop
      // breaks. With two lines, both are added and the loop simply ends.
      int j = 0;
      for (FundamentalsResponse.Item item : items) {
        periods.add(item);
        if (j >= 3) {
          break;
        }
        j++;
      }
      final var itemAdapter = new ThemedArrayAdapter<>(periodSpinner.getContext(), R.layout.bar_chart_composite_view_simple_spinner_item, periods);
      itemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
      periodSpinner.setAdapter(itemAdapter);
      // Select the period matching the fragment's fiscal period, else the first one
      int selectedIndex = 0;
      final var selectedItem = uiFragment.fiscalPeriod;
      final Iterator<FundamentalsResponse.Item> iterator = periods.iterator();
      while (true) {
        if (!iterator.hasNext()) {
          // Without this reset, a failed search would leave selectedIndex equal to periods.size(),
          // one past the last spinner position.
          selectedIndex = 0;
          break;
        }
        if (iterator.next().toString().equals(selectedItem)) {
          break;
        }
        selectedIndex++;
      }
      periodSpinner.setSelection(selectedIndex);
      // The listener is given the chosen index and the full line list, not the truncated periods
      // list. It is replaced on every bind.
      periodSpinner.setOnItemSelectedListener(new IncomeStatementPeriodListener(holder, selectedIndex, items));
    }
    
    final var loadingView = holder.loadingView;
    final var loadedView = holder.loadedView;
    final var failedView = holder.failedView;
    // The state is read from the Section base class. Any state other than LOADING or FAILED falls
    // through to the loaded branch.
    final var state = incomeAdapter.getState();
    if (state == Section.State.LOADING) {
      // Disabling and unclicking the hidden failed view keeps it from taking retry taps while
      // loading.
      failedView.setEnabled(false);
      failedView.setClickable(false);
      failedView.setVisibility(View.GONE);
      loadedView.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
    } else if (state == Section.State.FAILED) {
      // Fresh retry and touch-scale listeners are attached on each failed bind and replace any
      // earlier ones. The scale effect targets the tap-to-retry text.
      failedView.setOnClickListener(new IncomeStatementRetryListener(holder));
      failedView.setOnTouchListener(new ScaleTouchListener(holder.tapToRetryView));
      failedView.setEnabled(true);
      failedView.setClickable(true);
      loadingView.setVisibility(View.GONE);
      loadedView.setVisibility(View.GONE);
      failedView.setVisibility(View.VISIBLE);
    } else {
      final FinancialStatement periodData = uiFragment.periodData;
      // The early return comes before any visibility change, so the views keep whatever the
      // previous bind left showing.
      if (periodData == null || periodData.getData() == null) {
        // Nothing to show until the statement data is available
        return;
      }
      failedView.setEnabled(false);
      failedView.setClickable(false);
      loadingView.setVisibility(View.GONE);
      failedView.setVisibility(View.GONE);
      loadedView.setVisibility(View.VISIBLE);
      
      holder.totalRevenue = periodData.getValue("totalrevenue");
      holder.costOfRevenue = periodData.getValue("totalcostofrevenue");
      holder.sgaExpense = periodData.getValue("sgaexpense");
      holder.marketingExpense = periodData.getValue("marketingexpense");
      holder.rndExpense = periodData.getValue("rdexpense");
      holder.explorationExpense = periodData.getValue("explorationexpense");
      holder.depreciationExpense = periodData.getValue("depreciationexpense");
      holder.amortizationExpense = periodData.getValue("amortizationexpense");
      holder.depletionExpense = periodData.getValue("depletionexpense");
      holder.otherOperatingExpenses = periodData.getValue("otheroperatingexpenses");
      holder.impairmentExpense = periodData.getValue("impairmentexpense");
      holder.restructuringCharge = periodData.getValue("restructuringcharge");
      holder.otherSpecialCharges = periodData.getValue("otherspecialcharges");
      final double totalOperatingExpenses = periodData.getValue("totaloperatingexpenses");
      // Total expense is derived rather than read: cost of revenue plus total operating expenses,
      // so 600 and 250 give 850. This sum feeds both the expense bar and the total expense row.
      holder.totalExpense = holder.costOfRevenue + totalOperatingExpenses;
      holder.operatingIncome = periodData.getValue("totaloperatingincome");
      holder.interestInvestmentIncome = periodData.getValue("totalinterestincome");
      holder.interestExpense = periodData.getValue("totalinterestexpense");
      holder.otherIncome = periodData.getValue("otherincome");
      holder.totalOtherIncome = periodData.getValue("totalotherincome");
      holder.pretaxIncome = periodData.getValue("totalpretaxincome");
      holder.incomeTaxExpense = periodData.getValue("incometaxexpense");
      holder.netIncome = periodData.getValue("netincome");
      holder.nonControllingInterest = periodData.getValue("netincometononcontrollinginterest");
      holder.netIncomeCommon = periodData.getValue("netincometocommon");
      holder.basicEps = periodData.getValue("basiceps");
      holder.dilutedEps = periodData.getValue("dilutedeps");
      holder.otherGains = periodData.getValue("othergains");
      holder.netIncomeDiscontinued = periodData.getValue("netincomediscontinued");
      holder.extraordinaryIncome = periodData.getValue("extraordinaryincome");
      holder.adjustmentConsolidatedNetIncome = periodData.getValue("otheradjustmentstoconsolidatednetincome");
      holder.preferredDividends = periodData.getValue("preferreddividends");
      holder.adjustmentNetIncome = periodData.getValue("otheradjustmentstonetincometocommon");

      // The whole chart setup, including its bar data, runs only while this holder has no chart
      // yet.
      if (holder.incomeChart == null) {
        holder.incomeChart = (WaterfallBarChart)holder.rootView.findViewById(R.id.income_statement_chart);
        holder.incomeChart.getDescription().setEnabled(false);
        holder.incomeChart.setBackgroundColor(incomeAdapter.transparentColor);
        holder.incomeChart.setDrawGridBackground(false);
        holder.incomeChart.setDrawBarShadow(false);

        holder.incomeChart.getLegend().setEnabled(false);
        holder.incomeChart.getAxisRight().setEnabled(false);

        /*** Y-Axis ***/
        final var axisLeft = holder.incomeChart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawLabels(true);
        axisLeft.setTextSize(12f);
        axisLeft.setTextColor(incomeAdapter.secondaryTextColor);
        axisLeft.setTypeface(GuiUtils.robotoLight);
        axisLeft.setValueFormatter(new LargeValueFormatter());
        // Together with the limit line at 0 below, this draws a thin baseline under the bars so
        // that negative values read clearly against zero.
        axisLeft.setDrawLimitLinesBehindData(true);
        final var zl = new LimitLine(0.0f);
        zl.setLineColor(incomeAdapter.barChartTextColor);
        zl.setLineWidth(0.2f);
        axisLeft.addLimitLine(zl);

        final var context = holder.incomeChart.getContext();
        // Starts the entries fresh, so the first bar sits at x = 0 and nothing from an earlier
        // build is drawn twice.
        holder.barIndex = 0;
        holder.barEntries.clear();

        // Each waterfall group starts from 0. Revenue rises from zero, and the combined expense
        // falls from revenue's top.
        float prevBarTop = 0.0f;
        prevBarTop = holder.addBar(prevBarTop, (float)holder.totalRevenue, ColoredBarData.Direction.INCREASE, context.getString(R.string.total_revenue));
        prevBarTop = holder.addBar(prevBarTop, (float)holder.totalExpense, ColoredBarData.Direction.DECREASE, context.getString(R.string.cost_expense_chart));

        // Resetting to 0 before each TOTAL bar makes each subtotal stand on the baseline instead
        // of on the previous bar. The bar after it then starts from that subtotal's top.
        prevBarTop = 0.0f;
        prevBarTop = holder.addBar(prevBarTop, (float)holder.operatingIncome, ColoredBarData.Direction.TOTAL, context.getString(R.string.operating_income));
        // The chart uses totalOtherIncome, while the table below shows otherIncome. For example,
        // revenue 1000, expense 850, operating 150, other 20, pretax 170, tax 40 and net 130 give
        // seven bars at x 0 to 6. With other income at 0, that bar is skipped and pretax moves to
        // x = 3.
        prevBarTop = holder.addBar(prevBarTop, (float)holder.totalOtherIncome, ColoredBarData.Direction.INCREASE, context.getString(R.string.other_income_chart));

        prevBarTop = 0.0f;
        prevBarTop = holder.addBar(prevBarTop, (float)holder.pretaxIncome, ColoredBarData.Direction.TOTAL, context.getString(R.string.pretax_income));
        prevBarTop = holder.addBar(prevBarTop, (float)holder.incomeTaxExpense, ColoredBarData.Direction.DECREASE, context.getString(R.string.income_tax));

        prevBarTop = 0.0f;
        prevBarTop = holder.addBar(prevBarTop, (float)holder.netIncome, ColoredBarData.Direction.TOTAL, context.getString(R.string.net_income));

        // Chooses each bar's fill and value-label colour from its direction and sign. An increase
        // that is zero or more uses the increase colour with the financial text colour. A negative
        // increase uses the decrease colour for both. A decrease flips this, so a tax of -5, a
        // benefit, is drawn in the increase colour. Totals always use the total colour.
        final var colors = new int[holder.barEntries.size()];
        final var valueColors = new ArrayList<Integer>();
        int i = 0;
        for (final BarEntry barEntry : holder.barEntries) {
          final var chartEntryData = (ColoredBarData)barEntry.getData();
          int color = 0;
          int valueColor = 0;
          if (chartEntryData.direction == ColoredBarData.Direction.INCREASE) {
            if (chartEntryData.value >= 0) {
              color = incomeAdapter.increaseColor;
              valueColor = incomeAdapter.financialTextColor;
            } else {
              color = valueColor = incomeAdapter.decreaseColor;
            }
          } else if (chartEntryData.direction == ColoredBarData.Direction.DECREASE) {
            if (chartEntryData.value >= 0) {
              color = incomeAdapter.decreaseColor;
              valueColor = incomeAdapter.decreaseColor;
            } else {
              color = incomeAdapter.increaseColor;
              valueColor = incomeAdapter.financialTextColor;
            }
          } else {
            color = valueColor = incomeAdapter.totalColor;
          }

          colors[i] = color;
          valueColors.add(valueColor);
          ++i;
        }

        // Each colour array is consumed in entry order, so the colours at index i belong to the
        // entry at index i.
        final DataSet set = new BarDataSet(holder.barEntries, context.getString(R.string.income_statement));
        set.setValueFormatter(new BarValueFormatter());
        set.setColors(colors);
        set.setValueTextColors(valueColors);

        final ArrayList dataSets = new ArrayList<>();
        dataSets.add(set);

        final var data = new BarData(dataSets);
        data.setValueTextSize(12f);
        data.setValueTypeface(GuiUtils.robotoRegular);
        // Bars take 0.8 of each one-unit x slot, which leaves a 0.2 gap between neighbouring bars.
        final float barWidth = 0.8f;
        data.setBarWidth(barWidth);

        holder.incomeChart.setData(data);

        final var xAxis = holder.incomeChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(incomeAdapter.secondaryTextColor);
        xAxis.setTypeface(GuiUtils.robotoLight);
        // Built with the holder, which owns the bar entries in x order.
        xAxis.setValueFormatter(new PeriodAxisFormatter(holder));

        // Slants the bar labels so that long names at neighbouring x positions do not overlap.
        xAxis.setLabelRotationAngle(-60.0f);

        // Taps, drags and zoom are all turned off, so the chart stays a fixed picture inside the
        // scrolling list.
        holder.incomeChart.setHighlightPerTapEnabled(false);
        holder.incomeChart.setHighlightPerDragEnabled(false);
        holder.incomeChart.setDoubleTapToZoomEnabled(false);
        holder.incomeChart.setPinchZoom(false);
        holder.incomeChart.setScaleEnabled(false);
      }

      // The flag lives on the fragment, so the grow-in animation plays once, even across rebinds
      // or new holders. Later binds only redraw.
      if (!uiFragment.chartAnimated) {
        holder.incomeChart.animateY(incomeAdapter.mediumAnimationTime);
        uiFragment.chartAnimated = true;
      } else {
        holder.incomeChart.invalidate();
      }

      /* Set up financial statement */
      final var totalRevenue = GuiUtils.formatVolume(null, (long)holder.totalRevenue);
      holder.totalRevenueText.setText(totalRevenue);
      // Cost of revenue is negated before formatting, so 600 is shown as -600, as an outflow.
      final var costOfRevenue = GuiUtils.formatVolume(null, (long)(holder.costOfRevenue * -1.0));
      holder.costOfRevenueText.setText(costOfRevenue);

      holder.bindRow(holder.sgaText, holder.sgaLayout, holder.sgaExpense, true);
      holder.bindRow(holder.marketingText, holder.marketingLayout, holder.marketingExpense, true);
      holder.bindRow(holder.rndText, holder.rndLayout, holder.rndExpense, true);
      holder.bindRow(holder.explorationText, holder.explorationLayout, holder.explorationExpense, true);
      holder.bindRow(holder.depreciationText, holder.depreciationLayout, holder.depreciationExpense, true);
      holder.bindRow(holder.amortizationText, holder.amortizationLayout, holder.amortizationExpense, true);
      holder.bindRow(holder.depletionText, holder.depletionLayout, holder.depletionExpense, true);
      holder.bindRow(holder.otherOperatingExpenseText, holder.otherOperatingExpenseLayout, holder.otherOperatingExpenses, true);
      holder.bindRow(holder.impairmentText, holder.impairmentLayout, holder.impairmentExpense, true);
      holder.bindRow(holder.restructuringText, holder.restructuringLayout, holder.restructuringCharge, true);
      holder.bindRow(holder.otherSpecialChargeText, holder.otherSpecialChargeLayout, holder.otherSpecialCharges, true);

      // The derived total expense is also negated, so the 850 from the earlier example prints as
      // -850.
      final var totalExpense = GuiUtils.formatVolume(null, (long)(holder.totalExpense * -1.0));
      holder.totalExpenseText.setText(totalExpense);

      final var operatingIncome = GuiUtils.formatVolume(null, (long)holder.operatingIncome);
      holder.operatingIncomeText.setText(operatingIncome);

      // These rows pass false, so each value keeps its own sign: a negative interest expense
      // prints negative and is not flipped.
      holder.bindRow(holder.interestInvestmentIncomeText, holder.interestInvestmentIncomeLayout, holder.interestInvestmentIncome, false);
      holder.bindRow(holder.interestExpenseText, holder.interestExpenseLayout, holder.interestExpense, false);
      holder.bindRow(holder.otherIncomeText, holder.otherIncomeLayout, holder.otherIncome, false);

      final var pretaxIncome = GuiUtils.formatVolume(null, (long)holder.pretaxIncome);
      holder.pretaxIncomeText.setText(pretaxIncome);
      // Tax is negated, so a charge of 40 prints as -40 and a benefit of -5 prints as 5.
      final var incomeTax = GuiUtils.formatVolume(null, (long)(holder.incomeTaxExpense * -1.0));
      holder.taxText.setText(incomeTax);
      holder.bindRow(holder.otherGainText, holder.otherGainLayout, holder.otherGains, false);
      holder.bindRow(holder.netIncomeDiscontinuedText, holder.netIncomeDiscontinuedLayout, holder.netIncomeDiscontinued, false);
      holder.bindRow(holder.extraordinaryIncomeText, holder.extraordinaryIncomeLayout, holder.extraordinaryIncome, false);
      holder.bindRow(holder.adjustmentConsolidatedNetIncomeText, holder.adjustmentConsolidatedNetIncomeLayout, holder.adjustmentConsolidatedNetIncome, false);
      final var netIncome = GuiUtils.formatVolume(null, (long) holder.netIncome);
      holder.netIncomeText.setText(netIncome);
      // Preferred dividends, non-controlling interest and the common-income adjustment are
      // negated, like the expense rows, before netIncomeCommon is shown.
      holder.bindRow(holder.preferredStockDividendText, holder.preferredStockDividendLayout, holder.preferredDividends, true);
      holder.bindRow(holder.nonControllingInterestText, holder.nonControllingInterestLayout, holder.nonControllingInterest, true);
      holder.bindRow(holder.adjustmentNetIncomeText, holder.adjustmentNetIncomeLayout, holder.adjustmentNetIncome, true);

      final var netIncomeCommon = GuiUtils.formatVolume(null, (long)holder.netIncomeCommon);
      holder.netIncomeCommonText.setText(netIncomeCommon);
      // Earnings per share skip the volume formatter and use Double.toString, so 1.5 prints as
      // "1.5" and 2 prints as "2.0".
      holder.basicEpsText.setText(Double.toString(holder.basicEps));
      holder.dilutedEpsText.setText(Double.toString(holder.dilutedEps));
      /* Financial statement setup end */
    }
  }
}
