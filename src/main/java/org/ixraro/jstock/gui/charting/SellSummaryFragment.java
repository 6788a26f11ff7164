/*
 * Draws a pie chart with a matching list that summarizes the sold positions of a portfolio, using
 * one of eight measures picked from a spinner. onCreate reads the country and the application's
 * portfolio manager and builds the spinner labels. onCreateView wires up the chart, spinner and
 * empty-state views, and onActivityCreated sets up the list and registers a layout listener with
 * the stored summary index. The static updateChart rebuilds the slices from the sell portfolio,
 * converting money amounts to the local currency, then fills the chart, the total text and the
 * list adapter. Slice selections on the chart come back through accept, which selects and scrolls
 * the matching list row.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.internal.measurement.PieSlices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class SellSummaryFragment extends ListFragment implements ResultCallback {

    public static final int INITIAL_INDEX = 0;

    /**
     * Country whose local currency, price format and code-or-symbol option drive every summary; it
     * is read from the fragment arguments.
     */
    public Country country;
    /**
     * Source of the sell portfolio, real-time info and dividend summary; when it is null, every
     * lifecycle step after onCreate returns early.
     */
    public PortfolioFragmentBase portfolio;
    public LinearLayout emptyLayout;
    public TextView notFoundTextView;
    public PieChart pieChart = null;
    public TextView totalTextView = null;
    public Spinner summarySpinner = null;
    /**
     * Spinner labels, where position is the summary index that updateChart switches on; the index
     * is also used to build the no-data message.
     */
    public ArrayList summaryLabels = null;
    /**
     * Remembered list row, where -1 means none; it survives recreation through the saved state and
     * is reset whenever the spinner choice changes.
     */
    public int selectedListViewIndex = -1;

    /**
     * Recomputes the chart for summary index 0 to 7 (gain, loss, gain %, loss %, dividend, value,
     * cost, units, in label order). sliceIndex is the slice to select once the chart is drawn, and
     * animate delays that selection. The chart, total text, empty layout and not-found text must
     * already be set up by onCreateView, because all four are used here.
     */
    public static void updateChart(SellSummaryFragment fragment, int index, int sliceIndex, boolean animate) {
        final PortfolioDetail portfolioDetail = fragment.portfolio.sellPortfolio;
        final PortfolioRealTimeInfo portfolioRealTimeInfo = fragment.portfolio.realTimeInfo;
        final DividendArray portfolioDividend = fragment.portfolio.dividendSummary;

        // Cache the exchange rate of each code before calculation.
        final Map<Code, Double> cachedCodeExchangeRateMap = new HashMap<Code, Double>();
        // Pair.second indicates whether all exchange rates are queried.
        boolean isAllQueried = true;
        // Only the money measures based on rows fill the rate cache here, so every code that cases
        // 0, 1, 5 and 6 look up is present. Percentages and units need no conversion.
        if (index == 0 || index == 1 || index == 5 || index == 6) {
            final Currency currency = PortfolioUtils.getLocalCurrency(fragment.country);
            for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                final Code code = portfolioEntry.transaction.stockInfo.code;
                final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, currency, code);
                cachedCodeExchangeRateMap.put(code, exchangeRate.rate);
                // One estimated rate is enough to clear the flag, and the money total is then
                // printed as a plain two-decimal number instead of a currency-formatted price.
                if (exchangeRate.estimated) {
                    isAllQueried = false;
                }
            }
        } else if (index == 4 && portfolioDividend != null) {
            final Currency currency = PortfolioUtils.getLocalCurrency(fragment.country);
            for (Map.Entry<Code, Double> entry : portfolioDividend.codeToTotal.entrySet()) {
                final Code code = entry.getKey();
                // Dividends whose code has no sell row are skipped; case 4 applies the same
                // filter, so each code it converts has a cached rate.
                if (!portfolioDetail.rowsByCode.containsKey(code)) {
                    continue;
                }
                final ExchangeRate exchangeRate = PortfolioUtils.getDividendExchangeRate(portfolioRealTimeInfo, currency, code);
                cachedCodeExchangeRateMap.put(code, exchangeRate.rate);
                if (exchangeRate.estimated) {
                    isAllQueried = false;
                }
            }
        } else {
            // Reached for percentages, units, or dividends when there is no dividend summary. For
            // the first three, the flag is never read later, because they take their own branches
            // when the total is shown.
            isAllQueried = false;
        }

        // Decides whether each slice is labelled with the stock code or with the symbol.
        final boolean showStockCodeEnable = JStockApplication.instance.options.isShowStockCodeEnable(fragment.country);

        String name;
        Double value;

        final List<PieChart.Slice> entries = new ArrayList<PieChart.Slice>();
        switch(index) {
            case 0:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    // Realized gain in local currency: (value - cost) * rate. For example, value
                    // 120, cost 100 and rate 4 give 80. The negated test below also drops NaN,
                    // while a zero gain is kept.
                    value = (PortfolioUtils.getTotalValue(portfolioRow) - PortfolioUtils.getTotalCost(portfolioRow)) * cachedCodeExchangeRateMap.get(s.code);

                    // Skip negative values.
                    if (!(value >= 0)) {
                        continue;
                    }

                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    PieSlices.add(name, value, entries);
                }
                break;
            case 1:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    value = (PortfolioUtils.getTotalValue(portfolioRow) - PortfolioUtils.getTotalCost(portfolioRow)) * cachedCodeExchangeRateMap.get(s.code);

                    // Only losses, plotted as positive values.
                    if (!(value < 0)) {
                        continue;
                    }

                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    // Losses are negated so the chart gets positive sizes. For example, value 80,
                    // cost 100 and rate 1 give -20, plotted as 20.
                    PieSlices.add(name, -value, entries);
                }
                break;
            case 2:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    // A ratio, so no exchange rate is applied; gains of 0 or more are kept, and
                    // case 3 keeps the negative ones, negated.
                    value = PortfolioUtils.getGainPercentage(portfolioRow);

                    // Skip negative values.
                    if (!(value >= 0)) {
                        continue;
                    }

                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    PieSlices.add(name, value, entries);
                }
                break;
            case 3:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    value = PortfolioUtils.getGainPercentage(portfolioRow);

                    // Only losses, plotted as positive values.
                    if (!(value < 0)) {
                        continue;
                    }

                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    PieSlices.add(name, -value, entries);
                }
                break;
            case 4:
               if (portfolioDividend != null) {
                    for (Map.Entry<Code, Double> entry : portfolioDividend.codeToTotal.entrySet()) {
                        final Code code = entry.getKey();
                        if (!portfolioDetail.rowsByCode.containsKey(code)) {
                            continue;
                        }

                        if (showStockCodeEnable) {
                            // The label comes from the first dividend recorded for the code.
                            name = portfolioDividend.codeToDividends.get(code).get(0).stockInfo.code.toString();
                        } else {
                            name = portfolioDividend.codeToDividends.get(code).get(0).stockInfo.symbol.toString();
                        }

                        value = entry.getValue();
                        // The dividend total is converted with the dividend exchange rate cached
                        // above.
                        PieSlices.add(name, value * cachedCodeExchangeRateMap.get(code), entries);
                    }
                }
                break;
            case 5:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    value = PortfolioUtils.getTotalValue(portfolioRow) * cachedCodeExchangeRateMap.get(s.code);

                    // Non-positive sale values are left out, so a slice of zero size is never
                    // added for this measure.
                    if (value <= 0) {
                        continue;
                    }

                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    PieSlices.add(name, value, entries);
                }
                break;
            case 6:
                for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                    final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                    final StockInfo s = portfolioEntry.transaction.stockInfo;
                    // Unlike the other money measures, cost adds a slice for every row, with no
                    // sign or zero filter.
                    value = PortfolioUtils.getTotalCost(portfolioRow) * cachedCodeExchangeRateMap.get(s.code);
                    if (showStockCodeEnable) {
                        name = s.code.toString();
                    } else {
                        name = s.symbol.toString();
                    }

                    PieSlices.add(name, value, entries);
                }
                break;
            case 7:
                {
                    for (PortfolioRow portfolioRow : portfolioDetail.rows) {
                        final PortfolioEntry portfolioEntry = portfolioRow.get(0);
                        final StockInfo s = portfolioEntry.transaction.stockInfo;

                        // A raw quantity with no currency, so the total for this measure is later
                        // shown as units.
                        value = portfolioRow.getQuantity();

                        if (showStockCodeEnable) {
                            name = s.code.toString();
                        } else {
                            name = s.symbol.toString();
                        }

                        PieSlices.add(name, value, entries);
                    }
                    break;
                }
        }
        // The entries and the flag are packed and read back unchanged; from here on the method
        // uses entries_.
        final Pair<List<PieChart.Slice>, Boolean> result = Pair.create(entries, isAllQueried);
        final List<PieChart.Slice> entries_ = result.first;
        isAllQueried = result.second;

        // The chart and the list adapter get this same sorted list, so a slice index names the
        // same position in both.
        Collections.sort(entries_, new SliceValueComparator());

        fragment.pieChart.clearSlices();

        // The total is the sum of the slice sizes, which means losses add up as positive amounts:
        // a single loss of 20 gives a total of 20.
        double total = 0.0;

        for (PieChart.Slice s : entries_) {
            fragment.pieChart.addSlice(s);
            total += s.value;
        }

        // The chart's own total decides whether to draw: with no slices, or only zero-sized ones
        // (possible for cost or units), the empty layout is shown.
        boolean canPlot = PortfolioUtils.isEqual(fragment.pieChart.getTotal(), 0.0) == false;
        if (canPlot) {
            fragment.pieChart.invalidate();
            if (animate) {
                // The selection is posted after the medium animation time so that it follows the
                // redraw; without animation, the slice is selected at once, but only if there are
                // slices.
                int duration = fragment.getResources().getInteger(
                        android.R.integer.config_mediumAnimTime);
                fragment.pieChart.postDelayed(
                        new SelectSummaryRunnable(fragment, sliceIndex), duration);
            } else if (false == fragment.pieChart.slices.isEmpty()) {
              fragment.pieChart.setSelected(sliceIndex);
            }
        }

        // The list rows are built from the same sorted slices as the chart.
        final PieChartRowAdapter rowAdapter = new PieChartRowAdapter(fragment.getActivity(), entries_);

        // Units show their total as a unit count and percentages hide the total. Money measures
        // show it only when slices exist, formatted as a country price if every rate was queried
        // and as a plain number otherwise.
        if (index == 7) {
            rowAdapter.showEstimate = true;
            rowAdapter.showDetailed = false;
            fragment.totalTextView.setVisibility(View.VISIBLE);
            fragment.totalTextView.setText(PortfolioUtils.formatUnits(total));
        } else if (index == 2 || index == 3) {
            rowAdapter.showEstimate = false;
            rowAdapter.showDetailed = true;
            fragment.totalTextView.setVisibility(View.INVISIBLE);
        } else {
            rowAdapter.showEstimate = false;
            rowAdapter.showDetailed = false;
            if (entries_.isEmpty()) {
                fragment.totalTextView.setVisibility(View.INVISIBLE);
            } else {
                fragment.totalTextView.setVisibility(View.VISIBLE);
            }

            if (isAllQueried) {
                final String totalAsString = PriceFormatter.formatPriceForCountry(fragment.country, DecimalPlace.Two, false, true, total).toString();
                fragment.totalTextView.setText(totalAsString);
            } else {
                fragment.totalTextView.setText(PortfolioUtils.formatNumber(DecimalPlace.Two, total, false));
            }
        }

        fragment.setListAdapter(rowAdapter);

        if (canPlot) {
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.pieChart.setVisibility(View.VISIBLE);
        } else {
            // Fills the no-data template with the lowercased label of the current summary, for
            // example the loss label.
            fragment.notFoundTextView.setText(fragment.getString(org.ixraro.jstock.gui.R.string.no_data_template, ((String)fragment.summaryLabels.get(index)).toLowerCase()));
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.pieChart.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the list to the slice chosen on the chart. A row view is built through the adapter
     * only to pass to performItemClick, which fires the click listener set in onActivityCreated
     * with the index as both position and id. The scroll is posted so that it runs after the click
     * has been handled.
     */
    public final void selectListItem(Integer sliceIndex) {
                final ListView listView = getListView();
        final View child = getListView().getAdapter().getView(sliceIndex, null, null);

        listView.performItemClick(child, sliceIndex, sliceIndex);

        listView.post(new ListScrollRunnable(this, listView, sliceIndex));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");
        // The portfolio is taken from the application singleton rather than from the arguments.
        this.portfolio = JStockApplication.instance.portfolioManager;

        // Without a portfolio manager the host is finished. onCreateView and onActivityCreated then see a null portfolio
        // and skip all setup.
        if (this.portfolio == null) {
            getActivity().finish();
            return;
        }

        // The order here is the index contract for updateChart's switch, the spinner and the
        // stored last selection, so reordering means changing all three together.
        final String[] array = {
            getString(R.string.sell_summary_gain),
            getString(R.string.sell_summary_loss),
            getString(R.string.sell_summary_gain_percentage),
            getString(R.string.sell_summary_loss_percentage),
            getString(R.string.sell_summary_dividend),
            getString(R.string.sell_summary_value),
            getString(R.string.sell_summary_cost),
            getString(R.string.sell_summary_units)
        };

        this.summaryLabels = new ArrayList(Arrays.asList(array));

        if (savedInstanceState != null) {
            // Restores the list row saved by onSaveInstanceState.
            selectedListViewIndex = savedInstanceState.getInt("SELECTED_LIST_VIEW_INDEX_KEY");
        } else {
            selectedListViewIndex = -1;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pie_chart_fragment, container, false);

        if (this.portfolio == null) {
            return rootView;
        }

        this.pieChart = (PieChart)rootView.findViewById(R.id.pie_chart);
        // The fragment receives chart selections through accept, and a PieChartSelectionHandler is
        // attached for chart animation events.
        this.pieChart.selectionListeners.attach(this);
        this.pieChart.animationListeners.attach(new PieChartSelectionHandler(this));

        this.summarySpinner = (Spinner)rootView.findViewById(R.id.summary_spinner);
        this.totalTextView = (TextView)rootView.findViewById(R.id.total_text_view);

        final ArrayAdapter<String> dataAdapter =
            new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, summaryLabels);

        dataAdapter.setDropDownViewResource
            (android.R.layout.simple_spinner_dropdown_item);

        this.summarySpinner.setAdapter(dataAdapter);

        // The spinner opens on the summary chosen last time; onActivityCreated reads the same
        // stored index for the layout listener.
        final int index = JStockApplication.instance.options.getLastSelectedSellPieChartSummaryIndex();

        this.summarySpinner.setSelection(index);

        // The listener is bound in a posted runnable, after the initial selection.
        this.summarySpinner.post(new Runnable() {
            @Override
            public void run() {
                summarySpinner.setOnItemSelectedListener(new SummarySpinnerListener(SellSummaryFragment.this));
            }
        });

        // These empty-state views are shown by updateChart when there is nothing to plot.
        this.emptyLayout = (LinearLayout)rootView.findViewById(R.id.pie_chart_empty);

        LinearLayout notFoundLinearLayout = (LinearLayout)rootView.findViewById(R.id.not_found_linear_layout);
        this.notFoundTextView = (TextView)notFoundLinearLayout.findViewById(R.id.not_found_text_view);

        GuiUtils.setTypefaceRecursive(this.emptyLayout, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(notFoundLinearLayout, GuiUtils.robotoLight);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.portfolio == null) {
            return;
        }

                final ListView lv = getListView();
        // Single-choice mode keeps the clicked row checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(new PieChartItemClickListener2(this, lv));

        final int index = JStockApplication.instance.options.getLastSelectedSellPieChartSummaryIndex();

        // The stored index is handed to a global layout listener registered on the chart's view
        // tree.
        this.pieChart.getViewTreeObserver().addOnGlobalLayoutListener(new PieChartGlobalLayoutListener(this, index));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads.
        outState.putInt("SELECTED_LIST_VIEW_INDEX_KEY", selectedListViewIndex);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The chart can be null here, because onCreateView skips setting it when there is no
        // portfolio. It is released, its listeners are detached, and the field is cleared.
        if (pieChart != null) {
            this.pieChart.recycleBitmap();
            this.pieChart.selectionListeners.detachAll();
            this.pieChart.clearAnimationListeners();
            this.pieChart = null;
        }
    }


    @Override
    public final void accept(Object source, Object data) {
        // Chart selections must deliver the slice index as an Integer, because it is cast
        // directly.
        this.selectListItem((Integer)data);
    }
}
