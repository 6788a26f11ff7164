/*
 * Opens LockPatternActivity in pattern-creation mode when its preference is clicked. It is started
 * from the settings fragment, so the result arrives there.
 */
package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import haibison.android.lockpattern.LockPatternActivity;

public final class SetStartupLockListener implements Preference.OnPreferenceClickListener {

    public final BackupSettingsFragment fragment;

    public SetStartupLockListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Launch LockPatternActivity; the resulting pattern comes back in onActivityResult.
        final Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN,
                null, fragment.getActivity(), LockPatternActivity.class);

        // Request code 16 is the one that BackupSettingsFragment.onActivityResult matches to store
        // the pattern and refresh the lock preferences.
        fragment.startActivityForResult(intent, 16);
        return true;
    }
}
