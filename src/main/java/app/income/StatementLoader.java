/*
 * Fetches one standardized financial statement for a symbol, report type, fiscal year and period
 * type on a background thread through a Retrofit call, and caches the result in statement.
 * onStartLoading returns the cached statement at once and refetches only when content has changed
 * or nothing is cached. onReset cancels and drops the cache.
 */
package app.income;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import androidx.loader.content.AsyncTaskLoader;
import retrofit2.Call;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.FinancialDataApi;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.GuiUtils;
import serialized.FinancialStatement;

public final class StatementLoader extends AsyncTaskLoader<FinancialStatement> {
    public final String symbol;
    public final Type reportType;
    public final int fiscalYear;
    public final String periodType;

    public FinancialStatement statement = null;

    public StatementLoader(Context context, String symbol, Type reportType, int fiscalYear, String periodType) {
        super(context);
        this.symbol = symbol;
        this.reportType = reportType;
        this.fiscalYear = fiscalYear;
        this.periodType = periodType;
    }

    @Override
    public void onReset() {
        // Clearing the cache makes the next start fetch again.
        super.cancelLoad();
        this.statement = null;
    }

    @Override
    public void onStartLoading() {
        if (statement != null) {
            deliverResult(statement);
        }

        if (takeContentChanged() || statement == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        super.cancelLoad();
    }

    @Override
    public FinancialStatement loadInBackground() {
        FinancialDataApi api = CountryUtils.getFinancialDataApi();
        final String statementCode = reportType.intrinioString;
        Call<FinancialStatement> response = 
            api.getStandardizedFinancials(symbol, statementCode, fiscalYear, periodType);

        try {
            // execute blocks this background thread; body is null for an unsuccessful response,
            // and that null then replaces the cache.
            statement = response.execute().body();
        } catch (IOException e) {
            Log.e("StatementLoader", "", e);
        } catch (Exception e) {
            // Only non-IO failures are reported as an analytics event, tagged with the request's
            // parameters joined by hyphens.
            final String contentString = symbol + "-" + reportType.intrinioString + "-" + fiscalYear + "-" + periodType;
            GuiUtils.logAnalyticsEvent("StatementLoaderFatal", contentString, e.getMessage());
            Log.e("StatementLoader", "", e);
        }

        // After an exception the field is unchanged, so the previously cached statement, or null,
        // is returned.
        return statement;
    }

    @Override
    public void onCanceled(FinancialStatement canceledStatement) {}
}
