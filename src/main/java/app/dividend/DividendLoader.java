/*
 * Background loader with two modes chosen by type: type 0 fetches split and dividend records for
 * the code through a synchronous HTTP API and pairs them with the stock, and any other type
 * returns only the stock's currency. onStartLoading delivers a cached result at once and forces a
 * new load only when content changed or nothing is cached, onStopLoading cancels a running load,
 * and onReset cancels and drops the cache. In dividend mode the splits are fetched and sorted
 * first, because each dividend's adjusted amount is computed from the splits dated on or after its
 * ex date.
 */
package app.dividend;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import splits.Split;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.DailyBar;
import org.ixraro.jstock.engine.Dividend2;
import org.ixraro.jstock.engine.DividendData;
import org.ixraro.jstock.engine.IexDateParser;
import org.ixraro.jstock.engine.KeyComparator;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockApi;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class DividendLoader extends AsyncTaskLoader {
    public final int type /* 0 => dividend, otherwise => currency */;
    public final Code code;
    /**
     * Written only by dividend-mode loads, so in currency mode it stays null and every start
     * triggers a fresh load.
     */
    public Pair<DividendData, Stock> cachedResult = null;

    public DividendLoader(final int type, final Context context, final Code code) {
        super(context);
        this.type = type;
        this.code = code;
    }

    @Override
    public final void onReset() {
        switch (this.type) {
            case 0:
                onStopLoading();
                cachedResult = null;
                break;
            default:
                onStopLoading();
                cachedResult = null;
                break;
        }
    }

    @Override
    public final void onStartLoading() {
        switch (this.type) {
            case 0:
                if (null != cachedResult) {
                    deliverResult(cachedResult);
                }

                // Even after delivering the cached pair, a reload still runs when a content change
                // was signalled.
                if (takeContentChanged() || cachedResult == null) {
                    forceLoad();
                }
                break;
            default:
                if (null != cachedResult) {
                    deliverResult(cachedResult);
                }

                if (takeContentChanged() || cachedResult == null) {
                    forceLoad();
                }
                break;
        }
    }

    @Override
    public final void onStopLoading() {
        switch (this.type) {
            case 0:
                cancelLoad();
                break;
            default:
                cancelLoad();
                break;
        }
    }

    @Override
    public final Object loadInBackground() {
        switch (this.type) {
            case 0: {
                DividendData result = null;

                // Tries each price provider in turn and skips those without a symbol; the request
                // symbol itself comes from the loader's code, not from the provider.
                for (PriceProvider pp : CodeSplitter.split(code)) {
                    if (pp.getSymbol() == null) {
                        continue;
                    }

                    final StockApi stockApi = CountryUtils.getStockApi();
                    final String code = CountryUtils.toSymbol(this.code.toString());
                    final ArrayList<DailyBar> splits = new ArrayList<>();
                    final ArrayList<Dividend2> dividends = new ArrayList<>();

                    // execute() runs the request on this background thread; any exception is
                    // logged and keeps whatever splits were collected before it.
                    retrofit2.Call<List<Split>> splitHttpResponse = stockApi.getSplits(code, CountryUtils.getToken());
                    try {
                        for (Split split : (List<Split>) splitHttpResponse.execute().body()) {
                            final SimpleDate ex = IexDateParser.parseDate(split.getExDate());
                            // Splits without a parseable ex date are dropped, since that date
                            // orders them and decides which dividends they adjust.
                            if (null == ex) {
                                continue;
                            }
                            final SimpleDate paymentDate = IexDateParser.parseDate(split.getPaymentDate());
                            final SimpleDate declaredDate = IexDateParser.parseDate(split.getDeclaredDate());
                            IexDateParser.parseDate(split.getPaymentDate());
                            final DailyBar dailyBar = new DailyBar(
                                    split.getToFactor(),
                                    split.getFromFactor(),
                                    split.getRatio(),
                                    ex);
                            splits.add(dailyBar);
                        }
                    } catch (Exception e) {
                        GuiUtils.logAnalyticsEvent("IEXDividendServerFatal", "splits", ThemeAndTextHelpers.concat(code, ": ").append(e.getMessage()).toString());
                        Log.e("IEXDividendServer", "", e);
                    }

                    // Oldest split first, so the newest splits sit at the end of the list.
                    Collections.sort(splits, new KeyComparator());

                    retrofit2.Call<List<dividend.Dividend2>> dividendHttpResponse = stockApi.getDividends(code, CountryUtils.getToken());
                    DividendData dividendData;
                    try {
                        for (dividend.Dividend2 dividend : (List<dividend.Dividend2>) dividendHttpResponse.execute().body()) {
                            final double amount = dividend.getAmount();
                            // Non-positive amounts and records missing an ex date or a payment
                            // date are skipped, so every kept dividend has both dates.
                            if (amount <= 0.0d) {
                                continue;
                            }
                            final SimpleDate ex = IexDateParser.parseDate(dividend.getExDate());
                            if (null == ex) {
                                continue;
                            }
                            final SimpleDate paid = IexDateParser.parseDate(dividend.getPaymentDate());
                            if (paid == null) {
                                continue;
                            }
                            final Dividend2.DividendBuilder builder = new Dividend2.DividendBuilder(amount, paid);
                            builder.exDate = ex;
                            IexDateParser.parseDate(dividend.getDeclaredDate());
                            IexDateParser.parseDate(dividend.getDeclaredDate());

                            // Adjust the dividend for the splits on or after its ex date.
                            double adjusted_amount = amount;
                            // Walks from the newest split backwards and multiplies by each split's
                            // open while the split date is on or after the ex date; e.g. amount
                            // 1.5 with later splits of open 3 and 2 gives 1.5 × 3 × 2 = 9.0, and
                            // the first earlier split stops the walk.
                            for (int i = splits.size() - 1; i >= 0; i--) {
                                if (ex.compareTo(splits.get(i).date) > 0) {
                                    break;
                                }
                                adjusted_amount *= splits.get(i).open;
                            }
                            builder.adjustedAmount = adjusted_amount;
                            dividends.add(new Dividend2(builder));
                        }
                        // Built only when the whole dividend response was processed; an exception
                        // discards this provider's dividends and splits.
                        dividendData = new DividendData(dividends, splits);
                    } catch (Exception e) {
                        GuiUtils.logAnalyticsEvent("IEXDividendServerFatal", "dividends", ThemeAndTextHelpers.concat(code, ": ").append(e.getMessage()).toString());
                        Log.e("IEXDividendServer", "", e);
                        dividendData = null;
                    }
                    if (null != dividendData) {
                        result = dividendData;
                    }
                    // The first provider that yields at least one dividend is cached and returned
                    // at once; otherwise the loop keeps the latest non-null data and tries the
                    // next provider.
                    if (null != result) {
                        if (!result.dividends.isEmpty()) {
                            cachedResult = Pair.create(result, org.ixraro.jstock.engine.CodeSplitter.getStock(this.code));
                            return cachedResult;
                        }
                    }
                }
                // After all providers, the cache is null when none returned data; otherwise the
                // last data, whose dividend list is empty, is paired with the stock.
                if (null == result) {
                    cachedResult = null;
                } else {
                    cachedResult = Pair.create(result, org.ixraro.jstock.engine.CodeSplitter.getStock(code));
                }
                return cachedResult;
            }
            default: {
                // Currency mode returns the stock's currency, or null when no stock is found for
                // the code, and never caches it.
                final Stock stock = org.ixraro.jstock.engine.CodeSplitter.getStock(code);
                if (stock == null) {
                    return null;
                }
                return stock.getCurrency();
            }
        }
    }

    @Override
    public final void onCanceled(final Object o) {
        switch (this.type) {
            case 0: {
                final Pair<DividendData, Stock> tmp = (Pair<DividendData, Stock>) o;
                break;
            }
            default: {
                final Currency tmp = (Currency) o;
                break;
            }
        }
    }
}
