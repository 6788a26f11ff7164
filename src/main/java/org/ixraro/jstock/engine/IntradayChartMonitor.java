/*
 * Fetches a stock's one-day price history and publishes it to the monitor's listeners as
 * ChartData. ScanTask tries the stock's price providers in order and takes the first history
 * returned. It derives the chart's high and low from the bars and dispatches them with the
 * history's time zone and trading period. An exception anywhere in a run is logged, not rethrown.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import app.info.ChartData;
import app.portfolio.PriceBar;
import app.stock.StockUtils;

import com.google.android.gms.internal.ads.EventSource;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Loads the intraday chart data of a stock.
 */
public final class IntradayChartMonitor extends EventSource {

    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public final StockInfo stockInfo;
    
    public final long speed;

    public ScheduledFuture<?> future;

    public IntradayChartMonitor(StockInfo stockInfo, long speed) {
        super(19);
        this.stockInfo = stockInfo;
        this.speed = speed;
    }

    public final class ScanTask implements Runnable {
        @Override
        public void run() {
            try {
                ChartDataSeries h = null;

                // Provider order decides preference; the first non-null history wins and later
                // providers are not called.
                for (Object provider : CodeSplitter.getPriceProviders(stockInfo.code)) {
                    h = ((PriceProvider) provider).fetchHistory(stockInfo.code, Period.Day1);
                    if (h != null) {
                        break;
                    }
                }

                List dataList;
                TimeZone timeZone;
                TimeRange tradingPeriod;
                // With no history, an empty chart is still dispatched, with zero high and low and
                // a null time zone and trading period.
                if (h == null) {
                    dataList = new ArrayList<>();
                    timeZone = null;
                    tradingPeriod = null;
                } else {
                    dataList = StockUtils.toStockDataList(h);
                    timeZone = h.getTimeZone();
                    tradingPeriod = h.getTradingPeriod();
                }

                final int size = dataList.size();
                // These sentinels mean no value has been seen yet; the lines after the loop turn
                // untouched ones into zero.
                double high = -Double.MAX_VALUE;
                double low = Double.MAX_VALUE;
                for (int i=0; i<size; i++) {
                    PriceBar data = (PriceBar) dataList.get(i);
                    double stockHigh = data.high;
                    double stockPrice = data.close;
                    double stockLow = data.low;
                    
                    high = Math.max(high, stockHigh);
                    // Low prefers the close; a positive high or low only counts when the close is
                    // not positive. For bars (high 10, close 9, low 8) and (high 11, close 0, low
                    // 7), the result is high 11 and low 7.
                    if (stockPrice > 0) {
                        low = Math.min(low, stockPrice);
                    } else {
                        if (stockHigh > 0) {
                            low = Math.min(low, stockHigh);
                        }
                        if (stockLow > 0) {
                            low = Math.min(low, stockLow);
                        }
                    }
                }
                if (high == -Double.MAX_VALUE) { high = 0; }
                if (low == Double.MAX_VALUE) { low = 0; }
                
                IntradayChartMonitor.this.dispatch(IntradayChartMonitor.this,
                        new ChartData(dataList, Period.Day1, high, low, timeZone, tradingPeriod));
            } catch (Exception exp) {
                Log.e("IntradayChartMonitor", "", exp);
            }
        }
    }
}
