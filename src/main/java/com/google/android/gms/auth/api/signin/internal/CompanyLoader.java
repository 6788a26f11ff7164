package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import androidx.loader.content.AsyncTaskLoader;

import meldalix.MeldaLix;

import org.ixraro.jstock.engine.CountryUtils;

/**
 * The app's company summary loader, kept in the package the shrinker parked it in (its caller,
 * app.info.SummaryLoaderCallbacks, names it from here). Like IexStatsLoader it asks the stock API
 * for one symbol: the company profile, or null when the request fails.
 */
public final class CompanyLoader extends AsyncTaskLoader<MeldaLix> {
    public final String symbol;
    public MeldaLix cachedCompany = null;

    public CompanyLoader(Context context, String symbol) {
        super(context);
        this.symbol = symbol;
    }

    @Override
    protected void onReset() {
        onStopLoading();
        cachedCompany = null;
    }

    @Override
    protected void onStartLoading() {
        if (cachedCompany != null) {
            deliverResult(cachedCompany);
        }
        if (takeContentChanged() || cachedCompany == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public MeldaLix loadInBackground() {
        try {
            cachedCompany = CountryUtils.getStockApi().getCompany(symbol, CountryUtils.getApiToken()).execute().body();
        } catch (IOException ex) {
            Log.e("CompanyLoader", "", ex);
        }
        return cachedCompany;
    }
}
