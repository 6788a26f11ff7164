/*
 * Orders HomeMenuRowInfo rows by type, then by country, then by name, using each field's
 * compareTo.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

public final class HomeMenuRowInfoComparator implements Comparator {
    @Override
    public int compare(final Object object1, final Object object2) {
        // Both arguments must be HomeMenuRowInfo instances, because this raw Comparator casts them
        // without checking.
        final HomeMenuRowInfo a = (HomeMenuRowInfo) object1;
        final HomeMenuRowInfo b = (HomeMenuRowInfo) object2;

        int order = a.type.compareTo(b.type);
        if (order != 0) {
            return order;
        }

        order = a.country.compareTo(b.country);
        if (order != 0) {
            return order;
        }

        order = a.name.compareTo(b.name);
        return order;
    }
}
