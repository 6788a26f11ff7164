/*
 * Drives a home-screen widget that shows one buy portfolio, turning broadcasts received in
 * onReceive and onUpdate into widget redraws. bindWidgetViews wires the click intents and the list
 * adapter, then queues an UpdateWidgetViewTask on the shared single-thread executor. Per-widget
 * state lives in widgetStates; getWidgetState fills it lazily from the saved configuration, and
 * the helpers read their theme colours, country and loaded Portfolio from it. Status-bar text goes
 * through a per-widget executor that postUpdateText creates and that showStatus and cancelUpdate
 * shut down. The currency ticker re-posts itself on the main looper every two seconds. Portfolio
 * files are read, and the repository copy written, under stateLock after waiting for that path in
 * FileSyncQueue.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;

import androidx.core.content.ContextCompat;
import config.AppConfig;
import app.sync.FileSyncQueue;
import network.NetworkUtils;
import org.ixraro.jstock.alert.MarketHours;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyPairRate;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import watchlist.WatchlistUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.widget.StatusBarMessageTask;
import app.widget.WidgetsBuyDatabaseHelper;

/**
 * Holds no instance state of its own: every helper is static and keyed by widget id, so the
 * framework may create a new provider instance for each broadcast without losing anything.
 */
public class JStockAppWidgetBuyPortfolioProvider extends AppWidgetProvider {
    private static final String TAG = "JStockAppWidgetBuyPortf";
    /**
     * One entry per widget id, created on first use by getWidgetState and removed in onDeleted.
     */
    public static final ConcurrentHashMap<Integer, PortfolioWidgetState> widgetStates = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so DelayedUpdate fallbacks posted here run on the UI thread and
     * can be cancelled through removeCallbacks.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The DelayedUpdate currently posted on mainHandler for each widget id.
    private static final ConcurrentHashMap<Integer, DelayedUpdate> pendingDelayedUpdates = new ConcurrentHashMap<>();
    /**
     * Serialises StockRepository loads and saves with portfolio file reads, both in loadPortfolio
     * and in mergeCachedPortfolio.
     */
    public static final Object stateLock = new Object();
    /**
     * Single worker shared by all widgets, so update, switch and refresh tasks run one at a time
     * in the order queued. It is not final because onDisabled replaces it after shutting it down.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Chooses the status-bar text from the widget's portfolio. With no price timestamp yet it
     * shows a connection status. For the Profit and ProfitPercentage column types it shows today's
     * change, and otherwise, or when the data is too sparse, it falls back to the last-update
     * time.
     */
    public static void showProfitOrStatus(Context context, int appWidgetId) {
        Portfolio portfolio = getWidgetState(context, appWidgetId).portfolio;

        // A timestamp of 0 means no prices have been received yet. A null portfolio is treated the
        // same way.
        long last_update = (portfolio != null ? portfolio.realTimeInfo.stockPricesTimestamp : 0);

        if (last_update == 0) {
            // Offline gives no_connection. Online with no portfolio or no rows gives connected,
            // since there is nothing to fetch. Online with rows gives connecting.
            showStatus(appWidgetId, context, NetworkUtils.isOnline(JStockApplication.instance) ? ((portfolio == null || portfolio.rows.isEmpty()) ? context.getString(R.string.connected) : context.getString(R.string.connecting)) : context.getString(R.string.no_connection));
            return;
        }

        final BuyPortfolioFragment.ColumnType columnType = JStockApplication.instance.options.getBuyPortfolioColumnType();
        if (columnType == BuyPortfolioFragment.ColumnType.Profit) {
            SpannableStringBuilder text = null;
            PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
            portfolio = widgetState.portfolio;

            if (portfolio != null) {
                Map<Code, PortfolioRow> rowsByCode = portfolio.rowsByCode;

                if (false == rowsByCode.isEmpty()) {
                    PortfolioRealTimeInfo portfolioRealTimeInfo = portfolio.realTimeInfo;

                    // The sum is only computed once there are at least as many change prices as
                    // rows. Until then the last-update text is shown instead of a partial total.
                    if (rowsByCode.size() <= portfolioRealTimeInfo.changePrices.size()) {
                        final Country country = widgetState.country;
                        final Currency currency = PortfolioUtils.getCurrency(country);

                        double pl = 0.0;
                        boolean bPLConverted = false;

                        for (Map.Entry<Code, PortfolioRow> entry : rowsByCode.entrySet()) {
                            final Code code = entry.getKey();
                            final PortfolioRow row = entry.getValue();
                            final Double changePricePerUnit = portfolioRealTimeInfo.changePrices.get(code);

                            // A row without a change price adds nothing; the loop does not treat
                            // it as a failure.
                            if (changePricePerUnit == null) {
                                continue;
                            }

                            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, currency, code);
                            // Each row adds quantity × per-unit change × rate into the country's
                            // currency. For example, 100 units up 0.50 at a rate of 1.35 adds
                            // 67.5.
                            pl += row.getQuantity() * changePricePerUnit.doubleValue() * exchangeRate.rate;
                            bPLConverted = bPLConverted || exchangeRate.estimated;
                        }

                        final JStockOptions jStockOptions = JStockApplication.instance.options;
                        final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                        // The converted marker is shown only when exchange is enabled for the
                        // country and at least one rate used was estimated.
                        final boolean bCurrencyConverted = jStockOptions.isCurrencyExchangeEnable(country) && bPLConverted;

                        final String string = PriceFormatter.formatPriceForCountry(country, decimalPlace, true, bCurrencyConverted, pl).toString();
                        final SpannableString spannableString = new SpannableString(string);
                        spannableString.setSpan(new ForegroundColorSpan(getProfitColor(context, appWidgetId, pl)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text = new SpannableStringBuilder(context.getString(R.string.buy_portfolio_daily_profit));
                        text.append(spannableString);
                    }
                }
            }

            if (text != null) {
                postUpdateText(appWidgetId, context, text);
            } else {
                postUpdateText(appWidgetId, context, formatLastUpdate(context, last_update));
            }
        } else if (columnType == BuyPortfolioFragment.ColumnType.ProfitPercentage) {
            SpannableStringBuilder text = null;
            portfolio = getWidgetState(context, appWidgetId).portfolio;

            if (portfolio != null) {
                Map<Code, PortfolioRow> rowsByCode = portfolio.rowsByCode;

                if (false == rowsByCode.isEmpty()) {
                    PortfolioRealTimeInfo portfolioRealTimeInfo = portfolio.realTimeInfo;
                    final int size = rowsByCode.size();

                    // Both change prices and current prices must cover every row before the
                    // percentage is computed.
                    if (size <= portfolioRealTimeInfo.changePrices.size() && size <= portfolioRealTimeInfo.stockPrices.size()) {
                        double groupPredictValue = 0.0;

                        double pl = 0.0;

                        for (Map.Entry<Code, PortfolioRow> entry : rowsByCode.entrySet()) {
                            final Code code = entry.getKey();
                            final PortfolioRow row = entry.getValue();
                            final Double changePricePerUnit = portfolioRealTimeInfo.changePrices.get(code);
                            final Double stockPricePerUnit = portfolioRealTimeInfo.stockPrices.get(code);
                            if (changePricePerUnit == null || stockPricePerUnit == null) {
                                continue;
                            }
                            // Current price minus today's change is the previous close. So pl
                            // accumulates yesterday's holding value, while groupPredictValue
                            // accumulates today's absolute change.
                            double prediction = stockPricePerUnit - changePricePerUnit.doubleValue();
                            groupPredictValue += row.getQuantity() * changePricePerUnit.doubleValue();
                            pl += row.getQuantity() * prediction;
                        }

                        final double quotient;

                        // Worked example: 100 units at 10.50, up 0.50, give a change of 50 and a
                        // previous value of 1000. The quotient is 0.05, shown as 5%. A zero
                        // previous value yields 0% instead of a division by zero.
                        if (PortfolioUtils.isNonZero(pl)) {
                            quotient = groupPredictValue / pl;
                        } else {
                            quotient = 0.0;
                        }

                        final double value = quotient * 100.0;
                        final String string = PortfolioUtils.formatPercentage(value, true, true);
                        final SpannableString spannableString = new SpannableString(string);
                        spannableString.setSpan(new ForegroundColorSpan(getProfitPercentageColor(context, appWidgetId, value)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text = new SpannableStringBuilder(context.getString(R.string.buy_portfolio_daily_profit));
                        text.append(spannableString);
                    }
                }
            }

            if (text != null) {
                postUpdateText(appWidgetId, context, text);
            } else {
                postUpdateText(appWidgetId, context, formatLastUpdate(context, last_update));
            }
        } else {
            postUpdateText(appWidgetId, context, formatLastUpdate(context, last_update));
        }
    }

    /**
     * Starts or restarts the rotating currency-rate ticker for a widget, or hides it when exchange
     * is disabled, no rates are known, or the rates are not quoted into the local currency.
     */
    public static void updateCurrencyExchange(Context context, int appWidgetId) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        final Country country = widgetState.country;
        final JStockOptions jStockOptions = JStockApplication.instance.options;

        if (!jStockOptions.isCurrencyExchangeEnable(country)) {
            hideCurrencyExchange(context, appWidgetId);
            return;
        }

        final Portfolio portfolio = widgetState.portfolio;
        final PortfolioRealTimeInfo portfolioRealTimeInfo = portfolio.realTimeInfo;

        if (portfolioRealTimeInfo.exchangeRates.isEmpty()) {
            hideCurrencyExchange(context, appWidgetId);
            return;
        }

        final Currency localCurrency = jStockOptions.getLocalCurrencyCountry(country).localCurrency;
        // Only the first map entry is checked. Its target currency must match the local currency
        // configured for the country.
        final Map.Entry<CurrencyPair, Double> firstEntry = portfolioRealTimeInfo.exchangeRates.entrySet().iterator().next();
        final CurrencyPair firstCurrencyPair = firstEntry.getKey();

        if (!firstCurrencyPair.to().equals(localCurrency)) {
            hideCurrencyExchange(context, appWidgetId);
            return;
        }

        final ArrayList<CurrencyPairRate> currencyExchangeList = BuyPortfolioFragment.toCurrencyPairRates(portfolioRealTimeInfo.exchangeRates);
        final HashSet<CurrencyPair> currencyPairs = new HashSet<>();

        for (CurrencyPairRate currencyExchange : currencyExchangeList) {
            currencyPairs.add(currencyExchange.first);
        }

        // If the ticker is already cycling through the same set of pairs, it is left alone rather
        // than reset to index 0 on every refresh.
        if (widgetState.currencyExchangeRunning) {
            if (widgetState.currencyPairs.equals(currencyPairs)) {
                return;
            }
        }

        widgetState.currencyPairs = currencyPairs;
        // Installing a new list object also stops any earlier showCurrencyExchange chain, which
        // compares list identity before each step.
        widgetState.currencyExchangeList = currencyExchangeList;
        widgetState.currencyExchangeRunning = true;
        widgetState.currencyExchangeIndex = 0;
        showCurrencyExchange(context, appWidgetId, widgetState.currencyExchangeList, 0);
    }

    /**
     * Redraws the status bar. While a manual refresh is in progress it shows the refreshing
     * message. Otherwise it posts the last-update time, then lets showProfitOrStatus post a profit
     * line, which runs after it on the same single-thread status executor.
     */
    public static void refreshWidget(Context context, int appWidgetId) {
        PortfolioWidgetState widgetState = widgetStates.get(appWidgetId);

        if (widgetState == null || !widgetState.refreshing) {
            Portfolio portfolio = getWidgetState(context, appWidgetId).portfolio;
            long last_update = portfolio.realTimeInfo.stockPricesTimestamp;

            if (last_update != 0) {
                postUpdateText(appWidgetId, context, formatLastUpdate(context, last_update));
                showProfitOrStatus(context, appWidgetId);
            } else {
                showStatus(appWidgetId, context, NetworkUtils.isOnline(JStockApplication.instance) ? (portfolio.rows.isEmpty() ? context.getString(R.string.connected) : context.getString(R.string.connecting)) : context.getString(R.string.no_connection));
            }
        } else {
            showStatus(appWidgetId, context, context.getString(R.string.refresh_stock_prices));
        }
    }

    /**
     * Called when a refresh completes. It drops the pending ten-second DelayedUpdate fallback,
     * swaps the progress bar back to the refresh button and clears the refreshing flag.
     */
    public static void showRefreshButton(int appWidgetId, AppWidgetManager appWidgetManager, Context context) {
        RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        cancelDelayedUpdate(appWidgetId);

        views.setViewVisibility(R.id.refresh_button, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
        safeUpdateWidget(appWidgetManager, appWidgetId, views);

        getWidgetState(context, appWidgetId).refreshing = false;
    }

    /**
     * Shows one rate from the list and schedules itself for index + 1 two seconds later. The chain
     * ends once the index passes the end of the list (there is no wrap-around), when
     * currencyExchangeRunning is cleared, or when exchange is disabled for the country.
     */
    public static void showCurrencyExchange(final Context context, final int appWidgetId, final List<CurrencyPairRate> currencyExchanges, final int index) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        if (!widgetState.currencyExchangeRunning) {
            return;
        } else if (!JStockApplication.instance.options.isCurrencyExchangeEnable(widgetState.country)) {
            hideCurrencyExchange(context, appWidgetId);
            widgetState.currencyExchangeRunning = false;
            return;
        }

        if (index >= currencyExchanges.size()) {
            widgetState.currencyExchangeRunning = false;
            return;
        }

        final CurrencyPairRate currencyExchange = currencyExchanges.get(index);
        widgetState.currencyExchangeIndex = index;
        final CurrencyPair currencyPair = currencyExchange.first;
        // getRate is boxed through Double.valueOf and then formatted with the shared thread-local
        // decimal format, which keeps two to four decimals.
        final double rate = Double.valueOf(currencyExchange.getRate());
        final String formattedCurrencyExchange = WatchlistUtils.decimalFormat2to4.get().format(rate);


        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        // The template receives the formatted rate, then the target currency, then the source
        // currency.
        views.setTextViewText(R.id.currency_exchange_text_view,
                context.getString(
                        R.string.currency_exchange_template,
                        formattedCurrencyExchange,
                        currencyPair.to().toString(),
                        currencyPair.from().toString()));
        views.setViewVisibility(R.id.currency_exchange_linear_layout,View.VISIBLE);
        safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer list installed by updateCurrencyExchange replaces this one, so this
                // chain stops instead of running in parallel with the new one.
                if (widgetState.currencyExchangeList != currencyExchanges) {
                    return;
                }
                showCurrencyExchange(context, appWidgetId, currencyExchanges, index+1);
            }
        }, 2000);
    }

    /**
     * Clearing currencyExchangeRunning makes any pending ticker step return at its next run,
     * before it redraws.
     */
    public static void hideCurrencyExchange(Context context, int appWidgetId) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        widgetState.currencyExchangeRunning = false;

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        views.setViewVisibility(R.id.currency_exchange_linear_layout,View.INVISIBLE);
        safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);
    }

    /**
     * Synchronized on the class, like postUpdateText, so an executor can't be created and shut
     * down at the same time. shutdownNow discards queued status messages. The next postUpdateText
     * creates a fresh executor.
     */
    public synchronized static void cancelUpdate(Context context, int appWidgetId) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);

        if (widgetState.executor != null) {
            widgetState.executor.shutdownNow();
            widgetState.executor = null;
        }
    }

    /**
     * Returns how often the widget should refresh. With no configured countries, or when any
     * configured country's market is open, it uses home_widget_min_delay. When all markets are
     * closed it uses the longer after-close delay. Each result is raised to at least the app's
     * scan speed; for example, a delay of 60000 with a scan speed of 90000 returns 90000.
     */
    public static long getUpdateInterval() {
        final Set<Country> countries = JStockOptions.getAppWidgetBuyPortfolioCountries();
        if (countries == null) {
            return Math.max(AppConfig.getInstance().getLong("home_widget_min_delay"), JStockApplication.instance.options.getScanSpeed());
        }

        final FirebaseRemoteConfig delaySettings = AppConfig.getInstance();
        final long interval = delaySettings.getLong("home_widget_after_market_closed_min_delay");

        for (Country country : countries) {
            if (MarketHours.isMarketOpen(country, interval)) {
                return Math.max(delaySettings.getLong("home_widget_min_delay"), JStockApplication.instance.options.getScanSpeed());
            }
        }
        return Math.max(interval, JStockApplication.instance.options.getScanSpeed());
    }

    /**
     * Collects the distinct conversions needed to express every holding in the country's currency.
     * Codes already in that currency add no pair, and an unknown country currency yields an empty
     * set.
     */
    public static Set<CurrencyPair> getCurrencyPairs(Portfolio portfolio, Country country) {
        final PortfolioRealTimeInfo portfolioRealTimeInfo = portfolio.realTimeInfo;
        final Currency currency = PortfolioUtils.getCurrency(country);

        if (currency == null) {
            return Collections.<CurrencyPair>emptySet();
        }

        final HashSet<CurrencyPair> currencyPairs = new HashSet<>();
        final HashSet<Code> codes = new HashSet<>();
        for (PortfolioRow row : portfolio.rows) {
            // A row's code is taken from its first transaction. All transactions in a row are
            // assumed to share that stock.
            codes.add(row.get(0).transaction.stockInfo.code);
        }

        for (Code code : codes) {
            final Currency codeCurrency = PortfolioUtils.getStockCurrency(portfolioRealTimeInfo, code);

            if (codeCurrency.equals(currency)) {
                continue;
            }

            currencyPairs.add(CurrencyPair.create(codeCurrency, currency));
        }
        return currencyPairs;
    }

    /**
     * Today's timestamps are shown as a time only. Older ones are shown as a date, inserted into
     * last_update_template.
     */
    public static String formatLastUpdate(Context context, long last_update) {
        final Date date = new Date(last_update);

        String timeString;
        if (GuiUtils.isSameDay(last_update))
            timeString = GuiUtils.getTimeFormat().format(date);
        else
            timeString = GuiUtils.getDateFormat().format(date);

        return String.format(context.getString(R.string.last_update_template), timeString);
    }

    /**
     * Mutable per-widget data shared by the broadcast thread, the shared executor and main-looper
     * callbacks. Only the currency-ticker flag, the ticker index and initialized are volatile.
     */
    public static final class PortfolioWidgetState {
        /**
         * Set by REFRESH_ACTION and cleared by showRefreshButton or by the ten-second
         * DelayedUpdate. While it is set, refreshWidget shows the refreshing message.
         */
        public boolean refreshing = false;

        public Country country = null;
        public String name = null;

        /**
         * A layoutId of 0 means the configuration has not been applied yet. getWidgetState keeps
         * retrying until it is non-zero.
         */
        public int layoutId = 0;
        public int rowLayoutId = 0;
        public int footerTextColor = 0;

        public int positiveTextColor;
        public int negativeTextColor;

        public boolean showMoreInfo = false;

        /**
         * Starts empty. loadPortfolio only reads from storage while rows is empty, and a portfolio
         * switch resets it to a new Portfolio so the next load happens.
         */
        public Portfolio portfolio = new Portfolio();
        public HandlerThread handlerThread = null;
        public Handler handler = null;
        public ExecutorService executor = null;

        public volatile boolean currencyExchangeRunning = false;
        public HashSet<CurrencyPair> currencyPairs = null;
        /**
         * Also serves as the identity token for the ticker chain in showCurrencyExchange.
         */
        public ArrayList<CurrencyPairRate> currencyExchangeList = null;
        /**
         * Starts at -1, so a first manual toggle moves to index 0.
         */
        public volatile int currencyExchangeIndex = -1;

        public long lastSwitchTime = 0;
        public volatile boolean initialized = true;
    }

    /**
     * Fallback posted ten seconds after a manual refresh. It clears the refreshing flag and
     * redraws the status even if no completion arrived.
     */
    public static final class DelayedUpdate implements Runnable {
        public final Context context;
        public final int appWidgetId;

        public DelayedUpdate(Context context, final int appWidgetId) {
            this.context = context;
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void run() {
            final Context context = this.context;
            final int appWidgetId = this.appWidgetId;

            PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
            widgetState.refreshing = false;
            refreshWidget(context, appWidgetId);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof DelayedUpdate)) {
                return false;
            }

            // Equality depends only on the widget id, so two updates for the same widget compare
            // equal whatever their context.
            return ((DelayedUpdate)o).appWidgetId == this.appWidgetId;
        }

        @Override
        public int hashCode() {
            // For example, widget id 5 hashes to 31 × 17 + 5 = 532, which is consistent with
            // equals.
            int hash = 17;
            hash = 31 * hash + appWidgetId;
            return hash;
        }
    }

    /**
     * Returns the widget's state, creating it on first call and completing it from the saved
     * configuration. Creation is double-checked under the map's monitor so two threads can't
     * install different objects for one id.
     */
    public static PortfolioWidgetState getWidgetState(Context context, int appWidgetId) {
        PortfolioWidgetState widgetState = widgetStates.get(appWidgetId);

        if (widgetState == null) {
            synchronized (widgetStates) {
                widgetState = widgetStates.get(appWidgetId);

                if (widgetState == null) {
                    widgetState = new PortfolioWidgetState();
                    widgetStates.put(appWidgetId, widgetState);
                }
            }
        }

        // Configuration is re-read whenever country, name or layout is missing. If no
        // configuration is saved yet, the fields stay unset and the check repeats on the next
        // call.
        if (widgetState.country == null || widgetState.name == null || widgetState.layoutId == 0) {
            synchronized (widgetStates) {
                if (widgetState.country == null || widgetState.name == null || widgetState.layoutId == 0) {
                    final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);
                    if (configure != null) {
                        widgetState.country = configure.homeMenuRowInfo.country;
                        widgetState.name = configure.homeMenuRowInfo.name;

                        if (configure.darkTheme) {
                            widgetState.layoutId = R.layout.widget_buy_portfolio_fragment_material_dark;

                            // Whether rows carry a per-stock daily profit column is fixed when the
                            // state is first filled. A later change of that option is not picked
                            // up here.
                            if (JStockOptions.isShowIndividualStockDailyProfit(context)) {
                                widgetState.rowLayoutId = R.layout.widget_buy_portfolio_row_layout_with_daily_profit_material_dark;
                            } else {
                                widgetState.rowLayoutId = R.layout.widget_buy_portfolio_row_layout_material_dark;
                            }

                            widgetState.footerTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_text_view_color_holo_dark);
                            widgetState.positiveTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_positive_text_view_color_holo_dark);
                            widgetState.negativeTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_negative_text_view_color_holo_dark);
                        } else {
                            widgetState.layoutId = R.layout.widget_buy_portfolio_fragment_material_light;

                            if (JStockOptions.isShowIndividualStockDailyProfit(context)) {
                                widgetState.rowLayoutId = R.layout.widget_buy_portfolio_row_layout_with_daily_profit_material_light;
                            } else {
                                widgetState.rowLayoutId = R.layout.widget_buy_portfolio_row_layout_material_light;
                            }

                            widgetState.footerTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_text_view_color_inverse_holo_light);
                            widgetState.positiveTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_positive_text_view_color_inverse_holo_light);
                            widgetState.negativeTextColor = ContextCompat.getColor(context, R.color.buy_portfolio_footer_negative_text_view_color_inverse_holo_light);
                        }

                        widgetState.showMoreInfo = configure.moreInfo;
                    }
                }
            }
        }

        return widgetState;
    }

    /**
     * Looks up the current price for the row's stock and returns 0.0 when no price has arrived
     * yet.
     */
    public static double getStockPrice(Context context, int appWidgetId, PortfolioRow row) {
        final Code code = row.get(0).transaction.stockInfo.code;
        final ConcurrentHashMap<Code, Double> stocks = getWidgetState(context, appWidgetId).portfolio.realTimeInfo.stockPrices;
        final Double price = stocks.get(code);
        if (price == null) {
            return 0.0;
        }
        return price.doubleValue();
    }

    /**
     * Total purchase cost converted into the target currency, summed row by row. estimated is true
     * if any row's rate was estimated. For example, rows costing 1000 at rate 1.35 and 500 at rate
     * 1 give 1850.
     */
    public static ExchangeRate computeCost(Context context, int appWidgetId, Currency target) {
        double val = 0.0;
        boolean hasConverted = false;

        Portfolio portfolio = getWidgetState(context, appWidgetId).portfolio;

        for (PortfolioRow row : portfolio.rows) {
            Code code = row.get(0).transaction.stockInfo.code;
            ExchangeRate exchange = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, target, code);
            double cost = PortfolioUtils.computeCost(row);

            val += cost * exchange.rate;
            hasConverted |= exchange.estimated;
        }

        return new ExchangeRate(val, hasConverted);
    }

    /**
     * Market value in the target currency: quantity × current price × rate for each row, summed.
     * For example, 100 units at 12 with rate 1 add 1200. The estimated flag works as in
     * computeCost.
     */
    public static ExchangeRate computeValue(Context context, int appWidgetId, Currency target) {
        double val = 0.0;
        boolean hasConverted = false;

        Portfolio portfolio = getWidgetState(context, appWidgetId).portfolio;
        final ConcurrentHashMap<Code, Double> stockPrices = portfolio.realTimeInfo.stockPrices;

        for (PortfolioRow row : portfolio.rows) {
            Code code = row.get(0).transaction.stockInfo.code;

            double price = PortfolioUtils.getStockPrice(code, stockPrices);
            double quantity = row.getQuantity();
            double value = quantity * price;
            ExchangeRate exchange = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, target, code);

            val += value * exchange.rate;
            hasConverted |= exchange.estimated;
        }

        return new ExchangeRate(val, hasConverted);
    }

    /**
     * Prefers the layout cached in the widget state. Without it, the layout comes from the saved
     * theme, and the light layout is used when there is no configuration.
     */
    public static int getLayoutId(Context context, int appWidgetId) {
        int layoutId = getWidgetState(context, appWidgetId).layoutId;

        if (layoutId != 0) {
            return layoutId;
        }

        final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);
        if (configure == null) {
            return R.layout.widget_buy_portfolio_fragment_material_light;
        }
        if (configure.darkTheme) {
            return R.layout.widget_buy_portfolio_fragment_material_dark;
        } else {
            return R.layout.widget_buy_portfolio_fragment_material_light;
        }
    }

    /**
     * Writes the footer label from the selected column type. An up or down arrow is prefixed when
     * the buy portfolio is sorted on that same column, matched by ordinal.
     */
    public static void updateColumnLabel(Context context, int appWidgetId) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final String columnString = JStockApplication.instance.options.getBuyPortfolioColumnType().toString();

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final JStockOptions.SortInfo buyPortfolioSortInfo = jStockOptions.getBuyPortfolioSortInfo();
        final BuyPortfolioFragment.ColumnType columnType = jStockOptions.getBuyPortfolioColumnType();

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        if (buyPortfolioSortInfo.ordinal == columnType.ordinal()) {
            if (buyPortfolioSortInfo.ascending) {
                setFooterLabel(views, context.getString(R.string.arrow_upwards) + " " + columnString);
            } else {
                setFooterLabel(views, context.getString(R.string.arrow_downwards) + " " + columnString);
            }
        } else {
            setFooterLabel(views, columnString);
        }

        safeUpdateWidget(appWidgetManager, appWidgetId, views);
    }

    /**
     * Computes the footer total for the selected column type in the country's currency and writes
     * it with a matching colour. Value and Cost use the plain footer colour, while Profit and
     * ProfitPercentage are coloured by sign.
     */
    public static void updateFooterValue(Context context, int appWidgetId) {
        PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        final Country country = widgetState.country;
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final BuyPortfolioFragment.ColumnType columnType = jStockOptions.getBuyPortfolioColumnType();
        final String footer;

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        switch (columnType) {
            case Value: {
                final ExchangeRate val = computeValue(context, appWidgetId, PortfolioUtils.getCurrency(country));
                final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                final boolean isCurrencyConverted = jStockOptions.isCurrencyExchangeEnable(country) && val.estimated;
                footer = PriceFormatter.formatPriceForCountry(country, decimalPlace, false, isCurrencyConverted, val.rate).toString();
                views.setTextColor(R.id.footer_value_text_view, widgetState.footerTextColor);
            }
            break;

            case Cost: {
                final ExchangeRate cost = computeCost(context, appWidgetId, PortfolioUtils.getCurrency(country));
                final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                final boolean isCurrencyConverted = jStockOptions.isCurrencyExchangeEnable(country) && cost.estimated;
                footer = PriceFormatter.formatPriceForCountry(country, decimalPlace, false, isCurrencyConverted, cost.rate).toString();
                views.setTextColor(R.id.footer_value_text_view, widgetState.footerTextColor);
            }
            break;

            case Profit: {
                final Currency targetCurrency = PortfolioUtils.getCurrency(country);
                final ExchangeRate val = computeValue(context, appWidgetId, targetCurrency);
                final ExchangeRate cost = computeCost(context, appWidgetId, targetCurrency);
                // Profit is total value minus total cost. For example, a value of 1200 against a
                // cost of 1000 gives 200, shown with its sign.
                double value = val.rate - cost.rate;
                final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                final boolean isCurrencyConverted = jStockOptions.isCurrencyExchangeEnable(country) && (val.estimated || cost.estimated);
                footer = PriceFormatter.formatPriceForCountry(country, decimalPlace, true, isCurrencyConverted, value).toString();
                views.setTextColor(R.id.footer_value_text_view, getProfitColor(context, appWidgetId, value));
            }
            break;

            case ProfitPercentage: {
                final Currency targetCurrency = PortfolioUtils.getCurrency(country);
                final ExchangeRate val = computeValue(context, appWidgetId, targetCurrency);
                final ExchangeRate cost = computeCost(context, appWidgetId, targetCurrency);

                final double value = val.rate - cost.rate;
                // For example, a value of 1200 against a cost of 1000 gives 20%. A zero cost, as
                // with an empty portfolio, shows 0% instead of dividing by zero.
                final double percent = cost.rate == 0 ? 0.0 : ((value / cost.rate) * 100);
                final String footerPercent = PortfolioUtils.formatPercentage(percent, true, true);
                views.setTextColor(R.id.footer_value_text_view, getProfitPercentageColor(context, appWidgetId, percent));
                views.setTextViewText(R.id.footer_value_text_view, footerPercent);
                safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);
                // Returns early because the text and the widget push were already done above,
                // instead of through the shared footer assignment below.
                return;
            }

            default:
                // Any other column type clears the footer text.
                footer = null;
                break;
        }

        views.setTextViewText(R.id.footer_value_text_view, footer);

        safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);
    }

    /**
     * Shows the header only when the widget is at least three cells tall. Cells are taken as 70
     * units with 30 of padding, so rows = (minHeight + 30) / 70.
     */
    @SuppressLint("NewApi")
    public static void updateHeaderVisibility(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        final int minHeight;

        if (newOptions == null) {
            minHeight = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        } else {
            minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        }
        final int cellHeight = 70;
        final int padding = 30;
        // For example, a minHeight of 180 gives 210 / 70 = 3 and shows the header, while 179 gives
        // 2 and hides it.
        int rows =  (minHeight + padding) / cellHeight;

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        if (rows >= 3) {
            views.setViewVisibility(R.id.header, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.header, View.GONE);
        }
        safeUpdateWidget(appWidgetManager, appWidgetId, views);
    }

    /**
     * An ArrayIndexOutOfBoundsException from setTextViewText is logged and reported as an
     * analytics event. The label is simply left unchanged.
     */
    public static void setFooterLabel(RemoteViews views, String text) {
        try {
            views.setTextViewText(R.id.footer_label_text_view, text);
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.e(TAG, "", ex);
            GuiUtils.logAnalyticsEvent("safeSetTextViewText", "fatal", ex.getMessage());
        }
    }

    /**
     * Every widget push goes through here. Any Throwable from the manager is logged and swallowed,
     * so a failed redraw never aborts the caller's remaining steps.
     */
    public static void safeUpdateWidget(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
        }
    }

    /**
     * Shuts down the status executor first, so no queued postUpdateText message can overwrite this
     * status afterwards.
     */
    public static void showStatus(int appWidgetId, Context context, String error) {
        cancelUpdate(context, appWidgetId);

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        views.setTextViewText(R.id.status_bar_text_view, error);

        safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);
    }

    /**
     * Status messages for a widget run one after another on its own lazily created single-thread
     * executor, in posting order.
     */
    public synchronized static void postUpdateText(int appWidgetId, Context context, CharSequence text) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);

        if (widgetState.executor == null) {
            widgetState.executor = Executors.newSingleThreadExecutor();
        }
        widgetState.executor.execute(new StatusBarMessageTask(appWidgetId, context, text));
    }

    /**
     * Fills widgetState.portfolio if it is still empty. The repository copy is tried first, and
     * the saved files are the fallback.
     */
    public static void loadPortfolio(final PortfolioWidgetState widgetState) {
        final Country country = widgetState.country;
        final String name = widgetState.name;

        if (country == null || name == null) {
            return;
        }

        // Rows are already loaded, so the state is kept as it is.
        if (!widgetState.portfolio.rows.isEmpty()) {
            return;
        }

        Portfolio portfolio;

        synchronized(stateLock) {
            portfolio = StockRepository.loadPortfolio(country, name);
        }

        // If the repository has nothing usable, the portfolio file is read after its pending sync
        // finishes, followed by its saved real-time data. The waits happen outside stateLock, so
        // other lock holders are not blocked while a sync is pending.
        if (portfolio == null || portfolio.rows.isEmpty()) {
            final String defaultPortfolioPath = PortfolioUtils.getBuyPortfolioPath(country, name);

            final File defaultPortfolioFile = new File(defaultPortfolioPath);
            FileSyncQueue.INSTANCE.awaitFile(defaultPortfolioPath);
            synchronized(stateLock) {
                portfolio = PortfolioUtils.loadPortfolio(defaultPortfolioFile);
            }

            final String portfolioCachePath = PortfolioUtils.getRealTimeInfoPath(country, name);
            final File portfolioCacheFile = new File(portfolioCachePath);
            // The portfolio's saved real-time information is read under the same lock, after
            // waiting for that path's sync as well.
            FileSyncQueue.INSTANCE.awaitFile(portfolioCachePath);
            synchronized(stateLock) {
                portfolio.realTimeInfo.load(portfolioCacheFile);
            }

            // Only a non-empty result is cached in the repository. An empty one would make the
            // next call fall through to the files again.
            if (!portfolio.rows.isEmpty()) {
                synchronized(stateLock) {
                    StockRepository.savePortfolio(country, name, portfolio);
                }
            }
        }

        widgetState.portfolio = portfolio;
    }

    /**
     * Rebuilds the repository copy from the saved files. Newer prices and rates already in the
     * repository are kept, but only for stocks still in the file portfolio. The whole merge holds
     * stateLock so no load or save interleaves with it.
     */
    public static void mergeCachedPortfolio(Context context, int appWidgetId) {
        synchronized(stateLock) {
            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            if (configure == null) {
                return;
            }

            final Country country = configure.homeMenuRowInfo.country;
            final String name = configure.homeMenuRowInfo.name;

            final String originalPath = PortfolioUtils.getBuyPortfolioPath(country, name);
            final File originalFile = new File(originalPath);
            FileSyncQueue.INSTANCE.awaitFile(originalPath);
            final Portfolio originalPortfolio = PortfolioUtils.loadPortfolio(originalFile);

            final String portfolioCachePath = PortfolioUtils.getRealTimeInfoPath(country, name);
            final File portfolioCacheFile = new File(portfolioCachePath);
            FileSyncQueue.INSTANCE.awaitFile(portfolioCachePath);
            originalPortfolio.realTimeInfo.load(portfolioCacheFile);

            final Portfolio portfolio = StockRepository.loadPortfolio(country, name);

            // Prices are copied only when the repository's price timestamp is strictly newer. For
            // example, a file timestamp of 100 and a repository timestamp of 200 merges the data
            // and sets the timestamp to 200.
            if (portfolio != null && originalPortfolio.realTimeInfo.stockPricesTimestamp < portfolio.realTimeInfo.stockPricesTimestamp) {
                boolean stockUpdated = false;
                for (PortfolioRow row : originalPortfolio.rows) {
                    final Code code = row.get(0).transaction.stockInfo.code;
                    final Double price = portfolio.realTimeInfo.stockPrices.get(code);
                    if (price != null) {
                        originalPortfolio.realTimeInfo.stockPrices.put(code, price);
                        stockUpdated = true;
                    }
                    final Double changePrice = portfolio.realTimeInfo.changePrices.get(code);
                    if (changePrice != null) {
                        originalPortfolio.realTimeInfo.changePrices.put(code, changePrice);
                        stockUpdated = true;
                    }
                    final Double changePricePercentage = portfolio.realTimeInfo.changePricePercentages.get(code);
                    if (changePricePercentage != null) {
                        originalPortfolio.realTimeInfo.changePricePercentages.put(code, changePricePercentage);
                        stockUpdated = true;
                    }
                    final Currency stockPriceCurrency = portfolio.realTimeInfo.currencies.get(code);
                    if (stockPriceCurrency != null) {
                        originalPortfolio.realTimeInfo.currencies.put(code, stockPriceCurrency);
                        stockUpdated = true;
                    }
                }

                // The timestamp moves forward only if at least one value was copied, so an
                // unrelated repository update does not mark stale file data as fresh.
                if (stockUpdated) {
                    originalPortfolio.realTimeInfo.stockPricesTimestamp = portfolio.realTimeInfo.stockPricesTimestamp;
                }
            }


            // Exchange rates follow the same newer-timestamp rule, using their own timestamp.
            if (
                portfolio != null && originalPortfolio.realTimeInfo.exchangeRatesTimestamp < portfolio.realTimeInfo.exchangeRatesTimestamp) {

                final HashSet<Code> codes = new HashSet<>();
                for (PortfolioRow row : originalPortfolio.rows) {
                    codes.add(row.get(0).transaction.stockInfo.code);
                }

                // Currency pairs needed to convert the portfolio's stock currencies into the local currency.
                final PortfolioRealTimeInfo originalRealTimeInfo = originalPortfolio.realTimeInfo;
                final Set<CurrencyPair> currencyPairs;
                if (originalRealTimeInfo == null) {
                    currencyPairs = Collections.<CurrencyPair>emptySet();
                } else {
                    final Currency localCurrency = PortfolioUtils.getCurrency(country);
                    if (localCurrency == null) {
                        currencyPairs = Collections.<CurrencyPair>emptySet();
                    } else {
                        final HashSet<CurrencyPair> neededPairs = new HashSet<>();
                        for (Code code : codes) {
                            // Stock currencies were merged above, so these pairs reflect the newer
                            // currencies when the repository supplied them.
                            final Currency codeCurrency = PortfolioUtils.getStockCurrency(originalRealTimeInfo, code);
                            if (codeCurrency.equals(localCurrency)) {
                                continue;
                            }
                            neededPairs.add(CurrencyPair.create(codeCurrency, localCurrency));
                        }
                        currencyPairs = neededPairs;
                    }
                }
                final Map<CurrencyPair, Double> exchangeRates = portfolio.realTimeInfo.exchangeRates;

                boolean exchangeRateUpdated = false;
                // Only the pairs the holdings need are copied; other rates in the repository copy
                // are dropped.
                for (CurrencyPair currencyPair : currencyPairs) {
                    final Double exchangeRate = exchangeRates.get(currencyPair);
                    if (exchangeRate != null) {
                        originalPortfolio.realTimeInfo.exchangeRates.put(currencyPair, exchangeRate);
                        exchangeRateUpdated = true;
                    }
                }

                if (exchangeRateUpdated) {
                    originalPortfolio.realTimeInfo.exchangeRatesTimestamp = portfolio.realTimeInfo.exchangeRatesTimestamp;
                }
            }

            // The merged file portfolio is saved even when nothing was copied, so the repository
            // always matches the current file rows afterwards.
            StockRepository.savePortfolio(country, name, originalPortfolio);
        }
    }

    /**
     * Positive values use the positive colour and negative values the negative colour, swapped for
     * countries where red and green are reversed. Zero uses the neutral footer colour.
     */
    public static int getProfitColor(Context context, int appWidgetId, double value) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        final boolean isRedGreenReversed = CountryUtils.isRedGreenReversed(widgetState.country);

        if (value > 0.0) {
            return isRedGreenReversed ? widgetState.negativeTextColor : widgetState.positiveTextColor;
        } else if (value < 0.0) {
            return isRedGreenReversed ? widgetState.positiveTextColor : widgetState.negativeTextColor;
        } else {
            return widgetState.footerTextColor;
        }
    }

    /**
     * Same sign-to-colour rule as getProfitColor, applied to a percentage.
     */
    public static int getProfitPercentageColor(Context context, int appWidgetId, double value) {
        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        final boolean isRedGreenReversed = CountryUtils.isRedGreenReversed(widgetState.country);

        if (value > 0.0) {
            return isRedGreenReversed ? widgetState.negativeTextColor : widgetState.positiveTextColor;
        } else if (value < 0.0) {
            return isRedGreenReversed ? widgetState.positiveTextColor : widgetState.negativeTextColor;
        } else {
            return widgetState.footerTextColor;
        }
    }

    /**
     * Wires every click target and the list adapter, pushes the views, then queues the data
     * refresh on the shared executor. containAlarmUpdate is passed through to
     * UpdateWidgetViewTask.
     */
    public static void bindWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean containAlarmUpdate) {
        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context,appWidgetId));
        final PendingIntent pendingIntent;
        final Intent intent;

        intent = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        intent.setAction(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".ADD_ACTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Setting the data to the intent's own URI makes each action and widget id a distinct
        // PendingIntent. Extras alone don't distinguish PendingIntents, so with request code 0 and
        // FLAG_UPDATE_CURRENT the widgets would otherwise overwrite each other's ids.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        final Intent toggleIntent = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        toggleIntent.setAction(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_ACTION");
        toggleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        toggleIntent.setData(Uri.parse(toggleIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent pendingToggleIntent = PendingIntent.getBroadcast(context, 0, toggleIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        final Intent toggleColumnIntent = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        toggleColumnIntent.setAction(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_COLUMN_ACTION");
        toggleColumnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        toggleColumnIntent.setData(Uri.parse(toggleColumnIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent pendingToggleColumnIntent = PendingIntent.getBroadcast(context, 0, toggleColumnIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        final Intent refreshIntent = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        refreshIntent.setAction(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".REFRESH_ACTION");
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        final Intent toggleCurrencyExchange = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        toggleCurrencyExchange.setAction(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_CURRENCY_ACTION");
        toggleCurrencyExchange.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        toggleCurrencyExchange.setData(Uri.parse(toggleCurrencyExchange.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent pendingToggleCurrency = PendingIntent.getBroadcast(context, 0, toggleCurrencyExchange, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.buy_portfolio_linear_layout, pendingToggleIntent);
        views.setOnClickPendingIntent(R.id.footer_label_text_view, pendingToggleColumnIntent);
        views.setOnClickPendingIntent(R.id.add_button, pendingIntent);
        views.setOnClickPendingIntent(R.id.refresh_button, pendingRefreshIntent);
        views.setOnClickPendingIntent(R.id.currency_exchange_linear_layout, pendingToggleCurrency);

        final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
        if (widgetState.country != null) {
            views.setTextViewText(R.id.title_text_view, widgetState.name);
            views.setImageViewResource(R.id.country_image_view, widgetState.country.icon);
        }
        final Intent serviceIntent = new Intent(context, AppWidgetBuyPortfolioRemoteViewsService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same URI trick gives each widget its own list adapter instead of one shared between
        // widgets.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(android.R.id.list, serviceIntent);

        final Intent templateIntent = new Intent(context, JStockFragmentActivity.class);
        templateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        templateIntent.setData(Uri.parse(templateIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Template for clicks on list items. The items supply the fill-in intents, and the flags
        // open the main activity in a fresh task.
        views.setPendingIntentTemplate(android.R.id.list, PendingIntent.getActivity(context, 0, templateIntent, GuiUtils.withTranslucentNavigation(PendingIntent.FLAG_UPDATE_CURRENT)));

        // With no rows loaded yet, the empty view shows a progress bar in place of the list until
        // data arrives.
        if (widgetState.portfolio.rows.isEmpty()) {
            views.setViewVisibility(android.R.id.list, View.GONE);
            views.setViewVisibility(android.R.id.empty, View.VISIBLE);
            views.setViewVisibility(R.id.list_view_progress_bar, View.VISIBLE);
            views.setViewVisibility(R.id.not_found_linear_layout, View.GONE);
        }

        safeUpdateWidget(appWidgetManager, appWidgetId, views);

        final PortfolioWidgetState finalWidgetState = getWidgetState(context, appWidgetId);
        final UpdateWidgetViewTask updateWidgetViewTask = new UpdateWidgetViewTask(appWidgetId, appWidgetManager, context, finalWidgetState, containAlarmUpdate);
        executor.execute(updateWidgetViewTask);
    }

    @Override
    public final void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        updateHeaderVisibility(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // For each removed widget, it drops the cached views, deletes the saved configuration,
        // stops its status executor, discards its state and cancels any pending refresh fallback.
        for (int appWidgetId : appWidgetIds) {
            StockRepository.removeRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

            // The configuration write lock keeps this removal from interleaving with a save.
            // commit writes synchronously before the lock is released.
            final Lock lock = AppWidgetBuyPortfolioConfigureFragmentActivity.writeLock;
            lock.lock();
            try {
                final SharedPreferences prefs = context.getSharedPreferences(AppWidgetBuyPortfolioConfigureFragmentActivity.class.getName(), 0);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.remove("prefix_" + appWidgetId);
                editor.commit();
            } finally {
                lock.unlock();
            }

            cancelUpdate(context, appWidgetId);
            final PortfolioWidgetState widgetState = widgetStates.remove(appWidgetId);

            if (widgetState != null) {
                final HandlerThread handlerThread = widgetState.handlerThread;
                if (handlerThread != null) {
                    // The widget's handler thread is stopped so it does not outlive the widget.
                    handlerThread.quit();
                }
            }

            cancelDelayedUpdate(appWidgetId);
        }
    }

    /**
     * Takes the pending update out of the map before unposting it, so a later cancel for the same
     * widget has nothing left to remove.
     */
    private static void cancelDelayedUpdate(int appWidgetId) {
        final DelayedUpdate pending = pendingDelayedUpdates.remove(appWidgetId);
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
        }
    }

    /**
     * When the last widget is removed, the database helper is closed and the shared executor is
     * shut down. Tasks already queued may still finish. A new executor is installed so a later
     * widget can queue work again.
     */
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetsBuyDatabaseHelper.getInstance().close();
        executor.shutdown();
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @SuppressLint("NewApi")
    @Override
    public final void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();

        if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".SWITCH_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            final Country oldCountry;
            final String oldName;
            final Country country;
            final String name;

            country = intent.getParcelableExtra("COUNTRY_KEY");
            name = intent.getStringExtra("NAME_KEY");

            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure == null) {
                super.onReceive(context, intent);
                return;
            }

            oldCountry = configure.homeMenuRowInfo.country;
            oldName = configure.homeMenuRowInfo.name;

            // Nothing happens when the requested portfolio is already shown. Otherwise the
            // configuration is rewritten with the new country and name, keeping its type, size,
            // theme and more-info settings.
            if (oldCountry != country || !oldName.equals(name)) {
                cancelUpdate(context, appWidgetId);
                AppWidgetBuyPortfolioConfigureFragmentActivity.saveConfigure(context, appWidgetId, AppWidgetBuyPortfolioConfigureFragmentActivity.Configure.newInstance(HomeMenuRowInfo.newInstance(configure.homeMenuRowInfo.type, country, name, configure.homeMenuRowInfo.getSize()), configure.darkTheme, configure.moreInfo));

                final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
                widgetState.country = country;
                widgetState.name = name;
                // A fresh empty Portfolio forces loadPortfolio to read the new portfolio on the
                // next update.
                widgetState.portfolio = new Portfolio();

                widgetState.lastSwitchTime = 0;
                bindWidgetViews(context, AppWidgetManager.getInstance(context), appWidgetId, true);
            }
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            final Country oldCountry;
            final String oldName;

            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure == null) {
                super.onReceive(context, intent);
                return;
            }

            oldCountry = configure.homeMenuRowInfo.country;
            oldName = configure.homeMenuRowInfo.name;
            // The portfolio switch itself runs on the shared executor, starting from the currently
            // configured country and name.
            SwitchPortfolioTask switchPortfolioTask = new SwitchPortfolioTask(oldCountry, oldName, context, appWidgetId);
            executor.execute(switchPortfolioTask);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_CURRENCY_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);

            final List<CurrencyPairRate> currencyExchangeList = widgetState.currencyExchangeList;
            if (currencyExchangeList == null) {
                super.onReceive(context, intent);
                return;
            }

            final PortfolioWidgetState portfolioWidgetState = getWidgetState(context, appWidgetId);
            // A manual tap stops the automatic rotation, even when the list has a single entry and
            // nothing else changes.
            portfolioWidgetState.currencyExchangeRunning = false;

            final int index = widgetState.currencyExchangeIndex;
            final int size = currencyExchangeList.size();

            if (size <= 1) {
                super.onReceive(context, intent);
                return;
            }

            // Advances one entry and wraps around. For example, with three rates, index 2 moves to
            // 0, and the initial index of -1 moves to 0.
            int targetIndex = index + 1;
            if (targetIndex >= size) {
                targetIndex = 0;
            }

            final CurrencyPairRate currencyExchange = currencyExchangeList.get(targetIndex);
            widgetState.currencyExchangeIndex = targetIndex;
            final CurrencyPair currencyPair = currencyExchange.first;
            final double rate = Double.valueOf(currencyExchange.getRate());
            final String formattedCurrencyExchange = WatchlistUtils.decimalFormat2to4.get().format(rate);

            final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
            views.setTextViewText(R.id.currency_exchange_text_view,
                    context.getString(
                            R.string.currency_exchange_template,
                            formattedCurrencyExchange,
                            currencyPair.to().toString(),
                            currencyPair.from().toString()));
            views.setViewVisibility(R.id.currency_exchange_linear_layout,View.VISIBLE);
            safeUpdateWidget(AppWidgetManager.getInstance(context), appWidgetId, views);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".TOGGLE_COLUMN_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final BuyPortfolioFragment.ColumnType oldColumnType = jStockOptions.getBuyPortfolioColumnType();

            // The column type is stored in the application-wide options, not per widget.
            BuyPortfolioFragment.ColumnType[] columnTypes = BuyPortfolioFragment.ColumnType.values();
            // Exclude the last two.
            columnTypes = Arrays.copyOfRange(columnTypes, 0, columnTypes.length - 2);

            // The last two enum values are never reached by tapping. When the current type is the
            // last one kept, or one of the excluded ones, index reaches or passes the trimmed
            // length and wraps to the first type.
            final int index = oldColumnType.ordinal() + 1;
            final BuyPortfolioFragment.ColumnType newColumnType = columnTypes[index < columnTypes.length ? index : 0];

            jStockOptions.setBuyPortfolioColumnType(newColumnType);
            updateFooterValue(context, appWidgetId);
            updateColumnLabel(context, appWidgetId);
            showProfitOrStatus(context, appWidgetId);
            // Refreshes the list rows, which also display the selected column.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".ADD_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure == null || configure.homeMenuRowInfo == null) {
                super.onReceive(context, intent);
                return;
            }

            final Intent main = new Intent(context, JStockFragmentActivity.class);
            // Opens the main screen on this widget's portfolio and asks it to open the search menu
            // item, where a stock can be added.
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            main.putExtra("INTENT_EXTRA_HOME_MENU_ROW_INFO", configure.homeMenuRowInfo);
            main.putExtra("INTENT_EXTRA_CLICKED_OPTIONS_MENU", R.id.menu_search);
            context.startActivity(main);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".REFRESH_ACTION")) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            PortfolioWidgetState widgetState = getWidgetState(context, appWidgetId);
            // The refreshing flag makes refreshWidget keep showing the refreshing message until
            // the refresh completes or the fallback fires.
            widgetState.refreshing = true;

            final String refreshing = context.getString(R.string.refresh_stock_prices);
            final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
            views.setViewVisibility(R.id.refresh_button, View.INVISIBLE);
            views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            views.setTextViewText(R.id.status_bar_text_view, refreshing);
            safeUpdateWidget(appWidgetManager, appWidgetId, views);

            bindWidgetViews(context, appWidgetManager, appWidgetId, true);

            // Any earlier fallback for this widget is replaced, so repeated taps leave a single
            // DelayedUpdate scheduled 10000 ms after the latest tap.
            cancelDelayedUpdate(appWidgetId);
            DelayedUpdate delayedUpdate = new DelayedUpdate(context, appWidgetId);
            pendingDelayedUpdates.put(appWidgetId, delayedUpdate);
            mainHandler.postDelayed(delayedUpdate, 1000 * 10);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".ALARM_UPDATE_ACTION")) {
            // The current interval is only logged as an analytics label here. Every widget of this
            // provider is then redrawn.
            final String label = Long.toString(getUpdateInterval());
            GuiUtils.logAnalyticsEvent("JStockAppWidgetBuyPortfolioProvider", "ALARM_UPDATE_ACTION", label);

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName name = new ComponentName(context, this.getClass().getName());
            final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(name);
            onUpdate(context, appWidgetManager, allWidgetIds);
        } else if (action.equals(JStockAppWidgetBuyPortfolioProvider.class.getName() + ".MAIN_APP_UPDATE_ACTION")) {
            final RefreshPortfolioWidgetTask refreshPortfolioWidgetTask = new RefreshPortfolioWidgetTask(context);
            executor.execute(refreshPortfolioWidgetTask);
        } else if (action.equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // For Samsung specific.
            int widgetId = intent.getIntExtra("widgetId", 0);
            int spanX = intent.getIntExtra("widgetspanx", 0);
            int spanY = intent.getIntExtra("widgetspany", 0);

            if (widgetId > 0 && spanX > 0 && spanY > 0) {
                final Bundle newOptions = new Bundle();
                final int cellHeight = 70;
                final int padding = 30;
                int minHeight =  cellHeight * spanY - padding;
                int minWidth =  cellHeight * spanX - padding;
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
                onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            final Context appContext = JStockApplication.instance;
            // Widgets are refreshed only when a connection becomes available. The application
            // context is preferred when it exists.
            if (NetworkUtils.isOnline(appContext == null ? context : appContext)) {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final ComponentName name = new ComponentName(context, this.getClass().getName());
                final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(name);
                onUpdate(context, appWidgetManager, allWidgetIds);
            }
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // Every widget is redrawn here. super.onReceive below then also delivers
            // onAppWidgetOptionsChanged for the widget that changed.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName name = new ComponentName(context, this.getClass().getName());
            final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(name);
            onUpdate(context, appWidgetManager, allWidgetIds);
        }

        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final List<Integer> appWidgetIdsList = new ArrayList<>();

        // Filter out unconfigured app widgets.
        for (int appWidgetId : appWidgetIds) {
            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            if (configure != null) {
                appWidgetIdsList.add(appWidgetId);
            }
        }

        final int size = appWidgetIdsList.size();

        // Only the last configured widget passes containAlarmUpdate as true, so each batch asks
        // for that once. An empty list binds nothing.
        for (int i = 0; i < size; i++) {
            final int appWidgetId = appWidgetIdsList.get(i);

            updateHeaderVisibility(context, appWidgetManager, appWidgetId, null);

            bindWidgetViews(context, appWidgetManager, appWidgetId, i == size - 1);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
