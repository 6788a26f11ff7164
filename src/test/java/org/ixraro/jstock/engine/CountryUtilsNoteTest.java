package org.ixraro.jstock.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountryUtilsNoteTest {

    @After
    public void tearDown() {
        if (CountryUtils.databaseHelper != null) {
            CountryUtils.databaseHelper.close();
        }
        CountryUtils.databaseHelper = null;
        CountryUtils.clearCache();
    }

    @Test
    public void hasNoteSeesASavedNoteOnlyAfterNotifyChanged() {
        // The note table as the app's database makes it.
        final SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table note(id integer primary key autoincrement, code text not null, note text not null)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        CountryUtils.databaseHelper = helper;
        CountryUtils.clearCache();
        final Code code = Code.newInstance("AAPL");
        assertFalse(CountryUtils.hasNote(code));

        final ContentValues values = new ContentValues();
        values.put("code", "AAPL");
        values.put("note", "buy more");
        helper.getWritableDatabase().insert("note", null, values);
        // Cached until told.
        assertFalse(CountryUtils.hasNote(code));
        CountryUtils.notifyChanged();
        assertTrue(CountryUtils.hasNote(code));
        assertFalse(CountryUtils.hasNote(Code.newInstance("MSFT")));
    }
}
