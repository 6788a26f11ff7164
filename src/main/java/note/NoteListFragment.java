/*
 * Lists the note of one stock. onCreate takes the stock from the arguments, and onCreateView
 * builds a vertical RecyclerView holding one NoteAdapter section. onResume starts loader 1018, and
 * its NoteLoaderCallbacks writes the loaded text into the public note field and refreshes the
 * adapter. When the editor started from a row returns RESULT_OK under request 39, the note is
 * cleared and the loader restarted so the saved text is read again.
 */
package note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.loader.app.LoaderManager;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.R;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class NoteListFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    public StockInfo stockInfo;
    public String note;

    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter adapter;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 39 must equal the request code NoteAdapter passes to startActivityForResult; any other
        // code goes to the superclass.
        if (requestCode == 39) {
            if (resultCode == Activity.RESULT_OK) {
                // The note was edited, so load it again.
                this.note = null;
                // restartLoader discards the previous result and loads again, whereas initLoader
                // would hand back the cached one.
                LoaderManager.getInstance(this).restartLoader(1018, null, new NoteLoaderCallbacks(this));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        this.stockInfo = (StockInfo)args.getParcelable("INTENT_EXTRA_STOCK_INFO");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.note_fragment, container, false);

        recyclerView = ((RecyclerView)rootView.findViewById(R.id.recycler_view));
        // The adapter must exist before onResume starts the loader, because onLoadFinished calls
        // notifyDataSetChanged on it.
        adapter = new SectionedRecyclerViewAdapter();

        final RecyclerView recyclerView = this.recyclerView;
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        final NoteAdapter adapter0 = new NoteAdapter(this);
        adapter.addSection(adapter0);
        recyclerView.setAdapter(adapter);
        
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with id 1018 and its last result, so resuming does
        // not read the note again; the fresh callbacks replace the old ones and bind to this
        // fragment.
        LoaderManager.getInstance(this).initLoader(1018, null, new NoteLoaderCallbacks(this));
    }
}
