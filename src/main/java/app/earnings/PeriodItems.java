/*
 * Pairs a list of dated quotes with the period they belong to.
 */
package app.earnings;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.finance.Period;

import quote.DatedQuote;

public final class PeriodItems {
  public final List<DatedQuote> items;
  
  public final Period period;
  
  /**
   * The list is stored by reference, so later changes made by the caller show through.
   */
  public PeriodItems(ArrayList items, Period period) {
    this.items = items;
    this.period = period;
  }
}
