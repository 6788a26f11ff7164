/*
 * Connects a LoaderManager to an AnalysisFragment: onCreateLoader builds a StockDataLoader for the
 * fragment's stock code, and onLoadFinished casts the result to Template and passes it to
 * onTemplateLoaded.
 */
package analysis.section;

import android.os.Bundle;

import org.ixraro.jstock.gui.finance.statement.Template;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class TemplateLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;

    public TemplateLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // Any result that is not a Template fails here with ClassCastException.
        final Template template = (Template) data;
        this.fragment.onTemplateLoaded(template);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<Template> onCreateLoader(int id, Bundle args) {
        // requireContext throws if the fragment is not attached, so this loader must be created
        // while it is.
        return new StockDataLoader(0, this.fragment.requireContext(), this.fragment.stockInfo.code);
    }
}
