/*
 * Orders pie slices from largest to smallest value by swapping the arguments to Double.compare.
 * For values 5 and 2 the result is negative, so 5 sorts first.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

public final class PieSliceValueComparator implements Comparator {

    @Override
    public int compare(Object object0, Object object1) {
        final PieChart.Slice slice0 = (PieChart.Slice)object0;
        final PieChart.Slice slice1 = (PieChart.Slice)object1;        
        return Double.compare(slice1.value, slice0.value);            
    }            
}
