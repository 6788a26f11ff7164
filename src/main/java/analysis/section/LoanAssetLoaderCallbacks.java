/*
 * Connects a loader to the analysis fragment. It builds a StatementDataLoader for the fragment's
 * stock code and hands the finished result to the fragment as a LoanAssetResult.
 */
package analysis.section;

import android.os.Bundle;

import financials.LoanAssetResult;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class LoanAssetLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;
    public LoanAssetLoaderCallbacks(AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<LoanAssetResult> onCreateLoader(int id, Bundle args) {
        return new StatementDataLoader(fragment.requireContext(), fragment.stockInfo.code);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast accepts null, so a failed load reaches the fragment as null, and the fragment
        // decides how to show that.
        fragment.onIncomeDataLoaded((LoanAssetResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
