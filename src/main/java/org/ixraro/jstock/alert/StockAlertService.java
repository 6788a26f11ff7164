/*
 * Checks every saved watchlist against its fall-below and rise-above thresholds, records triggered
 * alerts in AlertDatabase and refreshes the notification when anything changed. runAlertScan
 * drives the scan: for each watchlist it loads stocks with their alerts, calls checkAlerts and
 * collects the countries of the stocks. It then persists the per-country AlertStateManager state
 * and the scan timestamp. checkAlerts fetches fresh prices and asks AlertStateManager whether a
 * crossed threshold may notify again, which enforces the repeat type.
 */
package org.ixraro.jstock.alert;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.notification.NotificationHelper;
import org.ixraro.jstock.watchlist.WatchlistInfo;

import storage.AlertDatabase;

import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

public class StockAlertService extends IntentService {

    public static final int requestCode = 0;

    public StockAlertService() {
        super("StockAlertService");
    }

    /**
     * A mutable holder, so the anonymous fetch callback can pass its notified flag back to
     * checkAlerts.
     */
    public static final class AlertScanResult {
        public boolean notified;
    }

    /**
     * Returns true when an alert row was inserted or stale rows were removed, which tells
     * runAlertScan to refresh the notification.
     */
    public static boolean checkAlerts(final WatchlistInfo watchlistInfo, final WatchlistData watchlistData) {
        final ArrayList<Stock> stocks = watchlistData.stocks;

        if (stocks.isEmpty()) {
            return false;
        }

        final BackgroundStockAlertType alertType = JStockOptions.getBakcgroundStockAlertType();

        final ArrayList<Code> codes = new ArrayList<>();
        for (Stock stock : stocks) {
            codes.add(stock.code);
        }

        final AlertScanResult result = new AlertScanResult();
        result.notified = false;

        // The value returned at the end is whatever this callback has stored in result by the time
        // fetchStocks returns; until then it stays false.
        org.ixraro.jstock.engine.CodeSplitter.fetchStocks(codes, new CountryUtils.StockFetchCallback() {
            @Override
            public final void onStocksLoaded(ArrayList<Stock> fetchedStocks) {
                // These are the codes that already have a row in AlertDatabase. They are turned
                // into Code objects so they can be matched against fetched codes.
                final HashSet<String> excludedCodes = AlertDatabase.getCodes(StockDatabase.getInstance());
                final Set<Code> excludedCodesInSet = Collections.newSetFromMap(new ConcurrentHashMap<Code, Boolean>());

                for (String excludedCode : excludedCodes) {
                    excludedCodesInSet.add(Code.newInstance(excludedCode));
                }

                final ArrayList<String> codesToBeNotified = new ArrayList<>();

                boolean notified = false;

                for (Stock fetchedStock : fetchedStocks) {
                    final Code code = fetchedStock.code;

                    final AlertThreshold alertThreshold = watchlistData.alerts.get(code);
                    // A stock with no threshold entry is logged. Both of its prices become null
                    // below, so neither threshold counts as reached and any stored state for it is
                    // cleared.
                    if (null == alertThreshold) {
                        GuiUtils.logAnalyticsEvent("StockAlertServiceFatal", "update", code.toString());
                    }
                    final Double fallBelowPrice = null == alertThreshold ? null : alertThreshold.fallBelow;
                    final Double riseAbovePrice = null == alertThreshold ? null : alertThreshold.riseAbove;

                    final double currentPrice = fetchedStock.getLastPrice();

                    // A zero last price is treated as no data: the stock is skipped and its alert
                    // state is left untouched.
                    if (currentPrice == 0.0) {
                        continue;
                    }
                    final Country country = watchlistInfo.country;

                    // Each country has its own AlertStateManager, so repeat suppression is tracked
                    // per country and per code.
                    final AlertStateManager alertStateManager = JStockOptions.getAlertStateManager(country);
                    final Symbol currentSymbol;
                    // When the country prefers local symbols or the fetched symbol is empty, the
                    // symbol stored in the watchlist is used, looked up by code through
                    // stockIndices. A code missing there falls back to the fetched symbol.
                    if (CountryUtils.prefersLocalSymbol(country) || fetchedStock.symbol.toString().isEmpty()) {
                        final Integer index = watchlistData.stockIndices.get(code);
                        if (index == null) {
                            currentSymbol = fetchedStock.symbol;
                        } else {
                            currentSymbol = watchlistData.stocks.get(index).symbol;
                        }
                    } else {
                        currentSymbol = fetchedStock.symbol;
                    }
                    final StockInfo stockInfo = StockInfo.newInstance(code, currentSymbol);

                    // Fall below threshold reached?
                    boolean s1 = false;
                    Double fallBelowPriceToBeNotified = null;
                    // s1 records that the price is at or below the threshold.
                    // fallBelowPriceToBeNotified is set only when AlertStateManager allows another
                    // notification. Example: threshold 10.0, price 9.5, Repeat.Everyday and a
                    // record 2 hours old: s1 is true but addFallBelow returns false.
                    do {
                        if (null == fallBelowPrice) {
                            break;
                        }

                        if (!(currentPrice <= fallBelowPrice)) {
                            break;
                        }

                        s1 = true;

                        if (alertStateManager.addFallBelow(code, alertType.getRepeat())) {
                            fallBelowPriceToBeNotified = fallBelowPrice;
                        }
                    } while (false);

                    // Rise above threshold reached?
                    boolean s2 = false;
                    Double riseAbovePriceToBeNotified = null;
                    do {
                        if (null == riseAbovePrice) {
                            break;
                        }

                        if (!(currentPrice >= riseAbovePrice)) {
                            break;
                        }

                        s2 = true;

                        if (alertStateManager.addRiseAbove(code, alertType.getRepeat())) {
                            riseAbovePriceToBeNotified = riseAbovePrice;
                        }
                    } while (false);

                    // Fall below threshold not reached. Clear its state.
                    boolean remove1 = false;
                    // State is cleared only when the threshold is not reached, which lets a later
                    // crossing notify again even under a once-only repeat.
                    do {
                        if (s1) {
                            break;
                        }

                        remove1 = alertStateManager.removeFallBelow(code);
                    } while (false);

                    // Rise above threshold not reached. Clear its state.
                    boolean remove2 = false;
                    do {
                        if (s2) {
                            break;
                        }

                        remove2 = alertStateManager.removeRiseAbove(code);
                    } while (false);

                    // As long as there is notification to show.
                    if (null != fallBelowPriceToBeNotified || null != riseAbovePriceToBeNotified) {
                        notified = true;

                        // The row carries only the thresholds that passed the repeat check; the
                        // other one is null.
                        AlertDatabase.insert(
                                StockDatabase.getInstance(),
                                stockInfo.code.toString(),
                                stockInfo.symbol.toString(),
                                currentPrice,
                                fetchedStock.getLastVolume(),
                                fetchedStock.getTimestamp(),
                                fallBelowPriceToBeNotified,
                                riseAbovePriceToBeNotified);
                    } else if (!s1 && !s2) {
                        // Neither threshold is reached.
                        if (excludedCodesInSet.contains(fetchedStock.code)) {
                            // The price is back inside both thresholds while an older alert row
                            // for this code exists, so the code is queued for removal from
                            // AlertDatabase.
                            codesToBeNotified.add(code.toString());
                        }
                    } else if (remove1) {
                        // This branch runs when rise-above is reached but suppressed by its repeat
                        // state, fall-below is not reached, and a fall-below state existed and was
                        // just cleared.
                        notified = true;

                        AlertDatabase.insert(
                                StockDatabase.getInstance(),
                                stockInfo.code.toString(),
                                stockInfo.symbol.toString(),
                                currentPrice,
                                fetchedStock.getLastVolume(),
                                fetchedStock.getTimestamp(),
                                null,
                                riseAbovePrice);
                    } else if (remove2) {
                        // The mirror case: fall-below is reached but suppressed, rise-above is not
                        // reached, and its stored state was just cleared.
                        notified = true;

                        AlertDatabase.insert(
                                StockDatabase.getInstance(),
                                stockInfo.code.toString(),
                                stockInfo.symbol.toString(),
                                currentPrice,
                                fetchedStock.getLastVolume(),
                                fetchedStock.getTimestamp(),
                                fallBelowPrice,
                                null);
                    }
                }  // for (Stock fetchedStock : fetchedStocks)

                // Removing stale rows counts as a change, so the notification is refreshed even
                // when there is no new alert.
                if (!codesToBeNotified.isEmpty()) {
                    AlertDatabase.removeCodes(StockDatabase.getInstance(), codesToBeNotified);
                    notified = true;
                }

                result.notified = notified;
            }
        });

        return result.notified;
    }

