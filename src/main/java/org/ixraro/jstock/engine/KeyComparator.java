package org.ixraro.jstock.engine;

import java.util.Comparator;

/**
 * Compares two instances of {@link NamedItem} by name.
 */
public final class KeyComparator implements Comparator<NamedItem> {

    @Override
    public int compare(NamedItem key1, NamedItem key2) {
        // String.compareTo puts upper case before lower case.
        return key1.name.compareTo(key2.name);
    }
}
