package org.ixraro.jstock.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import stockdata.Stats;

/**
 * Fetches the P/E ratio of a stock from the company data service's stats, as the analysis tab's
 * loader reads it.
 */
public final class PeRatioProvider {
    private static final String TAG = "PeRatioProvider";

    private PeRatioProvider() {
    }

    /** The stock's ratios; empty when the service has none or can't be reached. */
    public static List<PeRatio> fetch(Code code) {
        final List<PeRatio> peRatios = new ArrayList<>();
        try {
            final Response<Stats> response = CountryUtils.getStockApi().getStats(code.toString(), CountryUtils.getIexToken()).execute();
            final Stats stats = response.body();
            if (response.isSuccessful() && stats != null) {
                peRatios.add(new PeRatio(stats.getPeRatio()));
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return peRatios;
    }
}
