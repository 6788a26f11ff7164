/*
 * Fetches stock quotes from the Yahoo Finance quote endpoint for a list of codes and returns them
 * as Stock objects in request order. fetchStocks maps each code to its Yahoo symbol and sends the
 * symbols comma-joined in batches of 180, plus one final batch for the leftover codes. A batch
 * that comes back short is tried once more. parseQuotes turns one response into Stock objects, and
 * matchStocks pairs those results back to the requested codes through the symbol map. getStocks
 * and getStock are the ProviderCache entry points, and both delegate to fetchStocks.
 */
package app.collect;

import android.text.Html;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.ixraro.jstock.engine.Board;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.Industry;
import org.ixraro.jstock.engine.ProviderCache;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

public abstract class AbstractYahooStockService implements ProviderCache {

    public AbstractYahooStockService() {
    }

    public AbstractYahooStockService(int i) {
    }

    /**
     * Indexes the fetched stocks by their own code, then walks the requested codes in order and
     * looks each one up through its Yahoo symbol. Requested codes with no quote are dropped, so
     * the result can be shorter than the request, and if two results share a code the later one
     * wins. When the returned code differs from the requested one, deriveStock relabels the stock
     * under the requested code.
     */
    public static ArrayList matchStocks(List list, HashMap hashMap, ArrayList arrayList) {
        HashMap stocksByCode = new HashMap();
        for (Stock stock : (ArrayList<Stock>) arrayList) {
            stocksByCode.put(stock.code, stock);
        }
        ArrayList matched = new ArrayList();
        for (Code code : (List<Code>) list) {
            Stock stock = (Stock) stocksByCode.get((Code) hashMap.get(code));
            if (stock != null) {
                if (stock.code.equals(code)) {
                    matched.add(stock);
                } else {
                    matched.add(stock.deriveStock(code));
                }
            }
        }
        return matched;
    }

    @Override
    public List getStocks(List<Code> list) {
        return fetchStocks(list);
    }

