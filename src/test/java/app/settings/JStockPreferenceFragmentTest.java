/*
 * Opens JStockPreferenceActivity for Malaysia and drives its preferences directly, then checks
 * each change through JStockApplication.instance.options. It covers list values, the scan speed
 * and currency symbol dialogs, and the startup lock in the backup sub-screen. Dialogs are opened
 * with onPreferenceDisplayDialog and found by DIALOG_TAG, and closing one with
 * onDialogClosed(true) stands in for confirming it. Each dialog is dismissed before the next one
 * opens, because both are looked up under that one tag.
 */
package app.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.preference.PreferenceScreen;

import haibison.android.lockpattern.LockPatternActivity;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JStockPreferenceFragmentTest {
    /**
     * This is the tag under which the preference fragment adds its dialog fragments; a lookup by
     * it returns whichever dialog is currently added.
     */
    private static final String DIALOG_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG";

    private JStockPreferenceActivity open() {
        // The main menu opens settings with the current country as the extra.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), JStockPreferenceActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) Country.Malaysia);
        final JStockPreferenceActivity activity = Robolectric.buildActivity(JStockPreferenceActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static JStockPreferenceFragment settings(JStockPreferenceActivity activity) {
        // The activity hosts the top settings fragment, and later any sub-screen, in R.id.content.
        return (JStockPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void changedSettingsAreReadBackByTheOptions() {
        final JStockPreferenceFragment fragment = settings(open());
        final JStockOptions options = JStockApplication.instance.options;

        // The list preference stores the enum name, and the options read it back at once as
        // DecimalPlace.Four.
        fragment.decimalPlacePref.setValue(DecimalPlace.Four.name());
        assertEquals(DecimalPlace.Four, options.getDecimalPlace(Country.Malaysia));

        final String[] newsSources = JStockPreferenceFragment.newsSourceNames(Country.Malaysia);
        // Picks a source that differs from the current one, so the check sees a real change. If
        // the last name is current the first is used, otherwise the last; for names [A, B, C] with
        // C current, A is set.
        final String other = newsSources[newsSources.length - 1].equals(options.getNewsSource(Country.Malaysia).name()) ? newsSources[0] : newsSources[newsSources.length - 1];
        fragment.newsSourcePref.setValue(other);
        assertEquals(other, options.getNewsSource(Country.Malaysia).name());

        fragment.onPreferenceDisplayDialog(fragment, fragment.scanSpeedPref);
        shadowOf(getMainLooper()).idle();
        final ScanSpeedDialogFragment scanSpeed = (ScanSpeedDialogFragment) fragment.getParentFragmentManager().findFragmentByTag(DIALOG_TAG);
        // The picker value is in minutes: 5 becomes 5 × 60 × 1000 = 300000 milliseconds in
        // getScanSpeed.
        scanSpeed.numberPicker.setValue(5);
        scanSpeed.onDialogClosed(true);
        assertEquals(5 * 60 * 1000L, options.getScanSpeed());
        // Dismissed so that the next lookup by DIALOG_TAG finds the currency dialog and not this
        // one.
        scanSpeed.dismiss();
        shadowOf(getMainLooper()).idle();

        fragment.onPreferenceDisplayDialog(fragment, fragment.findPreference("_CURRENCY_SYMBOL_OPTIONS2"));
        shadowOf(getMainLooper()).idle();
        final CurrencySymbolPreferenceDialog currency = (CurrencySymbolPreferenceDialog) fragment.getParentFragmentManager().findFragmentByTag(DIALOG_TAG);
        currency.symbolEditText.setText("RM");
        currency.onDialogClosed(true);
        // The symbol is read for the options' own country, from options.getCountry(), rather than
        // for the Malaysia extra.
        assertEquals("RM", options.getCurrencySymbolOption(options.getCountry()).symbol);
        // The summary renders a sample positive amount using the new symbol.
        assertEquals("+RM1,024.56", fragment.findPreference("_CURRENCY_SYMBOL_OPTIONS2").getSummary().toString());
    }

    @Test
    public void startupLockIsSetThenDisabled() {
        final JStockPreferenceActivity activity = open();
        final JStockPreferenceFragment fragment = settings(activity);
        // Replaces the content fragment with the backup sub-screen, which is found in R.id.content
        // after idling.
        activity.onPreferenceStartScreen(fragment, (PreferenceScreen) fragment.findPreference("BACKUP_SETTINGS"));
        shadowOf(getMainLooper()).idle();
        final BackupSettingsFragment backupSettings = (BackupSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // With no lock pattern stored, the disable option starts out disabled.
        assertFalse(backupSettings.disableStartupLockPreference.isEnabled());

        // LockPatternActivity returns the drawn pattern.
        final char[] pattern = "1234".toCharArray();
        // Stands in for LockPatternActivity's result, with request code 16 and RESULT_OK, carrying
        // the pattern as a char array.
        backupSettings.onActivityResult(16, Activity.RESULT_OK, new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, pattern));
        assertArrayEquals(pattern, JStockApplication.instance.options.getStartupLockPattern());
        assertTrue(backupSettings.disableStartupLockPreference.isEnabled());

        // Clicking the disable option clears the stored pattern and turns the option off again.
        backupSettings.disableStartupLockPreference.performClick();
        assertNull(JStockApplication.instance.options.getStartupLockPattern());
        assertFalse(backupSettings.disableStartupLockPreference.isEnabled());
    }
}
