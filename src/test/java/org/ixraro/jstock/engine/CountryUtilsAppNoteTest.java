package org.ixraro.jstock.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import note.SaveNoteClickListener;

import org.ixraro.jstock.gui.note.NewNoteFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watchlist's note icon asks CountryUtils.hasNote, which reads the app's note table (set up by
 * JStockApplication) and is told by the note editor when a note is saved or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryUtilsAppNoteTest {

    private static void saveNote(String text) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNoteFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        final NewNoteFragmentActivity activity = Robolectric.buildActivity(NewNoteFragmentActivity.class, intent).setup().get();
        activity.noteFragment.editText.setText(text);
        new SaveNoteClickListener(activity).onClick(null);
    }

    @Test
    public void hasNoteFollowsSavedAndDeletedNotes() {
        final Code code = Code.newInstance("AAPL");
        assertFalse(CountryUtils.hasNote(code));
        saveNote("buy below 150");
        assertTrue(CountryUtils.hasNote(code));
        saveNote("   ");
        assertFalse(CountryUtils.hasNote(code));
    }
}
