/*
 * Background loader whose type selects its job. For any type but 0 it reads the note stored for
 * one stock code from the note table and caches it in note. onStartLoading hands a cached note
 * back at once and forces a load when none is cached or content has changed; onStopLoading cancels
 * a running load, and onReset also drops the cache. Type 0 walks the PeRatio values
 * PeRatioProvider fetches for the code and returns null.
 */
package analysis.section;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import financials.PeResult;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.PeRatio;
import org.ixraro.jstock.engine.PeRatioProvider;
import org.ixraro.jstock.gui.JStockDatabaseHelper;

public final class NoteLoader extends androidx.loader.content.AsyncTaskLoader {
    public final int type;
    public final Code code;

    public NoteLoader(int i, Context context, Code code) {
        super(context);
        this.type = i;
        this.code = code;
    }

    /**
     * Cached result; null means nothing has been loaded since creation or the last reset.
     */
    public String note = null;

    @Override
    public final void onReset() {
        switch (this.type) {
            default: {
                onStopLoading();
                this.note = null;
                break;
            }
        }
    }

    @Override
    public final void onStartLoading() {
        switch (this.type) {
            case 0: {
                final PeResult peResult = (PeResult) (Object) this.note;
                if (peResult != null) {
                    deliverResult(peResult);
                }

                if (takeContentChanged() || (PeResult) (Object) this.note == null) {
                    forceLoad();
                }
                break;
            }
            default: {
                final String note = this.note;
                if (note != null) {
                    deliverResult(note);
                }

                // The first start always loads, since note is still null then.
                if (takeContentChanged() || this.note == null) {
                    forceLoad();
                }
                break;
            }
        }
    }

    @Override
    public final void onStopLoading() {
        switch (this.type) {
            default: {
                cancelLoad();
                break;
            }
        }
    }

    @Override
    public final Object loadInBackground() {
        switch (this.type) {
            case 0: {
                for (PeRatio peRatio : (List<PeRatio>) PeRatioProvider.fetch(this.code)) {
                    peRatio.getValue();
                }
                return null;
            }
            default: {
                String retval = null;
                final SQLiteOpenHelper openHelper = JStockDatabaseHelper.getInstance();
                // code must be non-null; its string form is bound to the ? placeholder, and limit
                // 1 reads at most one row.
                final String code = this.code.toString();
                final SQLiteDatabase db = openHelper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("select * from note where code = ? limit 1", new String[]{code});
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = -1;
                        // For a code with no note, moveToFirst leaves the cursor after the last
                        // row, so columnIndex stays -1 and retval stays null.
                        if (!cursor.isAfterLast()) {
                            columnIndex = cursor.getColumnIndex("note");
                        }

                        if (columnIndex != -1) {
                            retval = cursor.getString(columnIndex);
                        }
                    }
                } catch (SQLiteException ex) {
                    // A query error is logged and handled like a missing note.
                    Log.e("NoteTable", "", ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A missing or failed lookup is returned and cached as an empty string, so a later
                // start does not query again unless content has changed.
                if (retval == null) {
                    retval = "";
                }
                this.note = retval;
                return retval;
            }
        }
    }

    @Override
    public final void onCanceled(Object o) {
        switch (this.type) {
            case 0: {
                PeResult peResult = (PeResult) o;
                break;
            }
            default: {
                String note = (String) o;
                break;
            }
        }
    }
}
