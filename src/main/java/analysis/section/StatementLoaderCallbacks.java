/*
 * Connects a LoaderManager to an AnalysisFragment: onCreateLoader builds a CodeDataLoader for the
 * fragment's stock code, and onLoadFinished casts the result to EarningsStatement and passes it to
 * the fragment's onHealthDataLoaded.
 */
package analysis.section;

import android.os.Bundle;

import financials.EarningsStatement;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class StatementLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;

    public StatementLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The loader must deliver an EarningsStatement; any other type fails here with
        // ClassCastException.
        final EarningsStatement statement = (EarningsStatement) data;
        this.fragment.onHealthDataLoaded(statement);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<EarningsStatement> onCreateLoader(int id, Bundle args) {
        return new CodeDataLoader(this.fragment.requireContext(), this.fragment.stockInfo.code);
    }
}
