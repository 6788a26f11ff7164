/*
 * Launches each IntentSender posted to resolutionIntent from the restore fragment under request
 * code 1, so its result reaches that fragment's onActivityResult. If sending fails, a
 * download-failed message built from the exception text is posted to infoMessage, where
 * ResultObserver shows it as a snackbar, and the exception is logged.
 */
package app.cloudfiles;

import android.content.IntentSender;
import android.util.Log;

import androidx.lifecycle.Observer;

import org.ixraro.jstock.gui.R;

public final class StartLoadIntentObserver implements Observer {
    public final LoadFromCloudTaskFragment fragment;

    public StartLoadIntentObserver(LoadFromCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        LoadFromCloudTaskFragment fragment = this.fragment;
        IntentSender sender = (IntentSender)o;
        try {
            fragment.startIntentSenderForResult(sender, 1, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            String errorMessage = fragment.getString(R.string.cloud_file_downloading_failed_template, e.getLocalizedMessage());
            fragment.viewModel.infoMessage.postValue(errorMessage);
            Log.e("LoadFromCloudTaskFragment", "", e);
        }
    }
}
