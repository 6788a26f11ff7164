/*
 * Points database paths and openOrCreateDatabase calls at files under UserDataDirectory.Databases,
 * so databases opened through this context are stored there rather than in the default database
 * folder.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.ixraro.jstock.file.UserDataDirectory;

/**
 * Relocates database files to UserDataDirectory.
 */
final class UserDataContextWrapper extends ContextWrapper {
    public UserDataContextWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // The name is joined to the directory string with no separator added, so that string must
        // already end with one.
        return new File(UserDataDirectory.Databases.get() + name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The mode argument is ignored in both overloads. Each opens the file at the path built by
        // getDatabasePath.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
