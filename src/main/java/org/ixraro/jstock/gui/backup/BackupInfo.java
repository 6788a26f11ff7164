/*
 * Keeps a backup's application version id and checksum, and reads and writes them as UTF-8 text
 * files. Loading requires a regular file and takes a shared lock through FileLockManager; it
 * returns null on any failure. Saving serializes first, then writes under an exclusive lock and
 * reports success as a boolean. In both paths the lock is released and its handle closed in
 * finally blocks.
 */
package org.ixraro.jstock.gui.backup;

import android.util.Log;

import com.google.b.ae;
import com.google.b.k;
import com.google.b.r;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.ixraro.jstock.file.FileLockHandle;
import org.ixraro.jstock.file.FileLockManager;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * 备份的信息
 */
public class BackupInfo {
    private static final String TAG = BackupInfo.class.getSimpleName();

    /**
     * Set only by the constructor or when loaded from a file, since there is no setter.
     */
    private int versionId;

    private long checksum;

    public BackupInfo() {
        versionId = GuiUtils.getApplicationVersionId();
        checksum = 0;
    }

    /**
     * Every exception is logged and swallowed, so a read or parse failure yields null.
     */
    private static BackupInfo load(final InputStream inputStream) {
        final k gson = new r().b();

        BackupInfo backupInfo = null;

        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            try {
                backupInfo = gson.a(bufferedReader, BackupInfo.class);
            } finally {
                // Closing the reader also closes the wrapped stream, so the caller's later
                // closeQuietly is a second close.
                bufferedReader.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "", ex);
        } catch (ae ex) {
            Log.e(TAG, "", ex);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }

        return backupInfo;
    }

    /**
     * Returns null when the path is not a regular file, no lock handle is obtained, the file
     * cannot be opened, or its content cannot be read.
     */
    public static BackupInfo load(final File file) {
        assert file != null;

        BackupInfo backupInfo = null;

        if (file.isFile()) {
            final FileLockHandle fileLockHandle = FileLockManager.acquire(file);
            if (fileLockHandle != null) {
                FileLockManager.acquireShared(fileLockHandle);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    backupInfo = load(inputStream);
                } catch (FileNotFoundException ex) {
                    Log.e(TAG, "", ex);
                } finally {
                    // The stream is closed before the shared lock is released and the handle
                    // closed.
                    GuiUtils.closeQuietly(inputStream);
                    FileLockManager.releaseShared(fileLockHandle);
                    FileLockManager.close(fileLockHandle);
                }                
            }
        }
        
        return backupInfo;
    }

    /**
     * If close throws after a successful write, the pending true is discarded and false is
     * returned.
     */
    public boolean save(final File file) {
        final String serializedString = new r().b().a(this);
        final FileLockHandle fileLockHandle = FileLockManager.acquire(file);
        if (fileLockHandle != null) {
            FileLockManager.acquireExclusive(fileLockHandle);
            try {
                // FileOutputStream truncates any existing content before writing.
                final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                try {
                    bufferedWriter.write(serializedString);
                    return true;
                } finally {
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "", ex);
            } finally {
                FileLockManager.releaseExclusive(fileLockHandle);
                FileLockManager.close(fileLockHandle);
            }
        }
        return false;
    }
    
    public int getVersionId() {
        return this.versionId;
    }

    public long getChecksum() {
        return this.checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