    /**
     * Makes one or two blocking network calls per batch. Fetch and parse failures do not propagate
     * here, because parseQuotes catches them and returns whatever it built.
     */
    public static List fetchStocks(List list) {
        // With no codes there is nothing to query, so no network call is made.
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList stocks = new ArrayList();
        HashMap yahooCodes = new HashMap();
        for (Code code : (List<Code>) list) {
            yahooCodes.put(code, Code.newInstance(CountryUtils.toYahooSymbol(code)));
        }
        // Codes are queried in batches of 180; each batch is tried at most twice.
        int batchCount = list.size() / 180;
        // For 400 codes this gives two full batches, covering indices 0 to 179 and 180 to 359, and
        // a remainder of 40 covering indices 360 to 399.
        int remainder = list.size() % 180;
        int batch = 0;
        ArrayList best;
        while (true) {
            // best is reset for every batch, so it is null when the loop exits and the remainder
            // starts with no carried-over result.
            best = null;
            if (batch >= batchCount) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = batch * 180; i < (batch * 180) + 180; i++) {
                sb.append(((Code) yahooCodes.get(list.get(i))).toString());
                sb.append(",");
            }
            String query = sb.toString();
            // Strips the trailing separator that the append loop leaves.
            if (query.endsWith(",")) {
                query = query.substring(0, query.length() - 1);
            }
            if (!query.isEmpty()) {
                for (int attempt = 0; attempt < 2; attempt++) {
                    ArrayList quotes = parseQuotes(query);
                    int size = quotes.size();
                    // Keeps the larger of the two attempts, so a thinner second response never
                    // replaces a fuller first one.
                    if (best == null || best.size() < size) {
                        best = quotes;
                    }
                    // A full 180 results means no symbol is missing, so the retry is skipped.
                    if (size == 180) {
                        break;
                    }
                }
                if (best != null) {
                    stocks.addAll(best);
                }
            }
            batch++;
        }
        // start is the index just after the last full batch. When the size is an exact multiple of
        // 180, remainder is 0 and the query built below stays empty.
        int start = list.size() - remainder;
        int end = start + remainder;
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            sb.append(((Code) yahooCodes.get(list.get(i))).toString());
            sb.append(",");
        }
        String query = sb.toString();
        if (query.endsWith(",")) {
            query = query.substring(0, query.length() - 1);
        }
        // Nothing is left over, for example with exactly 180 or 360 codes, so no extra request is
        // sent.
        if (query.isEmpty()) {
            return matchStocks(list, yahooCodes, stocks);
        }
        for (int attempt = 0; attempt < 2; attempt++) {
            ArrayList quotes = parseQuotes(query);
            int size = quotes.size();
            if (best == null || best.size() < size) {
                best = quotes;
            }
            // Stops once every leftover symbol came back; otherwise one more attempt is made.
            if (size == remainder) {
                break;
            }
        }
        if (best != null) {
            stocks.addAll(best);
        }
        return matchStocks(list, yahooCodes, stocks);
    }

    @Override
    public Stock getStock(Code code) {
        // Returns null when no quote comes back for the code; otherwise it returns the single
        // matched stock.
        ArrayList arrayList = new ArrayList();
        arrayList.add(code);
        List stocks = fetchStocks(arrayList);
        if (stocks.isEmpty()) {
            return null;
        }
        return (Stock) stocks.get(0);
    }

    /**
     * Sends one synchronous request for the comma-joined symbols and builds a Stock from each
     * result. A null body, a parse error or any other caught failure is logged, and the stocks
     * built so far are returned, so callers see a short list rather than an exception.
     */
    public static ArrayList parseQuotes(String str) {
        ArrayList arrayList = new ArrayList();
        Throwable th;
        try {
            QuoteResponse quote = (QuoteResponse) CrumbYahooFinanceApi.fetchQuote(str).execute().body();
            for (Result result : quote.getQuoteResponse().getResult()) {
                Code code = Code.newInstance(result.getSymbol());
                JStockOptions jStockOptions = JStockApplication.instance.options;
                // With the long-name preference on for the current country, the symbol is the
                // HTML-decoded long name, else the short name, else the code text. With it off,
                // the short name comes first, then the long name, then the code.
                Symbol symbol = jStockOptions.isPreferLongName(jStockOptions.getCountry()) ? GuiUtils.isBlank(result.getLongName()) ? GuiUtils.isBlank(result.getShortName()) ? Symbol.newInstance(code.toString()) : Symbol.newInstance(result.getShortName()) : Symbol.newInstance(Html.fromHtml(result.getLongName()).toString()) : GuiUtils.isBlank(result.getShortName()) ? GuiUtils.isBlank(result.getLongName()) ? Symbol.newInstance(code.toString()) : Symbol.newInstance(Html.fromHtml(result.getLongName()).toString()) : Symbol.newInstance(result.getShortName());
                // The display name prefers the decoded long name and falls back to the chosen
                // symbol text.
                String name = GuiUtils.isBlank(result.getLongName()) ? symbol.toString() : Html.fromHtml(result.getLongName()).toString();
                Currency currency;
                if (result.getCurrency() != null) {
                    // Map Yahoo's currency codes to the ones the app knows
                    String currencyCode = result.getCurrency().trim();
                    if (currencyCode.equals("GBp")) {
                        currencyCode = "GBX";
                    } else if (currencyCode.equals("ILS")) {
                        currencyCode = "ILA";
                    }
                    // A code that Currency rejects is logged and leaves the currency null; the
                    // stock itself is still kept.
                    try {
                        currency = Currency.valueOfWithVerification(currencyCode);
                    } catch (IllegalArgumentException e) {
                        Log.e("AbstractYahooStockServe", "", e);
                        currency = null;
                    }
                } else {
                    currency = null;
                }
                // Clamps the price hint to between 2 and 4 decimal places, so a hint of 0 gives 2
                // and a hint of 6 gives 4.
                int scale = Math.min(4, Math.max(2, result.getPriceHint()));
                Board board = Board.Unknown;
                Industry industry = Industry.Unknown;
                double regularMarketPreviousClose = result.getRegularMarketPreviousClose();
                double regularMarketOpen = result.getRegularMarketOpen();
                // Rounds half up (rounding mode 4) to that scale, so 12.34567 at scale 2 becomes
                // 12.35.
                double lastPrice = BigDecimal.valueOf(result.getRegularMarketPrice()).setScale(scale, 4).doubleValue();
                double regularMarketDayHigh = result.getRegularMarketDayHigh();
                double regularMarketDayLow = result.getRegularMarketDayLow();
                long regularMarketVolume = result.getRegularMarketVolume();
                double regularMarketChange = result.getRegularMarketChange();
                double changePercent = BigDecimal.valueOf(result.getRegularMarketChangePercent()).setScale(scale, 4).doubleValue();
                double bid = result.getBid();
                int bidSize = result.getBidSize();
                double ask = result.getAsk();
                int askSize = result.getAskSize();
                // Yahoo times are in seconds, so multiplying by 1000 gives milliseconds.
                long regularMarketTime = result.getRegularMarketTime() * 1000L;
                long preMarketTime = result.getPreMarketTime() * 1000L;
                long extendedTime = 0L;
                double extendedPrice;
                double extendedChange;
                double extendedChangePercent;
                // Pre-market values are used only when a pre-market time is present; otherwise the
                // extended fields stay zero with time 0.
                if (preMarketTime > 0L) {
                    extendedPrice = result.getPreMarketPrice();
                    extendedChange = result.getPreMarketChange();
                    extendedChangePercent = result.getPreMarketChangePercent();
                    extendedTime = result.getPreMarketTime() * 1000L;
                } else {
                    extendedPrice = 0.0;
                    extendedChange = 0.0;
                    extendedChangePercent = 0.0;
                }
                // Post-market data wins when it is newer than pre-market data
                if (result.getPostMarketTime() * 1000L > extendedTime) {
                    // For example, a pre-market time of 1000 s and a post-market time of 2000 s
                    // select the post-market values.
                    extendedPrice = result.getPostMarketPrice();
                    extendedChange = result.getPostMarketChange();
                    extendedChangePercent = result.getPostMarketChangePercent();
                    extendedTime = result.getPostMarketTime() * 1000L;
                }
                arrayList.add(new Stock(code, symbol, name, currency, board, industry, regularMarketPreviousClose, regularMarketOpen, lastPrice, regularMarketDayHigh, regularMarketDayLow, regularMarketVolume, regularMarketChange, changePercent, 0, bid, bidSize, ask, askSize, regularMarketTime, extendedPrice, extendedChange, extendedChangePercent, extendedTime));
            }
            return arrayList;
        } catch (Exception e) {
            th = e;
        } catch (IncompatibleClassChangeError e) {
            th = e;
        } catch (OutOfMemoryError e) {
            th = e;
        }
        Log.e("AbstractYahooStockServe", "", th);
        return arrayList;
    }
}
