package backup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.ixraro.jstock.backup.RestoreTask;
import org.ixraro.jstock.gui.R;

/**
 * Headless fragment that runs one RestoreTask on the zip at INTENT_EXTRA_FILEPATH and shows its
 * progress dialog. BackupSettingsFragment adds it under RESTORE_TASK_FRAGMENT with itself as
 * target; the task, when done, removes it through that target and dismisses the dialog.
 */
public class RestoreTaskFragment extends Fragment {
    public RestoreTask task;

    /** The local copy of the picked zip. */
    public String backupPath;

    public static class RestoreTaskDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ProgressDialog dialog = new ProgressDialog(requireContext());
            dialog.setMessage(getString(R.string.preparing));
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the running task keeps its fragment.
        setRetainInstance(true);
        backupPath = requireArguments().getString("INTENT_EXTRA_FILEPATH");
        if (task == null) {
            new RestoreTaskDialogFragment().show(getParentFragmentManager(), "RESTORE_TASK_DIALOG_FRAGMENT");
            task = new RestoreTask(this);
            task.execute();
        }
    }
}
