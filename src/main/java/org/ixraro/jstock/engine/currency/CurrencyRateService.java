package org.ixraro.jstock.engine.currency;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;

import retrofit2.Response;

/**
 * Keeps the exchange rates of a set of currency pairs up to date. Each pair is polled as the
 * price quote of its code ("USDMYR=X"), with subunit currencies (GBX, ZAC, ILA) asked as their
 * main currency and scaled back by 100. Every poll hands the attached listeners this service and
 * the list of CurrencyPairRate it found.
 */
public class CurrencyRateService {

    private static final String TAG = "CurrencyRateService";

    /** The pairs asked for, by their own code. */
    public final Map<Code, CurrencyPair> currencyPairs = new ConcurrentHashMap<>();

    public final Poller poller;

    private final List<ResultCallback> listeners = new CopyOnWriteArrayList<>();

    public CurrencyRateService(long scanSpeed) {
        this.poller = new Poller(scanSpeed);
    }

    public static Code toCode(CurrencyPair pair) {
        return Code.newInstance(pair.from().code + pair.to().code + "=X");
    }

    /**
     * The pair whose quote exists: a subunit currency is replaced by its main currency.
     */
    public static CurrencyPair convertPair(CurrencyPair pair) {
        return CurrencyPair.create(toMainCurrency(pair.from()), toMainCurrency(pair.to()));
    }

    /**
     * The pairs among the values whose quote is asked under their converted pair's code (a
     * subunit currency on either side), so their rate is the converted pair's scaled by 100.
     */
    public static Set<CurrencyPair> collectPairs(Map<Code, CurrencyPair> pairsByCode) {
        final Set<CurrencyPair> pairs = new java.util.HashSet<CurrencyPair>();
        for (CurrencyPair pair : pairsByCode.values()) {
            if (!convertPair(pair).equals(pair)) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    private static Currency toMainCurrency(Currency currency) {
        if (currency.isGBX()) {
            return Currency.valueOf("GBP");
        }
        if (currency.isZAC()) {
            return Currency.valueOf("ZAR");
        }
        if (currency.isILA()) {
            return Currency.valueOf("ILS");
        }
        return currency;
    }

    private static boolean isSubunit(Currency currency) {
        return currency.isGBX() || currency.isZAC() || currency.isILA();
    }

    public void attach(ResultCallback listener) {
        listeners.add(listener);
    }

    public void detachAll() {
        listeners.clear();
    }

    /**
     * Forgets every pair and stops asking for their quotes.
     */
    public synchronized void reset() {
        currencyPairs.clear();
        poller.clear();
    }

    public synchronized void refresh() {
        poller.refresh();
    }

    /**
     * Turns one poll's quotes into the rates of the pairs asked for.
     */
    void onQuotes(Map<Code, Double> prices) {
        final List<CurrencyPairRate> rates = new ArrayList<>();
        for (CurrencyPair pair : currencyPairs.values()) {
            final Double price = prices.get(toCode(convertPair(pair)));
            if (price == null) {
                continue;
            }
            double rate = price;
            // One GBP is 100 GBX: from a subunit the rate is a hundredth, to a subunit 100 times.
            if (isSubunit(pair.from())) {
                rate /= 100.0;
            }
            if (isSubunit(pair.to())) {
                rate *= 100.0;
            }
            rates.add(new CurrencyPairRate(pair, rate));
        }
        if (rates.isEmpty()) {
            return;
        }
        for (ResultCallback listener : listeners) {
            listener.accept(this, rates);
        }
    }

    /**
     * Asks for the quotes of its codes every scanSpeed milliseconds while running and not paused;
     * refresh asks once at once.
     */
    public final class Poller {
        private final Set<Code> codes = ConcurrentHashMap.newKeySet();
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        private ScheduledFuture<?> future;
        private long scanSpeed;
        private volatile boolean paused = false;

        Poller(long scanSpeed) {
            this.scanSpeed = scanSpeed;
        }

        public void addCode(Code code) {
            codes.add(code);
        }

        public void removeCode(Code code) {
            codes.remove(code);
        }

        void clear() {
            codes.clear();
        }

        public synchronized void setScanSpeed(long scanSpeed) {
            this.scanSpeed = scanSpeed;
            if (future != null) {
                restart();
            }
        }

        /** Starts polling if it is not running yet. */
        public synchronized void resume() {
            paused = false;
            if (future == null && !executor.isShutdown()) {
                future = executor.scheduleWithFixedDelay(this::poll, 0, Math.max(1L, scanSpeed), TimeUnit.MILLISECONDS);
            }
        }

        public void pause() {
            paused = true;
        }

        public synchronized void stop() {
            if (future != null) {
                future.cancel(false);
                future = null;
            }
        }

        public synchronized void restart() {
            stop();
            resume();
        }

        public synchronized void refresh() {
            if (!executor.isShutdown()) {
                executor.execute(this::pollOnce);
            }
        }

        public void shutdown() {
            stop();
            executor.shutdownNow();
        }

        private void poll() {
            if (!paused) {
                pollOnce();
            }
        }

        private void pollOnce() {
            if (codes.isEmpty()) {
                return;
            }
            final StringBuilder symbols = new StringBuilder();
            for (Code code : codes) {
                if (symbols.length() > 0) {
                    symbols.append(',');
                }
                symbols.append(code.toString());
            }
            final Map<Code, Double> prices = new ConcurrentHashMap<>();
            try {
                final Response<QuoteResponse> response = CrumbYahooFinanceApi.fetchQuote(symbols.toString()).execute();
                final QuoteResponse body = response.body();
                if (!response.isSuccessful() || body == null || body.getQuoteResponse() == null || body.getQuoteResponse().getResult() == null) {
                    return;
                }
                for (Result result : body.getQuoteResponse().getResult()) {
                    if (result.getSymbol() != null && result.getRegularMarketPrice() > 0.0) {
                        prices.put(Code.newInstance(result.getSymbol()), result.getRegularMarketPrice());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
                return;
            }
            onQuotes(prices);
        }
    }
}
