/*
 * Starts a backup when its preference is clicked. It clears any earlier backup task from the
 * settings fragment's parent manager, then adds a new BackupTaskFragment under the shared
 * BACKUP_TASK_FRAGMENT tag, with that settings fragment as its target, and logs an analytics
 * event.
 */
package app.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import backup.BackupTaskFragment;

import org.ixraro.jstock.gui.GuiUtils;

public final class BackupClickListener implements Preference.OnPreferenceClickListener {

    public final BackupSettingsFragment fragment;

    public BackupClickListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Removing any existing task first means the new one is not added alongside an older
        // fragment under the same tag.
        fragment.removeTaskFragment(BackupSettingsFragment.BACKUP_TASK_FRAGMENT);

        Fragment fragment = new BackupTaskFragment();
        // The target lets the task call back into the settings fragment, and
        // BackupSettingsFragment.onCreate re-points it after recreation.
        fragment.setTargetFragment(this.fragment, 0);

        FragmentManager fragmentManager = this.fragment.getParentFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(fragment, BackupSettingsFragment.BACKUP_TASK_FRAGMENT);
        ft.commit();

        GuiUtils.logAnalyticsEvent(
                "JStockInnerPreferenceFragmentCompat",
                "backup",
                "click");
        return true;
    }
}
