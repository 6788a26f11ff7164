/*
 * Fetches quarterly total revenue and net income for one stock code off the main thread and
 * returns them as PeriodItems, or null when nothing usable arrives. Every start triggers a fresh
 * load, and stop or reset cancels it. loadInBackground picks a price provider that has a finance
 * server and calls the private fetch. The fetch requests the financials for the code's symbol and
 * turns each statement with a parsable report date and nonzero revenue into a dated quote.
 */
package app.earnings;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model.CompanyFinancials;
import app.model.FinancialStatement;
import retrofit2.Call;
import androidx.loader.content.AsyncTaskLoader;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.GuiUtils;
import quote.DatedQuote;
import quote.IsoDateFormatter;

public final class IncomeStatementLoader extends AsyncTaskLoader {
    public final Code code;
    public final Period period;

    public IncomeStatementLoader(Context context, Code code, Period period) {
        super(context);

        this.code = code;
        this.period = period;
    }

    @Override
    public void onReset() {
        cancelLoad();
    }

    @Override
    public void onStartLoading() {
        // The changed flag is cleared, and forceLoad then re-runs the fetch on every start, even
        // when an earlier result exists.
        takeContentChanged();

        forceLoad();
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
    }

    @Override
    public Object loadInBackground() {
        // Stays null when no provider has a finance server or the period is not Quarterly.
        PeriodItems periodItems = null;

        // Use data from the first available stock server.
        for (PriceProvider priceProvider : CodeSplitter.getPriceProviders(code)) {
            if (priceProvider.getFinanceServer() == null) {
                continue;
            }

            if (Period.Quarterly == period) {
                final ArrayList<DatedQuote> infos = getIncomeStatementInfosQuarterly(code);

                // On null the loop tries the next provider, which repeats the identical request
                // because the fetch depends only on the code.
                if (infos != null) {
                    periodItems = new PeriodItems(infos, Period.Quarterly);
                    break;
                }

            }
        }

        return periodItems;
    }

    private ArrayList<DatedQuote> getIncomeStatementInfosQuarterly(final Code code) {
        final String symbol = CountryUtils.toSymbol(code.toString());

        final ArrayList<DatedQuote> infos = new ArrayList<>();
        final Call<CompanyFinancials> response = CountryUtils.getApi().getFinancials(symbol, CountryUtils.getApiKey());

        try {
            final CompanyFinancials companyFinancials = (CompanyFinancials) response.execute().body();
            if (companyFinancials == null) {
                return null;
            }

            final List<FinancialStatement> financialStatementList = companyFinancials.getFinancials();

            if (financialStatementList != null && !financialStatementList.isEmpty()) {
                // Iterates from the last statement to the first, so the result is in the reverse
                // of the API's order.
                for (int i = financialStatementList.size() - 1; i >= 0; i--) {
                    FinancialStatement financialStatement = financialStatementList.get(i);
                    final String reportDateIsoString = financialStatement.getReportDate();
                    final float value = (float) financialStatement.getTotalRevenue();

                    // A revenue of exactly zero counts as missing, so a statement with a date but
                    // no revenue is dropped, and so is one whose date fails to parse.
                    if (reportDateIsoString == null || reportDateIsoString.isEmpty() || value == 0.0f) {
                        continue;
                    }

                    SimpleDate reportDate = null;
                    try {
                        final Date date = ((DateFormat) IsoDateFormatter.dateFormat.get()).parse(reportDateIsoString);
                        reportDate = new SimpleDate(date);
                    } catch (ParseException exp) {
                        Log.e("IEXFinanceServer", "", exp);
                    }

                    if (reportDate == null) {
                        continue;
                    }

                    // Net income stays a double while revenue was narrowed to float above.
                    final double netIncome = financialStatement.getNetIncome();
                    DatedQuote datedQuote = new DatedQuote(value, netIncome, reportDate);
                    infos.add(datedQuote);
                }
            }
        } catch (IOException t) {
            Log.e("IEXFinanceServer", "", t);
        } catch (Exception t) {
            GuiUtils.logAnalyticsEvent("IEXFinanceServerFatal", "getIncomeStatementInfosQuarterly", symbol + ": " + t.getMessage());
            Log.e("IEXFinanceServer", "", t);
        }

        // Entries collected before an exception are kept, and an empty list becomes null.
        return infos.isEmpty() ? null : infos;
    }
}
