/*
 * Fetches quarterly total assets and total debt for one stock code off the main thread and hands
 * them back as a BalanceSheetResult, or null when nothing usable arrives. Every start triggers a
 * fresh load, and stop or reset cancels it. loadInBackground picks a price provider that has a
 * finance server and calls the private fetch. The fetch requests the financials for the code's
 * symbol and turns each statement with a parsable report date into a dated value.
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
import quote.DatedValue;
import quote.IsoDateFormatter;

public final class BalanceSheetLoader extends AsyncTaskLoader {
    public final Code code;
    public final Period period;

    public BalanceSheetLoader(Context context, Code code, Period period) {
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
    public void onCanceled(Object e) {

    }

    @Override
    public Object loadInBackground() {
        // Stays null when no provider has a finance server or the period is not Quarterly, so
        // callers must handle a null result.
        BalanceSheetResult balanceSheetResult = null;

        for (PriceProvider priceProvider : CodeSplitter.getPriceProviders(code)) {
            if (null == priceProvider.getFinanceServer()) {
                continue;
            }

            if (Period.Quarterly == period) {
                final ArrayList<DatedValue> infos = getBalanceSheetInfosQuarterly(code);
                // A null list lets the loop move on to the next provider, which repeats the same
                // request because the fetch depends only on the code.
                if (null != infos) {
                    balanceSheetResult = new BalanceSheetResult(infos, Period.Quarterly);
                    break;
                }
            }
        }

        return balanceSheetResult;
    }

    private ArrayList<DatedValue> getBalanceSheetInfosQuarterly(final Code code) {
        final String symbol = CountryUtils.toSymbol(code.toString());

        final ArrayList<DatedValue> infos = new ArrayList<DatedValue>();

        final Call<CompanyFinancials> response = CountryUtils.getApi().getFinancials(symbol, CountryUtils.getApiKey());

        try {
            final CompanyFinancials companyFinancials = (CompanyFinancials) response.execute().body();
            if (null == companyFinancials) {
                return null;
            }

            final List<FinancialStatement> financialStatements = companyFinancials.getFinancials();
            if (null == financialStatements) {
                return null;
            }

            if (financialStatements.isEmpty()) {
                return null;
            }

            // Walks the statements from last to first, so the output list is in the reverse of the
            // API's order.
            for (int i = financialStatements.size() - 1; i >= 0; i--) {
                final FinancialStatement financialStatement = financialStatements.get(i);

                final String reportDateIsoString = financialStatement.getReportDate();

                // Statements without a report date, or whose date fails to parse below, are
                // skipped rather than failing the whole fetch.
                if (null == reportDateIsoString || reportDateIsoString.isEmpty()) {
                    continue;
                }

                SimpleDate simpleDate = null;
                try {
                    final Date date = ((DateFormat) IsoDateFormatter.dateFormat.get()).parse(reportDateIsoString);
                    simpleDate = new SimpleDate(date);
                } catch (ParseException e) {
                    Log.e("IEXFinanceServer", "", e);
                }

                if (null == simpleDate) {
                    continue;
                }

                // Narrowing the doubles to float drops precision on large values.
                final float totalAssets = (float)financialStatement.getTotalAssets();
                final float totalDebt = (float)financialStatement.getTotalDebt();

                final DatedValue element = new DatedValue(totalAssets, totalDebt, simpleDate);
                infos.add(element);
            }
        } catch (final IOException e) {
            Log.e("IEXFinanceServer", "", e);
        } catch (final Exception t) {
            GuiUtils.logAnalyticsEvent("IEXFinanceServerFatal", "getBalanceSheetInfosQuarterly", symbol + ": " + t.getMessage());
            Log.e("IEXFinanceServer", "", t);
        }

        // Entries added before an exception are still returned, and an empty list becomes null so
        // the caller treats it like no data.
        return infos.isEmpty() ? null : infos;
    }
}
