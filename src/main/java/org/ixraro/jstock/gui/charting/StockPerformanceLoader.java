/*
 * Builds dated, currency-converted cash flows for a portfolio in the background and turns them
 * into per-stock and combined performance summaries with an XIRR. An open buy lot becomes a
 * negative cost at the buy date plus a positive market value dated now. A sold lot becomes
 * positive proceeds at the sale date plus a negative purchase cost at its reference date, and
 * dividends add positive flows. The finished map is cached in results, so a restart republishes it
 * and reloads only when content has changed.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import finance.CashFlowSolver;
import loader.BackgroundLoader;
import app.portfolio.PerformanceChartEntry;
import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class StockPerformanceLoader extends BackgroundLoader {
  public final Country country;
  public final PortfolioFragmentBase portfolio;
  /**
   * Unmodifiable view of the caller's set: the codes that get their own summaries and, unless
   * includeAll is set, the only codes whose flows are counted.
   */
  public final Set<Code> codes;
  /**
   * When true, no code is excluded and the combined summary is stored under the null key.
   */
  public final boolean includeAll;
  /**
   * Last finished result map, cached for onStartLoading and cleared by onReset.
   */
  public HashMap results;
  
  public StockPerformanceLoader(Context context, Country country, PortfolioFragmentBase portfolio, Set codes, boolean includeAll) {
    super(context);
    this.country = country;
    this.portfolio = portfolio;
    this.codes = Collections.unmodifiableSet(codes);
    this.includeAll = includeAll;
  }

  /**
   * Solves for the yearly rate at which CashFlowSolver.npv of the flows is zero, taking days from
   * each entry and counting 365 days to a year. The list must hold at least one entry because
   * time[0] is read. Returns NaN when neither Newton's method nor the bracketed bisection finds a
   * root.
   */
  public static double computeXirr(ArrayList transactions) {
    final int length = transactions.size();
    double[] value = new double[length];
    double[] time = new double[length];
    
    {
      int i = 0;
      for (PerformanceChartEntry perf : (ArrayList<PerformanceChartEntry>)transactions) {
        time[i] = perf.days;
        value[i] = perf.amount;
        i++;
      }
    }
    
    int iteration = 0;
    double rate = 0.1;
    double result = Double.NaN;

    // Newton's method on the net present value.
    while (true) {
      final double accum = CashFlowSolver.npv(value, time, rate);
      double accumDiff = 0.0;

      final double timeFirst = time[0];
      for (int i = 0; i < length; i++) {
        final double valuePerTime = value[i];
        final double timeCurrent = time[i];
        final double timeDifference = timeFirst - timeCurrent;
        // This is the NPV's derivative with respect to rate, taken term by term with time measured
        // from the first entry's days. For example, an entry 365 days after the first adds -value
        // * (1 + rate)^-2.
        accumDiff += (1.0/365.0) * timeDifference * valuePerTime * Math.pow(1.0 + rate, (timeDifference/365.0) - 1.0);
      }

      // A NaN step never passes the tolerance test below, so the loop runs to its cap and then
      // falls back to bisection.
      final double nextRate = rate - accum / accumDiff;

      if ((Math.abs(nextRate - rate) <= 1.0E-8)) {
        result = nextRate;
        break;
      }

      // The cap is checked after the convergence test, so up to 217 steps are tried before giving
      // up with result still NaN.
      if (iteration++ >= 216) {
        /* No solution found. */
        break;
      }
      rate = nextRate;
    }

    if (!Double.isNaN(result)) {
      return result;
    } else {
      // Newton's method failed: widen a bracket around 0.1 until the NPV changes sign, then bisect.
      double x0 = 0.1;
      double x1 = 0.1;
      double firstNPV = CashFlowSolver.npv(value, time, 0.1);
      double secondNPV = firstNPV;
      // Each round moves the lower end down by 0.5 and then the upper end up by 0.5, for up to 108
      // rounds, reaching at most -53.9 and 54.1. If the NPV at 0.1 is exactly zero, the loop is
      // skipped and the zero-width bracket returns 0.1.
      for (int i = 0; (firstNPV * secondNPV > 0.0) && (i < 108); i++) {
        x0 -= 0.5;
        firstNPV = CashFlowSolver.npv(value, time, x0);
        // Stops as soon as the new lower end shows a sign change, leaving the upper end where it
        // was.
        if (firstNPV * secondNPV <= 0.0) {
          break;
        }
        x1 += 0.5;
        secondNPV = CashFlowSolver.npv(value, time, x1);
      }

      CashFlowSolver.RootBracket bk = null;
      if (firstNPV * secondNPV <= 0.0) {
        bk = new CashFlowSolver.RootBracket(x0, x1);
      } else {
        bk = null;
      }
      if (bk != null) {
        x0 = bk.lower;
        x1 = bk.upper;

        for (int i = 0; ; i++) {
          result = (x0 + x1) / 2.0;
          final double npv = CashFlowSolver.npv(value, time, result);
          // The midpoint is accepted when its NPV is within 1e-12 of zero or the bracket's half
          // width drops below 1e-8.
          if (Math.abs(npv) <= 1.0E-012 || (x1 - x0) / 2.0 < 1.0E-008) {
            return result;
          }
          // If the lower end has the same sign, the root lies in the upper half, so the lower end
          // moves up; otherwise the upper end moves down.
          if (CashFlowSolver.npv(value, time, x0) * npv > 0.0) {
            x0 = result;
          } else {
            x1 = result;
          }
          // After 217 halvings the current midpoint is returned even if it is not within
          // tolerance.
          if (i >= 216) {
            return result;
          }
        }
      }
      // No sign change was found within the widened bracket.
      return Double.NaN;
    }
  }
    
  @Override
  public final void onReset() {
    // Ensure the loader is stopped
    cancelLoad();
    
    // Dropping the cache makes the next start reload.
    results = null;
  }     

  @Override
  public final void onStartLoading() {
    if (results != null) {
      // A cached result is delivered at once, and a fresh load still follows when content has
      // changed.
      publishResult(results);
    }
    // takeContentChanged is evaluated first, so the changed flag is cleared on every start, even
    // when results is null.
    if (takeContentChanged() || results == null) {
      forceLoad();
    }
  }

  /**
   * Handles a request to stop the Loader.
   */
  @Override 
  public final void onStopLoading() {
    // Stopping cancels any running load but keeps the cached results for the next start.
    cancelLoad();
  }

  @Override
  public final Object loadInBackground() {
    // This is a local map; the field is set only once the map is complete.
    final HashMap results = new HashMap();
    
    final HashMap rates = new HashMap();

    // Fetch exchange rates.
    {
      final PortfolioRealTimeInfo portfolioRealTimeInfo = this.portfolio.realTimeInfo;
      final Portfolio portfolioDB = this.portfolio.buyPortfolio;
      final PortfolioDetail portfolioDetail = this.portfolio.sellPortfolio;
      final Country country = this.country;
      
      // The rates convert each stock's currency into the currency of the selected country.
      final Currency base = PortfolioUtils.getCurrency(country);
      
      {
        final List<PortfolioRow> portfolioRows = portfolioDB.rows;
        for (PortfolioRow portfolioRow : portfolioRows) {
          // An empty row has no entry to read a code from, so it is logged as an analytics event
          // and skipped.
          if (portfolioRow.isEmpty()) {
            GuiUtils.logAnalyticsEvent("GetStockPerformanceLoaderFatal", "getExchangeRates0", null);
            continue;
          }
          // Rates are keyed by the code of each row's first entry; a code found in both portfolios
          // keeps the sell-side rate, which is put last.
          final Code code = portfolioRow.get(0).transaction.stockInfo.code;
          final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, base, code);
          rates.put(code, exchangeRate);
        }
      }
      
      {
        final List<PortfolioRow> portfolioRows = portfolioDetail.rows;
        for (PortfolioRow portfolioRow : portfolioRows) {
          if (portfolioRow.isEmpty()) {
            GuiUtils.logAnalyticsEvent("GetStockPerformanceLoaderFatal", "getExchangeRates1", null);
            continue;
          }
          final Code code = portfolioRow.get(0).transaction.stockInfo.code;
          final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, base, code);
          rates.put(code, exchangeRate);
        }
      }
    }
    
    final HashMap dividendRates = new HashMap();
    // Fetch dividend exchange rates.
    {
      final PortfolioRealTimeInfo realTimeInfo = this.portfolio.realTimeInfo;
      final DividendArray transactions = this.portfolio.dividendSummary;
      final Country country = this.country;

      final Currency currency = PortfolioUtils.getCurrency(country);

      // Dividend rates come from a separate lookup, one for each code that has dividends.
      for (Map.Entry entry : (Set<Map.Entry>) (Set) transactions.codeToDividends.entrySet()) {
        final Code code = (Code) entry.getKey();
        final ExchangeRate exchangeRate = PortfolioUtils.getDividendExchangeRate(realTimeInfo, currency, code);
        dividendRates.put(code, exchangeRate);
      }
    }
    
    final ArrayList<PerformanceChartEntry> transactions = new ArrayList<>();
    {
      final PortfolioRealTimeInfo portfolioRealTimeInfo = this.portfolio.realTimeInfo;
      final Portfolio portfolioDB = this.portfolio.buyPortfolio;
      final PortfolioDetail portfolioDetail = this.portfolio.sellPortfolio;

      // With fee calculation on, an entry's net total (fees included) is used; otherwise the
      // transaction's amount is used.
      final boolean includingBrokerFee = JStockOptions.isFeeCalculationEnabled();

      // The time is taken once, so every open position's market-value entry shares the same
      // timestamp.
      final long currentTime = System.currentTimeMillis();

      {
        final List<PortfolioRow> portfolioRows = portfolioDB.rows;
        for (PortfolioRow portfolioRow : portfolioRows) {
          final int size = portfolioRow.size();
          for (int i = 0; i < size; i++) {
            final PortfolioEntry portfolioEntry = portfolioRow.get(i);
            final StockInfo stockInfo = portfolioEntry.transaction.stockInfo;
            final Code code = stockInfo.code;
            // break skips the rest of the row once an excluded entry is met, not just that one
            // entry.
            if (isExcluded(code)) break;
            final Double price = portfolioRealTimeInfo.stockPrices.get(code);
            final ExchangeRate er = (ExchangeRate) rates.get(code);
            final double units = portfolioEntry.transaction.units;
            // A stock with no current price counts as worth zero, so only its cost affects the
            // return.
            final double value = (price == null ? 0d : units * price.doubleValue()); 

            // Market value is entered as a positive flow dated now, as if the holding were sold
            // today; the last argument is true when the rate was not estimated.
            final PerformanceChartEntry current = new PerformanceChartEntry(
                    stockInfo,
                    PerformanceChartEntry.TradeAction.Buy,
                    currentTime,
                    er.rate * value,
                    !er.estimated);

            final double cost = (includingBrokerFee ? portfolioEntry.netTotal : portfolioEntry.transaction.amount);
            final long bd = portfolioEntry.transaction.date.getCalendar().getTimeInMillis();
            // Purchase cost is entered as a negative flow at the buy date; for example, a cost of
            // 1,000 at rate 1.5 gives -1,500.
            final PerformanceChartEntry fee = new PerformanceChartEntry(
                    stockInfo,
                    PerformanceChartEntry.TradeAction.Cost,
                    bd,
                    -(er.rate * cost),
                    !er.estimated
            );

            transactions.add(current);
            transactions.add(fee);
          }
        }
      }

      {
        final List<PortfolioRow> portfolioRows = portfolioDetail.rows;
        for (PortfolioRow portfolioRow : portfolioRows) {
          final int size = portfolioRow.size();
          for (int i = 0; i < size; i++) {
            final PortfolioEntry portfolioEntry = portfolioRow.get(i);
            final StockInfo stockInfo = portfolioEntry.transaction.stockInfo;
            final Code code = stockInfo.code;
            if (isExcluded(code)) break;
            final ExchangeRate er = (ExchangeRate) rates.get(code);
            
            final PerformanceChartEntry sell;
            {
              final long sd = portfolioEntry.transaction.date.getCalendar().getTimeInMillis();
              final double cost = (includingBrokerFee ? portfolioEntry.netTotal : portfolioEntry.transaction.amount);
              // Sale proceeds are entered as a positive flow at the sale date.
              sell = new PerformanceChartEntry(
                      stockInfo,
                      PerformanceChartEntry.TradeAction.Sell,
                      sd,
                      cost * er.rate,
                      !er.estimated
              );
            }
            
            // The second entry is the negative purchase cost dated at the buy date. It leaves out the
            // purchase fees when fee calculation is off.
            final long sd = portfolioEntry.transaction.referenceDate.getCalendar().getTimeInMillis();
            final double cost = (includingBrokerFee ? portfolioEntry.getNetPurchaseValue() : portfolioEntry.transaction.purchaseTotal);
            final PerformanceChartEntry sellFee = new PerformanceChartEntry(
                    stockInfo,
                    PerformanceChartEntry.TradeAction.Cost,
                    sd,
                    -(er.rate * cost),
                    !er.estimated
            );
            transactions.add(sell);
            transactions.add(sellFee);
          }
        }
      }
    }
    
    {
      final DividendArray dividendTransactions = this.portfolio.dividendSummary;
      for (Dividend dividend : (ArrayList<Dividend>) dividendTransactions.dividends) {
        final StockInfo stockInfo = dividend.stockInfo;
        final Code code = stockInfo.code;
        // Dividends form a flat list, so continue skips only this dividend.
        if (isExcluded(code)) continue;
        
        final long dd = dividend.date.getCalendar().getTimeInMillis();
        final ExchangeRate er = (ExchangeRate) dividendRates.get(code);
        final double amount = dividend.amount;
 
        // Dividend amounts use the dividend exchange rate, not the rate used for stock prices.
        final PerformanceChartEntry div = new PerformanceChartEntry(
            stockInfo, PerformanceChartEntry.TradeAction.Dividend, dd, amount * er.rate, !er.estimated);      
        
        transactions.add(div);
      }
    }

    // The summaries take their first date from the head of this sorted list.
    Collections.sort(transactions, new ValueComparator());

    // With no flows, an empty map is cached and returned, and computeXirr, which needs at least
    // one entry, is not called.
    if (transactions.isEmpty()) {
      this.results = results;
      return results;
    }

    final double aggregateXIRR = computeXirr(transactions);

    final Country csCountry = this.country;
    final long firstTransactionDate = transactions.get(0).timestamp;
    final long lastTransactionDate;
    {
      // Any Buy entry marks a position that is still held, which makes the end date -1; otherwise
      // the date is taken from the end of the sorted list.
      boolean someCodesAreActive = false;
      for (PerformanceChartEntry t : transactions) {
        if (t.action == PerformanceChartEntry.TradeAction.Buy) {
          someCodesAreActive = true;
          break;
        }
      }
      if (someCodesAreActive) {
        lastTransactionDate = -1;
      } else {
        lastTransactionDate = ((PerformanceChartEntry) androidx.datastore.preferences.protobuf.ListUtils.fromEnd(transactions, 1)).timestamp;
      }
    }

    final PortfolioSummary aggregateCS = new PortfolioSummary(csCountry, null, transactions, aggregateXIRR, firstTransactionDate, lastTransactionDate, false, false);

    if (includeAll) {
      // The combined summary uses the null key, which a HashMap accepts.
      results.put(null, aggregateCS);
    }

    Code highestROIStock = null;
    // Starting at -Double.MAX_VALUE lets any finite value win; a NaN total never compares greater,
    // so it is never chosen.
    double highestROIPercent = -Double.MAX_VALUE;

    Code topValueStock = null;
    double highestValue = -Double.MAX_VALUE;

    // Each code's flows are filtered from the combined list, so the exclusions and exchange rates
    // already applied carry over.
    for (Code code : codes) {
      final ArrayList<PerformanceChartEntry> stockOnly = new ArrayList<>();

      for (PerformanceChartEntry entry : transactions) {
        if (entry.stockInfo.code.equals(code)) {
          stockOnly.add(entry);
        }
      }

      // A code with no flows gets no summary.
      if (stockOnly.isEmpty()) {
        continue;
      }

      final double stockXIRR = computeXirr(stockOnly);

      final Country country = this.country;
      final StockInfo stockInfo = stockOnly.get(0).stockInfo;

      final long firstDate = stockOnly.get(0).timestamp;

      final long lastDate;
      {
        boolean active = false;
        for (PerformanceChartEntry t : stockOnly) {
          if (t.action == PerformanceChartEntry.TradeAction.Buy) {
            active = true;
            break;
          }
        }
        if (active) {
          lastDate = -1;
        } else {
          lastDate = ((PerformanceChartEntry) androidx.datastore.preferences.protobuf.ListUtils.fromEnd(stockOnly, 1)).timestamp;
        }
      }

      // The same rules as the combined summary apply: the XIRR covers only this stock's flows, and
      // the end date is -1 while any Buy entry exists.
      final PortfolioSummary summary = new PortfolioSummary(country, stockInfo, stockOnly, stockXIRR, firstDate, lastDate, false, false);

      results.put(code, summary);

      if (summary.netTotal > highestROIPercent) {
        highestROIPercent = summary.netTotal;
        highestROIStock = code;
      }

      // NaN current values are skipped explicitly, so such a stock cannot be chosen as the top
      // value.
      final double ev = summary.currentValue;
      if (!Double.isNaN(ev) && ev > highestValue) {
        highestValue = ev;
        topValueStock = code;
      }
    }
    
    // Flags are set only when the map holds more than two summaries, counting the null-keyed
    // combined one; for example, two stocks plus the combined entry make three, so flags are set.
    if (results.size() > 2) {
      if (highestROIStock != null) {
        PortfolioSummary summary = (PortfolioSummary) results.get(highestROIStock);
        // The summary is rebuilt with its seventh constructor argument set to true instead of
        // being changed in place.
        results.put(highestROIStock, new PortfolioSummary(summary.country, summary.stockInfo, summary.transactions, summary.currentValue, summary.firstDate, summary.lastDate, true, summary.isActive));
      }
    
      if (topValueStock != null) {
        // This reads the map after the ROI rebuild, so if both winners are the same code it starts
        // from that rebuilt summary; the eighth argument is set to true.
        PortfolioSummary summary = (PortfolioSummary) results.get(topValueStock);
        results.put(topValueStock, new PortfolioSummary(summary.country, summary.stockInfo, summary.transactions, summary.currentValue, summary.firstDate, summary.lastDate, summary.hasDividends, true));
      }
    }
    // The map is cached only after all flags are set.
    this.results = results;
    return results;
  }

  public final boolean isExcluded(Code code) {
    // With includeAll set, every code is included; otherwise only codes in the set are.
    return !includeAll && !codes.contains(code);
  }

  @Override
  public final void onCanceled(Object map) {
    // Nothing to release; the result is only cast to a map.
    Map result = (Map) map;
  }
}
