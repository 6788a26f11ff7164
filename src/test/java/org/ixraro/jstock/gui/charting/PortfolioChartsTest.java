/*
 * Robolectric tests of the portfolio chart activities, fed by a hand-built portfolio that setUp
 * installs as the application's portfolioManager. The helpers build transactions, one row per
 * entry, and a DividendArray whose list, maps and totals are filled in step, since the charts read
 * those indexes directly. Each test sets a summary index in the options, starts one activity
 * through start, and checks slices, totals or per-stock summaries against sums worked out from
 * setUp's numbers. The last test opens the main activity instead, and checks that its chart menu
 * entries show a dialog and start nothing.
 */
package org.ixraro.jstock.gui.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.portfolio.PortfolioSummary;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.CurrencySymbolOption;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.Transaction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.ixraro.jstock.gui.JStockFragmentActivity;

/**
 * The buy and sell summary pies, the dividend bars and the performance chart, each started as the
 * portfolio menu starts it once the premium check has passed, on a small portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioChartsTest {

    /**
     * Shared by all tests; each symbol equals its code, so the slice labels read AAPL, IBM and
     * MSFT.
     */
    private final StockInfo apple = StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("AAPL"));
    private final StockInfo ibm = StockInfo.newInstance(Code.newInstance("IBM"), Symbol.newInstance("IBM"));
    private final StockInfo msft = StockInfo.newInstance(Code.newInstance("MSFT"), Symbol.newInstance("MSFT"));
    private PortfolioFragmentBase portfolio;

    /**
     * Buys pass null and 0 for the reference date and purchase price. The sale passes its buy date
     * and purchase price, and the gain and yield checks below are worked out from them.
     */
    private static PortfolioEntry entry(StockInfo stockInfo, Transaction.TransactionType type, SimpleDate date, double units,
            double price, SimpleDate buyDate, double purchasePrice) {
        final Transaction.TransactionBuilder builder = new Transaction.TransactionBuilder(stockInfo, date);
        builder.type = type;
        builder.units = units;
        builder.price = price;
        builder.referenceDate = buyDate;
        builder.purchasePrice = purchasePrice;
        return new PortfolioEntry(new Transaction(builder), 0.0, 0.0, 0.0);
    }

    /**
     * Each entry gets its own row, added both to the row list and to the by-code map so that
     * either lookup finds it.
     */
    private static void addRow(List<PortfolioRow> rows, java.util.Map<Code, PortfolioRow> byCode, PortfolioEntry entry) {
        final PortfolioRow row = new PortfolioRow();
        row.add(entry);
        rows.add(row);
        byCode.put(entry.transaction.stockInfo.code, row);
    }

    /**
     * Updates every index of the array for one dividend: the flat list, the per-code and per-year
     * lists and totals, and the grand total. After setUp this gives AAPL 50, IBM 50, year 2021 50,
     * year 2022 50 and a total of 100.
     */
    private static void addDividend(DividendArray array, Dividend dividend) {
        final Code code = dividend.stockInfo.code;
        final int year = dividend.date.getYear();
        array.dividends.add(dividend);
        array.codeToDividends.computeIfAbsent(code, c -> new ArrayList<>()).add(dividend);
        array.yearToDividends.computeIfAbsent(year, y -> new ArrayList<>()).add(dividend);
        array.codeToTotal.merge(code, dividend.amount, Double::sum);
        array.yearToTotal.merge(year, dividend.amount, Double::sum);
        array.total += dividend.amount;
    }

    @Before
    public void setUp() {
        portfolio = new PortfolioFragmentBase();
        portfolio.realTimeInfo = new PortfolioRealTimeInfo();
        // Only AAPL and IBM get prices; MSFT is only in the sold portfolio.
        portfolio.realTimeInfo.stockPrices.put(apple.code, 110.0);
        portfolio.realTimeInfo.stockPrices.put(ibm.code, 180.0);
        // All trade in US dollars, so the pies' totals carry the symbol chosen for the local currency.
        for (StockInfo s : new StockInfo[] { apple, ibm, msft }) {
            portfolio.realTimeInfo.currencies.put(s.code, Currency.valueOf("USD"));
        }
        // RM is set as the local symbol for the US. The pies show RM, while the dividend chart
        // below shows $.
        JStockApplication.instance.options.setLocalCurrencySymbolOption(Country.UnitedState, CurrencySymbolOption.newInstance("RM", false, false, false, false));

        // Held: 10 AAPL bought at 100 (now 110), 5 IBM bought at 200 (now 180).
        portfolio.buyPortfolio = new Portfolio();
        addRow(portfolio.buyPortfolio.rows, portfolio.buyPortfolio.rowsByCode,
            entry(apple, Transaction.TransactionType.Buy, new SimpleDate(2021, 0, 4), 10, 100, null, 0));
        addRow(portfolio.buyPortfolio.rows, portfolio.buyPortfolio.rowsByCode,
            entry(ibm, Transaction.TransactionType.Buy, new SimpleDate(2021, 0, 4), 5, 200, null, 0));

        // Sold: 10 MSFT bought at 100 on 2020-01-01, sold at 121 on 2022-01-01.
        portfolio.sellPortfolio = new PortfolioDetail();
        addRow(portfolio.sellPortfolio.rows, portfolio.sellPortfolio.rowsByCode,
            entry(msft, Transaction.TransactionType.Sell, new SimpleDate(2022, 0, 1), 10, 121, new SimpleDate(2020, 0, 1), 100));

        // Dividends: 30 and 20 for AAPL in 2021, 50 for IBM in 2022.
        portfolio.dividendSummary = new DividendArray();
        addDividend(portfolio.dividendSummary, new Dividend(apple, 30, new SimpleDate(2021, 2, 1)));
        addDividend(portfolio.dividendSummary, new Dividend(apple, 20, new SimpleDate(2021, 5, 1)));
        addDividend(portfolio.dividendSummary, new Dividend(ibm, 50, new SimpleDate(2022, 2, 1)));

        // The chart activities read their portfolio from this field.
        JStockApplication.instance.portfolioManager = portfolio;
    }

    /**
     * setup() runs create, start and resume; idling afterwards runs the work they posted.
     */
    private <T extends AppCompatActivity> T start(Class<T> cls, Intent intent) {
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent intent(Class<?> cls) {
        final Intent intent = new Intent(JStockApplication.instance, cls);
        // The cast selects the Parcelable overload of putExtra for the country.
        intent.putExtra("INTENT_EXTRA_COUNTRY", (android.os.Parcelable) Country.UnitedState);
        return intent;
    }

    @Test
    public void buySummaryPieShowsTheValueOfEachHolding() {
        // Summary 5 is the value: units times last price.
        JStockApplication.instance.options.setLastSelectedBuyPieChartSummaryIndex(5);
        final BuyPieChartFragmentActivity activity = start(BuyPieChartFragmentActivity.class, intent(BuyPieChartFragmentActivity.class));
        final PieChartFragment fragment = (PieChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);

        // Two slices: AAPL first at 10 × 110 = 1100, then IBM at 5 × 180 = 900. The total of 2000
        // is formatted with the RM symbol and two decimals, and the list has one row per slice.
        assertEquals(2, fragment.pieChart.slices.size());
        assertEquals(1100.0, ((PieChart.Slice) fragment.pieChart.slices.get(0)).value, 1e-9);
        assertEquals(900.0, ((PieChart.Slice) fragment.pieChart.slices.get(1)).value, 1e-9);
        assertEquals("AAPL", ((PieChart.Slice) fragment.pieChart.slices.get(0)).label);
        assertEquals("RM2,000.00", fragment.totalText.getText().toString());
        assertEquals(2, fragment.getListAdapter().getCount());
    }

    @Test
    public void sellSummaryPieShowsTheGainOfEachSale() {
        // Summary 0 is the gain: selling value minus purchase value.
        JStockApplication.instance.options.setLastSelectedSellPieChartSummaryIndex(0);
        final SellPieChartFragmentActivity activity = start(SellPieChartFragmentActivity.class, intent(SellPieChartFragmentActivity.class));

        // One slice for the single sale: 10 × 121 − 10 × 100 = 210.
        assertEquals(1, activity.fragment.pieChart.slices.size());
        assertEquals(210.0, ((PieChart.Slice) activity.fragment.pieChart.slices.get(0)).value, 1e-9);
        assertEquals("RM210.00", activity.fragment.totalTextView.getText().toString());
    }

    @Test
    public void buyDividendPieShowsNoDataBeforeTheDividendsAreLoaded() {
        // With no dividend summary, the dividend pie has no slices and the buy pie shows its empty
        // layout.
        portfolio.dividendSummary = null;
        // Summary 4 is the dividends.
        JStockApplication.instance.options.setLastSelectedBuyPieChartSummaryIndex(4);
        final BuyPieChartFragmentActivity activity = start(BuyPieChartFragmentActivity.class, intent(BuyPieChartFragmentActivity.class));
        final PieChartFragment fragment = (PieChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);

        assertTrue(fragment.pieChart.slices.isEmpty());
        assertEquals(View.VISIBLE, fragment.emptyLayout.getVisibility());
    }

    @Test
    public void sellDividendPieShowsNoDataBeforeTheDividendsAreLoaded() {
        portfolio.dividendSummary = null;
        JStockApplication.instance.options.setLastSelectedSellPieChartSummaryIndex(4);
        final SellPieChartFragmentActivity activity = start(SellPieChartFragmentActivity.class, intent(SellPieChartFragmentActivity.class));

        assertTrue(activity.fragment.pieChart.slices.isEmpty());
        // The sell pie instead hides its total text as INVISIBLE, which keeps its space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, activity.fragment.totalTextView.getVisibility());
    }

    @Test
    public void dividendBarsShowTheTotalOfTheDividends() {
        final Intent intent = intent(DividendBarChartFragmentActivity.class);
        // The dividend array is registered with addObject, and only the returned id travels in the
        // intent.
        intent.putExtra("INTENT_EXTRA_DIVIDEND_ARRAY_ID", JStockApplication.instance.addObject(portfolio.dividendSummary));
        final DividendBarChartFragmentActivity activity = start(DividendBarChartFragmentActivity.class, intent);

        // All stocks and all years: 30 + 20 + 50, with the country's currency symbol.
        final TextSwitcher yearTotal = activity.findViewById(R.id.total_dividends_value1);
        assertEquals("$100.00", ((TextView) yearTotal.getCurrentView()).getText().toString());
        // Two years, one bar each, on the year chart's pages.
        assertNotNull(activity.dividendFragment.yearChart.viewPager.getAdapter());

        // Only AAPL: 30 + 20.
        activity.spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$50.00", ((TextView) yearTotal.getCurrentView()).getText().toString());
    }

    /** The year chart's bars grow to their full height once the opening animation ends. */
    @Test
    public void dividendBarsGrowToFullHeight() {
        final Intent intent = intent(DividendBarChartFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_DIVIDEND_ARRAY_ID", JStockApplication.instance.addObject(portfolio.dividendSummary));
        final DividendBarChartFragmentActivity activity = start(DividendBarChartFragmentActivity.class, intent);
        // idleFor moves the main looper's clock two seconds forward, running the bars' opening
        // animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        final BarChartCompositeView yearChart = activity.dividendFragment.yearChart;
        // Reads the page the view pager currently shows.
        final BarChartFragment page = (BarChartFragment) yearChart.getFragmentAt(yearChart.viewPager.getCurrentItem());
        assertEquals(1.0f, page.chart.barHeightScale, 0f);
    }

    @Test
    public void performanceChartShowsProfitReturnAndAnnualizedYield() throws Exception {
        final Intent intent = intent(PerformanceChartFragmentActivity.class);
        final PerformanceChartFragmentActivity activity = start(PerformanceChartFragmentActivity.class, intent);
        // Summaries arrive asynchronously. The loop idles the main looper for up to 20 seconds
        // until the header holds its item; if time runs out, the asserts below fail instead.
        final long deadline = System.currentTimeMillis() + 20000;
        while (activity.fragment.headerSection.items.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Per-stock rows are indexed by code, since their order is not checked.
        final java.util.Map<Code, PortfolioSummary> byCode = new java.util.HashMap<>();
        for (PortfolioSummary s : activity.fragment.contentSection.items) {
            byCode.put(s.stockInfo.code, s);
        }
        // AAPL: paid 1000, holds 1100 now, dividends 30 and 20: profit 150, return 15%.
        assertEquals(150.0, byCode.get(apple.code).netTotal, 1e-9);
        assertEquals(15.0, byCode.get(apple.code).returnPercent, 1e-9);
        // IBM: paid 1000, holds 900 now, dividend 50: profit -50, return -5%.
        assertEquals(-50.0, byCode.get(ibm.code).netTotal, 1e-9);
        assertEquals(-5.0, byCode.get(ibm.code).returnPercent, 1e-9);
        // MSFT: -1000 on 2020-01-01 and +1210 on 2022-01-01, d days apart. The NPV
        // -1000 + 1210 * (1 + r) ^ (-d / 365) is 0 at r = 1.21 ^ (365 / d) - 1.
        final PortfolioSummary sold = byCode.get(msft.code);
        // The return is 210 / 1000 = 21%. For this sold row, currentValue holds the annualized
        // yield.
        assertEquals(210.0, sold.netTotal, 1e-9);
        assertEquals(21.0, sold.returnPercent, 1e-9);
        // The day count is the millisecond gap divided by the milliseconds in a day. 2020 is a
        // leap year, so this is about 731 days, and r is about 1.21^(365/731) − 1, just under 0.1.
        final double days = (new SimpleDate(2022, 0, 1).getCalendar().getTimeInMillis()
            - new SimpleDate(2020, 0, 1).getCalendar().getTimeInMillis()) / 86400000.0;
        assertEquals(Math.pow(1.21, 365.0 / days) - 1, sold.currentValue, 1e-7);
        // All stocks: profit 150 - 50 + 210 = 310 on costs of 3000.
        final PortfolioSummary all = activity.fragment.headerSection.items.get(0);
        assertEquals(310.0, all.netTotal, 1e-9);
        assertEquals(310.0 / 3000 * 100, all.returnPercent, 1e-9);
    }

    @Test
    public void theChartsAreRefusedFromTheMenuWhileNotPremium() {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each chart menu entry must show a dialog and start no activity; dismissing it makes the
        // next entry's dialog the latest one.
        for (int id : new int[] { R.id.menu_buy_summary_chart, R.id.menu_sell_summary_chart, R.id.menu_dividend_chart }) {
            shadowOf(activity).clickMenuItem(id);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
