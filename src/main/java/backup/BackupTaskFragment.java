package backup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.ixraro.jstock.backup.BackupTask;
import org.ixraro.jstock.gui.R;

/**
 * Headless fragment that runs one BackupTask and shows its progress dialog. BackupClickListener
 * adds it under BackupSettingsFragment.BACKUP_TASK_FRAGMENT with the settings fragment as target;
 * the task, when done, removes it through that target and dismisses the dialog.
 */
public class BackupTaskFragment extends Fragment {
    public BackupTask task;

    public static class BackupTaskDialogFragment extends DialogFragment {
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
        if (task == null) {
            new BackupTaskDialogFragment().show(getParentFragmentManager(), "BACKUP_TASK_DIALOG_FRAGMENT");
            task = new BackupTask(this);
            task.execute();
        }
    }
}
