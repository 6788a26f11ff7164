package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.CodeSplitter;

/**
 * The app's loan/deposit loader, kept in the package the shrinker parked it in (its caller,
 * analysis.section.LoanDepositLoaderCallbacks, imports it from here). Like the other analysis
 * loaders it asks every provider CodeSplitter.split gives for the code for its finance server; no
 * provider serves loan/deposit figures, so the result is null and the callbacks mark the sections
 * failed.
 */
public final class LoanDepositLoader extends AsyncTaskLoader {
    public final Code code;

    public LoanDepositLoader(Context context, Code code) {
        super(context);
        this.code = code;
    }

    @Override
    public final void onReset() {
        this.cancelLoad();
    }

    @Override
    public final void onStartLoading() {
        this.takeContentChanged();
        this.forceLoad();
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        for (PriceProvider entry : CodeSplitter.split(code)) {
            entry.getFinanceServer();
        }
        return null;
    }
}
