package org.ixraro.jstock.gui;

import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.earnings.BalanceSheetResult;
import app.earnings.FinancePeriodData;
import app.earnings.PeriodItems;
import app.info.ChartData;
import app.peer.PeerEntry;
import filings.FilingsResponse;
import org.ixraro.jstock.engine.DividendData;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.gui.peer.PeerType;
import org.pribezo.android.Message;
import quote.EarningHistory;

/**
 * The stock detail screen's data, kept in a retained fragment (tag DETAILED_STOCK_DATA_FRAGMENT)
 * so that each tab finds what it already loaded after a rotation or when it is shown again.
 */
public class DetailedStockData extends Fragment {

    /**
     * Where the news paging stands: Static before any request, PressedVirtual or PressedReal while
     * a request the user started runs, Done when no more pages are to be fetched.
     */
    public enum FetchState {
        Static,
        PressedVirtual,
        PressedReal,
        Done
    }

    public Stock stock;

    // Info tab.
    public QuoteResponse quoteResponse;
    public ChartData intradayChart;
    public final Map<Period, ChartData> chartCache = new EnumMap<>(Period.class);

    // News tab.
    public FetchState fetchState = FetchState.Static;
    public List<Message> newsMessages;
    public int pageNumber = 0;
    public int lastLoadedId = -1;

    // Extended tabs.
    public Pair<DividendData, Stock> dividendHistoryData;
    public Map<PeerType, List<PeerEntry>> peersByType;
    public FilingsResponse filingsResponse;
    public List<EarningHistory> earningHistories;
    public final Map<org.ixraro.jstock.engine.finance.Period, PeriodItems> incomeStatements = new HashMap<>();
    public final Map<org.ixraro.jstock.engine.finance.Period, BalanceSheetResult> balanceSheetResults = new HashMap<>();
    public final Map<org.ixraro.jstock.engine.finance.Period, FinancePeriodData> cashFlowsByPeriod = new HashMap<>();
    // Analysis tab.
    public org.ixraro.jstock.gui.finance.statement.Template template;
    public financials.RevenueStatement valuationResult;
    public financials.EarningsStatement earningsResult;
    public financials.LoanAssetResult incomeResult;
    public financials.LoanDepositResult cashFlowResult;
    public financials.PeResult dividendResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /** The chart of a period loaded earlier, or null. */
    public ChartData getChart(Period period) {
        return chartCache.get(period);
    }

    public List<EarningHistory> getEarningHistories() {
        return earningHistories;
    }

    public void setEarningHistories(List<EarningHistory> earningHistories) {
        this.earningHistories = earningHistories;
    }

    public Map<org.ixraro.jstock.engine.finance.Period, PeriodItems> getIncomeStatements() {
        return incomeStatements;
    }

    public Map<org.ixraro.jstock.engine.finance.Period, BalanceSheetResult> getBalanceSheets() {
        return balanceSheetResults;
    }

    public Map<org.ixraro.jstock.engine.finance.Period, FinancePeriodData> getCashFlows() {
        return cashFlowsByPeriod;
    }
}
