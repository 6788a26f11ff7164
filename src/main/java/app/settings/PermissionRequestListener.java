/*
 * A click listener for a dialog of BackupSettingsFragment that makes the fragment request
 * permission to read external storage.
 */
package app.settings;

import android.Manifest;
import android.content.DialogInterface;

public final class PermissionRequestListener implements android.content.DialogInterface.OnClickListener {
    public final BackupSettingsFragment fragment;
    
    public PermissionRequestListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int arg = BackupSettingsFragment.DEFAULT_CODE;
        
        // The which argument is ignored, so any button using this listener triggers the request;
        // code 2 comes back in onRequestPermissionsResult.
        fragment.requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                2);
    }
}
