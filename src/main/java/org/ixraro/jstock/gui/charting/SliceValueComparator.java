/*
 * Sorts pie slices by value, largest first, because the arguments to Double.compare are swapped.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

public final class SliceValueComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    final double a1 = ((PieChart.Slice)o1).value;
    final double a2 = ((PieChart.Slice)o2).value;
    return Double.compare(a2, a1);
  }  
}
