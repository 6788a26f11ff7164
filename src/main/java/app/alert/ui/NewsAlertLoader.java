/*
 * Loads every stored news alert from the stock database on a background thread and caches the
 * result for the loader framework. Rows come sorted by code, then newest first, which is the
 * grouping the alert list relies on for its headers. A started loader hands back its cache at once
 * and reloads only when content changed or nothing is cached; reset drops the cache.
 */
package app.alert.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.AsyncTaskLoader;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.notification.NewsAlert;

public final class NewsAlertLoader extends AsyncTaskLoader {
    /**
     * Cache of the last loaded list, set at the end of each background load; null means no load
     * has finished since creation or reset.
     */
    public ArrayList alerts;
    
    @Override
    public void onStartLoading() {
        // The cached list is delivered first so the UI shows old data while any needed fresh load
        // runs.
        if (alerts != null) {
            deliverResult(alerts);
        }

        if (takeContentChanged() || alerts == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
    }

    @Override
    public void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        alerts = null;
    }

    @Override
    public List loadInBackground() {
        final SQLiteOpenHelper instance = StockDatabase.getInstance();
        final ArrayList<NewsAlert> ret = new ArrayList<>();
        final SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Sorting by code ascending, then time descending, keeps each code's alerts together
            // with the newest first.
            cursor = db.rawQuery("select * from news_alert order by code asc, time desc", null);
            if (cursor == null) {
                alerts = ret;
                return ret;
            }

            cursor.moveToFirst();
            int codeColumnId = -1, timeColumnId = -1, titleColumnId = -1, descriptionColunmId = -1, linkColumnId = -1, sentimentColumnId = -1, scoreColumnId = -1;
            // Column indices are looked up only when a first row exists; on an empty table they
            // stay -1 and the list comes back empty.
            if (!cursor.isAfterLast()) {
                codeColumnId = cursor.getColumnIndex("code");
                timeColumnId = cursor.getColumnIndex("time");
                titleColumnId = cursor.getColumnIndex("title");
                descriptionColunmId = cursor.getColumnIndex("description");
                linkColumnId = cursor.getColumnIndex("link");
                sentimentColumnId = cursor.getColumnIndex("sentiment");
                scoreColumnId = cursor.getColumnIndex("score");
            }

            // If any of the seven columns is missing, no row is read and the result is empty.
            if (codeColumnId != -1 && timeColumnId != -1 && titleColumnId != -1 && descriptionColunmId != -1 && linkColumnId != -1 && sentimentColumnId != -1 && scoreColumnId != -1) {
                while (!cursor.isAfterLast()) {
                    String code = cursor.getString(codeColumnId);
                    long time = cursor.getLong(timeColumnId);
                    String title = cursor.getString(titleColumnId);
                    String description = cursor.getString(descriptionColunmId);
                    String link = cursor.getString(linkColumnId);
                    String sentiment = cursor.getString(sentimentColumnId);
                    double score = cursor.getDouble(scoreColumnId);

                    NewsAlert alert = new NewsAlert(code, time, title, description, link, sentiment, score);
                    ret.add(alert);
                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            // A query failure is logged, and whatever rows were read before it are still returned
            // and cached.
            Log.e("NewsAlertTable", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        alerts = ret;
        return ret;
    }

    public NewsAlertLoader(Context context) {
        super(context);
    }
}
