/*
 * Handles the restore's final Boolean from syncResult. On true, with a JStockFragmentActivity
 * host, it imports user data. On either result it then dismisses the fragment if it is still
 * added, which closes the progress dialog.
 */
package app.cloudfiles;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import org.ixraro.jstock.gui.ActivityRecreateRunnable;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public final class LoadFinishedObserver implements Observer {
    public final LoadFromCloudTaskFragment fragment;

    public LoadFinishedObserver(LoadFromCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        LoadFromCloudTaskFragment fragment = this.fragment;
        if (((Boolean)o).booleanValue()) {
            FragmentActivity repository = fragment.getActivity();
            if (repository instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)repository).importUserData();
                // A theme setting changed by the import differs from the value recorded in
                // onCreate. The activity is then recreated from a new Handler post delayed 1 ms,
                // after this callback returns, and the success toast appears only in this case.
                if (JStockOptions.isDarkThemeEnabled() != fragment.darkThemeEnabled) {
                    (new Handler()).postDelayed(new ActivityRecreateRunnable((JStockFragmentActivity)repository), 1L);
                    GuiUtils.showLongToast(R.string.open_from_cloud_successfully);
                }
            }
        }

        if (fragment.isAdded()) {
            fragment.dismiss();
        }

    }
}
