/*
 * Drives the note editor end to end. saveNote opens NewNoteFragmentActivity for AAPL, types the
 * text and fires SaveNoteClickListener. storedNote then reads the note table back by code. All
 * three saves in the test work on the same code, so their order matters: add, then overwrite, then
 * delete.
 */
package note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.note.NewNoteFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stock's note is added, edited and deleted through the note editor's save action, on the note
 * table of JStockDatabaseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveNoteClickListenerTest {

    private static String storedNote(String code) {
        try (Cursor cursor = JStockDatabaseHelper.getInstance().getReadableDatabase()
                .query("note", new String[]{"note"}, "code = ?", new String[]{code}, null, null, null)) {
            // Null means there is no row for the code.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static NewNoteFragmentActivity saveNote(String text) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNoteFragmentActivity.class);
        // The activity reads the stock from this extra; AAPL is the code that storedNote looks up
        // afterwards.
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        final NewNoteFragmentActivity activity = Robolectric.buildActivity(NewNoteFragmentActivity.class, intent).setup().get();
        activity.noteFragment.editText.setText(text);
        // The click is fired directly with no view; the text that gets saved comes from the
        // activity's editor field.
        new SaveNoteClickListener(activity).onClick(null);
        return activity;
    }

    @Test
    public void noteIsAddedEditedAndDeleted() {
        // The surrounding spaces are trimmed before the note is stored.
        NewNoteFragmentActivity activity = saveNote("  buy below 150  ");
        assertEquals("buy below 150", storedNote("AAPL"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A save closes the editor with RESULT_OK.
        assertTrue(activity.isFinishing());

        saveNote("hold");
        // Saving again for the same code makes the new text the one storedNote finds.
        assertEquals("hold", storedNote("AAPL"));

        // A blank note deletes the row.
        saveNote("   ");
        assertEquals(null, storedNote("AAPL"));
    }
}
