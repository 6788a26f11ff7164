/*
 * Runs a cloud upload behind a progress dialog in the same way as the restore fragment, but uses
 * request code 2 instead of 1. onCreate attaches one observer to each of five SignInViewModel
 * LiveData fields and then starts the upload. The observers set the dialog message, show
 * snackbars, launch intents for a result, and dismiss when syncResult arrives. setRetainInstance
 * keeps the instance, its ViewModel and its observers across configuration changes.
 */
package app.cloudfiles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import credentials.CredentialClearCallback;
import app.cloud.DriveBackupManager;
import app.cloud.SignInViewModel;

import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.R;

public class SaveToCloudTaskFragment extends DialogFragment {
    public SignInViewModel viewModel;

    public ProgressDialog progressDialog;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        this.progressDialog = dialog;
        return dialog;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the IntentSender launched by StartSaveIntentObserver, and 3 is the
        // authorization intent launched by ResultObserver with kind 1. Any other code gets the
        // default handling.
        if (requestCode != 2) {
            if (requestCode != 3) {
                super.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                // With authorization fixed, the upload restarts, passing false instead of the true
                // used in onCreate and for code 2.
                DriveBackupManager.startUpload(viewModel, this, false);
            } else {
                // Authorization was refused, so credential state is cleared through a callback
                // holding this fragment.
                DriveBackupManager.clearCredentialState(new CredentialClearCallback(this));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            DriveBackupManager.startUpload(viewModel, this, true);
        } else {
            // A cancelled or failed code 2 screen shows an upload-failed snackbar, shown only for
            // a JStockFragmentActivity host with a content frame.
            FragmentActivity activity = this.getActivity();
            if (activity instanceof JStockFragmentActivity) {
                JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity)activity;
                String message = jStockFragmentActivity.getString(R.string.cloud_file_uploading_failed);
                FrameLayout contentFrame = jStockFragmentActivity.contentFrame;
                if (contentFrame != null) {
                    Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(SignInViewModel.class);
        // Clearing this fragment's observers first keeps exactly one observer per LiveData if
        // onCreate runs again on this instance.
        viewModel.infoMessage.removeObservers(this);
        viewModel.resolutionIntent.removeObservers(this);
        viewModel.errorMessage.removeObservers(this);
        viewModel.syncResult.removeObservers(this);
        viewModel.accountEvent.removeObservers(this);
        // infoMessage strings become snackbars here. accountEvent goes to ResultObserver with kind
        // 1, which casts its owner to SaveToCloudTaskFragment, so kind 0 would throw.
        viewModel.infoMessage.observe(this, new LoadErrorMessageObserver(this));
        viewModel.resolutionIntent.observe(this, new StartSaveIntentObserver(this));
        viewModel.errorMessage.observe(this, new SaveProgressMessageObserver(this));
        viewModel.syncResult.observe(this, new SaveFinishedObserver(this));
        viewModel.accountEvent.observe(this, new ResultObserver(this, 1));

        DriveBackupManager.startUpload(viewModel, this, true);
    }

    @Override
    public final void onDestroyView() {
        Dialog dialog = this.getDialog();

        if (dialog != null && (getRetainInstance())) {
            // Drop the dismiss message before the dialog's view goes away.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public static final int FLAG_NONE = 0;
}
