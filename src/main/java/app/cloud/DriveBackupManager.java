/*
 * Backs up the app's user data to the hidden app-data folder of Google Drive and restores it from
 * there. An upload requests Drive authorization, flushes pending saves, zips chosen files from the
 * storage directory plus the local SQLite database, then either updates the newest existing backup
 * or creates a new one. A restore finds the newest backup whose name parses, downloads it, checks
 * its Adler-32 checksum and version, flushes pending saves, unzips over the storage directory and
 * reloads options. Authorization blocks a worker thread on a latch that main-thread callbacks
 * release, so the upload and restore methods must run off the main thread. Progress and errors are
 * reported by posting values to fields of SignInViewModel.
 */
package app.cloud;

import android.os.Build;
import android.util.Log;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;


import app.cloudfiles.LoadFromCloudTaskFragment;
import app.cloudfiles.SaveToCloudTaskFragment;
import app.sync.FileSyncQueue;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

import network.NetworkUtils;


public final class DriveBackupManager {

  public static final String TAG = DriveBackupManager.class.getSimpleName();
  /**
   * Single worker thread used by startRestore and startUpload, so a restore and an upload run one
   * at a time and never overlap.
   */
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Matches backup names built by buildBackupFileName, ignoring case; the groups hold the
   * checksum, the creation time in milliseconds and the version, each as decimal digits only.
   */
  public static final Pattern backupNamePattern = Pattern.compile(
      "jstock-fe78440e-e0fe-4efb-881d-264a01be483c-checksum=([0-9]+)-date=([0-9]+)-version=([0-9]+)\\.zip",
      Pattern.CASE_INSENSITIVE);

  /**
   * Called by AuthorizeTask on the main thread with the result of requestAuthorization.
   */
  public interface AuthorizationListener {
    void onAuthorized(@NonNull AuthorizationResult authorizationResult);
  }

  /**
   * Mutable box that the authorization callbacks fill in; result stays null on failure, and
   * exception is set here on timeout or interruption.
   */
  public static final class AuthorizationHolder {
    @Nullable public AuthorizationResult result;
    @Nullable public Exception exception;
  }

  /**
   * A Drive file paired with the checksum and version parsed from its name by findBackupOnDrive.
   */
  public static final class CloudBackupFile {
    @NonNull public final com.google.api.services.drive.model.File file;
    public final long checksum;
    public final int version;

    public CloudBackupFile(
        @NonNull com.google.api.services.drive.model.File file,
        long checksum,
        int version) {
      this.file = file;
      this.checksum = checksum;
      this.version = version;
    }
  }

  /**
   * One archive entry: the local file to read and its entry name, which still uses the platform
   * separator until createBackupArchive writes it.
   */
  public static final class ZipSource {
    public final File file;
    public final String entryName;

    public ZipSource(File file, String entryName) {
      this.file = file;
      this.entryName = entryName;
    }
  }

  /**
   * Shared across the recursive collectFiles calls; it is only ever set to true, so one unreadable
   * directory anywhere marks the whole collection as failed.
   */
  public static final class FailureFlag {
    public boolean failed;
  }

  /**
   * Carries on the flow started by clearCredentialState; a failed clear is only logged, so the
   * listener is still reached through a fresh authorization request.
   */
  public static final class ClearCredentialCallback
      implements CredentialManagerCallback<Void, ClearCredentialException> {
    @NonNull public final AuthorizationListener listener;

    public ClearCredentialCallback(@NonNull AuthorizationListener listener) {
      this.listener = listener;
    }

    /**
     * Success and failure both hand the listener on through GuiUtils.singleThreadExecutor.
     */
    @Override
    public void onResult(Void result) {
      GuiUtils.singleThreadExecutor.execute(
          new AuthorizeTask(listener));
    }

    @Override
    public void onError(@NonNull ClearCredentialException e) {
      Log.e(TAG, "", e);
      GuiUtils.singleThreadExecutor.execute(new AuthorizeTask(listener));
    }
  }

  /**
   * Asks for Drive access off the main thread, then hands the result (null when the request
   * failed) to the listener on the main thread.
   */
  public static final class AuthorizeTask implements Runnable {
    @NonNull public final AuthorizationListener listener;

