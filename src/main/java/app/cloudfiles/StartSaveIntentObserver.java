/*
 * Launches each IntentSender posted to resolutionIntent from the upload fragment under request
 * code 2, routing its result to that fragment's onActivityResult. On a send failure, an
 * upload-failed message with the exception text goes to infoMessage for a snackbar, and the
 * exception is logged.
 */
package app.cloudfiles;

import android.content.IntentSender;
import android.util.Log;

import androidx.lifecycle.Observer;

import org.ixraro.jstock.gui.R;

public final class StartSaveIntentObserver implements Observer {
    public final SaveToCloudTaskFragment fragment;

    public StartSaveIntentObserver(SaveToCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        IntentSender sender = (IntentSender)o;
        try {
            fragment.startIntentSenderForResult(sender, 2, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            String errorMessage = fragment.getString(R.string.cloud_file_uploading_failed_template, e.getLocalizedMessage());
            fragment.viewModel.infoMessage.postValue(errorMessage);
            Log.e("SaveToCloudTaskFragment", "", e);
        }
    }
}
