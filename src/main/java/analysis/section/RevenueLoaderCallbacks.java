/*
 * Connects a LoaderManager to an AnalysisFragment: onCreateLoader builds a LogoLoader for the
 * fragment's stock code, and onLoadFinished casts the delivered result to RevenueStatement and
 * passes it to the fragment's onValuationDataLoaded.
 */
package analysis.section;

import android.os.Bundle;

import financials.RevenueStatement;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class RevenueLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;

    public RevenueLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The cast requires this loader to deliver a RevenueStatement; any other type fails here
        // with ClassCastException.
        final RevenueStatement statement = (RevenueStatement) data;
        this.fragment.onValuationDataLoaded(statement);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<RevenueStatement> onCreateLoader(int id, Bundle args) {
        return new LogoLoader(this.fragment.requireContext(), this.fragment.stockInfo.code);
    }
}
