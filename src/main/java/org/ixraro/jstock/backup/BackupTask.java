/*
 * An AsyncTask that builds a dated backup zip on a worker thread, then offers it to a share
 * chooser on the UI thread. The background work queues an options sync and waits on the sync
 * queue. It then resets the backup directory and creates a raw archive from the alert database.
 * Next it writes backup-info.json holding that archive's Adler-32 checksum, and zips both files
 * into the final backup. The two intermediate files are deleted on every exit, and a null result
 * means failure. onPostExecute removes the task fragments and the progress dialog before it
 * reports or shares.
 */
package org.ixraro.jstock.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.sync.FileSyncQueue;

import storage.AlertDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cloud.DriveBackupManager;

import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;

import backup.BackupTaskFragment;
import app.settings.BackupSettingsFragment;

public final class BackupTask extends AsyncTask<Void, Void, File> {

  public final BackupTaskFragment fragment;
  
  public BackupTask(BackupTaskFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  /**
   * The name uses the day without a leading zero, the English short month in lower case, and a
   * four-digit year. The backup directory string is joined directly with the name, with no
   * separator added.
   */
  public static String getBackupFilePath() {
      return UserDataDirectory.Backup.get() + "jstock_backup_" + new SimpleDateFormat("d-MMM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()).toLowerCase() + ".zip";
  }

  @Override
  public final File doInBackground(Void... params) {
    final FileSyncQueue f = FileSyncQueue.INSTANCE;
    final JStockOptions jStockOptions = JStockApplication.instance.options;
    // SyncOptionsTask is an inner class of the queue, so it is created through the singleton
    // instance.
    final FileSyncQueue.SyncOptionsTask syncOptionsTask = f.new SyncOptionsTask(jStockOptions);
    // The task is recorded in pendingTasks before it is executed. awaitAll is called only
    // afterwards, so the archive is built after this sync has been queued.
    f.pendingTasks.add(syncOptionsTask);
    f.executor.execute(syncOptionsTask);
    f.awaitAll();

    final String backupDirectoryPath = UserDataDirectory.Backup.get();
    final File backupDirectory = new File(backupDirectoryPath);
    // Clears and recreates the backup directory before anything is written into it.
    GuiUtils.deleteRecursively(backupDirectory, false);
    GuiUtils.makeDirectories(backupDirectoryPath);

    File backupRaw = null;
    File backupInfo = null;
    
    try {
      backupRaw = DriveBackupManager.createBackupArchive(AlertDatabase.getDatabasePath());
      // A null archive ends the task with null, which onPostExecute reports as a failed backup.
      if (backupRaw == null) {
        return null;
      }

      // Checksum of the archive, verified while restoring.
      final long checkSum = GuiUtils.computeAdler32Checksum(backupRaw);

      BackupInfo bi = new BackupInfo();
      bi.setChecksum(checkSum);
      backupInfo = new File(UserDataDirectory.Backup.get() + "backup-info.json");
      if (bi.save(backupInfo) == false) {
        return null;
      }

      // Each pair maps a source file to its entry name inside the final zip.
      final Pair<File, String> files[] = new Pair[2];
      files[0] = Pair.create(backupRaw, "backup-raw.zip");
      files[1] = Pair.create(backupInfo, "backup-info.json");

      boolean hasError = false;
      ZipOutputStream zos = null;
      final File backup = new File(getBackupFilePath());
      try {
        zos = new ZipOutputStream(new FileOutputStream(backup));
        int len;
        byte[] buffer = new byte[1024];

        for (int i = 0, count = files.length; i < count; i++) {
          FileInputStream in = null;
          try {
            in = new FileInputStream(files[i].first);
            // Zip entry names use forward slashes, so platform separators are converted.
            ZipEntry ze = new ZipEntry(files[i].second.replace(File.separator, "/"));
            zos.putNextEntry(ze);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0) {
              zos.write(buffer, 0, len);
            }
          } finally {
            // Closes the current entry and its input after each file, even when copying fails
            // partway.
            GuiUtils.closeEntryQuietly(zos);
            GuiUtils.closeQuietly(in);
          }
        }
      } catch (java.io.IOException e) {
        Log.e("BackupTask", "", e);
        hasError = true;
      } finally {
        GuiUtils.closeQuietly(zos);
        // Removes a partially written zip, so a failed run leaves no backup file behind.
        if (hasError && backup != null) {
          backup.delete();
        }
      }
      return hasError ? null : backup;
    }
    finally {
      // Also runs after the early null returns, so the intermediate files never outlive the task.
      if (backupRaw != null) {
        backupRaw.delete();
      }
      if (backupInfo != null) {
        backupInfo.delete();
      }
    }
  }

  @Override
  public final void onPostExecute(File backup) {
    final Fragment fragment = this.fragment.getTargetFragment();
    if (fragment instanceof BackupSettingsFragment) {
      final BackupSettingsFragment backupSettingsFragment = (BackupSettingsFragment)fragment;
      backupSettingsFragment.removeTaskFragment("BACKUP_TASK_FRAGMENT");
      backupSettingsFragment.removeTaskFragment("RESTORE_TASK_FRAGMENT");
    }

    // Clearing the reference marks the fragment as having no running task.
    this.fragment.task = null;
    this.fragment.setRetainInstance(true);
    
    final BackupTaskFragment.BackupTaskDialogFragment backupTaskDialogFragment = (BackupTaskFragment.BackupTaskDialogFragment)this.fragment.getParentFragmentManager().findFragmentByTag("BACKUP_TASK_DIALOG_FRAGMENT");
    if (backupTaskDialogFragment != null) {
      backupTaskDialogFragment.dismiss();
    }

    // The dialog is already gone, but a detached fragment cannot show a toast or start the
    // chooser.
    if (this.fragment.isAdded() == false) {
      return;
    }

    if (backup == null) {
      // Failed to create the backup!
      GuiUtils.showShortToast(R.string.backup_failed);
    } else {
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("application/zip");
      
      String subject = backup.getName();
      
      // Pre-fills the recipient with the device's Google account email if one is found, otherwise
      // with an empty list.
      final String googleAccountName = GuiUtils.findGoogleAccountEmail();
      if (GuiUtils.isBlank(googleAccountName)) {
          sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
      }
      else {
          sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
              googleAccountName
          });
      }
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      sharingIntent.putExtra(Intent.EXTRA_TEXT, "");

      // The authority must match one a FileProvider is registered under, otherwise getUriForFile
      // throws IllegalArgumentException.
      Uri uri = FileProvider.getUriForFile(this.fragment.requireContext(), JStockApplication.instance.getApplicationContext().getPackageName() + ".org.ixraro.jstock.gui.provider", backup);
      sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
      // Lets the chosen receiving app read the content URI.
      sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      this.fragment.startActivity(Intent.createChooser(sharingIntent, this.fragment.getString(R.string.backup_destination)));
    }
  }
}
