/*
 * A cancel listener for a dialog of BackupSettingsFragment: cancelling the dialog still makes the
 * fragment request permission to read external storage.
 */
package app.settings;

import android.Manifest;
import android.content.DialogInterface;

public final class PermissionCancelListener implements android.content.DialogInterface.OnCancelListener {
    public final BackupSettingsFragment fragment;

    public PermissionCancelListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        final int arg = BackupSettingsFragment.DEFAULT_CODE;
        
        // Android passes request code 2 back to the fragment's onRequestPermissionsResult, which
        // tells this request apart by that number.
        fragment.requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                2);
    }
}
