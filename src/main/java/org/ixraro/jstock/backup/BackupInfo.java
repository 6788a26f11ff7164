/*
 * Holds a backup's format version and checksum, and moves them to and from a JSON file with Gson.
 * Both file methods use the same FileLocks sequence: acquire an entry, lock the read or write side
 * of its first lock, then unlock and release in a finally block. Loading returns null for a
 * missing file, a lock that cannot be acquired, or any read or parse error, so callers treat null
 * as an unusable backup.
 */
package org.ixraro.jstock.backup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import android.util.Log;


import com.google.gson.reflect.TypeToken;

import sync.FileLocks;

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

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;

public class BackupInfo {
    private static final String TAG = BackupInfo.class.getSimpleName();
    /**
     * Gson builds the object through the no-argument constructor, so JSON without a versionId
     * keeps 1107, and a freshly created instance saves 1107.
     */
    private int versionId = 1107;
    private long checksum = 0;

    /**
     * Decodes the stream as UTF-8, and closing the reader also closes the stream. Every exception
     * is logged and swallowed, leaving the result null.
     */
    private static BackupInfo load(InputStream inputStream) {
        final Gson gson = new GsonBuilder().create();
        BackupInfo backupInfo = null;

        try {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                backupInfo = (BackupInfo) gson.fromJson(bufferedReader, TypeToken.get(BackupInfo.class).getType());
            } finally {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }
        } catch (IOException exp) {
            Log.e(TAG, "", exp);
        } catch (JsonParseException exp) {
            Log.e(TAG, "", exp);
        } catch (Exception exp) {
            Log.e(TAG, "", exp);
        }

        return backupInfo;
    }

    /**
     * Serialises before taking the lock, so the lock is held only for the write. Returns false
     * when no lock entry is available or writing fails.
     */
    public boolean save(File file) {
        final Gson gson = new GsonBuilder().create();
        final String json = gson.toJson(this);
        final File f = file;
        final FileLocks.Entry entry = FileLocks.acquire(f);
        if (entry == null) {
            return false;
        }
        entry.locks.first.writeLock().lock();
        try {
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
                bufferedWriter.write(json);
                // The explicit close flushes the buffered JSON before success is reported. The
                // second close in finally then has no effect.
                bufferedWriter.close();
                return true;
            } finally {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            }
        } catch (IOException exp) {
            Log.e(TAG, "", exp);
        } finally {
            // Runs on every exit path, including the successful return, so the lock is never left
            // held.
            FileLocks.unlockWrite(entry);
            FileLocks.release(entry);
        }
        return false;
    }

    /**
     * The isFile check comes before locking, so a missing path returns null without touching
     * FileLocks.
     */
    static public BackupInfo load(File file) {
        if (file.isFile() == false) {
            return null;
        }

        InputStream inputStream = null;
        final FileLocks.Entry entry = FileLocks.acquire(file);
        if (entry == null) {
            return null;
        }
        entry.locks.first.readLock().lock();
        try {
            try {
                inputStream = new FileInputStream(file);
                return BackupInfo.load(inputStream);
            } catch (FileNotFoundException exp) {
                Log.e(TAG, "", exp);
            }
        } finally {
            // Runs whether or not the stream was opened.
            GuiUtils.closeQuietly(inputStream);
            FileLocks.unlockRead(entry);
            FileLocks.release(entry);
        }
        return null;
    }

    public BackupInfo() {
        final MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;
    }

    public int getVersionId() {
        return this.versionId;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
