package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.PriceSourceRegistry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JStockOptionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JStockApplication reads its options with newInstance from the preferences that
     * saveToSharedPreferences wrote.
     */
    @Test
    public void optionsSavedToPreferencesAreReadBackAtStart() {
        final JStockApplication application = (JStockApplication) RuntimeEnvironment.getApplication();
        final JStockOptions options = application.options;
        options.setPriceSource(Country.Malaysia, PriceSource.Google);
        options.setHistoryChartPeriod(Period.Months6);
        options.setScanSpeed(1800000L);
        options.setPreferLongName(Country.Japan, false);

        assertTrue(options.saveToSharedPreferences(application.preferences));
        final JStockOptions loaded = JStockOptions.newInstance(application.preferences);

        assertEquals(PriceSource.Google, loaded.getPriceSource(Country.Malaysia));
        assertEquals(Period.Months6, loaded.getHistoryChartPeriod());
        assertEquals(1800000L, loaded.getScanSpeed());
        assertFalse(loaded.isPreferLongName(Country.Japan));
        // A country never set keeps its default source.
        assertEquals(PriceSourceRegistry.sourceByCountry.get(Country.Japan), loaded.getPriceSource(Country.Japan));
    }

    @Test
    public void backupFileIsLoadedBackIntoOtherOptions() throws Exception {
        final JStockApplication application = (JStockApplication) RuntimeEnvironment.getApplication();
        final JStockOptions options = application.options;
        options.setPriceSource(Country.UnitedState, PriceSource.IEX);
        options.setHistorySummaryChartPeriod(Period.Years5);
        final File file = folder.newFile("jstock-options.json");

        assertTrue(options.save(file));
        final JStockOptions other = JStockOptions.newInstance(application.preferences);
        other.setPriceSource(Country.UnitedState, PriceSource.Yahoo);
        assertTrue(other.load(file));

        assertEquals(PriceSource.IEX, other.getPriceSource(Country.UnitedState));
        assertEquals(Period.Years5, other.getHistorySummaryChartPeriod());
    }

    @Test
    public void missingBackupFileChangesNothing() {
        final JStockOptions options = ((JStockApplication) RuntimeEnvironment.getApplication()).options;
        options.setPriceSource(Country.Singapore, PriceSource.Google);

        assertFalse(options.load(new File(folder.getRoot(), "absent.json")));
        assertEquals(PriceSource.Google, options.getPriceSource(Country.Singapore));
    }
}
