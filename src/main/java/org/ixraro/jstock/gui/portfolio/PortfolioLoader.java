package org.ixraro.jstock.gui.portfolio;

import java.io.File;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import app.sync.FileSyncQueue;

/**
 * Loads the portfolio for one country and stock code off the UI thread and keeps the last result.
 */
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
        a();
        // Drops the cached result so the next start reads the files again.
        this.portfolio = null;
    }

    @Override
    public void onStartLoading() {
        // A cached portfolio is delivered at once, so a restart shows data before any reload
        // finishes.
        if (this.portfolio != null) {
            deliverResult(this.portfolio);
        }
        if (g() || this.portfolio == null) {
            c();
        }
    }

    @Override
    public void onStopLoading() {
        a();
    }

    @Override
    public Portfolio loadInBackground() {
        final String path = PortfolioUtils.getPortfolioFilePath(this.country, this.stockCode);
        final File file = new File(path);
        final FileSyncQueue fileSyncQueue = FileSyncQueue.INSTANCE;
        // Each file is awaited in the sync queue before it is read.
        fileSyncQueue.awaitFile(path);

        this.portfolio = PortfolioUtils.loadPortfolio(file);

        final String autoConverterPath = PortfolioUtils.getAutoConverterFilePath(this.country, this.stockCode);
        final File autoConverterCSVFile = new File(autoConverterPath);
        fileSyncQueue.awaitFile(autoConverterPath);
        // The auto converter is applied to the freshly loaded portfolio, which is also the cached
        // one.
        PortfolioUtils.applyAutoConverter(this.portfolio, autoConverterCSVFile, this.country, this.stockCode);
        return this.portfolio;
    }

    @Override
    public void onCanceled(Portfolio data) {
        final Portfolio portfolio = data;
    }
}
