/*
 * Runs the loader for loan and deposit data and moves three sections of the analysis fragment
 * according to the result. A non-null result is stored both on the fragment and on its detail
 * fragment, and then the dividend, shareholder and debt sections switch to LOADED. A null result
 * switches the same three sections to FAILED. Sections only read data the fragment already holds,
 * so the stores must happen before the state changes that trigger their rebinding.
 */
package analysis.section;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.LoanDepositLoader;

import financials.LoanDepositResult;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.ixraro.jstock.gui.GuiUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class LoanDepositLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final AnalysisFragment fragment;
    public LoanDepositLoaderCallbacks(AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<LoanDepositResult> onCreateLoader(int id, Bundle args) {
        // The loader is built from the fragment's context and stock code; the id and args are
        // ignored.
        return new LoanDepositLoader(fragment.requireContext(), fragment.stockInfo.code);
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        final LoanDepositResult data = (LoanDepositResult) result;
        if (data != null) {
            // Both stores happen before the sections are marked as loaded below.
            fragment.cashFlowData = data;
            fragment.detailFragment.cashFlowResult = data;
            // Dividend, shareholder and debt sections each move to LOADED through the adapter.
            GuiUtils.setItemState(fragment.adapter, fragment.dividendSection, Section.State.LOADED);
            GuiUtils.setItemState(fragment.adapter, fragment.shareholderSection, Section.State.LOADED);
            GuiUtils.setItemState(fragment.adapter, fragment.debtSection, Section.State.LOADED);
        } else {
            // A null result is treated as a failure, and the fragment's stored data is left as it
            // was.
            GuiUtils.setItemState(fragment.adapter, fragment.dividendSection, Section.State.FAILED);
            GuiUtils.setItemState(fragment.adapter, fragment.shareholderSection, Section.State.FAILED);
            GuiUtils.setItemState(fragment.adapter, fragment.debtSection, Section.State.FAILED);
        }
    }

    /**
     * Nothing is cleared on reset, so the fragment and detail fragment keep the last result.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
