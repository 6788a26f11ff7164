/*
 * Loads a portfolio's dividend summary file in the background and turns it into a DividendArray.
 * Every valid row becomes a Dividend, grouped by stock code and by year, with per-code, per-year
 * and grand totals. The last result is kept in dividendSummary, so onStartLoading can hand it back
 * at once while a fresh load runs, and onReset clears it to force the next load. onStopLoading and
 * onReset cancel any load in flight, and the empty onCanceled discards a canceled result.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import app.stock.StockUtils;
import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;
import app.sync.FileSyncQueue;

public final class DividendSummaryLoader extends AsyncTaskLoader<DividendArray> {

    public final Country country;
    public final String portfolioName;

    /**
     * Cache of the last loadInBackground result; null means nothing has been loaded since creation
     * or since the last reset.
     */
    public DividendArray dividendSummary = null;

    public DividendSummaryLoader(FragmentActivity activity, Country country, String str) {
        super(activity);
        this.country = country;
        this.portfolioName = str;
    }

    @Override
    public final void onReset() {
        cancelLoad();
        // With the cache cleared, the next onStartLoading() finds no summary and calls forceLoad().
        this.dividendSummary = null;
    }

    @Override
    public final void onStartLoading() {
        DividendArray dividendArray = this.dividendSummary;
        if (dividendArray != null) {
            deliverResult(dividendArray);
        }
        // A cached summary is delivered at once; forceLoad() still runs when content changed or
        // nothing is cached.
        if (takeContentChanged() || this.dividendSummary == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final DividendArray loadInBackground() {
        // The file name is appended directly to the directory string, so that string must end with
        // a separator for the file to sit inside the portfolio directory.
        String fileName = PortfolioUtils.getPortfolioDirectory(country, portfolioName) + "dividendsummary.csv";
        File file = new File(fileName);
        // Blocks on FileSyncQueue for this path before CsvDatabase reads the file.
        FileSyncQueue.INSTANCE.awaitFile(fileName);
        CsvDatabase csvDatabase = CsvDatabase.load(file);

        boolean addedCode = false;
        final DividendArray result = new DividendArray();
        CsvDatabase portfolioManagementDividendTable = csvDatabase;
        // A file whose table type is anything else gives an empty summary with codesChanged false.
        if (portfolioManagementDividendTable.type == CsvRow.CsvRowType.PortfolioManagementDividend) {
            int size = portfolioManagementDividendTable.rows.size();
            for (int i = 0; i < size; i++) {
                CsvRow portfolioManagementDividendRow = portfolioManagementDividendTable.getRow(i);
                // Column positions are looked up by header name for every row. The comment may be
                // null, but a row with a null amount, an empty code or symbol, or an unparseable
                // date is logged and skipped.
                int codeIndex = CsvHeaders.indexOf("MainFrame_Code");
                String codeString = portfolioManagementDividendRow.getString(codeIndex);
                int symbolIndex = CsvHeaders.indexOf("MainFrame_Symbol");
                String symbolString = portfolioManagementDividendRow.getString(symbolIndex);
                int dateIndex = CsvHeaders.indexOf("PortfolioManagementJPanel_Date");
                String dateString = portfolioManagementDividendRow.getString(dateIndex);
                int dividendIndex = CsvHeaders.indexOf("PortfolioManagementJPanel_Dividend");
                Double amount = portfolioManagementDividendRow.getDouble(dividendIndex);
                int commentIndex = CsvHeaders.indexOf("PortfolioManagementJPanel_Comment");
                String comment = portfolioManagementDividendRow.getString(commentIndex);
                // The checks run in this order: amount, then code and symbol, then date, so each
                // bad row logs only its first problem.
                if (amount == null) {
                    Log.e("j1", "Unexpected wrong dividend. Ignore");
                } else if (codeString.isEmpty() || symbolString.isEmpty()) {
                    Log.e("j1", "Unexpected wrong stock. Ignore");
                } else {
                    Code code = Code.newInstance(codeString);
                    Code normalizedCode = StockUtils.normalizeCode(code);
                    // This is a reference comparison. codesChanged becomes true as soon as
                    // normalizeCode returns a different object for any row, and it stays true for
                    // the rest of the load.
                    if (code != normalizedCode) {
                        addedCode = true;
                    }
                    StockInfo stockInfo = StockInfo.newInstance(normalizedCode, Symbol.newInstance(symbolString));
                    Date dateFromString = GuiUtils.parseDate(dateString);
                    if (dateFromString == null) {
                        Log.e("j1", "Unexpected wrong date. Ignore");
                    } else {
                        // The Dividend carries the normalized code, so the grouping below puts
                        // rows whose raw codes normalize to equal codes into one list.
                        Dividend dividend = new Dividend(stockInfo, amount, new SimpleDate(dateFromString));
                        if (comment != null) {
                            dividend.setComment(PortfolioUtils.parseComment(comment));
                        }
                        result.dividends.add(dividend);
                        int year = dividend.date.getYear();
                        // Lists are created when first needed, so a code or a year appears in
                        // these maps only if it has at least one valid dividend.
                        List codeDividends = (List) result.codeToDividends.get(dividend.stockInfo.code);
                        if (codeDividends == null) {
                            codeDividends = new ArrayList();
                            result.codeToDividends.put(dividend.stockInfo.code, codeDividends);
                        }
                        codeDividends.add(dividend);
                        List yearDividends = (List) result.yearToDividends.get(year);
                        if (yearDividends == null) {
                            yearDividends = new ArrayList();
                            result.yearToDividends.put(year, yearDividends);
                        }
                        yearDividends.add(dividend);
                    }
                }
            }
            // Totals are rebuilt from the grouped lists. For example dividends of 1.5 and 2.0 for
            // one code give 3.5 in codeToTotal, and total sums every code.
            result.total = 0.0d;
            for (Map.Entry entry : (Set<Map.Entry>) (Set) result.codeToDividends.entrySet()) {
                double d = 0.0d;
                for (Dividend dividend2 : (List<Dividend>) entry.getValue()) {
                    d += dividend2.amount;
                }
                DividendArray summary = result;
                summary.total += d;
                summary.codeToTotal.put((Code) entry.getKey(), d);
            }
            // Year totals use the same summing. The per-code and per-year totals split the same
            // dividends in two different ways, so each set sums to the grand total.
            for (Map.Entry entry2 : (Set<Map.Entry>) (Set) result.yearToDividends.entrySet()) {
                double d3 = 0.0d;
                for (Dividend dividend3 : (List<Dividend>) entry2.getValue()) {
                    d3 += dividend3.amount;
                }
                result.yearToTotal.put((Integer) entry2.getKey(), d3);
            }
            DividendArray summary = result;
            summary.codesChanged = addedCode;
        } else {
            result.codesChanged = false;
        }
        // The result is cached before it is returned, so a later onStartLoading can deliver it
        // without reloading.
        this.dividendSummary = result;
        return result;
    }

    @Override
    public final void onCanceled(DividendArray obj) {
    }
}
