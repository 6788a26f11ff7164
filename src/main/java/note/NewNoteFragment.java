/*
 * Shows an editable note for one stock. onCreate reads the stock and any existing note from the
 * fragment arguments. onCreateView then fills the text box with that note, adds a hint built from
 * the stock's symbol, and puts the cursor at the end. The public editText field is read by
 * SaveNoteClickListener on save, so it is only usable after the view has been created.
 */
package note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public class NewNoteFragment extends Fragment {
    public StockInfo stockInfo;
    public String originalNote;

    public EditText editText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must have been set when the fragment was created, or args is null and the
        // next line throws.
        final Bundle args = getArguments();
        this.stockInfo = (StockInfo)args.getParcelable("INTENT_EXTRA_STOCK_INFO");
        this.originalNote = args.getString("INTENT_EXTRA_ORIGINAL_NOTE");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_note_fragment, container, false);


        editText = rootView.findViewById(R.id.edit_text);
        GuiUtils.setTypefaceRecursive(editText, GuiUtils.robotoRegular);

        editText.setHint(getString(R.string.insert_note_template, this.stockInfo.symbol.toString()));

        // A null original note, as for a brand new note, leaves the box empty so the hint shows.
        editText.setText(originalNote);

        GuiUtils.moveCursorToEnd(editText);

        return rootView;
    }
}
