/*
 * Orders StockInfo entries by the rank that the suffix of their code (the text after the last dot)
 * has in the supplied map. Ranked suffixes sort before unranked ones, and equal ranks fall back to
 * comparing the full code strings.
 */
package org.ixraro.jstock.engine;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class SuffixOrderComparator implements Comparator {
    public final Map suffixOrder;

    public SuffixOrderComparator(HashMap suffixOrder) {
        this.suffixOrder = suffixOrder;
    }

    public int compare(Object obj0, Object obj1) {
        StockInfo s0 = (StockInfo)obj0;
        StockInfo s1 = (StockInfo)obj1;

        final String str0 = s0.code.toString();
        final String str1 = s1.code.toString();

        int index0 = str0.lastIndexOf(".");
        int index1 = str1.lastIndexOf(".");

        // A code with no dot gets a null suffix, which is looked up like any other key.
        final String suffix0 = index0 >= 0 ? str0.substring(index0 + 1) : null;
        final String suffix1 = index1 >= 0 ? str1.substring(index1 + 1) : null;
        
        final Map _suffixOrder = this.suffixOrder;
        final Integer s0DefaultOrder = (Integer) _suffixOrder.get(suffix0);
        final Integer s1DefaultOrder = (Integer) _suffixOrder.get(suffix1);
        
        EnumMap enumMap = CountryUtils.countryMap;

        final int result;
        
        // The == branch covers both suffixes being unranked (both null); equals covers equal boxed
        // ranks. Either way the full codes decide, e.g. AAPL before MSFT.
        if (s0DefaultOrder == s1DefaultOrder ||
            s0DefaultOrder != null && s0DefaultOrder.equals(s1DefaultOrder)) {
            result = str0.compareTo(str1);
        } else if (s0DefaultOrder != null && s1DefaultOrder == null) {
            result = -1;
        } else if (s0DefaultOrder == null && s1DefaultOrder != null) {
            result = 1;
        } else {
            // Lower rank comes first: ranks 1 and 3 give -2.
            result = s0DefaultOrder - s1DefaultOrder;
        }
        
        return result;
    }

}
