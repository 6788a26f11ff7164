/*
 * Saves the edited note when clicked. It trims the text from NewNoteFragment, then deletes the
 * stock's row in the note table if the result is blank, or otherwise writes the note keyed by the
 * stock code. It then notifies CountryUtils and returns RESULT_OK so NoteListFragment reloads.
 * Finally it logs the save and closes the editor with a slide animation.
 */
package note;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.note.NewNoteFragmentActivity;

public final class SaveNoteClickListener implements android.view.View.OnClickListener {
    public final NewNoteFragmentActivity activity;

    public SaveNoteClickListener(NewNoteFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final NewNoteFragmentActivity activity = this.activity;
        final NewNoteFragment fragment = activity.noteFragment;

        // Trimming first means text of only spaces counts as blank and deletes the stored note.
        final String note = fragment.editText.getText().toString().trim();

        if (GuiUtils.isBlank(note)) {
            // An empty note removes the stored note of this stock.
            SQLiteOpenHelper helper = JStockDatabaseHelper.getInstance();
            String[] whereArgs = {fragment.stockInfo.code.toString()};
            helper.getWritableDatabase().delete("note", "code = ?", whereArgs);
        } else {
            SQLiteOpenHelper helper = JStockDatabaseHelper.getInstance();
            String code = fragment.stockInfo.code.toString();
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("code", code);
                values.put("note", note);
                // CONFLICT_REPLACE deletes any row that clashes on a unique constraint before
                // inserting, so with code unique a second save replaces the note instead of
                // failing.
                database.insertWithOnConflict("note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                database.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran, so an exception
                // during the insert rolls it back.
                database.endTransaction();
            }
        }

        CountryUtils.notifyChanged();

        // The result must be set before finish so the caller's onActivityResult receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);

        GuiUtils.logAnalyticsEvent("NewNoteFragmentActivity", "save", null);
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
    }
}
