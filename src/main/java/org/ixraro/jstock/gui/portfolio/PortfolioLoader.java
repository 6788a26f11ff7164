/*
 * Loads the buy portfolio of one stock code in a given country off the main thread, together with
 * its real-time price info. The loaded portfolio is cached in a field. onStartLoading hands the
 * cache out at once and loads again only after a content change or when nothing is cached.
 * onStopLoading and onReset cancel a running load, and onReset also drops the cache.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.Pair;

import java.io.File;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import app.sync.FileSyncQueue;

public final class PortfolioLoader extends AsyncTaskLoader<Portfolio> {
    public Portfolio portfolio = null;
    public final Country country;
    public final String stockCode;

    public PortfolioLoader(FragmentActivity activity, Country country, String stockCode) {
        super(activity);
        this.country = country;
        this.stockCode = stockCode;
    }

    @Override
    public void onReset() {
        cancelLoad();
        this.portfolio = null;
    }

    @Override
    public void onStartLoading() {
        // Delivering the cached portfolio first shows data at once, even when a reload follows.
        if (this.portfolio != null) {
            deliverResult(this.portfolio);
        }
        // takeContentChanged also clears the flag, so one change leads to one reload.
        if (takeContentChanged() || this.portfolio == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public Portfolio loadInBackground() {
        final String path = PortfolioUtils.getBuyPortfolioPath(this.country, this.stockCode);
        final File file = new File(path);
        final FileSyncQueue fileSyncQueue = FileSyncQueue.INSTANCE;
        // Each file is read only after awaitFile on the shared FileSyncQueue returns for its path.
        fileSyncQueue.awaitFile(path);

        this.portfolio = PortfolioUtils.loadPortfolio(file);

        final String autoConverterPath = PortfolioUtils.getRealTimeInfoPath(this.country, this.stockCode);
        final File autoConverterCSVFile = new File(autoConverterPath);
        fileSyncQueue.awaitFile(autoConverterPath);
        // The saved real-time info is applied to the freshly loaded portfolio, which is also the
        // cached one. Without it, the prices of the older price file are used, and marked to be
        // saved in the new form only when there were any.
        final PortfolioRealTimeInfo realTimeInfo = new PortfolioRealTimeInfo();
        if (!realTimeInfo.load(autoConverterCSVFile)) {
            final Pair<Map<Code, Double>, Long> prices = PortfolioUtils.getStockPrices(this.country, this.stockCode);
            realTimeInfo.stockPrices.putAll(prices.first);
            realTimeInfo.stockPricesTimestamp = prices.second;
            realTimeInfo.stockPricesDirty = !realTimeInfo.stockPrices.isEmpty();
        }
        // The info is attached before returning, so every delivered result carries it.
        this.portfolio.realTimeInfo = realTimeInfo;
        return this.portfolio;
    }

    @Override
    public void onCanceled(Portfolio data) {
        final Portfolio portfolio = data;
    }
}
