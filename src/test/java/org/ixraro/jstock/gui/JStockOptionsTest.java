/*
 * Round trips JStockOptions through SharedPreferences (saveToSharedPreferences, then newInstance)
 * and through a JSON backup file (save, then load). Each test changes the application's live
 * options, writes them, reads them into a new or different instance and compares the values. The
 * email alert flag lives in the preferences and is read through the static isEmailAlertEnabled.
 * Backup files go in a TemporaryFolder.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import org.ixraro.jstock.engine.Code;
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

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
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

        // saveToSharedPreferences reports success as a boolean, which is asserted before reading
        // back.
        assertTrue(options.saveToSharedPreferences(application.preferences));
        // A new instance read from the same preferences can only show values that were actually
        // saved.
        final JStockOptions loaded = JStockOptions.newInstance(application.preferences);

        assertEquals(PriceSource.Google, loaded.getPriceSource(Country.Malaysia));
        assertEquals(Period.Months6, loaded.getHistoryChartPeriod());
        assertEquals(1800000L, loaded.getScanSpeed());
        assertFalse(loaded.isPreferLongName(Country.Japan));
        // A country never set keeps its default source.
        assertEquals(PriceSourceRegistry.sourceByCountry.get(Country.Japan), loaded.getPriceSource(Country.Japan));
    }

    /**
     * Codes left out of a portfolio's performance chart are read back at start, and so are the
     * options read after them.
     */
    @Test
    public void performanceChartExcludedCodesAreReadBackAtStart() {
        final JStockApplication application = (JStockApplication) RuntimeEnvironment.getApplication();
        final JStockOptions options = application.options;
        final HomeMenuRowInfo portfolio = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, Country.UnitedState, "My Portfolio", 2);
        // The row is keyed by type, country and name, and the same row object is used again to
        // read the codes back.
        options.addPerformanceChartExcludedCodes(portfolio, new HashSet<>(Collections.singleton(Code.newInstance("AAPL"))));
        // Set after the excluded codes. The scan speed assertion then checks that entries stored
        // after the excluded codes are still read correctly.
        options.setScanSpeed(1800000L);

        assertTrue(options.saveToSharedPreferences(application.preferences));
        final JStockOptions loaded = JStockOptions.newInstance(application.preferences);

        assertEquals(Collections.singleton(Code.newInstance("AAPL")), loaded.getPerformanceChartExcludedCodes(portfolio));
        assertEquals(1800000L, loaded.getScanSpeed());
    }

    /** The email alert setting written to a backup file is restored with it. */
    @Test
    public void backupFileRestoresEmailAlert() throws Exception {
        final JStockApplication application = (JStockApplication) RuntimeEnvironment.getApplication();
        final JStockOptions options = application.options;
        // commit() writes synchronously, so the value is in the preferences before save reads it.
        application.preferences.edit().putBoolean(JStockOptions.EMAIL_ALERT_ENABLED, true).commit();
        final File file = folder.newFile("jstock-options.json");

        // The file is saved while the flag is true. It is then set to false so that only load can
        // turn it back to true.
        assertTrue(options.save(file));
        application.preferences.edit().putBoolean(JStockOptions.EMAIL_ALERT_ENABLED, false).commit();
        assertTrue(options.load(file));

        // The flag is read from the preferences, so load must have written the restored value
        // there.
        assertTrue(JStockOptions.isEmailAlertEnabled());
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
        // The value is changed to Yahoo first, so reading IEX afterwards proves that load
        // overwrote it.
        other.setPriceSource(Country.UnitedState, PriceSource.Yahoo);
        assertTrue(other.load(file));

        assertEquals(PriceSource.IEX, other.getPriceSource(Country.UnitedState));
        assertEquals(Period.Years5, other.getHistorySummaryChartPeriod());
    }

    @Test
    public void missingBackupFileChangesNothing() {
        final JStockOptions options = ((JStockApplication) RuntimeEnvironment.getApplication()).options;
        options.setPriceSource(Country.Singapore, PriceSource.Google);

        // load returns false for a file that does not exist, and the earlier setting stays.
        assertFalse(options.load(new File(folder.getRoot(), "absent.json")));
        assertEquals(PriceSource.Google, options.getPriceSource(Country.Singapore));
    }
}
