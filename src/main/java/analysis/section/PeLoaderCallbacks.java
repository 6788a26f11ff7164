/*
 * Connects a loader to the analysis fragment. It creates a NoteLoader for the fragment's stock
 * code and passes each finished result to the fragment as a PeResult.
 */
package analysis.section;

import android.os.Bundle;

import financials.PeResult;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class PeLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;
    public PeLoaderCallbacks(AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<PeResult> onCreateLoader(int id, Bundle args) {
        return new NoteLoader(0, fragment.requireContext(), fragment.stockInfo.code);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null result passes through the cast unchanged and reaches the fragment as null.
        fragment.onDividendDataLoaded((PeResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
