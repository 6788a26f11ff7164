/*
 * Shows one per-stock breakdown of the buy portfolio as a pie chart with a matching list. The
 * breakdown is picked in a spinner from eight summaries: gain, loss, gain and loss percentage,
 * dividend, value, cost and units. updateChart builds sorted slices and gives the same list to
 * both chart and list adapter, so a slice index and a row index name the same stock. Chart
 * selections reach the list through accept and selectItem, and list clicks reach the chart through
 * PieChartItemClickListener. The first build waits for the chart's layout via
 * PieChartLayoutListener.
 */
package org.ixraro.jstock.gui.charting;

import android.graphics.Typeface;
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
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class PieChartFragment extends ListFragment implements ResultCallback {
    public Country country;
    public PortfolioFragmentBase portfolio;
    public PieChart pieChart = null;
    public TextView totalText = null;
    public Spinner summarySpinner = null;
    public ArrayList summaryLabels = null;
    public LinearLayout emptyLayout = null;
    public TextView notFoundText = null;
    /**
     * Index of the selected slice and list row; -1 means none yet, which lets the layout and
     * animation listeners choose the first selection.
     */
    public int selectedIndex = -1;
    /**
     * Slice selected by default when no earlier selection exists.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * Clicks the list row in code so the item click listener records the index and selects the
     * slice. It then queues PieChartScrollRunnable on the list so that task runs after the click.
     * The row view passed along is freshly built by the adapter, not the one on screen.
     */
    public final void selectItem(Integer count) {
                ListView view = getListView();
        view.performItemClick(getListView().getAdapter().getView(count, null, null), count, count);

        view.post(new PieChartScrollRunnable(this, view, count));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreate has already closed the activity in this case, and onCreateView left the chart
        // null.
        if (portfolio == null) return;
                ListView view = getListView();
        // Single choice keeps the clicked row checked as the current selection.
        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        view.setOnItemClickListener(new PieChartItemClickListener(this, view));

        // This is the saved spinner position, not a slice index; the layout listener uses it as
        // the summary position for the first updateChart call once the chart has been laid out.
        int lastSelectedBuyPieChartSummaryIndex = JStockApplication.instance.options.getLastSelectedBuyPieChartSummaryIndex();

        pieChart.getViewTreeObserver().addOnGlobalLayoutListener(new PieChartLayoutListener(this, lastSelectedBuyPieChartSummaryIndex));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        country = args.getParcelable("INTENT_EXTRA_COUNTRY");
        portfolio = JStockApplication.instance.portfolioManager;
        if (portfolio == null) {
            getActivity().finish();
            return;
        }
        // Order matters: a label's index is the position updateChart switches on, and updateChart
        // also uses it to pick the label shown when there is no data.
        summaryLabels = new ArrayList<String>(Arrays.asList(
                getString(R.string.buy_summary_gain),
                getString(R.string.buy_summary_loss),
                getString(R.string.buy_summary_gain_percentage),
                getString(R.string.buy_summary_loss_percentage),
                getString(R.string.buy_summary_dividend),
                getString(R.string.buy_summary_value),
                getString(R.string.buy_summary_cost),
                getString(R.string.buy_summary_units)));
        // Restores the selected slice after recreation; a fresh start uses -1 so the default slice
        // is chosen.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("SELECTED_LIST_VIEW_INDEX_KEY");
        } else {
            selectedIndex = -1;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pie_chart_fragment, container, false);
        // Returned bare, leaving pieChart null, which onDestroy checks before releasing it.
        if (portfolio == null) return v;
        pieChart = (PieChart)v.findViewById(R.id.pie_chart);
        // Chart selections call this fragment's accept, which moves the list to the same index.
        pieChart.selectionListeners.attach(this);
        // Animation callbacks go to PieChartSelectListener, which makes the first list selection
        // only once.
        pieChart.animationListeners.attach(new PieChartSelectListener(this));
        summarySpinner = (Spinner)v.findViewById(R.id.summary_spinner);
        totalText = (TextView)v.findViewById(R.id.total_text_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, summaryLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        summarySpinner.setAdapter(adapter);
        int lastSelectedBuyPieChartSummaryIndex = JStockApplication.instance.options.getLastSelectedBuyPieChartSummaryIndex();
        // Shows the summary used last, the same index that onActivityCreated passes to the first
        // chart build.
        summarySpinner.setSelection(lastSelectedBuyPieChartSummaryIndex);
        summarySpinner.post(new Runnable() {
            @Override
            public void run() {
                // Attached only after the initial selection has been applied.
                summarySpinner.setOnItemSelectedListener(new PieChartItemSelectedListener(PieChartFragment.this));
            }
        });
        emptyLayout = (LinearLayout)v.findViewById(R.id.pie_chart_empty);
        LinearLayout notFoundLayout = (LinearLayout)v.findViewById(R.id.not_found_linear_layout);
        notFoundText = (TextView)notFoundLayout.findViewById(R.id.not_found_text_view);
        // Both the empty-state and not-found views get the light typeface on all their child
        // views.
        Typeface typefaceLight = GuiUtils.robotoLight;
        GuiUtils.setTypefaceRecursive(emptyLayout, typefaceLight);
        GuiUtils.setTypefaceRecursive(notFoundLayout, typefaceLight);
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The bitmap and listeners are released, then the field is set to null, so posted tasks
        // that check for null skip a destroyed chart.
        if (pieChart != null) {
            pieChart.recycleBitmap();
            pieChart.selectionListeners.detachAll();
            pieChart.clearAnimationListeners();
            pieChart = null;
        }
    }

    @Override
    public final void accept(Object chart, Object index) {
        selectItem((Integer)index);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Read back by onCreate when the fragment is recreated.
        outState.putInt("SELECTED_LIST_VIEW_INDEX_KEY", selectedIndex);
    }

    /**
     * Rebuilds the chart, list and total for the summary at position (an index into
     * summaryLabels), then selects slice selectedIndex. When exactWorkerEnable is true the
     * selection waits for the medium animation time; otherwise it happens at once. It reads the
     * buy portfolio, live prices and dividend summary from the portfolio manager, so pieChart,
     * totalText and the other views must already exist.
     */
    public static void updateChart(PieChartFragment fragment, int position, int selectedIndex, boolean exactWorkerEnable) {
        final PortfolioFragmentBase fragment2 = fragment.portfolio;
        final Portfolio portfolioDatabase = fragment2.buyPortfolio;
        final PortfolioRealTimeInfo realTimeInfo = fragment2.realTimeInfo;
        final DividendArray portfolioTransactions = fragment2.dividendSummary;
        final HashMap<Code, Double> exchangeRates = new HashMap<Code, Double>();
        // Stays true only while every exchange rate used is exact, and it decides whether the
        // total is shown in the country's price format.
        boolean isExact = false;
        // Update exchange rates.
        // Positions follow the order of summaryLabels.
        if (position == 0 || position == 1 || position == 5 || position == 6) {
            // Gain, loss, value and cost are money amounts, so each row's code gets a rate into
            // the country's trading currency; any estimated rate marks the total as inexact.
            isExact = true;
            final Currency tradingCurrency = PortfolioUtils.getCurrency(fragment.country);
            // Every row's code gets a map entry here, which the switch below relies on when it
            // unboxes exchangeRates.get for these positions; a missing entry would throw on
            // unboxing.
            for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                Code stockCode = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo.code;
                ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(
                        realTimeInfo,
                        tradingCurrency,
                        stockCode);
                exchangeRates.put(stockCode, exchangeRate.rate);
                if (exchangeRate.estimated) isExact = false;
            }
        } else if (position == 4 && portfolioTransactions != null) {
            // Dividends use their own rate and cover only codes that also have a portfolio row,
            // the same codes case 4 reads later. With no dividend summary, no rates are fetched
            // and isExact stays false.
            isExact = true;
            final Currency tradingCurrency = PortfolioUtils.getCurrency(fragment.country);
            for (Map.Entry<Code, Double> entry : portfolioTransactions.codeToTotal.entrySet()) {
                Code stockCode = entry.getKey();
                if (portfolioDatabase.rowsByCode.containsKey(stockCode) == false) {
                    // Skip stocks with dividends but no portfolio row.
                    continue;
                }
                ExchangeRate exchangeRate = PortfolioUtils.getDividendExchangeRate(
                        realTimeInfo,
                        tradingCurrency,
                        stockCode);
                exchangeRates.put(stockCode, exchangeRate.rate);
                if (exchangeRate.estimated) isExact = false;
            }
        }
        // Slice labels are stock codes or symbols, as the country's option chooses.
        boolean useStockCode = JStockApplication.instance.options.isShowStockCodeEnable(fragment.country);
        List slices = new ArrayList();
        switch(position) {
            case 0: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    double actualPrice = PortfolioUtils.getStockPrice(dbStockInfo.code, realTimeInfo.stockPrices);
                    double gain = PortfolioUtils.getGain(portfolioRow, actualPrice);
                    // Converts the gain, e.g. 100 at a rate of 0.5 gives a slice of 50; only zero
                    // or positive gains are kept.
                    gain = gain * exchangeRates.get(dbStockInfo.code);
                    if (gain >= 0) {
                        PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), gain, slices);
                    }
                }
            }
            break;
            case 1: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    double actualPrice = PortfolioUtils.getStockPrice(dbStockInfo.code, realTimeInfo.stockPrices);
                    double gain = PortfolioUtils.getGain(portfolioRow, actualPrice);
                    gain = gain * exchangeRates.get(dbStockInfo.code);
                    if (gain < 0) {
                        // Losses are negated so slices stay positive: a gain of -40 becomes a
                        // slice of 40.
                        PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), -gain, slices);
                    }
                }
            }
            break;
            case 2: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    double actualPrice = PortfolioUtils.getStockPrice(dbStockInfo.code, realTimeInfo.stockPrices);
                    // Percentages are ratios, so no exchange rate is applied.
                    double changePercentage = PortfolioUtils.getGainPercentage(portfolioRow, actualPrice);
                    if (changePercentage >= 0) {
                        PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), changePercentage, slices);
                    }
                }
            }
            break;
            case 3: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    double actualPrice = PortfolioUtils.getStockPrice(dbStockInfo.code, realTimeInfo.stockPrices);
                    double changePercentage = PortfolioUtils.getGainPercentage(portfolioRow, actualPrice);
                    if (changePercentage < 0) {
                        // Negative percentages are negated as in case 1, so -12 becomes 12.
                        PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), -changePercentage, slices);
                    }
                }
            }
            break;
            case 4: {
                if (portfolioTransactions != null) {
                    for (Map.Entry<Code, Double> entry : portfolioTransactions.codeToTotal.entrySet()) {
                        Code stockCode = entry.getKey();
                        if (portfolioDatabase.rowsByCode.containsKey(stockCode) == false) {
                            // Skip stocks with dividends but no portfolio row.
                            continue;
                        }
                        // The label comes from the first dividend record stored for that code.
                        String code = useStockCode ? portfolioTransactions.codeToDividends.get(stockCode).get(0).stockInfo.code.toString() : portfolioTransactions.codeToDividends.get(stockCode).get(0).stockInfo.symbol.toString();
                        double total = entry.getValue();
                        total = total * exchangeRates.get(stockCode);
                        PieSlices.add(code, total, slices);
                    }
                }
            }
            break;
            case 5: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    double netTotal = portfolioRow.getQuantity();
                    double actualPrice = PortfolioUtils.getStockPrice(dbStockInfo.code, realTimeInfo.stockPrices);
                    // Market value: 10 units at price 2.5 and rate 1.0 give a slice of 25.
                    netTotal = netTotal * actualPrice;
                    netTotal = netTotal * exchangeRates.get(dbStockInfo.code);
                    PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), netTotal, slices);
                }
            }
            break;
            case 6: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    // Cost is the purchase value converted at the row's rate.
                    double cp = portfolioRow.getPurchaseValue();
                    cp = cp * exchangeRates.get(dbStockInfo.code);
                    PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), cp, slices);
                }
            }
            break;
            case 7: {
                for (PortfolioRow portfolioRow : portfolioDatabase.rows) {
                    StockInfo dbStockInfo = ((PortfolioEntry) portfolioRow.get(0)).transaction.stockInfo;
                    // Units are raw quantities, with no price or rate applied.
                    double netTotal = portfolioRow.getQuantity();
                    PieSlices.add(useStockCode ? dbStockInfo.code.toString() : dbStockInfo.symbol.toString(), netTotal, slices);
                }
            }
            break;
        }
        Pair<List, Boolean> result = Pair.<List, Boolean>create(slices, isExact);
        slices = result.first;
        isExact = result.second;
        // Sorting before both the chart and the adapter receive this list keeps row i and slice i
        // on the same stock.
        Collections.sort(slices, new PieSliceValueComparator());
        fragment.pieChart.clearSlices();
        // Summed here for the total text, while the choice to show the chart uses the chart's own
        // total.
        double total = 0;
        for (Object slice : slices) {
            fragment.pieChart.addSlice((PieChart.Slice) slice);
            total += ((PieChart.Slice)slice).value;
        }
        // No slices, or slices adding up to zero, count as no data and bring up the empty layout
        // in place of the chart.
        boolean hasData = (PortfolioUtils.isEqual(fragment.pieChart.getTotal(), 0) != true);
        if (hasData) {
            fragment.pieChart.invalidate();
            // With animation, selection is deferred by config_mediumAnimTime through
            // ChartSelectRunnable; otherwise it is set at once when any slice exists.
            if (exactWorkerEnable) {
                int animDuration = fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime);
                fragment.pieChart.postDelayed(new ChartSelectRunnable(fragment, selectedIndex), animDuration);
            } else {
                if (!fragment.pieChart.slices.isEmpty()) {
                    fragment.pieChart.setSelected(selectedIndex);
                }
            }
        }
        PieChartRowAdapter adapter = new PieChartRowAdapter(fragment.getActivity(), slices);
        // Units: the total is a unit count, so slices of 10 and 5 show 15 formatted as units.
        if (position == 7) {
            adapter.showEstimate = true;
            adapter.showDetailed = false;
            if (slices.isEmpty()) {
                fragment.totalText.setVisibility(View.INVISIBLE);
            } else {
                fragment.totalText.setVisibility(View.VISIBLE);
            }
            String type = PortfolioUtils.formatUnits(total);
            fragment.totalText.setText(type);
        } else if (position == 2 || position == 3) {
            adapter.showEstimate = false;
            adapter.showDetailed = true;
            fragment.totalText.setVisibility(View.INVISIBLE);
        } else {
            adapter.showEstimate = false;
            adapter.showDetailed = false;

            if (slices.isEmpty()) {
                fragment.totalText.setVisibility(View.INVISIBLE);
            } else {
                fragment.totalText.setVisibility(View.VISIBLE);
            }

            // Exact totals use the country's price format; with any estimated rate, the total is a
            // plain two-decimal number.
            if (isExact == true) {
                String country = PriceFormatter.formatPriceForCountry(fragment.country, DecimalPlace.Two, false, true, total).toString();
                fragment.totalText.setText(country);
            } else {
                String defaultCurrencySymbol = PortfolioUtils.formatNumber(DecimalPlace.Two, total, false);
                fragment.totalText.setText(defaultCurrencySymbol);
            }
        }
        fragment.setListAdapter(adapter);

        if (hasData) {
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.pieChart.setVisibility(View.VISIBLE);
        } else {
            // A summary labelled Gain, for example, fills the no-data template with gain.
            fragment.notFoundText.setText(fragment.getString(R.string.no_data_template,
                    ((String)fragment.summaryLabels.get(position)).toLowerCase()));
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.pieChart.setVisibility(View.GONE);

        }
    }
}
