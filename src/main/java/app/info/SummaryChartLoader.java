/*
 * Loads price bars for one stock and period through a history engine that every instance shares,
 * and works out the price range the chart needs. loadInBackground locks the engine so loads run
 * one at a time. loadSummary then points the engine at the country's history directory, switches
 * its period and, on a change, drops queued work for this stock. It deletes old history files for
 * each country from time to time, and either reuses a series the engine already holds or fetches
 * one and waits for its callback. Only freshly fetched, non-null results are cached for redelivery
 * by onStartLoading.
 */
package app.info;

import android.util.Log;

import androidx.appcompat.app.HistoryDirectory;
import androidx.fragment.app.FragmentActivity;

import app.portfolio.PriceBar;
import app.stock.StockUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.HistoryResultEngine;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.ChartDataSeries;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class SummaryChartLoader extends AsyncTaskLoader
{

    /**
     * Static, so every loader shares one engine together with its directory, period, queue and
     * callbacks.
     */
    public static final HistoryResultEngine engine = new HistoryResultEngine();
    public final Country country;
    public final StockInfo stockInfo;
    public final Period period;
    
    /**
     * Set on the background thread by loadSummary, read by onStartLoading, and cleared by onReset.
     */
    public ChartData cachedResult = null;

    public SummaryChartLoader(FragmentActivity context, Country country, StockInfo stockInfo, Period period) {
        super(context);

        this.country = country;
        this.stockInfo = stockInfo;
        this.period = period;
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override public final void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        cachedResult = null;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override public final void onStartLoading() {
        if (cachedResult != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(cachedResult);
        }
        
        if (takeContentChanged() || cachedResult == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override public final void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public ChartData loadSummary() {
        // Set on every load, because the shared engine may last have served another country.
        engine.historyDirectory = new HistoryDirectory(GuiUtils.getHistoryDirectory(country));
        // The old period is captured before it is replaced; it must be non-null because equals is
        // called on it below.
        final Period oldPeriod = engine.period;
        if (period == null) {
            throw new IllegalArgumentException("period cannot be null");
        }
        engine.periodLock.lock();
        try {
            engine.period = period;
        } finally {
            engine.periodLock.unlock();
        }
        // On a change, queued or stored history for this code belongs to the old period, so under
        // taskLock it is removed from the pending set, the stored histories and the executor's
        // queue. Removal from the queue matches by equals against a new entry for the same code.
        if (!oldPeriod.equals(engine.period)) {
            // The period changed, so drop the pending work for this stock.
            final Code code = stockInfo.code;
            final Lock taskLock = engine.taskLock;
            taskLock.lock();
            try {
                engine.pendingCodes.remove(code);
                engine.histories.remove(code);
                ((ThreadPoolExecutor) engine.executor).remove(engine.new HistoryResultEntry(code));
            } finally {
                taskLock.unlock();
            }
        }
        
        /* Clean up older files if required.. */ {
            final ConcurrentHashMap<Country, AtomicLong> lastFetchTimes = SummaryChartLoader.lastFetchTimes;
            final AtomicLong lastFetchTime = lastFetchTimes.get(country);
            // The first load for a country since the map was filled records the time and cleans up
            // at once; later loads clean up only once at least two whole days have passed.
            if (lastFetchTime == null) {
                lastFetchTimes.put(country, new AtomicLong(System.currentTimeMillis()));
                GuiUtils.deleteOldFiles(new File(GuiUtils.getHistoryDirectory(country)));
            } else {
                final long lastFetchTimeValue = lastFetchTime.get();
                final long now = System.currentTimeMillis();
                // This is 86,400,000, which fits in an int. Integer division means 47 hours
                // elapsed gives 1 (no cleanup) and 48 hours gives 2 (cleanup).
                final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
                if (((now - lastFetchTimeValue) / MILLISECONDS_PER_DAY) >= 2) {
                    GuiUtils.deleteOldFiles(new File(GuiUtils.getHistoryDirectory(country)));
                    lastFetchTime.set(now);
                }
            }            
        }
        
        final ChartDataSeries result;
        final boolean fetched;
        {
            // A series the engine already holds is used without waiting, but it is not cached
            // below.
            final ChartDataSeries tmp = engine.getSeries(stockInfo.code);
            if (tmp == null) {
                // No pre-fetched result. Let's fetch one..
                fetched = true;
                engine.clear();
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final ResultHolder holder = new ResultHolder();                
                // The callback fires for any code the engine finishes; only the entry for this
                // stock fills the holder and releases the latch.
                engine.addCallback(new ResultCallback() {
                    @Override
                    public void accept(Object source, Object arg) {
                        final HistoryResultEngine.HistoryResultEntry entry = (HistoryResultEngine.HistoryResultEntry) arg;
                        if (stockInfo.code.equals(entry.code)) {
                            holder.result = entry.series;
                            countDownLatch.countDown();
                        }
                    }                    
                });
                engine.fetch(stockInfo.code);            
                try {
                    // Wait with a timeout, so that the load never blocks forever.
                    countDownLatch.await(20 * 1000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {                        
                    Log.e("SummaryChartLoader", "", ex);
                }

                result = holder.result;                    
            }
            else {
                fetched = false;
                result = tmp;
            }
        }
        
        // These defaults give an empty list, a null time zone and a range of 0 to 0 when no series
        // was obtained.
        List<PriceBar> stockInfoDataList = new ArrayList<>();
        TimeZone timeZone = null;
        double maxHigh = 0.0;
        double minLow = 0.0;
        // Sentinel start values show whether any bar contributed; if none did, the range falls
        // back to 0.
        double tmpMaxHigh = -Double.MAX_VALUE;
        double tmpMinLow = Double.MAX_VALUE;
        
        if (result != null) {
            stockInfoDataList = StockUtils.toStockDataList(result);
            timeZone = result.getTimeZone();                        
            
            for (PriceBar stockData : stockInfoDataList)
            {
                final double low = stockData.low;
                final double close = stockData.close;
                final double high = stockData.high;
                // Every high counts toward the maximum, even a non-positive one.
                tmpMaxHigh = Math.max(tmpMaxHigh, high);
                    
                // The lower bound prefers the close; a positive low and high are used only when
                // the close is not positive. For example, closes of 10 and 12 plus a bar with
                // close 0, low 9 and high 11 give a minimum of 9.
                if (close > 0.0) {
                    tmpMinLow = Math.min(tmpMinLow, close);
                }
                else {
                    if (low > 0.0)
                        tmpMinLow = Math.min(tmpMinLow, low);

                    if (high > 0.0)
                        tmpMinLow = Math.min(tmpMinLow, high);
                }
            }

            if (tmpMaxHigh != -Double.MAX_VALUE) {
                maxHigh = tmpMaxHigh;
            } else {
                maxHigh = 0.0;
            }
            if (tmpMinLow != Double.MAX_VALUE) {
                minLow = tmpMinLow;
            } else {
                minLow = 0.0;
            }
        }
        
        final ChartData chartData = new ChartData(stockInfoDataList, period, maxHigh, minLow, timeZone, null);
        // A series taken from the engine or a failed fetch is not cached, so the next
        // onStartLoading forces a new load.
        if (fetched && result != null) {
            // Only a freshly fetched result is kept for later delivery.
            cachedResult = chartData;
        }
        return chartData;        
    }

    /**
     * Loads the chart data in the background, one load at a time.
     */
    @Override public final Object loadInBackground() {            
        // Locking the static engine allows only one loadSummary at a time across all instances,
        // because each load changes the shared engine's directory and period.
        synchronized(engine) {
            return loadSummary();
        }
    }

    /**
     * A canceled result is dropped here, although the canceled load may already have set
     * cachedResult.
     */
    @Override public final void onCanceled(Object result) {
    }            

    /**
     * Shared by all loaders and keyed by country; holds the time of the last history-file cleanup.
     */
    public static final ConcurrentHashMap<Country, AtomicLong> lastFetchTimes = new ConcurrentHashMap<Country, AtomicLong>();

    /**
     * Lets the anonymous callback pass its series back to the waiting thread, because a local
     * variable captured by the callback must be effectively final.
     */
    public static final class ResultHolder {
        public ChartDataSeries result;
    }
}
