/*
 * Checks that choosing a price source for which a country has no provider leaves that country's
 * provider order as it was.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CodeSplitterTest {

    @Test
    public void sourceWithoutProviderInCountryLeavesOrderUnchanged() {
        CodeSplitter.setPriceSource(Country.Singapore, PriceSource.Yahoo);
        // A copy is kept because setPriceSource may change the same list in place, and the
        // comparison must see the earlier order.
        final List<PriceProvider> before = new ArrayList<PriceProvider>(CodeSplitter.providersByCountry.get(Country.Singapore));

        CodeSplitter.setPriceSource(Country.Singapore, PriceSource.IEX);

        final List<PriceProvider> after = CodeSplitter.providersByCountry.get(Country.Singapore);
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            // assertSame checks that each position holds the very same provider object, not just
            // an equal one.
            assertSame(before.get(i), after.get(i));
        }
        assertEquals(EnumSetOf(PriceSource.Yahoo, PriceSource.Google), CodeSplitter.getSupportedPriceSources(Country.Singapore));
    }

    private static java.util.Set<PriceSource> EnumSetOf(PriceSource a, PriceSource b) {
        return java.util.EnumSet.of(a, b);
    }
}