    /**
     * Being static synchronized, scans from onHandleIntent and from StockAlertJob run one at a
     * time in this process.
     */
    public static synchronized void runAlertScan() {
        if (!JStockOptions.isBackgroundStockAlertEnabled()) {
            return;
        }

        if (!JStockOptions.isAlarmBroadcastReceiverRunnable()) {
            return;
        }

        final BackgroundStockAlertType alertType = JStockOptions.getBakcgroundStockAlertType();

        final ArrayList<WatchlistInfo> watchlistInfos = WatchlistUtils.loadWatchlistInfos();

        boolean notified = false;
        final Set<Country> alertCountries = new HashSet<>();

        for (WatchlistInfo watchlistInfo : watchlistInfos)  {
            // The two option checks are repeated before each watchlist and again after the loop,
            // so turning alerts off stops the scan partway. An early return skips saving the
            // countries, the alert state and the timestamp.
            if (!JStockOptions.isBackgroundStockAlertEnabled()) {
                return;
            }

            if (!JStockOptions.isAlarmBroadcastReceiverRunnable()) {
                return;
            }

            if (alertType.getDuration() == Duration.MarketOpeningHour) {
                // Under MarketOpeningHour, a watchlist whose market is closed is skipped with no
                // delay margin, and its stocks add no countries.
                if (!MarketHours.isMarketOpen(watchlistInfo.country, 0L)) {
                    continue;
                }
            }

            final WatchlistData watchlistData = WatchlistUtils.loadWatchlistWithAlerts(new File(WatchlistUtils.getRealtimeStockCsvPath(watchlistInfo.country, watchlistInfo.name)));
            notified |= StockAlertService.checkAlerts(watchlistInfo, watchlistData);

            for (Stock fetchedStock : watchlistData.stocks) {
                // Countries come from each stock's code, not from the watchlist's country.
                // AlarmBroadcastReceiver uses this set to pick its alarm delay.
                alertCountries.add(CountryUtils.toCountry(fetchedStock.code));
            }
        }

        // An empty set is saved when every watchlist was skipped.
        JStockOptions.saveAlertCountries(alertCountries);

        if (!JStockOptions.isBackgroundStockAlertEnabled()) {
            return;
        }

        if (!JStockOptions.isAlarmBroadcastReceiverRunnable()) {
            return;
        }

        // The notification is rebuilt and shown only when some watchlist reported a change.
        if (notified) {
            NotificationHelper.update();
            NotificationHelper.show();
        }

        JStockOptions.saveAlertStateManagers();

        // This runs only when both checks above still pass, so the timestamp marks the end of a
        // completed scan.
        JStockOptions.saveBackgroundAlertLastScanTimestamp(System.currentTimeMillis());
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // The intent's contents are ignored; every intent runs the same full scan.
        runAlertScan();
    }
}
