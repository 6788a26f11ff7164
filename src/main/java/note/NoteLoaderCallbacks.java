/*
 * Connects the note loader to NoteListFragment by building a NoteLoader for the fragment's stock
 * code. On completion it stores the result as the fragment's note and refreshes the list so that
 * NoteAdapter shows it.
 */
package note;

import android.os.Bundle;

import analysis.section.NoteLoader;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class NoteLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final NoteListFragment fragment;

    public NoteLoaderCallbacks(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Loader<String> onCreateLoader(int id, Bundle args) {
        final NoteListFragment fragment = this.fragment;
        return new NoteLoader(1, fragment.requireContext(), fragment.stockInfo.code);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        final NoteListFragment fragment = this.fragment;
        // A null result leaves note null, so the section shows no row.
        fragment.note = (String) data;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
