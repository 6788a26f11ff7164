package app.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertController;
import androidx.preference.Preference;

import org.ixraro.jstock.gui.R;

public final class RestoreClickListener implements Preference.c_2 {

    public final BackupSettingsFragment fragment;

    public RestoreClickListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void c(Preference preference) {
        // From Android 13 (TIRAMISU) on, READ_EXTERNAL_STORAGE is not checked and the picker opens
        // directly; below that, the permission must already be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || b0.a_2.a(fragment.K(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            fragment.openRestoreFilePicker();
        } else {
            // When E0 is true, a rationale dialog is shown first. Otherwise the permission is
            // requested at once with GET_READ_EXTERNAL_STORAGE, so k0 receives the answer.
            if (fragment.E0(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                androidx.appcompat.app.k_2.a_2 builder = new androidx.appcompat.app.k_2.a_2(fragment.M());
                builder.b(R.string.get_read_external_storage_permission_rationale_restore);
                AlertController.b_2 params = builder.a;
                params.n = true;
                builder.d(android.R.string.ok, new PermissionRequestListener(fragment));
                params.o = new PermissionCancelListener(fragment);
                builder.a().show();
            } else {
                fragment.u0(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BackupSettingsFragment.GET_READ_EXTERNAL_STORAGE);
            }
        }
    }
}