    public AuthorizeTask(@NonNull AuthorizationListener listener) {
      this.listener = listener;
    }

    @Override
    public void run() {
      // Waits up to 60 seconds, so this task must not run on the main thread, which is where the
      // authorization callbacks are delivered.
      final AuthorizationResult result = requestAuthorization().result;
      // Posting to the main looper means listeners can touch UI state directly.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onAuthorized(result);
        }
      });
    }
  }

  /**
   * Downloads the content of a Drive file into a new temporary zip file and returns that file;
   * returns null when an exception escapes the inner block.
   */
  @WorkerThread
  @Nullable
  @SuppressWarnings("deprecation")
  public static File downloadBackup(@NonNull Drive driveService, @NonNull com.google.api.services.drive.model.File file) {
    final String FAILED = "downloadFromAppFolder";
    final String FATAL = "fatal";
    try {
      File backupFile = null;
      FileOutputStream os = null;
      try {
        // deleteOnExit is only a fallback; restoreFromCloud deletes the file explicitly once it is
        // done with it.
        backupFile = File.createTempFile("fe78440e-e0fe-4efb-881d-264a01be483c", ".zip");
        backupFile.deleteOnExit();
        os = new FileOutputStream(backupFile);
        Drive.Files.Get get = driveService.files().get(file.getId());
        // Streams the media body straight into the file; the finally block closes the stream
        // whether or not the download succeeds.
        get.executeMediaAndDownloadTo(os);
      } catch (IOException e) {
        GuiUtils.logAnalyticsEvent(FAILED, FATAL, e.getMessage());
        Log.e(TAG, "", e);
      } finally {
        GuiUtils.closeQuietly(os);
      }
      return backupFile;
    } catch (Exception e) {
      GuiUtils.logAnalyticsEvent(FAILED, FATAL, e.getMessage());
      Log.e(TAG, "", e);
      return null;
    }
  }

  /**
   * Requests access to the Drive app-data scope and blocks until the task completes or 60 seconds
   * pass. The holder's result is null on failure, timeout or interruption; a non-null result may
   * still need user consent, which callers detect through hasResolution.
   */
  @WorkerThread
  @NonNull
  public static AuthorizationHolder requestAuthorization() {
    // The drive.appdata scope grants access only to the app's hidden application-data folder,
    // which is the only space used for backups here.
    List<Scope> scopeList = Arrays.asList(new Scope("https://www.googleapis.com/auth/drive.appdata"));
    AuthorizationRequest authorizationRequest = AuthorizationRequest.builder().setRequestedScopes(scopeList).build();

    // A count of one: whichever callback fires first releases the waiting thread.
    CountDownLatch latch = new CountDownLatch(1);
    AuthorizationHolder holder = new AuthorizationHolder();
    holder.result = null;
    holder.exception = null;

    // Without the application instance there is no context for the authorization client, so this
    // fails at once instead of waiting for the timeout.
    JStockApplication application = JStockApplication.instance;
    if (application == null) {
      throw new NullPointerException("null reference");
    }
    Task<AuthorizationResult> task = Identity.getAuthorizationClient(application).authorize(authorizationRequest);

    // Callbacks run on the main thread; calling this method on the main thread would block the
    // very thread that must count down the latch, so it would only end by timing out.
    java.util.concurrent.Executor taskExecutor = TaskExecutors.MAIN_THREAD;
    task.addOnSuccessListener(taskExecutor, result -> {
      holder.result = result;
      latch.countDown();
    });
    // The failure path is given the same holder and latch as the success path.
    task.addOnFailureListener(taskExecutor, new LatchCallback(holder, latch));

    try {
      // On timeout the holder reports a TimeoutException, which restoreFromCloud and uploadToCloud
      // show through its localized message.
      if (!latch.await(60, TimeUnit.SECONDS)) {
        holder.result = null;
        holder.exception = new TimeoutException(
            "Authorization request timed out");
      }
    } catch (InterruptedException ex) {
      // Restores the interrupt flag so code further up the stack can still see the interruption.
      Thread.currentThread().interrupt();
      holder.result = null;
      holder.exception = ex;
    }

    return holder;
  }

  /**
   * Builds a Drive client that sends the access token from the authorization result on every
   * request.
   */
  @NonNull
  public static Drive createDriveService(@NonNull AuthorizationResult authorizationResult) {
    // Precondition: the authorization must need no further user action; both callers return before
    // reaching here when hasResolution is true.
    GuiUtils.checkState(!authorizationResult.hasResolution());
    return new Drive.Builder(
        new NetHttpTransport(),
        GsonFactory.getDefaultInstance(),
        new HttpCredentialsAdapter(
            GoogleCredentials.create(
                new AccessToken(authorizationResult.getAccessToken(), null))))
        .setRootUrl(NetworkUtils.getBaseUrl() + "/")
        .setApplicationName("WeNote")
        .build();
  }

  /**
   * Maps a backup category to the file suffixes it includes; an unknown category throws
   * IllegalArgumentException. For example, "portfolios" gives ".csv" and ".json". The returned
   * list cannot be modified.
   */
  @NonNull
  public static List<String> getBackupExtensions(@NonNull String backupType) {
    final List<String> result = new ArrayList<>();
    if (backupType.equals("config")) {
      result.add(".xml");
    } else if (backupType.equals("indicator")) {
      result.add(".xml");
    } else if (backupType.equals("logos")) {
      result.add(".jpg");
      result.add(".jpeg");
      result.add(".gif");
      result.add(".png");
      result.add(".bmp");
    } else if (backupType.equals("portfolios")) {
      result.add(".csv");
      result.add(".json");
    } else if (backupType.equals("watchlist")) {
      result.add(".csv");
    } else if (backupType.equals("android")) {
      result.add(".csv");
      result.add(".json");
    } else {
      throw new IllegalArgumentException(backupType);
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Walks a path under the storage directory depth-first and appends a ZipSource for each file
   * whose relative path ends with one of the suffixes, or for every file when endsWith is null. A
   * path that is not a directory goes to the file branch; for example, a missing "config"
   * directory is checked as a file named "config", which ends with no suffix, so nothing is added.
   */
  public static void collectFiles(
      @NonNull ArrayList<ZipSource> zipSources,
      @NonNull String relativePathToStorageDirectory,
      @Nullable List<String> endsWith,
      @NonNull FailureFlag failureFlag) {
    File file = new File(GuiUtils.getStorageDirectory() + relativePathToStorageDirectory);
    if (file.isDirectory()) {
      // File.list returns null when the directory cannot be read, which is recorded in the shared
      // failure flag.
      final String[] fileNames = file.list();
      if (fileNames != null) {
        for (int i = 0, count = fileNames.length; i < count; i++) {
          // The child's path is its parent's relative path plus the separator and child name, so
          // "logos" and "a.png" give "logos/a.png" on Android.
          collectFiles(
              zipSources,
              relativePathToStorageDirectory +
                  File.separator +
                  fileNames[i],
              endsWith,
              failureFlag);
        }
      } else {
        failureFlag.failed = true;
      }
    } else {
      // Success case.
      if (endsWith != null) {
        // Matching is case-sensitive, so "a.PNG" is not matched by ".png"; the return after the
        // first match keeps a file from being added twice when several suffixes match.
        for (String suffix : endsWith) {
          if (relativePathToStorageDirectory.endsWith(suffix)) {
            zipSources.add(new ZipSource(file, relativePathToStorageDirectory));
            return;
          }
        }
      } else {
        zipSources.add(new ZipSource(file, relativePathToStorageDirectory));
      }
    }
  }

  /**
   * Zips the selected user data into outputFilePath, or into a new temporary file when the path is
   * blank, and returns the archive file or null on any failure. Entry names are paths relative to
   * the storage directory, so unzipping onto the storage directory restores each file in place.
   */
  @Nullable
  public static File createBackupArchive(@Nullable String outputFilePath) {
    final ArrayList<File> databaseFiles = new ArrayList<>();
    File file;

    // Only the per-country user-defined database files that exist are included.
    for (Country country : Country.values()) {
      file = new File(GuiUtils.getStorageDirectory() + country + File.separator + "database" + File.separator + "user-defined-database.csv");
      if (file.exists()) {
        databaseFiles.add(file);
      }
    }

    final ArrayList<ZipSource> zipSources = new ArrayList<>();
    for (File databaseFile : databaseFiles) {
      final String absolutePath = databaseFile.getAbsolutePath();
      // Entry names are relative to the version directory.
      final String notRelevantStorageDirectoryPath = "1.0.7";
      // The entry name is the text after the first "1.0.7" plus one separator; for example,
      // ".../1.0.7/<country>/database/user-defined-database.csv" becomes
      // "<country>/database/user-defined-database.csv".
      final int index = absolutePath.indexOf(notRelevantStorageDirectoryPath);
      // A path that does not contain the marker cannot give a relative name, so that file is left
      // out.
      if (index < 0) {
        continue;
      }
      final int offset = index + notRelevantStorageDirectoryPath.length();
      final String relativePathToStorageDirectory = absolutePath.substring(offset + File.separator.length());
      zipSources.add(new ZipSource(databaseFile, relativePathToStorageDirectory));
    }

    // Every collectFiles call shares this flag; any failure drops the whole archive instead of
    // uploading a partial backup.
    final FailureFlag failureFlag = new FailureFlag();
    failureFlag.failed = false;
    collectFiles(zipSources, "config", getBackupExtensions("config"), failureFlag);
    if (failureFlag.failed) return null;
    collectFiles(zipSources, "indicator", getBackupExtensions("indicator"), failureFlag);
    if (failureFlag.failed) return null;
    collectFiles(zipSources, "logos", getBackupExtensions("logos"), failureFlag);
    if (failureFlag.failed) return null;
    collectFiles(zipSources, "android", getBackupExtensions("android"), failureFlag);
    if (failureFlag.failed) return null;
    // Each country has its own portfolios, config and watchlist directories, each filtered by its
    // category's suffixes.
    for (Country country : Country.values()) {
      collectFiles(zipSources, country.toString() + File.separator + "portfolios", getBackupExtensions("portfolios"), failureFlag);
      if (failureFlag.failed) return null;
      collectFiles(zipSources, country.toString() + File.separator + "config", getBackupExtensions("config"), failureFlag);
      if (failureFlag.failed) return null;
      collectFiles(zipSources, country.toString() + File.separator + "watchlist", getBackupExtensions("watchlist"), failureFlag);
      if (failureFlag.failed) return null;
    }

    // The app database from getDatabasePath is stored under the Databases directory name, so
    // extraction writes it under that directory of the storage directory.
    final File databaseFile = JStockApplication.instance.getDatabasePath("jstock.db");
    if (databaseFile.isFile() && databaseFile.exists()) {
      zipSources.add(
          new ZipSource(
              databaseFile,
              UserDataDirectory.Databases.directory + File.separator + "jstock.db"));
    }

    ZipOutputStream zos = null;
    final byte[] buffer = new byte[1024];
    File outputFile = null;
    // With no path given, a temporary file is used, which uploadToCloud deletes after the upload.
    if (GuiUtils.isBlank(outputFilePath)) {
      try {
        outputFile = File.createTempFile("fe78440e-e0fe-4efb-881d-264a01be483c", ".zip");
        outputFile.deleteOnExit();
      } catch (IOException e) {
        Log.e(TAG, "", e);
        return null;
      }
    } else {
      outputFile = new File(outputFilePath);
    }
    boolean failed = false;
    try {
      zos = new ZipOutputStream(new FileOutputStream(outputFile));
      for (ZipSource zipSource : zipSources) {
        FileInputStream in = null;
        try {
          in = new FileInputStream(zipSource.file);
          // Zip entry names use "/" as the separator, so platform separators are replaced before
          // each entry is written.
          zos.putNextEntry(new ZipEntry(zipSource.entryName.replace(File.separator, "/")));

          int len;
          // read returns -1 at end of file, which ends the loop; the 1024-byte buffer is reused
          // for every entry.
          while ((len = in.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
          }
        } finally {
          // The entry is closed before its input stream, and both closes are quiet, so one close
          // failing does not stop the other.
          GuiUtils.closeEntryQuietly(zos);
          GuiUtils.closeQuietly(in);
        }
      }
      // The finally block still runs before the caller receives the file, and closing the stream
      // there writes the zip's central directory, so the returned archive is complete.
      return outputFile;
    } catch (IOException e) {
      failed = true;
      Log.e(TAG, "", e);
      return null;
    } finally {
      GuiUtils.closeQuietly(zos);
      // On an I/O failure the partly written output, including a caller-given path, is deleted so
      // no broken archive is left behind.
      if (failed && outputFile != null) {
        outputFile.delete();
      }
    }
  }

  /**
   * Builds a backup name from the file's Adler-32 checksum, the current time in milliseconds and
   * version 1107; for a checksum of 305419896 the name ends in
   * "-checksum=305419896-date=<millis>-version=1107.zip". restoreFromCloud recomputes the same
   * checksum on the downloaded file and compares.
   */
  @NonNull
  public static String buildBackupFileName(@NonNull File backupFile) {
    final long checksum = GuiUtils.computeAdler32Checksum(backupFile);
    final Date date = new Date();
    return "jstock-fe78440e-e0fe-4efb-881d-264a01be483c-checksum=" + checksum + "-date=" +  date.getTime() + "-version=1107.zip";
  }

  /**
   * Clears the stored credential state, then requests authorization again through
   * ClearCredentialCallback and passes the result to listener on the main thread.
   */
  public static void clearCredentialState(@NonNull AuthorizationListener listener) {
    JStockApplication application = JStockApplication.instance;
    final ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();
    final java.util.concurrent.Executor callbackExecutor = GuiUtils.singleThreadExecutor;
    final ClearCredentialCallback clearCredentialCallback = new ClearCredentialCallback(listener);

    // Callbacks run on GuiUtils.singleThreadExecutor, so the blocking wait in AuthorizeTask never
    // happens on the main thread.
    CredentialManager.create(application).clearCredentialStateAsync(clearCredentialStateRequest, null, callbackExecutor, clearCredentialCallback);
  }

  /**
   * Lists backups in the app-data folder, newest modified first, and returns the first one whose
   * name parses fully. Returns null both when nothing matches and on error; only the error flag
   * tells the two apart. With interactive set, a user-recoverable auth error is posted as an
   * account event so the UI can ask the user; otherwise only a message is shown.
   */
  @Nullable
  public static CloudBackupFile findBackupOnDrive(
      @NonNull Drive driveService,
      @NonNull final SignInViewModel signInViewModel,
      boolean interactive,
      @NonNull AtomicBoolean error,
      @NonNull AtomicBoolean isUserRecoverableException) {
    final String FAILED = "searchFromGoogleDrive";
    final String FATAL = "fatal";
    Drive.Files.List listRequest = null;

    try {
      // The "name contains" query narrows the list on the server, and the regex then checks each
      // name fully; results come 10 per page with only the fields used here.
      listRequest = driveService.files().list()
          .setSpaces("appDataFolder")
          .setQ("name contains 'jstock-fe78440e-e0fe-4efb-881d-264a01be483c-checksum='")
          .setFields("nextPageToken, files(id, name, modifiedTime)")
          .setOrderBy("modifiedTime desc")
          .setPageSize(10);

      // Pages are fetched until a match returns or the next page token is null or empty.
      do {
        FileList fileList = listRequest.execute();
        for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
          final String name = file.getName();
          // Files without an id or name cannot be downloaded or parsed, so they are skipped.
          if (GuiUtils.isBlank(file.getId()) || GuiUtils.isBlank(name)) {
            continue;
          }
          String checksumString = null;
          String dateString = null;
          String versionString = null;

          final Matcher matcher = backupNamePattern.matcher(name);
          // find matches anywhere in the name; the pattern always has three groups, so the
          // groupCount check always passes.
          if (matcher.find()) {
            if (matcher.groupCount() == 3) {
              checksumString = matcher.group(1);
              dateString = matcher.group(2);
              versionString = matcher.group(3);
            }
          }
          if (checksumString != null && dateString != null && versionString != null) {
            try {
              final long checksum = Long.parseLong(checksumString);
              // The date is only checked for being a valid long; its value is not used.
              Long.parseLong(dateString);
              final int version = Integer.parseInt(versionString);
              // Results are ordered newest first, so the first name that parses is the newest
              // backup.
              return new CloudBackupFile(
                  file,
                  checksum,
                  version);
            } catch (NumberFormatException e) {
              // Invalid number for either the checksum, date or version.
              Log.e(TAG, "", e);
            }
          }
        }
        // Many files. Let's continue to search.
        listRequest.setPageToken(fileList.getNextPageToken());
      } while (listRequest.getPageToken() != null && listRequest.getPageToken().length() > 0);
    } catch (UserRecoverableAuthIOException e) {
      // UserRecoverableAuthIOException is an IOException, so it must be caught before the general
      // IOException clause.
      GuiUtils.logAnalyticsEvent(FAILED, FATAL, e.getMessage());
      Log.e(TAG, "", e);
      error.set(true);
      if (interactive) {
        isUserRecoverableException.set(true);
        signInViewModel.accountEvent.postValue(e);
      } else {
        signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.search_from_cloud_failed));
      }
    } catch (IOException | SecurityException e) {
      // Other I/O and permission errors always end the search with a generic message.
      GuiUtils.logAnalyticsEvent(FAILED, FATAL, e.getMessage());
      Log.e(TAG, "", e);
      error.set(true);
      signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.search_from_cloud_failed));
    }

    // Reached when no file matched or when an error was caught above.
    return null;
  }

  /**
   * Marks work as in progress, then runs the restore task on the single backup executor.
   */
  public static void startRestore(
      @NonNull SignInViewModel signInViewModel,
      @NonNull LoadFromCloudTaskFragment loadFromCloudTaskFragment,
      boolean interactive) {
    signInViewModel.inProgress.postValue(Boolean.TRUE);
    SilentSignInOpenTask command = new SilentSignInOpenTask(signInViewModel, loadFromCloudTaskFragment, interactive);
    executor.execute(command);
  }

  /**
   * Restores the newest cloud backup over local storage on the calling thread, returning true only
   * after the archive is extracted and the options are reloaded. error is true when authorization
   * failed or needs user consent, or when the backup search failed; other failures return false
   * and only post a message.
   */
  public static boolean restoreFromCloud(
      @NonNull final SignInViewModel signInViewModel,
      @NonNull final LoadFromCloudTaskFragment loadFromCloudTaskFragment,
      @NonNull AtomicBoolean error,
      boolean openCloudFlowToWriteToStorage,
      boolean interactive,
      @NonNull AtomicBoolean isUserRecoverableException) {
    File backupFile = null;

    // Blocks for up to 60 seconds, so this must run on a worker thread.
    AuthorizationHolder holder = requestAuthorization();
    AuthorizationResult authorizationResult = holder.result;
    // A null result with no exception posts no message; the caller learns of the failure only
    // through the error flag.
    if (authorizationResult == null) {
      error.set(true);
      Exception exception = holder.exception;
      if (exception != null) {
        Log.e(TAG, "", exception);
        signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_downloading_failed_template, exception.getLocalizedMessage()));
      }
      return false;
    }

    // A resolution means the user must grant access first; the pending intent is posted only when
    // the caller allows opening that flow.
    if (authorizationResult.hasResolution()) {
      error.set(true);
      if (openCloudFlowToWriteToStorage) {
        signInViewModel.resolutionIntent.postValue(authorizationResult.getPendingIntent().getIntentSender());
      }
      return false;
    }

    error.set(false);
    signInViewModel.openResult.postValue(Boolean.TRUE);
    signInViewModel.errorMessage.postValue(JStockApplication.instance.getString(R.string.account_verifying));
    // Without external storage the restore stops here.
    File directory = JStockApplication.instance.getExternalCacheDir();
    if (directory == null) {
      signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.unable_to_access_external_storage));
      return false;
    }

    boolean result = false;
    Drive driveService = createDriveService(authorizationResult);
    try {
      // A do-while(false) used as a breakable block: each break leaves result false and still runs
      // the finally that deletes the download.
      do {
        final AtomicBoolean searchError = new AtomicBoolean(false);
        final CloudBackupFile cloudBackupFile =
            findBackupOnDrive(driveService, signInViewModel, interactive, searchError, isUserRecoverableException);
        // The search has already posted its own message or account event, so nothing more is
        // posted here.
        if (searchError.get()) {
          break;
        }
        if (cloudBackupFile == null) {
          // Nothing can be found on Google account.
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_downloading_failed));
          break;
        }
        signInViewModel.errorMessage.postValue(JStockApplication.instance.getString(R.string.preparing));
        backupFile = downloadBackup(driveService, cloudBackupFile.file);
        if (backupFile == null) {
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_downloading_failed));
          break;
        }

        final long checksumCloudBackupFile = cloudBackupFile.checksum;
        // The checksum stored in the name must equal the Adler-32 of the downloaded bytes; a
        // mismatch means a corrupt or incomplete download, and nothing is extracted.
        if (checksumCloudBackupFile != GuiUtils.computeAdler32Checksum(backupFile)) {
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_is_corrupted));
          break;
        }

        final int version = cloudBackupFile.version;
        // Accepts versions 1105, 1106 and 1107 only; for example, 1104 or 1108 is rejected with
        // the version shown in the message.
        if (version != 1107 && (version < 1105 || version > 1106)) {
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.version_incompatible_template, version));
          break;
        }

        final FragmentActivity activity = loadFromCloudTaskFragment.getActivity();
        // Pending state is saved and the sync queue drained before extraction, so queued writes
        // run before the restored files are written and cannot replace them afterward.
        if (activity instanceof JStockFragmentActivity) {
          final JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity) activity;
          jStockFragmentActivity.refreshMenuRowSize();
          jStockFragmentActivity.saveState();
          FileSyncQueue.INSTANCE.awaitAll();
        }
        signInViewModel.errorMessage.postValue(JStockApplication.instance.getString(R.string.warren_buffett_is_knocking));
        // Extracts straight into the storage directory, using the relative entry names written by
        // createBackupArchive.
        if (!GuiUtils.unzipFile(backupFile, GuiUtils.getStorageDirectory())) {
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_extraction_failed));
          break;
        }
        // Options are reloaded from the extracted options file so the restored settings take
        // effect.
        JStockApplication.instance.options.load(new File(GuiUtils.getOptionsJsonPath()));
        signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.open_from_cloud_successfully));
        result = true;
      } while (false);
    } finally {
      // The temporary download is deleted on every path once it exists.
      if (backupFile != null) {
        backupFile.delete();
      }
    }
    return result;
  }

  /**
   * Marks work as in progress, then runs the save task on the same single backup executor as
   * restores.
   */
  public static void startUpload(
      @NonNull SignInViewModel signInViewModel,
      @NonNull SaveToCloudTaskFragment saveToCloudTaskFragment,
      boolean interactive) {
    signInViewModel.inProgress.postValue(Boolean.TRUE);
    SilentSignInSaveTask command = new SilentSignInSaveTask(signInViewModel, saveToCloudTaskFragment, interactive);
    executor.execute(command);
  }

  /**
   * Archives local data and uploads it to the app-data folder on the calling thread, returning
   * true only after a successful create or update. Authorization and error handling match
   * restoreFromCloud; the archive is built only after authorization succeeds.
   */
  public static boolean uploadToCloud(
      @NonNull final SignInViewModel signInViewModel,
      @NonNull SaveToCloudTaskFragment saveToCloudTaskFragment,
      @NonNull AtomicBoolean error,
      boolean openCloudFlowToWriteToStorage,
      boolean interactive,
      @NonNull AtomicBoolean isUserRecoverableException) {
    AuthorizationHolder holder = requestAuthorization();
    AuthorizationResult authorizationResult = holder.result;
    if (authorizationResult == null) {
      error.set(true);
      Exception exception = holder.exception;
      if (exception != null) {
        Log.e(TAG, "", exception);
        signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_uploading_failed_template, exception.getLocalizedMessage()));
      }
      return false;
    }

    if (authorizationResult.hasResolution()) {
      error.set(true);
      if (openCloudFlowToWriteToStorage) {
        signInViewModel.resolutionIntent.postValue(authorizationResult.getPendingIntent().getIntentSender());
      }
      return false;
    }

    error.set(false);
    signInViewModel.openResult.postValue(Boolean.TRUE);
    signInViewModel.errorMessage.postValue(JStockApplication.instance.getString(R.string.warren_buffett_loves_coke));
    final FragmentActivity activity = saveToCloudTaskFragment.getActivity();
    // The current state is saved and the options sync is registered in pendingTasks and submitted
    // before awaitAll, so the archive built next reflects the latest saved data.
    if (activity instanceof JStockFragmentActivity) {
      final JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity) activity;
      jStockFragmentActivity.saveState();
      final FileSyncQueue fileSyncQueue = FileSyncQueue.INSTANCE;
      final JStockOptions options = JStockApplication.instance.options;
      final FileSyncQueue.SyncOptionsTask optionsTask = fileSyncQueue.new SyncOptionsTask(options);
      fileSyncQueue.pendingTasks.add(optionsTask);
      fileSyncQueue.executor.execute(optionsTask);
      fileSyncQueue.awaitAll();
    }
    boolean result = false;
    final File backupFile = createBackupArchive(null);
    // A null archive means a directory could not be listed or the zip could not be written.
    if (backupFile == null) {
      signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_preparation_failed));
      return false;
    }

    Drive driveService = createDriveService(authorizationResult);
    try {
      do {
        signInViewModel.errorMessage.postValue(JStockApplication.instance.getString(R.string.account_verifying));
        final AtomicBoolean searchError = new AtomicBoolean(false);
        // Searching first lets the upload replace the newest existing backup instead of adding
        // another file each time.
        final CloudBackupFile cloudBackupFile =
            findBackupOnDrive(driveService, signInViewModel, interactive, searchError, isUserRecoverableException);
        // On a search error nothing is uploaded, so a failed search never leads to a duplicate
        // backup.
        if (searchError.get()) {
          break;
        }

        // An existing backup is updated in place; with none found a new file is created.
        if (!uploadFile(driveService, cloudBackupFile != null ? cloudBackupFile.file : null, backupFile)) {
          signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.cloud_file_uploading_failed));
          break;
        }

        signInViewModel.infoMessage.postValue(JStockApplication.instance.getString(R.string.save_to_cloud_successfully));
        result = true;
      } while (false);
    } finally {
      // The temporary archive is deleted whatever the outcome of the upload.
      backupFile.delete();
    }
    return result;
  }

  /**
   * Sends backupFile as a zip, replacing the content and name of file when given, or creating a
   * new file in the app-data folder when file is null. Returns false on any I/O error after
   * logging it.
   */
  public static boolean uploadFile(
      @NonNull Drive driveService,
      @Nullable com.google.api.services.drive.model.File file,
      @NonNull File backupFile) {
    final String FAILED = "uploadToAppFolder";
    final String FATAL = "fatal";
    FileContent mediaContent;
    com.google.api.services.drive.model.File metadata = null;

    mediaContent = new FileContent("application/zip", backupFile);
    try {
      // The update keeps the file id and parent folder and sets a new name, so the new checksum
      // and time replace the old ones.
      if (file != null) {
        // Persisted file.
        // Note that we do not change folder.
        // We simply replace existing backup with new backup.
        metadata = new com.google.api.services.drive.model.File();
        metadata.setName(buildBackupFileName(backupFile));
        metadata.setMimeType("application/zip");

        Drive.Files files = driveService.files();
        Drive.Files.Update update = files.update(file.getId(), metadata, mediaContent);
        update.execute();
      } else {
        metadata = new com.google.api.services.drive.model.File();
        metadata.setName(buildBackupFileName(backupFile));
        // New files go into the app-data folder, which is the only space findBackupOnDrive
        // searches.
        metadata.setParents(Collections.singletonList("appDataFolder"));
        metadata.setMimeType("application/zip");

        driveService.files().create(metadata, mediaContent).execute();
      }
      return true;
    } catch (IOException e) {
      GuiUtils.logAnalyticsEvent(FAILED, FATAL, e.getMessage());
      Log.e(TAG, "", e);
      return false;
    }
  }
}
