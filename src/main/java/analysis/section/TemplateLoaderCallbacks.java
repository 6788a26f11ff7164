package analysis.section;

import android.os.Bundle;

import org.ixraro.jstock.gui.finance.statement.Template;

/**
 * Callbacks for loading the statement template. The result is handed to the fragment.
 */
public final class TemplateLoaderCallbacks implements j1.a_2.a_3 {

    public final AnalysisFragment fragment;

    public TemplateLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        // Any result that is not a Template throws ClassCastException here.
        final Template template = (Template) data;
        this.fragment.onTemplateLoaded(template);
    }

    @Override
    public final void q() {
    }

    @Override
    public final k1.b_2<Template> y(int id, Bundle args) {
        // Ignores id and args. The loader always targets the fragment's current stock code.
        return new StockDataLoader(0, this.fragment.M(), this.fragment.stockInfo.code);
    }
}
