/*
 * Applies freshly fetched stock quotes to one widget's buy portfolio, fetches exchange rates not
 * yet received, and saves the real-time data to the widgets database. run writes price, currency
 * and change figures into a new Portfolio built from the widget state's one. It swaps that
 * portfolio in and redraws the footer, list and refresh button. It then quotes currency pairs not
 * yet in widgetRef.visited, stores changed rates in the state's portfolio and prunes rates no
 * longer needed. Shortly after a portfolio switch it may skip saving. Otherwise it upserts the
 * real-time info under the provider's stateLock and records the time.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import storage.PortfolioDao;
import app.widget.WidgetPortfolioUpdateCallback;
import app.widget.WidgetsBuyDatabaseHelper;
import storage.AlertDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyPairRate;
import org.ixraro.jstock.engine.currency.CurrencyRateService;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;

public final class UpdatePortfolioPricesTask implements Runnable {

    public final WidgetPortfolioUpdateCallback widgetRef;
    public final List<Stock> stocks;

    public UpdatePortfolioPricesTask(WidgetPortfolioUpdateCallback widgetRef, ArrayList<Stock> stocks) {
        this.widgetRef = widgetRef;
        this.stocks = stocks;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        final Context context = widgetRef.context;
        final int appWidgetId = widgetRef.widgetId;

        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);

        final Country country = portfolioWidgetState.country;
        final String name = portfolioWidgetState.name;

        // A widget not yet tied to a portfolio has no country or name, so there is nothing to
        // update or save.
        if (country == null || name == null) {
            return;
        }
        // Read at the start, so the check near the end compares against the switch time seen
        // before any work.
        final long portfolioSwitchTime = portfolioWidgetState.lastSwitchTime;

        final Portfolio portfolio = new Portfolio(portfolioWidgetState.portfolio);
        final PortfolioRealTimeInfo realTimeInfo = portfolio.realTimeInfo;

        final Map<org.ixraro.jstock.engine.Code, java.lang.Double> stock_prices = realTimeInfo.stockPrices;
        final Map<org.ixraro.jstock.engine.Code, org.ixraro.jstock.engine.currency.Currency> currencies = realTimeInfo.currencies;

        final Map<org.ixraro.jstock.engine.Code, java.lang.Double> changePrices = realTimeInfo.changePrices;
        final Map<org.ixraro.jstock.engine.Code, java.lang.Double> changePricePercentages = realTimeInfo.changePricePercentages;

        // Each stock overwrites its code's entries in the price, change and change-percentage
        // maps. The stored currency is kept when the quote has none.
        for (Stock stock : stocks) {
            // Fall back to the open price, then the previous price.
            double price = stock.getLastPrice();
            // The !(x > 0.0) form also catches NaN. Example: last 0 and open 12.5 gives 12.5. Last
            // 0, open 0 and previous -3 gives 0, because Math.max keeps the price at zero or
            // above.
            if (!(price > 0.0)) {
                price = stock.getOpenPrice();
                if (!(price > 0.0)) {
                    price = Math.max(0.0, stock.getPrevPrice());
                }
            }
            final Currency currency = stock.getCurrency();
            final double changePrice = stock.getChangePrice();
            final double changePricePercentage = stock.getChangePricePercentage();

            final Code code = stock.code;
            stock_prices.put(code, price);
            if (currency != null) {
                currencies.put(code, currency);
            }
            changePrices.put(code, changePrice);
            changePricePercentages.put(code, changePricePercentage);
        }

        // One timestamp covers all the prices just written.
        realTimeInfo.stockPricesTimestamp = System.currentTimeMillis();

        portfolioWidgetState.portfolio = portfolio;
        // The footer's total is worked out again from the prices the rows now show.
        JStockAppWidgetBuyPortfolioProvider.updateFooterValue(context, appWidgetId);
        widgetRef.appWidgetManager.notifyAppWidgetViewDataChanged(widgetRef.widgetId, android.R.id.list);

        JStockAppWidgetBuyPortfolioProvider.showRefreshButton(widgetRef.widgetId, widgetRef.appWidgetManager, widgetRef.context);
        JStockAppWidgetBuyPortfolioProvider.refreshWidget(widgetRef.context, widgetRef.widgetId);

        // Update currency rates
        {
            final Set<CurrencyPair> currentCurrencyPairs = JStockAppWidgetBuyPortfolioProvider.getCurrencyPairs(portfolio, country);
            // Pairs in widgetRef.visited already got a rate through this callback, so only the
            // remaining pairs are fetched.
            currentCurrencyPairs.removeAll(widgetRef.visited);
            if (!currentCurrencyPairs.isEmpty()) {
                final ArrayList<CurrencyPair> currencyPairs = new ArrayList<CurrencyPair>(currentCurrencyPairs);
                final HashMap<Code, CurrencyPair> codeToCurrencyPair = new HashMap<Code, CurrencyPair>();
                final ArrayList<Code> codes = new ArrayList<Code>();
                for (CurrencyPair currencyPair : currencyPairs) {
                    final Code code = CurrencyRateService.toCode(currencyPair);
                    // Pairs mapping to the same code are fetched once, and the first pair keeps
                    // the mapping. The code actually requested is that of the converted pair.
                    if (codeToCurrencyPair.containsKey(code)) {
                        continue;
                    }
                    codeToCurrencyPair.put(code, currencyPair);
                    codes.add(CurrencyRateService.toCode(CurrencyRateService.convertPair(currencyPair)));
                }

                // Each currency quote's last price serves as the rate.
                final ArrayList<Stock> currencyStocks = org.ixraro.jstock.engine.CodeSplitter.fetchStocks(codes, null);
                final List<CurrencyPairRate> currencyPairRates = new ArrayList<CurrencyPairRate>();
                final Set<CurrencyPair> convertedPairs = CurrencyRateService.collectPairs(codeToCurrencyPair);
                for (Stock stock : currencyStocks) {
                    final double lastPrice = stock.getLastPrice();
                    // A quote whose code equals a direct pair's code gives that pair's rate
                    // unchanged. Zero or negative prices give no rate.
                    if (lastPrice > 0.0) {
                        final CurrencyPair currencyPair = codeToCurrencyPair.get(stock.code);
                        if (currencyPair != null) {
                            currencyPairRates.add(new CurrencyPairRate(currencyPair, lastPrice));
                        }
                    }
                    if (lastPrice > 0.0) {
                        // Every pair whose converted code matches this quote also gets a rate,
                        // scaled below for subunit currencies.
                        for (CurrencyPair currencyPair : convertedPairs) {
                            final Code code = CurrencyRateService.toCode(CurrencyRateService.convertPair(currencyPair));
                            if (!stock.code.equals(code)) {
                                continue;
                            }
                            // GBX, ZAC and ILA are quoted in hundredths of their main currency.
                            final boolean toSubunit = currencyPair.to().isGBX() || currencyPair.to().isZAC() || currencyPair.to().isILA();
                            final boolean fromSubunit = currencyPair.from().isGBX() || currencyPair.from().isZAC() || currencyPair.from().isILA();
                            double rate = lastPrice;
                            // Example: a quote of 1.25 for a pair from GBX to a main currency
                            // gives 0.0125, and from a main currency to GBX gives 125. When both
                            // sides or neither side is a subunit, the price is used as is.
                            if (fromSubunit && !toSubunit) {
                                rate = lastPrice / 100.0;
                            } else if (!fromSubunit && toSubunit) {
                                rate = 100.0 * lastPrice;
                            }
                            currencyPairRates.add(new CurrencyPairRate(currencyPair, rate));
                        }
                    }
                }

                boolean changed = false;
                
                // Rates are written into the portfolio the widget state holds at this point.
                final PortfolioRealTimeInfo realTimeInfo2 = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId).portfolio.realTimeInfo;            
                final Map<CurrencyPair, java.lang.Double> exchange_rates = realTimeInfo2.exchangeRates;

                for (CurrencyPairRate currencyPairRate : currencyPairRates) {
                    final CurrencyPair currencyPair = currencyPairRate.first;
                    // A pair is marked visited once any rate for it is seen, even if the rate
                    // equals the stored one.
                    widgetRef.visited.add(currencyPair);
                    final double newRate = currencyPairRate.getRate();
                    final Double oldRate = exchange_rates.get(currencyPair);
                    if (oldRate == null) {
                        exchange_rates.put(currencyPair, newRate);
                        realTimeInfo2.exchangeRatesDirty = true;
                        realTimeInfo2.exchangeRatesTimestamp = System.currentTimeMillis();
                        changed = true;
                        continue;
                    }
                    // Unchanged values are skipped so that exchangeRatesDirty and the timestamp
                    // move only on a real change. The comparison unboxes oldRate and tests exact
                    // equality.
                    if (newRate == oldRate) {
                        continue;
                    }
                    exchange_rates.put(currencyPair, newRate);
                    realTimeInfo2.exchangeRatesDirty = true;
                    realTimeInfo2.exchangeRatesTimestamp = System.currentTimeMillis();
                    changed = true;
                }

                // After a change, rates for pairs the portfolio no longer needs are removed before
                // the exchange display is redrawn.
                if (changed) {
                    final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState2 = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
                    final Set<CurrencyPair> newCurrencyPairs = JStockAppWidgetBuyPortfolioProvider.getCurrencyPairs(portfolioWidgetState2.portfolio, portfolioWidgetState2.country);

                    final Map<CurrencyPair, java.lang.Double> exchange_rates2 = portfolioWidgetState2.portfolio.realTimeInfo.exchangeRates;
                    for (Iterator<Map.Entry<CurrencyPair, java.lang.Double>> it = exchange_rates2.entrySet().iterator(); it.hasNext(); ) {
                        final Map.Entry<CurrencyPair, java.lang.Double> entry = it.next();
                        final CurrencyPair currencyPair = entry.getKey();
                        if (newCurrencyPairs.contains(currencyPair)) {
                            continue;
                        }
                        it.remove();
                    }
                    JStockAppWidgetBuyPortfolioProvider.updateCurrencyExchange(context, appWidgetId);
                }
            }
        }
        
        final long now = System.currentTimeMillis();
        // Example: a scan speed of 10000 makes additional 5000. A switch 30000 ms ago is under a
        // minute and over 5000, so saving is skipped. A switch 2000 ms or 90000 ms ago, or a
        // switch time of 0, leads to a save.
        final double duration = Math.abs(now - portfolioSwitchTime);
        final double additional = JStockApplication.instance.options.getScanSpeed() / 2.0;
        if (portfolioSwitchTime != 0 && duration < 60 * 1000 && duration > additional) {
            return;
        }
        
        // The write holds stateLock, the same lock RefreshPortfolioWidgetTask takes, and runs in a
        // transaction. endTransaction in finally commits only if setTransactionSuccessful was
        // reached and otherwise rolls back.
        synchronized(JStockAppWidgetBuyPortfolioProvider.stateLock) {
            final PortfolioRealTimeInfo realTimeInfo2 = portfolio.realTimeInfo;
            final WidgetsBuyDatabaseHelper databaseHelper = WidgetsBuyDatabaseHelper.getInstance();
            final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                AlertDatabase.upsertRealTimeInfo(databaseHelper, realTimeInfo2, PortfolioDao.getOrCreatePortfolioId(databaseHelper, country, name));
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }

        // Stamped only after a save, so the next run's check measures from this save.
        portfolioWidgetState.lastSwitchTime = now;
    }
}
