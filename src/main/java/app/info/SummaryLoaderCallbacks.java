/*
 * Loader callbacks that create a CompanyLoader for the fragment's normalized stock code and pass
 * its MeldaLix result to InfoFragment.onSummaryLoaded.
 */
package app.info;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;

import meldalix.MeldaLix;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class SummaryLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final InfoFragment fragment;

    public SummaryLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Loader<MeldaLix> onCreateLoader(int i, Bundle bundle) {
        String code = CountryUtils.normalizeCode(fragment.stockInfo.code.toString());
        return new com.google.android.gms.auth.api.signin.internal.CompanyLoader(fragment.requireContext(), code);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        fragment.onSummaryLoaded((MeldaLix) data);
    }

    /**
     * Nothing is kept from the result, so a reset has nothing to clear.
     */
    @Override
    public final void onLoaderReset(Loader loader) {}
}
