/*
 * Applies one batch of scanned stock quotes to the shared real-time portfolio info. Codes in the
 * buy portfolio get their price, currency and daily change recorded. Codes only in the sell
 * portfolio get their currency recorded and a check posted to the UI thread, and any other code
 * gets an add posted. Each changed map sets its dirty flag, and foreign currency pairs are offered
 * to the exchange rate monitor. Afterwards an affected buy or sell page is refreshed on the UI
 * thread if it is visible, and the pull-to-refresh state is cleared.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyRateService;
import org.ixraro.jstock.gui.CurrencyFragment;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class PortfolioPriceUpdater implements Runnable {
    public final PortfolioFragment fragment;
    /**
     * The scanned batch; only its stocks list is read.
     */
    public final CodeScanner.Batch result;

    public PortfolioPriceUpdater(PortfolioFragment fragment, CodeScanner codeScanner, CodeScanner.Batch result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        final PortfolioFragment portfolioFragment = this.fragment;
        CodeScanner.Batch codeScanner = this.result;
        PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
        // Without a portfolioManager or its realTimeInfo nothing happens at all, and the refresh
        // state is not cleared in that case either.
        if (portfolioManager != null) {
            PortfolioRealTimeInfo portfolioRealTimeInfo = portfolioManager.realTimeInfo;
            if (portfolioRealTimeInfo != null) {
                Map<Code, Double> stockPrices = portfolioRealTimeInfo.stockPrices;
                // codeChecked asks for a sell page refresh and portfolioBuyUpdated asks for a buy
                // page refresh. Both start false and are only ever set to true during the loop.
                boolean codeChecked = false;
                Map<Code, Currency> currencies = portfolioRealTimeInfo.currencies;
                Map<Code, Double> changePrices = portfolioRealTimeInfo.changePrices;
                Map<Code, Double> changePricePercentages = portfolioRealTimeInfo.changePricePercentages;
                Set<Code> portfolioCodes = PortfolioFragment.getPortfolioCodes();
                boolean portfolioBuyUpdated = false;
                PortfolioFragmentBase currentManager = JStockApplication.instance.portfolioManager;
                // A missing manager gives no sell codes, and a manager without a loaded sell
                // portfolio gives an empty set. Every code then falls into the buy branch or the
                // add branch.
                Set<Code> sellPortfolioCodes;
                if (currentManager == null) {
                    sellPortfolioCodes = Collections.emptySet();
                } else {
                    PortfolioDetail portfolio = currentManager.sellPortfolio;
                    if (portfolio == null) {
                        sellPortfolioCodes = new HashSet<>();
                    } else {
                        sellPortfolioCodes = PortfolioFragment.getCodes(portfolio.rows);
                    }
                }
                Iterator it = codeScanner.stocks.iterator();
                while (it.hasNext()) {
                    Stock stockRef = (Stock) it.next();
                    Code code = stockRef.code;
                    Currency currency = stockRef.getCurrency();
                    if (portfolioCodes.contains(code)) {
                        // Fall back to the open price, then the previous price, when there is no last price.
                        double value = stockRef.getLastPrice();
                        // Example: a last price of 0 and an open of 12.5 give 12.5. A last price
                        // and an open of 0 with a previous price of -1 give 0, because the
                        // previous price is clamped at zero.
                        if (!(value > 0.0)) {
                            value = stockRef.getOpenPrice();
                            if (!(value > 0.0)) {
                                value = Math.max(0.0, stockRef.getPrevPrice());
                            }
                        }
                        // put returns the old price, so equals is false both for a new code (null)
                        // and for a changed price. Only then is the map marked dirty and a buy
                        // refresh requested.
                        if (!Double.valueOf(value).equals(stockPrices.put(code, value))) {
                            portfolioRealTimeInfo.stockPricesDirty = true;
                            portfolioBuyUpdated = true;
                        }
                        // A null currency leaves the stored one untouched. A changed currency
                        // requests a buy refresh, and also a sell refresh when the code is held in
                        // the sell portfolio too.
                        if (currency != null && !currency.equals(currencies.put(code, currency))) {
                            portfolioRealTimeInfo.currenciesDirty = true;
                            if (sellPortfolioCodes.contains(code)) {
                                codeChecked = true;
                                portfolioBuyUpdated = true;
                            } else {
                                portfolioBuyUpdated = true;
                            }
                        }
                        double changePrice = stockRef.getChangePrice();
                        double changePricePercentage = stockRef.getChangePricePercentage();
                        // The old value is read before put so it can be compared. The dirty flag
                        // is set on any change, but a buy refresh is requested only when
                        // individual daily profit is shown.
                        Double previous = changePrices.get(code);
                        changePrices.put(code, changePrice);
                        if (previous == null || previous != changePrice) {
                            portfolioRealTimeInfo.changePricesDirty = true;
                            if (JStockOptions.isShowIndividualStockDailyProfit()) {
                                portfolioBuyUpdated = true;
                            }
                        }
                        Double previous2 = changePricePercentages.get(code);
                        changePricePercentages.put(code, changePricePercentage);
                        if (previous2 == null || previous2 != changePricePercentage) {
                            portfolioRealTimeInfo.changePricePercentagesDirty = true;
                            if (JStockOptions.isShowIndividualStockDailyProfit()) {
                                portfolioBuyUpdated = true;
                            }
                        }
                    } else if (sellPortfolioCodes.contains(code)) {
                        if (currency != null) {
                            if (!currency.equals(currencies.put(code, currency))) {
                                portfolioRealTimeInfo.currenciesDirty = true;
                                codeChecked = true;
                            }
                            Activity activity = portfolioFragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new PortfolioCodeCheckRunnable(portfolioFragment, code));
                            }
                        }
                    } else {
                        // For a code held in neither portfolio, PortfolioCodeAddRunnable is posted
                        // on the UI thread.
                        Activity activity = portfolioFragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new PortfolioCodeAddRunnable(portfolioFragment, code));
                        }
                    }
                    // This runs for every stock in every branch. A currency other than the
                    // country's local currency is offered to the exchange rate monitor as a pair
                    // with the local currency.
                    CurrencyFragment currencyFragment = portfolioFragment.exchangeRateMonitorFragment;
                    if (currency != null && currencyFragment != null) {
                        Currency localCurrency = PortfolioUtils.getLocalCurrency(portfolioFragment.country);
                        if (localCurrency != null && !currency.equals(localCurrency) && currencyFragment.addCurrencyPair(CurrencyPair.create(currency, localCurrency))) {
                            CurrencyRateService currencyRateService = currencyFragment.currencyManager;
                            // The poller is refreshed, under the service's own lock, and currency
                            // updates resumed only when addCurrencyPair returned true.
                            if (currencyRateService != null) {
                                synchronized (currencyRateService) {
                                    currencyRateService.poller.refresh();
                                }
                            }
                            currencyFragment.resumeCurrencyUpdates();
                        }
                    }
                }
                // An empty batch leaves the timestamp alone, so it records the time of the last
                // batch that had stocks.
                if (!codeScanner.stocks.isEmpty()) {
                    portfolioRealTimeInfo.stockPricesTimestamp = System.currentTimeMillis();
                    portfolioRealTimeInfo.stockPricesTimestampDirty = true;
                }
                Fragment currentFragment = portfolioFragment.getCurrentFragment();
                // Each refresh is posted only for the page it concerns. Buy changes refresh the
                // buy page when it is showing, and currency changes on sell codes refresh the sell
                // page when it is showing.
                if (portfolioBuyUpdated && (currentFragment instanceof BuyPortfolioFragment)) {
                    Activity activity = portfolioFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new BuyPortfolioRefreshRunnable(portfolioFragment));
                    }
                }
                if (codeChecked && (currentFragment instanceof SellPortfolioFragment)) {
                    Activity activity = portfolioFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new SellPortfolioRefreshRunnable(portfolioFragment));
                    }
                }
                // A manual price refresh ends here: the swipe indicator stops and the pending
                // refreshTask is removed from the handler. The flag and the buy page indicator are
                // reset in every case.
                if (portfolioFragment.refreshPriceInProgress) {
                    portfolioFragment.setSwipeRefreshing(false);
                    portfolioFragment.handler.removeCallbacks(portfolioFragment.refreshTask);
                }
                portfolioFragment.refreshPriceInProgress = false;
                portfolioFragment.setBuyFragmentRefreshing(false);
            }
        }
    }
}
