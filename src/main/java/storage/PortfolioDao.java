/*
 * Static helpers work on two SQLite tables through the given database helpers. Portfolio rows,
 * identified by a country name and a portfolio name, are pruned or looked up and created, and the
 * note table is replaced or read in full. getSizeLimit maps type codes to fixed numbers. The
 * instance methods are unrelated to the tables: they wrap the framework open-helper factory,
 * KeyFactory lookup and reflective access to View internals, and each reflective lookup is
 * attempted once and kept in static fields.
 */
package storage;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;
import android.view.View;


import app.widget.WidgetsBuyDatabaseHelper;



import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.TreeMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockDatabaseHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;


///
/// Loads and saves portfolios and notes, and implements several unrelated callbacks.
///
public class PortfolioDao implements SupportSQLiteOpenHelper.Factory {

    public static final int ZERO = 0;

    /**
     * Deletes every portfolio that is not in the given list.
     * If the list is empty, all portfolios are deleted.
     * @param helper WidgetsBuyDatabaseHelper
     * @param countries Country and portfolio name pairs to keep
     */
    public static void deletePortfolios(WidgetsBuyDatabaseHelper helper, ArrayList<Pair<Country, String>> countries) {
        final int length = countries.size();
        SQLiteDatabase db = helper.getWritableDatabase();
        // With an empty list every row goes. Only this branch catches
        // SQLiteCantOpenDatabaseException, reporting it to analytics and the log instead of
        // throwing.
        if (length == 0) {
            try {
                db.delete("portfolio", null, null);
            } catch (SQLiteCantOpenDatabaseException exp) {
                GuiUtils.logAnalyticsEvent("PortfolioTableFatal", "delete", exp.getMessage());
                Log.e("a", "", exp);
            }
        } else {
            // A row is deleted only if it differs from every kept pair in country or in name. Two
            // pairs give (country != ? or name != ?) and (country != ? or name != ?) with four
            // arguments, country first in each group.
            StringBuilder selection = new StringBuilder();
            final ArrayList<String> selectionArgs = new ArrayList<String>();

            for (int i = 0; i < length; i++) {
                final Pair<Country, String> pair = countries.get(i);
                final Country country = pair.first;
                final String name = pair.second;

                selection.append("(");
                selection.append("country");
                selection.append(" != ? or ");
                selection.append("name");
                selection.append(" != ?");
                selection.append(")");

                // The joiner goes only between groups, never after the last one.
                if (i != length - 1) {
                    selection.append(" and ");
                }

                // Country is stored as country.name(), matching how getOrCreatePortfolioId writes
                // it, so both must use the same form.
                selectionArgs.add(country.name());
                selectionArgs.add(name);
            }

            db.delete("portfolio", selection.toString(), selectionArgs.toArray(new String[]{}));
        }
    }

