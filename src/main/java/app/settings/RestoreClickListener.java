/*
 * Starts a restore on click. It opens the file picker at once when storage reading is allowed, and
 * otherwise asks for READ_EXTERNAL_STORAGE, either after a rationale dialog or directly. The
 * answer returns to BackupSettingsFragment.onRequestPermissionsResult under
 * GET_READ_EXTERNAL_STORAGE.
 */
package app.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import org.ixraro.jstock.gui.R;

public final class RestoreClickListener implements Preference.OnPreferenceClickListener {

    public final BackupSettingsFragment fragment;

    public RestoreClickListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // From API level 33 (TIRAMISU) the permission is not checked at all; below that, the
        // picker opens only if the permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            fragment.openRestoreFilePicker();
        } else {
            // When the system says a rationale is due, a cancelable dialog explains the need
            // first, and its OK and cancel listeners take over from there.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext());
                builder.setMessage(R.string.get_read_external_storage_permission_rationale_restore);
                builder.setCancelable(true);
                builder.setPositiveButton(android.R.string.ok, new PermissionRequestListener(fragment));
                builder.setOnCancelListener(new PermissionCancelListener(fragment));
                builder.create().show();
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BackupSettingsFragment.GET_READ_EXTERNAL_STORAGE);
            }
        }
        return true;
    }
}
