/*
 * Summarizes one stock holding: it keeps the given trade entries as a read-only list and computes
 * totals from them once in the constructor. Each entry's absolute amount goes into the buy, sell,
 * dividend or cost sum by its action. The results feed the gross, net and return-percent fields,
 * and every field is final.
 */
package app.portfolio;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;

public final class PortfolioSummary {
  public final boolean allFlagged;
  
  public final double buyTotal;
  
  public final double costTotal;
  
  public final Country country;
  
  public final double currentValue;
  
  public final double dividendTotal;
  
  public final long firstDate;
  
  public final double grossTotal;
  
  public final boolean hasDividends;
  
  public final boolean isActive;
  
  public final long lastDate;
  
  public final double netTotal;
  
  public final double returnPercent;
  
  public final double sellTotal;
  
  public final StockInfo stockInfo;
  
  public final List<PerformanceChartEntry> transactions;
  
  public PortfolioSummary(Country country, StockInfo stockInfo, List<PerformanceChartEntry> entries, double currentValue, long firstDate, long lastDate, boolean hasDividends, boolean isActive) {
    boolean flagged;
    this.country = country;
    this.stockInfo = stockInfo;
    // This is an unmodifiable view, so changes the caller makes to entries later still show here,
    // but the totals below do not update.
    this.transactions = Collections.unmodifiableList(entries);
    this.currentValue = currentValue;
    this.firstDate = firstDate;
    this.lastDate = lastDate;
    this.hasDividends = hasDividends;
    this.isActive = isActive;
    // Using absolute amounts makes the sign of an entry's amount irrelevant. Entries with any
    // other action add to no sum but still affect the flag, and with no entries allFlagged stays
    // true.
    Iterator<PerformanceChartEntry> iterator = entries.iterator();
    double sellSum = 0.0D;
    boolean flaggedSoFar = true;
    double dividendSum = 0.0D;
    double costSum = 0.0D;
    double buySum = 0.0D;
    while (true) {
      flagged = flaggedSoFar;
      if (iterator.hasNext()) {
        PerformanceChartEntry performanceChartEntry = iterator.next();
        if (performanceChartEntry.action == PerformanceChartEntry.TradeAction.Buy) {
          buySum += Math.abs(performanceChartEntry.amount);
        } else if (performanceChartEntry.action == PerformanceChartEntry.TradeAction.Sell) {
          sellSum += Math.abs(performanceChartEntry.amount);
        } else if (performanceChartEntry.action == PerformanceChartEntry.TradeAction.Dividend) {
          dividendSum += Math.abs(performanceChartEntry.amount);
        } else if (performanceChartEntry.action == PerformanceChartEntry.TradeAction.Cost) {
          costSum += Math.abs(performanceChartEntry.amount);
        } 
        flaggedSoFar &= performanceChartEntry.flagged;
        continue;
      } 
      break;
    } 
    this.allFlagged = flagged;
    this.buyTotal = buySum;
    this.sellTotal = sellSum;
    this.dividendTotal = dividendSum;
    this.costTotal = costSum;
    // Gross adds buys, sells and dividends, and net subtracts costs; for example, buy 100, sell
    // 120, dividend 5 and cost 10 give gross 225, net 215 and a return of 2150 percent.
    this.grossTotal = buySum + sellSum + dividendSum;
    this.netTotal = this.grossTotal - costSum;
    // A cost total of zero gives a return of 0 instead of a division by zero; the total can't be
    // negative because every summand is an absolute value.
    if (this.costTotal > 0.0D) {
      this.returnPercent = this.netTotal / this.costTotal * 100.0D;
    } else {
      this.returnPercent = 0.0D;
    } 
  }
}
