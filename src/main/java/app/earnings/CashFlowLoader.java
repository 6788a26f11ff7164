/*
 * Loads quarterly cash flow figures off the main thread for one stock code. loadInBackground runs
 * load, which tries the code's price providers in order. For each provider with a finance server
 * it requests the company's financial statements through a blocking API call and turns each dated
 * statement into a DatedRange of its cash flow. It stops at the first provider that yields rows.
 * Each start forces a new load, and stopping or resetting cancels the load in flight.
 */
package app.earnings;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import quote.DatedRange;
import quote.IsoDateFormatter;
import app.model.CompanyFinancials;
import app.model.FinancialStatement;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class CashFlowLoader extends AsyncTaskLoader {

    public final Code code;
    public final Period period;

    public CashFlowLoader(Context context, Code code, Period period) {
        super(context);
        this.code = code;
        this.period = period;
    }

    /**
     * Returns null when the period is not Quarterly, when no provider has a finance server, or
     * when every request fails or yields no dated statements. Request and parse errors are logged
     * rather than thrown.
     */
    private FinancePeriodData load() {
        FinancePeriodData financePeriodData = null;
        final List<PriceProvider> priceProviders = (List<PriceProvider>) CodeSplitter.getPriceProviders(code);

        for (PriceProvider priceProvider : priceProviders) {
            // Providers without a finance server are passed over without any request.
            if (priceProvider.getFinanceServer() == null) {
                continue;
            }
            final Period period = this.period;
            // Only the quarterly period issues a request. Any other period leaves the result null
            // for this provider, and the loop moves on.
            if (period == Period.Quarterly) {
                final Code code = this.code;
                final String symbol = CountryUtils.toSymbol(code.toString());
                final ArrayList<DatedRange> cashFlowInfos = new ArrayList<>();
                // execute() blocks until the response arrives, which works here because this runs
                // on the loader's background thread. body() gives the parsed financials, or null
                // for an unsuccessful response.
                final retrofit2.Call<CompanyFinancials> call = CountryUtils.getApiService().getFinancials(symbol, CountryUtils.getApiToken());
                try {
                    final CompanyFinancials companyFinancials = (CompanyFinancials) call.execute().body();
                    if (companyFinancials != null
                            && companyFinancials.getFinancials() != null
                            && !companyFinancials.getFinancials().isEmpty()) {
                        final List<FinancialStatement> financialStatements = companyFinancials.getFinancials();
                        // Walk the statements from the last one to the first.
                        for (int i = financialStatements.size() - 1; i >= 0; i--) {
                            final FinancialStatement financialStatement = financialStatements.get(i);
                            final String reportDate = financialStatement.getReportDate();
                            // Statements without a report date are skipped, since every DatedRange
                            // needs a date.
                            if (reportDate == null || reportDate.isEmpty()) {
                                continue;
                            }
                            SimpleDate date;
                            try {
                                final Date parsedDate = ((DateFormat) IsoDateFormatter.dateFormat.get()).parse(reportDate);
                                date = new SimpleDate(parsedDate);
                            } catch (ParseException e) {
                                // A date that fails to parse is logged and only that statement is
                                // dropped. The remaining statements are still read.
                                Log.e("IEXFinanceServer", "", e);
                                date = null;
                            }
                            if (date != null) {
                                final double value = (float) financialStatement.getCashFlow();
                                cashFlowInfos.add(new DatedRange(value, date));
                            }
                        }
                    }
                } catch (IOException e) {
                    // A network failure is only logged, so the list may stay empty.
                    Log.e("IEXFinanceServer", "", e);
                } catch (Exception e) {
                    // Any other failure is also sent as an analytics event that carries the symbol
                    // and the exception message.
                    GuiUtils.logAnalyticsEvent("IEXFinanceServerFatal", "getCashFlowInfosQuarterly",
                            ThemeAndTextHelpers.concat(symbol, ": ").append(e.getMessage()).toString());
                    Log.e("IEXFinanceServer", "", e);
                }
                // An empty list leaves the result null, so the next provider gets a chance. For
                // example, if every statement lacks a report date, no FinancePeriodData is built.
                if (!cashFlowInfos.isEmpty()) {
                    financePeriodData = new FinancePeriodData(cashFlowInfos, period);
                }
            }
            // The first provider that produces data ends the search.
            if (financePeriodData != null) {
                break;
            }
        }
        return financePeriodData;
    }


    /**
     * Reset and stop both cancel the running background task. Its result then goes to onCanceled,
     * which ignores it.
     */
    @Override
    public final void onReset() {
        cancelLoad();
    }

    @Override
    public final void onStartLoading() {
        // Clearing the content-changed flag and then forcing a load means every start fetches
        // again, since no earlier result is kept here.
        takeContentChanged();
        forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        return load();
    }

    @Override
    public final void onCanceled(Object result) {

    }
}
