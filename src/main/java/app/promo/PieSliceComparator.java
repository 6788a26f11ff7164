/*
 * Orders pie slices by value, largest first, by comparing b with a; non-Slice arguments fail the
 * cast.
 */
package app.promo;

import java.util.Comparator;

import org.ixraro.jstock.gui.charting.PieChart;

public final class PieSliceComparator implements Comparator
{
    @Override
    public final int compare(Object a, Object b)
    {
        return Double.compare(((PieChart.Slice) b).value, ((PieChart.Slice) a).value);
    }
}
