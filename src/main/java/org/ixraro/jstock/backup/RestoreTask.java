/*
 * An AsyncTask that restores a user-chosen backup zip on a worker thread. It waits on the sync
 * queue, resets the backup directory, and extracts the chosen zip into it. It then loads
 * backup-info.json, accepts only versions 1105 to 1107, and compares the stored checksum with one
 * computed over the file at the alert database path. If those checks pass, it unzips that file
 * into the storage directory and reloads the options. Any failed step returns false, the backup
 * directory is always deleted afterwards, and onPostExecute reports the outcome and deletes the
 * chosen zip.
 */
package org.ixraro.jstock.backup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.sync.FileSyncQueue;

import storage.AlertDatabase;

import java.io.File;

import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;

import backup.RestoreTaskFragment;
import app.settings.BackupSettingsFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class RestoreTask extends AsyncTask<Void, Void, Boolean> {
    public final RestoreTaskFragment fragment;
  
    public RestoreTask(RestoreTaskFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Returns false at the first failed step. Files are replaced only after the version and
     * checksum checks pass.
     */
    public final Boolean doInBackgroundImpl() {
          FileSyncQueue f = FileSyncQueue.INSTANCE;
          // Waits on the sync queue before any file is cleared or replaced.
          f.awaitAll();

          final String backupDirectoryPath = UserDataDirectory.Backup.get();
          final MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;
          final File backupDirectory = new File(backupDirectoryPath);
          GuiUtils.deleteRecursively(backupDirectory, false);
          GuiUtils.makeDirectories(backupDirectoryPath);

          final String backupRawZipPath = this.fragment.backupPath;
        
          // Expects backup-info.json at the top level of the chosen zip, where BackupTask puts it.
          boolean rawExtracted = GuiUtils.unzipFile(new File(backupRawZipPath), backupDirectoryPath);
          if (!rawExtracted) {
            return false;
          }
        
          // A null result covers a missing file, an unavailable lock and unreadable JSON alike.
          final BackupInfo info = BackupInfo.load(new File(UserDataDirectory.Backup.get() + "backup-info.json"));
          if (info == null) {
            return false;
          }

          // Only these backup versions are supported.
          switch (info.getVersionId()) {
              // BackupTask writes 1107, and the two earlier versions are still accepted.
              case 1105:
              case 1106:
              case 1107:
                  break;
              default:
                  return false;
          }

          // Any mismatch with the stored checksum aborts before the storage directory is written.
          final long checksum = GuiUtils.computeAdler32Checksum(new File(AlertDatabase.getDatabasePath()));
          if (info.getChecksum() != checksum) {
            return false;
          }

          final File destinationFile = new File(AlertDatabase.getDatabasePath());
          final String destinationDirectoryPath = GuiUtils.getStorageDirectory();
          if (GuiUtils.unzipFile(destinationFile, destinationDirectoryPath) == false) {
            return false;
          }

          // Reloads the options from the options JSON path so the in-memory options match the
          // files on disk.
          JStockApplication.instance.options.load(new File(GuiUtils.getOptionsJsonPath()));
          
          return true;
    }
  
    @Override
    public final Boolean doInBackground(Void... params) {
        // The finally block deletes the extracted files after success, after failure, and when an
        // exception escapes.
        try {
            return doInBackgroundImpl();
        } finally {
            final String backupDirectoryPath = UserDataDirectory.Backup.get();
            final File backupDirectory = new File(backupDirectoryPath);
            GuiUtils.deleteRecursively(backupDirectory, true);
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Tears down both task fragments whichever task finished, as BackupTask does.
        final Fragment fragment = this.fragment.getTargetFragment();
        if (fragment instanceof BackupSettingsFragment) {
          final BackupSettingsFragment backupSettingsFragment = (BackupSettingsFragment)fragment;
          backupSettingsFragment.removeTaskFragment("BACKUP_TASK_FRAGMENT");
          backupSettingsFragment.removeTaskFragment("RESTORE_TASK_FRAGMENT");
        }

        this.fragment.task = null;
        this.fragment.setRetainInstance(true);
        
        final RestoreTaskFragment.RestoreTaskDialogFragment restoreTaskDialogFragment = (RestoreTaskFragment.RestoreTaskDialogFragment)this.fragment.getParentFragmentManager().findFragmentByTag("RESTORE_TASK_DIALOG_FRAGMENT");
        if (restoreTaskDialogFragment != null) {
          restoreTaskDialogFragment.dismiss();
        }

        // The toast and the activity finish happen only while the fragment is attached.
        if (this.fragment.isAdded()) {
            if (result == false) {
                GuiUtils.showShortToast(R.string.restore_failed);
                GuiUtils.logAnalyticsEvent("RestoreTaskFragment", "backup", "fail");
            }
            else {
                GuiUtils.showLongToast(R.string.restore_successfully);
                final Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    // Result code 2 tells the calling activity that a restore succeeded before it
                    // finishes.
                    activity.setResult(2);
                    activity.finish();
                    GuiUtils.logAnalyticsEvent("RestoreTaskFragment", "backup", "success");
                }
            }
        }
        
        // The chosen zip is deleted after every attempt, successful or not, attached or not.
        final File backupZip = new File(this.fragment.backupPath);
        backupZip.delete();        
    }    
}