    ///
    /// Get or create a new portfolio for data storage, the parameters belongs to table portfolio
    /// returns portfolio id.
    /// @param helper WidgetsBuyDatabaseHelper
    /// @param country Country
    /// @param name Portfolio name
    ///
    public static long getOrCreatePortfolioId(WidgetsBuyDatabaseHelper helper, Country country, String name) {
        // Looks up the pair first, with limit 1 so only one id is read even if duplicates exist.
        SQLiteDatabase rDB = helper.getReadableDatabase();
        String[] columns = {"_id"};
        String selection = "country = ? and name = ?";
        String[] selectionArgs = new String[]{country.name(), name};
        String limit = "1";

        {
            Cursor cursor = null;
            try {
                cursor = rDB.query("portfolio", columns, selection, selectionArgs, null, null, null, limit);

                if (cursor.moveToFirst()) {
                    final long id = cursor.getLong(0);
                    return id;
                }
            } finally {
                // cursor stays null if query throws, so the close is guarded.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Not exists, create it.
        long id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        // setTransactionSuccessful runs only after insert returns, so endTransaction commits then
        // and rolls back if insert throws.
        db.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            values.put("country", country.name());
            values.put("name", name);
            id = db.insert("portfolio", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // SQLiteDatabase.insert returns -1 on failure rather than throwing, so only a non-negative
        // value is a new row id.
        if (id >= 0) {
            return id;
        }

        // Insertion failed. Try to get the id again.
        Cursor cursor = null;
        try {
            cursor = rDB.query("portfolio", columns, selection, selectionArgs, null, null, null, limit);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                return id;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached when the insert returned -1 and the second lookup found nothing; callers get -1
        // and must treat a negative id as no portfolio.
        return id;
    }

    /**
     * Maps each listed type code to a fixed limit, with codes 6 and 18 both giving 768000; any
     * other code throws IllegalArgumentException.
     */
    public static int getSizeLimit(int type) {
        switch (type) {
            case 5:
                return 80000;
            case 15:
                return 8000;
            case 10:
                return 100000;
            case 20:
                return 63750;
            case 12:
                return 7000;
            case 11:
                return 16000;
            case 9:
                return 40000;
            case 7:
                return 192000;
            case 6:
                return 768000;
            case 16:
                return 256000;
            case 17:
                return 336000;
            case 8:
                return 2250000;
            case 18:
                return 768000;
            case 14:
                return 3062500;
            default:
                throw new IllegalArgumentException();

        }
    }

    /**
     * Deletes all notes and inserts the given ones; a note with an already inserted code replaces the earlier one.
     *
     * @param helper a JStockDatabaseHelper.
     * @param codeNotePairs a list with format: [ { code, note }, ]
     */
    public static void replaceNotes(JStockDatabaseHelper helper, ArrayList<androidx.core.util.Pair<String, String>> codeNotePairs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and all the inserts share one transaction, so if any step throws,
        // endTransaction rolls back and the previous notes remain.
        db.beginTransaction();
        try {
            db.delete("note", null, null);

            for (androidx.core.util.Pair<String, String> pair : codeNotePairs) {
                final ContentValues values = new ContentValues();
                values.put("code", pair.first);
                values.put("note", pair.second);
                db.insertWithOnConflict("note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static ArrayList<androidx.core.util.Pair<String, String>> loadNotes(JStockDatabaseHelper helper) {
        final ArrayList<androidx.core.util.Pair<String, String>> codeNotePairs = new ArrayList<androidx.core.util.Pair<String, String>>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Ordering by id ascending returns the notes in row id order.
            cursor = db.rawQuery("select * from note order by id asc", null);
            if(cursor == null)
            {
                return codeNotePairs;
            } else
            {
                cursor.moveToFirst();
                int columnCode = -1;
                int columnNote = -1;
                // Column indexes are read only when a first row exists, so an empty table, like a
                // missing code or note column, leaves -1 and returns the empty list.
                if(!cursor.isAfterLast())
                {
                    columnCode = cursor.getColumnIndex("code");
                    columnNote = cursor.getColumnIndex("note");
                }
                if(columnCode == -1 || columnNote == -1)
                {
                    return codeNotePairs;
                }
                // Walks each row from the first, pairing code and note as strings.
                while(!cursor.isAfterLast()) 
                {
                    final String code = cursor.getString(columnCode);
                    final String note = cursor.getString(columnNote);
                    final androidx.core.util.Pair<String, String> codeNotePair = androidx.core.util.Pair.create(code, note);
                    codeNotePairs.add(codeNotePair);
                    cursor.moveToNext();
                }
                return codeNotePairs;
            }
        }
        catch(SQLiteException sqliteexception)
        {
            // On a SQLite error the pairs read so far are returned, which may be a partial list.
            Log.e("NoteTable", "", sqliteexception);
            return codeNotePairs;
        }
        finally
        {
            // Closes the cursor on every path, including the early returns.
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns a new empty TreeMap on every call.
     */
    public Object o() {
        return new TreeMap();
    }

    /**
     * Returns false for any component and string.
     */
    public boolean e(ComponentName componentName, String str) {
        return false;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }

    public Object f(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // KeyFactory.getInstance rejects a null Provider, so a null provider falls back to the
        // default provider search. NoSuchAlgorithmException propagates either way.
        if (provider == null) {
            return KeyFactory.getInstance(algorithm);
        }
        return KeyFactory.getInstance(algorithm, provider);
    }

    /**
     * Shared by all instances: the flag is set after the first lookup attempt whether or not it
     * succeeded, so a missing field is looked up only once.
     */
    public static Field viewFlagsField;
    public static boolean viewFlagsResolved;

    public void setVisibility(View view, int visibility) {
        if(viewFlagsResolved == false) {
            Field field = null;
            try {
                field = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = field;
                field.setAccessible(true);
            } catch (NoSuchFieldException exc) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsResolved = true;
        }
        // Without the field the call does nothing, and an IllegalAccessException leaves the view
        // unchanged the same way.
        if(!(viewFlagsField == null)) {
            try {
                int mViewFlags = viewFlagsField.getInt(view);
                // Clear the visibility bits before applying the new value.
                final int VISIBILITY_MASK = 0xC;
                // visibility is ORed in unmasked, so it should use only bits within 0xC; flags 7
                // with visibility 8 give (7 & ~12) | 8 = 11.
                viewFlagsField.setInt(view, (mViewFlags & ~VISIBILITY_MASK) | visibility);
            } catch (IllegalAccessException exc) {
            }
        }
    }

    /**
     * Cached like viewFlagsField: there is one lookup attempt, after which setFrameResolved stays
     * true.
     */
    public static Method setFrameMethod;
    public static boolean setFrameResolved;

    public void invokeSetFrame(View view, int left, int top, int right, int bottom){
        if(setFrameResolved == false) {
            try {
                setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
                setFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException exc) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", exc);
            }
            setFrameResolved = true;
        }
        // If setFrame was not found nothing happens, and an access failure is ignored, while an
        // exception thrown by setFrame itself has its cause rethrown wrapped in a
        // RuntimeException.
        if(!(setFrameMethod == null)) {
            try {
                setFrameMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException exc) {
            } catch (InvocationTargetException otherExc) {
                throw new RuntimeException(otherExc.getCause());
            }
        }
    }
}
