/*
 * Sorts four HomeMenuRowInfo rows with HomeMenuRowInfoComparator and checks the resulting order.
 * @Config runs the test under a plain android.app.Application, so the app's own application class
 * is not started.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.ixraro.jstock.engine.Country;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home menu lists its rows by type, then country, then name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeMenuRowInfoComparatorTest {

    @Test
    public void ordersByTypeThenCountryThenName() {
        // The rows start out of order. Two Malaysian watchlists have names out of alphabetical
        // order, and a US watchlist and a portfolio come before them.
        final ArrayList<HomeMenuRowInfo> rows = new ArrayList<>(Arrays.asList(
                HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, Country.Malaysia, "Alpha", 0),
                HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Banks", 2),
                HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.Malaysia, "Tech", 5),
                HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.Malaysia, "Energy", 1)));

        Collections.sort(rows, new HomeMenuRowInfoComparator());

        // Traced result: Energy (Watchlist, Malaysia), Tech (Watchlist, Malaysia), Banks
        // (Watchlist, UnitedState), Alpha (Portfolio). Watchlists come before the portfolio,
        // Malaysia before UnitedState, and Energy before Tech.
        assertEquals("Energy", rows.get(0).name);
        assertEquals("Tech", rows.get(1).name);
        assertEquals(Country.UnitedState, rows.get(2).country);
        assertEquals(HomeMenuRowInfo.Type.Portfolio, rows.get(3).type);
    }
}
