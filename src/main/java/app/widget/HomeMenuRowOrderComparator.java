/*
 * Orders HomeMenuRowInfo rows by type, then country, then name, each through its own compareTo. A
 * later key decides only when every earlier key compares equal.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.gui.HomeMenuRowInfo;

public final class HomeMenuRowOrderComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        HomeMenuRowInfo left = (HomeMenuRowInfo) lhs;
        HomeMenuRowInfo right = (HomeMenuRowInfo) rhs;

        int result = left.type.compareTo(right.type);
        if (result == 0) {
            result = left.country.compareTo(right.country);
            if (result == 0) {
                result = left.name.compareTo(right.name);
            }

            return result;
        } else {
            return result;
        }
    }
}
