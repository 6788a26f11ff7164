/*
 * Orders suggestion entries by StockEntry's own compareTo, for sorting the stock drop-down.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.StockEntry;

public final class StockComparator implements Comparator<StockEntry> {
  @Override
  public int compare(final StockEntry a, final StockEntry b) {
    return a.compareTo(b);
  }
}
