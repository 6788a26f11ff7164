/*
 * Snackbar action that passes its activity to GuiUtils.openAppSettings when tapped.
 * BackupSettingsFragment attaches it after a storage permission refusal where no rationale may be
 * shown.
 */
package app.settings;

import android.view.View;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;

public final class StoragePermissionListener implements View.OnClickListener {

    public final JStockPreferenceActivity activity;

    public StoragePermissionListener(JStockPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GuiUtils.openAppSettings(activity);
    }
}
