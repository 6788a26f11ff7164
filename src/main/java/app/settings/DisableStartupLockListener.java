/*
 * Clears the stored startup lock pattern when its preference is clicked. It then has the settings
 * fragment refresh the lock preferences, so the first one reads as "set" again and disable is
 * greyed out.
 */
package app.settings;

import androidx.preference.Preference;

import org.ixraro.jstock.gui.JStockApplication;

public final class DisableStartupLockListener implements Preference.OnPreferenceClickListener {

    public final BackupSettingsFragment fragment;

    public DisableStartupLockListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        JStockApplication.instance.options.setStartupLockPattern(null);
        fragment.updateStartupLockPreferences();
        return true;
    }
}
