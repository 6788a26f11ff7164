/*
 * Loads a sell portfolio in the background from sellportfolio.csv in the portfolio's directory.
 * Each valid row becomes a Sell transaction entry, entries are grouped into one row per stock
 * code, and real-time price info is attached. The last result is cached in the portfolio field:
 * onStartLoading republishes it and reloads only when content changed or nothing is cached, while
 * reset and cancel clear it. Each file read first waits on FileSyncQueue for its path. Rows with
 * missing codes, numbers or dates are logged and skipped instead of failing the whole load.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.portfolio.Transaction.TransactionBuilder;
import org.ixraro.jstock.portfolio.Transaction.TransactionType;
import org.ixraro.jstock.gui.GuiUtils;

import loader.BackgroundLoader;
import app.stock.StockUtils;
import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;
import app.sync.FileSyncQueue;

public final class SellPortfolioLoader extends BackgroundLoader<PortfolioDetail>
{
    /**
     * Holds the cached result. loadInBackground writes it, and onReset and onCanceled clear it.
     */
    public PortfolioDetail portfolio = null;
    public final Country country;
    public final String portfolioId;

    public SellPortfolioLoader(androidx.fragment.app.FragmentActivity fragment, Country country, String portfolioId)
    {
        super(fragment);
        this.country = country;
        this.portfolioId = portfolioId;
    }

    @Override
    public final void onReset()
    {
        // Any running load is cancelled before the cache is dropped, so a finishing load is not
        // left as the only reference.
        cancelLoad();
        portfolio = null;
    }

    @Override
    public final void onStartLoading()
    {
        if (this.portfolio != null)
        {
            // A cached result is delivered immediately, and a fresh load may still follow below.
            publishResult(portfolio);
        }

        // Reloads when a content change is pending or nothing has been cached yet.
        if (takeContentChanged() || portfolio == null)
        {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading()
    {
        // Stopping cancels the load in flight but keeps the cached portfolio, so a later start can
        // republish it.
        cancelLoad();
    }

    @Override
    public final PortfolioDetail loadInBackground()
    {
        final String s = PortfolioUtils.getPortfolioDirectory(country, portfolioId);
        // The file name is appended with no separator, so the directory string must already end
        // with one.
        final String path = s + "sellportfolio.csv";
        final File file = new File(path);

        // Waits for any queued sync of this path before reading, so the read does not see a
        // half-written file.
        FileSyncQueue.INSTANCE.awaitFile(path);
        final CsvDatabase database = CsvDatabase.load(file);
        final PortfolioDetail portfolio = new PortfolioDetail();

        // If the file is not a sell-portfolio table, an empty portfolio is still returned with
        // real-time info attached.
        if (database.type != CsvRow.CsvRowType.PortfolioManagementSell) {
            portfolio.needsCodeNormalization = false;
            applyRealTimeInfo(portfolio);
            this.portfolio = portfolio;
            return portfolio;
        }

        ArrayList<PortfolioEntry> entries = new ArrayList<>();
        boolean codeNeedNormalization = false;

        final CsvHeaders headers = database.headers;
        for (int i = 0, ei = database.rows.size(); i < ei; i++) {
            final CsvRow row = database.getRow(i);

            // Every column is looked up by its header name for each row.
            final String code_string = row.getString(headers.header("MainFrame_Code"));
            final String symbol_string = row.getString(headers.header("MainFrame_Symbol"));
            final String referenceDate_string = row.getString(headers.header("PortfolioManagementJPanel_ReferenceDate"));
            final Double purchaseBroker = row.getDouble(headers.header("PortfolioManagementJPanel_PurchaseBroker"));
            final Double purchaseClearingFee = row.getDouble(headers.header("PortfolioManagementJPanel_PurchaseClearingFee"));
            final Double purchaseStampDuty = row.getDouble(headers.header("PortfolioManagementJPanel_PurchaseStampDuty"));
            final String date_string = row.getString(headers.header("PortfolioManagementJPanel_Date"));
            final Double units = row.getDouble(headers.header("PortfolioManagementJPanel_Units"));
            final Double sellingPrice = row.getDouble(headers.header("PortfolioManagementJPanel_SellingPrice"));
            final Double purchasePrice = row.getDouble(headers.header("PortfolioManagementJPanel_PurchasePrice"));
            final Double broker = row.getDouble(headers.header("PortfolioManagementJPanel_Broker"));
            final Double clearingFee = row.getDouble(headers.header("PortfolioManagementJPanel_ClearingFee"));
            final Double stampDuty = row.getDouble(headers.header("PortfolioManagementJPanel_StampDuty"));
            final String comments = row.getString(headers.header("PortfolioManagementJPanel_Comment"));

            if (code_string.isEmpty() || symbol_string.isEmpty()) {
                Log.e("n3", "Unexpected empty stock. Ignore");
                continue;
            }

            // Remember whether any stored code had to be normalized.
            Code code = Code.newInstance(code_string);
            Code normalizedCode = StockUtils.normalizeCode(code);
            // This is a reference comparison, so normalizeCode must return the same instance when
            // nothing changes. The flag is also set for rows that are skipped later.
            if (code != normalizedCode) {
                codeNeedNormalization = true;
            }

            // Entries are keyed by the normalized code, so the grouping below uses the normalized
            // form.
            StockInfo stockInfo = StockInfo.newInstance(normalizedCode, Symbol.newInstance(symbol_string));

            // A null from getDouble drops the whole row, and the same rule applies to every
            // numeric column checked below.
            if (units == null) {
                Log.e("n3", "Unexpected wrong units. Ignore");
                continue;
            }

            if (sellingPrice == null || broker == null || clearingFee == null || stampDuty == null) {
                Log.e("n3", "Unexpected wrong sellingPrice/broker/clearingFee/stampDuty. Ignore");
                continue;
            }

            if (purchasePrice == null || purchaseBroker == null || purchaseClearingFee == null || purchaseStampDuty == null) {
                Log.e("n3", "Unexpected wrong purchasePrice/purchaseBroker/purchaseClearingFee/purchaseStampDuty. Ignore");
                continue;
            }

            // Both the trade date and the reference date must parse with GuiUtils.parseDate, or
            // the row is skipped.
            Date date = GuiUtils.parseDate(date_string);
            if (date == null) {
                Log.e("n3", "Unexpected wrong date. Ignore");
                continue;
            }

            Date referenceDate = GuiUtils.parseDate(referenceDate_string);
            if (referenceDate == null) {
                Log.e("n3", "Unexpected wrong referenceDate. Ignore");
                continue;
            }

            final SimpleDate simpleDate = new SimpleDate(date);
            final SimpleDate refDate = new SimpleDate(referenceDate);
            final TransactionType type = TransactionType.Sell;
            // One Sell transaction carries both sides of the trade: the selling price and units,
            // plus the purchase price, purchase fees and reference date.
            final TransactionBuilder txBuilder = new TransactionBuilder(stockInfo, simpleDate);

            txBuilder.type = (type);
            txBuilder.units = (units);
            txBuilder.price = (sellingPrice);
            txBuilder.purchasePrice = (purchasePrice);
            txBuilder.referenceDate = (refDate);
            txBuilder.purchaseBroker = (purchaseBroker);
            txBuilder.purchaseClearingFee = (purchaseClearingFee);
            txBuilder.purchaseStampDuty = (purchaseStampDuty);

            final org.ixraro.jstock.portfolio.Transaction tx = new org.ixraro.jstock.portfolio.Transaction(txBuilder);

            // The selling-side fees go to the entry in the order broker, stamp duty, clearing fee,
            // the same order the buy form uses.
            final PortfolioEntry entry = new PortfolioEntry(tx, broker, stampDuty, clearingFee);
            entry.comment = (PortfolioUtils.parseComment(comments));
            entries.add(entry);
        }

        // The file's metadata maps code strings to notes, which are attached to the matching
        // grouped row.
        Map comments = Collections.unmodifiableMap(database.metadata);
        // One PortfolioRow per code, with rows in order of first appearance. rows and rowsByCode
        // must be updated together.
        for (PortfolioEntry entry : entries) {
            final Code code = entry.transaction.stockInfo.code;

            PortfolioRow portfolioRow = (PortfolioRow) portfolio.rowsByCode.get(code);
            if (portfolioRow == null) {
                portfolioRow = new PortfolioRow();
                portfolio.rows.add(portfolioRow);
                portfolio.rowsByCode.put(code, portfolioRow);
            }

            portfolioRow.add(entry);

            // The note is looked up by the normalized code's string form.
            final String comment = (String) comments.get(code.toString());
            if (comment != null) {
                portfolioRow.note = (PortfolioUtils.parseComment(comment));
            }
        }

        // Reports whether normalization changed any code read from the file.
        portfolio.needsCodeNormalization = codeNeedNormalization;
        applyRealTimeInfo(portfolio);
        this.portfolio = portfolio;
        return portfolio;
    }

    @Override
    public final void onCanceled(PortfolioDetail data)
    {
        // The cache is cleared only when the cancelled result is the one stored, because
        // loadInBackground stores its result before returning.
        if (this.portfolio == data) {
            this.portfolio = null;
        }
    }

    /**
     * Reads the saved real-time info file into the portfolio. If loading fails, it falls back to
     * the prices and timestamp from PortfolioUtils.getStockPrices.
     */
    public final void applyRealTimeInfo(PortfolioDetail portfolio)
    {
        final String path = PortfolioUtils.getRealTimeInfoPath(country, portfolioId);
        final File file = new File(path);

        final PortfolioRealTimeInfo info = new PortfolioRealTimeInfo();
        FileSyncQueue.INSTANCE.awaitFile(path);
        boolean loaded = info.load(file);

        if (!loaded) {
            final Pair it = PortfolioUtils.getStockPrices(country, portfolioId);
            info.stockPrices.putAll((Map) it.first);
            info.stockPricesTimestamp = (Long) it.second;
            // The dirty flag is set only when the fallback returned at least one price.
            info.stockPricesDirty = !info.stockPrices.isEmpty();
        }

        portfolio.realTimeInfo = info;
    }

}
