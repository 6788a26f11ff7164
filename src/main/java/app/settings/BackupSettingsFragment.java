/*
 * Hosts the backup, restore and startup-lock settings screen, and hands each of those preferences
 * to a listener class that calls back into this fragment. Lock-pattern results come back through
 * onActivityResult under request code 16 and restore-file results under 17. A restore copies the
 * picked document into a temp file and passes its path to a RestoreTaskFragment. Backup and
 * restore work runs in task fragments looked up by tag in the parent fragment manager, and
 * onCreate re-targets any that survived recreation to this instance. Storage-permission answers
 * arrive in onRequestPermissionsResult, which opens the picker or explains the refusal.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import backup.RestoreTaskFragment;

import com.google.android.material.snackbar.Snackbar;

import haibison.android.lockpattern.LockPatternActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;

public class BackupSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    private static final String TAG = "JStockInnerPreference";
    /* package */ static final int GET_READ_EXTERNAL_STORAGE = 2;
    /* package */ static final String BACKUP_TASK_FRAGMENT = "BACKUP_TASK_FRAGMENT";
    /* package */ static final String RESTORE_TASK_FRAGMENT = "RESTORE_TASK_FRAGMENT";
    /** Read, unused, by the permission dialog listeners. */
    /* package */ static final int DEFAULT_CODE = 0;

    /**
     * These are looked up by key in onCreatePreferences, and each stays null if the inflated
     * screen has no such key. In that case the listeners for its pair are not attached.
     */
    public Preference setStartupLockPreference;
    public Preference disableStartupLockPreference;
    public Preference backupPreference;
    public Preference restorePreference;

    /**
     * Inflates R.xml.preferences and, when rootKey is given, shows only the nested
     * PreferenceScreen with that key, throwing if the key names any other kind of preference.
     * Listeners are attached in pairs: the lock listeners only when both lock preferences exist,
     * and the backup and restore listeners only when both of those exist.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null manager means setup has not run yet, so this fails at once with a clear message
        // rather than with a NullPointerException below.
        if (getPreferenceManager() == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        final PreferenceScreen preferenceScreen = getPreferenceManager().inflateFromResource(requireContext(), R.xml.preferences, null);

        Preference preference = preferenceScreen;
        if (rootKey != null) {
            preference = preferenceScreen.findPreference(rootKey);
            if (!(preference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }
        setPreferenceScreen((PreferenceScreen) preference);

        setStartupLockPreference = findPreference("SET_STARTUP_LOCK");
        disableStartupLockPreference = findPreference("DISABLE_STARTUP_LOCK");

        backupPreference = findPreference("BACKUP");

        restorePreference = findPreference("RESTORE");

        if (setStartupLockPreference != null &&
                disableStartupLockPreference != null) {
            setStartupLockPreference.setOnPreferenceClickListener(new SetStartupLockListener(this));

            disableStartupLockPreference.setOnPreferenceClickListener(new DisableStartupLockListener(this));

            // Sets the initial title and enabled state to match whatever pattern is stored now.
            updateStartupLockPreferences();
        }

        if (backupPreference != null &&
                restorePreference != null) {
            backupPreference.setOnPreferenceClickListener(new BackupClickListener(this));

            restorePreference.setOnPreferenceClickListener(new RestoreClickListener(this));
        }
    }

    /**
     * Open a file picker, allowing user to select a file for database restore purpose.
     */
    public final void openRestoreFilePicker() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/zip");

        try {
            // Request code 17 routes the chosen document to the restore branch of
            // onActivityResult. If no app handles ACTION_GET_CONTENT, the exception message is
            // toasted and logged, and the analytics event below is logged in both cases.
            startActivityForResult(intent, 17);
        } catch (ActivityNotFoundException e) {
            final String message = e.getMessage();
            GuiUtils.showShortToast(message);
            Log.e(TAG, "", e);
        }

        GuiUtils.logAnalyticsEvent(
                "JStockInnerPreferenceFragmentCompat",
                "restore",
                "click");
    }

    /**
     * Removes the fragment registered under tag, if there is one. commit can throw
     * IllegalStateException, for example once the state has been saved; that case is logged rather
     * than rethrown, so the old fragment stays in place.
     */
    public final void removeTaskFragment(String tag) {
        FragmentManager fm = getParentFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            try {
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (IllegalStateException e) {
                GuiUtils.logAnalyticsEvent("JStockInnerPreferenceFragmentCompatFatal", "removeTaskFragment", e.getMessage());
                Log.i(TAG, "", e);
            }
        }
    }

    /**
     * With no stored pattern, the first preference reads as "set" and disable is greyed out;
     * otherwise it reads as "change" and disable is enabled. Both lock preferences must be
     * non-null, which onCreatePreferences checks before attaching the listeners that lead here.
     */
    public final void updateStartupLockPreferences() {
        if (JStockApplication.instance.options.getStartupLockPattern() == null) {
            setStartupLockPreference.setTitle(R.string.set_startup_lock);
            disableStartupLockPreference.setEnabled(false);
        } else {
            setStartupLockPreference.setTitle(R.string.change_startup_lock);
            disableStartupLockPreference.setEnabled(true);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hide the dividers between preferences.
        setDivider(null);
        setDividerHeight(0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pattern is stored only on RESULT_OK, but the preferences are refreshed on every
        // outcome so the display always matches the stored pattern.
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                final char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                JStockApplication.instance.options.setStartupLockPattern(pattern);
            }
            updateStartupLockPreferences();
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            /*
             * Data is the URI that the user has selected.
             */
            final Uri uri = data.getData();

            final ContentResolver contentResolver = JStockApplication.instance.getContentResolver();
            // The extension is first taken from the document's MIME type, so application/zip gives
            // zip.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));

            if (GuiUtils.isBlank(extension)) {
                // Fall back to the extension found in the URI path.
                final String path = uri.getPath();
                if (path == null) {
                    extension = null;
                } else {
                    // When File.separatorChar is '\\', a ':' after the last separator or '/' throws
                    // IllegalArgumentException, which is not caught here.
                    if (File.separatorChar == '\\') {
                        final int nameStart = Math.max(path.lastIndexOf(File.separatorChar), path.lastIndexOf('/')) + 1;
                        if (path.indexOf(':', nameStart) != -1) {
                            throw new IllegalArgumentException("NTFS ADS separator (':') in file name is forbidden.");
                        }
                    }
                    // Takes the text after the last dot unless a slash or backslash comes after
                    // it. So /a.b/file gives an empty extension (the dot is at 2, the last slash
                    // at 4), while /docs/backup.ZIP gives ZIP, which is lowercased to zip below.
                    int extensionPos = path.lastIndexOf('.');
                    if (Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) > extensionPos) {
                        extensionPos = -1;
                    }
                    if (extensionPos == -1) {
                        extension = "";
                    } else {
                        extension = path.substring(extensionPos + 1);
                    }
                }
            }

            if (!GuiUtils.isBlank(extension)) {
                extension = extension.toLowerCase();
            }

            // If neither the MIME type nor the path gave an extension, the restore stops here with
            // a failure toast.
            if (GuiUtils.isBlank(extension)) {
                GuiUtils.showShortToast(R.string.restore_failed);
                return;
            }

            File tmp = null;
            try {
                // The temp file keeps the detected extension as its suffix, for example .zip. If
                // createTempFile throws, tmp stays null and the check below shows the failure
                // toast.
                tmp = File.createTempFile("fe78440e-e0fe-4efb-881d-264a01be483c", "." + extension);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (tmp == null) {
                GuiUtils.showShortToast(R.string.restore_failed);
                return;
            }

            // deleteOnExit removes the copy only when the JVM exits normally, not when this
            // fragment goes away.
            tmp.deleteOnExit();

            InputStream stream = null;
            FileOutputStream fout = null;
            try {
                // Copies the picked document into the temp file in 8 KB chunks until read returns
                // -1. Any IOException shows the failure toast and returns, and the finally block
                // closes both streams on every path, the output first.
                stream = requireContext().getContentResolver().openInputStream(uri);
                fout = new FileOutputStream(tmp);
                byte[] data2 = new byte[8192]; // 8K buffer
                int nread;

                while ((nread = stream.read(data2)) != -1) {
                    fout.write(data2, 0, nread);
                }
            } catch (IOException ex) {
                Log.e(TAG, "", ex);
                GuiUtils.showShortToast(R.string.restore_failed);
                return;
            } finally {
                GuiUtils.closeQuietly(fout);
                GuiUtils.closeQuietly(stream);
            }

            // Replaces any earlier restore task. The temp file path goes in as
            // INTENT_EXTRA_FILEPATH, so the task works on the local copy rather than on the
            // content URI.
            removeTaskFragment(RESTORE_TASK_FRAGMENT);

            final String filepath = tmp.getAbsolutePath();
            Fragment fragment = new RestoreTaskFragment();
            Bundle args = new Bundle();
            args.putString("INTENT_EXTRA_FILEPATH", filepath);
            fragment.setArguments(args);
            fragment.setTargetFragment(this, 0);

            FragmentManager fragmentManager = getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.add(fragment, RESTORE_TASK_FRAGMENT);
            ft.commit();
        } else {
            // Any other request code, and a 17 whose result is not RESULT_OK, gets the default
            // handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a configuration change, the parent manager may still hold backup or restore task
     * fragments. This re-points any it finds at this new instance, so their callbacks reach the
     * live fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getParentFragmentManager();

        Fragment task = fragmentManager.findFragmentByTag(BACKUP_TASK_FRAGMENT);

        if (task != null) {
            task.setTargetFragment(this, 0);
        }

        task = fragmentManager.findFragmentByTag(RESTORE_TASK_FRAGMENT);

        if (task != null) {
            task.setTargetFragment(this, 0);
        }
    }

    /**
     * Only GET_READ_EXTERNAL_STORAGE is handled, and an empty grantResults counts as a denial. On
     * a grant the picker opens. On a denial where no rationale may be shown, the user gets a
     * snackbar with a settings action when the host is JStockPreferenceActivity, and a toast
     * otherwise. A denial that still allows a rationale does nothing here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GET_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openRestoreFilePicker();
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // User disable the permission, and checked don't ask again.
                    final androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity instanceof JStockPreferenceActivity) {
                        final JStockPreferenceActivity activity = (JStockPreferenceActivity) fragmentActivity;
                        final View coordinatorLayout = activity.contentFrame;
                        final Snackbar snackbar = Snackbar.make(coordinatorLayout, coordinatorLayout.getResources().getText(R.string.grant_storage_permission_to_restore), Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(activity.snackbarTextColor);
                        snackbar.setAction(R.string.permissions, new StoragePermissionListener(activity));
                        snackbar.show();
                    } else {
                        GuiUtils.showShortToast(R.string.restore_failed_because_no_external_storage_permission);
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        {
            // Assumes the host is an AppCompatActivity with a support action bar. The title comes
            // from the PreferenceScreen on display, so a nested rootKey shows that screen's title.
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            final androidx.appcompat.app.ActionBar ab = activity.getSupportActionBar();
            ab.setTitle(getPreferenceScreen().getTitle());
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, tv.data holds the final color value for this theme
        // attribute, and it is applied directly as the view background.
        requireContext().getTheme().resolveAttribute(R.attr.preferenceFragmentBackgroundColor, tv, true);
        int colorRes = tv.data;
        view.setBackgroundColor(colorRes);
    }
}
