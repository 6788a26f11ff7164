/*
 * Orders Stock objects by volume and multiplies the 1, 0 or -1 by order: order 1 puts 500 before
 * 900, and order -1 puts it after.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class VolumeComparator implements Comparator {

    public final int order;

    public VolumeComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Stock index1 = (Stock) o1;
        final Stock index2 = (Stock) o2;
        return this.order * (index1.getVolume() > index2.getVolume() ? 1 : (index1.getVolume() == index2.getVolume() ? 0 : -1));
    }

}
