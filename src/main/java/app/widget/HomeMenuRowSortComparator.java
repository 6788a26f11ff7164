/*
 * Orders HomeMenuRowInfo rows by type, then country, then name, just as HomeMenuRowOrderComparator
 * does. Country is compared only when the types are equal, and name only when both type and
 * country are equal.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.gui.HomeMenuRowInfo;

public final class HomeMenuRowSortComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        final HomeMenuRowInfo index1 = (HomeMenuRowInfo) o1;
        final HomeMenuRowInfo index2 = (HomeMenuRowInfo) o2;
        int result = index1.type.compareTo(index2.type);
        if (result == 0) {
            result = index1.country.compareTo(index2.country);
            if (result == 0) {
                result = index1.name.compareTo(index2.name);
            }

            return result;
        } else {
            return result;
        }
    }

    public HomeMenuRowSortComparator() {
    }
}
