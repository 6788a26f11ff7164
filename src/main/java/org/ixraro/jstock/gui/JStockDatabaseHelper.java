/*
 * Opens jstock.db at schema version 2 through a lazily created singleton built on the application
 * instance, so it is not bound to an activity. onCreate and onUpgrade run the same CREATE TABLE IF
 * NOT EXISTS statements for note and news_notification, so an upgrade only adds missing tables and
 * leaves existing rows in place.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class for the JStock SQL database.
 * This class creates the note and news notification tables.
 */
public final class JStockDatabaseHelper extends SQLiteOpenHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    public static volatile JStockDatabaseHelper instance;

    public JStockDatabaseHelper() {
        super(JStockApplication.instance, "jstock.db", null, 2);
    }

    /**
     * @return The singleton instance of JStockDatabaseHelper.
     */
    public static JStockDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (JStockDatabaseHelper.class) {
                if (instance == null) {
                    instance = new JStockDatabaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Each code is unique with ON CONFLICT IGNORE, so inserting a duplicate code is skipped
        // without error, and the CHECK rejects codes that are blank after trimming.
        db.execSQL("create table if not exists note(id integer primary key autoincrement, code text not null, note text not null, unique (code) on conflict ignore, check (code is not null and trim(code) is not ''));");
        db.execSQL("create table if not exists news_notification(id integer primary key autoincrement, code text not null, unique (code) on conflict ignore, check (code is not null and trim(code) is not ''));");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table if not exists note(id integer primary key autoincrement, code text not null, note text not null, unique (code) on conflict ignore, check (code is not null and trim(code) is not ''));");
        db.execSQL("create table if not exists news_notification(id integer primary key autoincrement, code text not null, unique (code) on conflict ignore, check (code is not null and trim(code) is not ''));");
    }

    /**
     * Takes explicit context, name, factory and version, and does not go through the singleton.
     */
    public JStockDatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }
}
