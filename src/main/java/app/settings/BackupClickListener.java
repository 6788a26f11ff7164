package app.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import backup.BackupTaskFragment;

import org.ixraro.jstock.gui.GuiUtils;

public final class BackupClickListener implements Preference.c_2 {

    public final BackupSettingsFragment fragment;

    public BackupClickListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void c(Preference preference) {
        // An earlier backup task is removed first, so only one fragment holds the
        // BACKUP_TASK_FRAGMENT tag.
        fragment.removeTaskFragment(BackupSettingsFragment.BACKUP_TASK_FRAGMENT);

        Fragment fragment = new BackupTaskFragment();
        fragment.C0(this.fragment);

        FragmentManager fragmentManager = this.fragment.M;
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fragmentManager);

        // The tag is what d0 and removeTaskFragment use to find this task again.
        ft.c(0, fragment, BackupSettingsFragment.BACKUP_TASK_FRAGMENT, 1);
        ft.f(false);

        GuiUtils.logAnalyticsEvent(
                "JStockInnerPreferenceFragmentCompat",
                "backup",
                "click");
    }
}
