/*
 * Fetches current quotes for a list of stock codes from an IEX-style batch quote endpoint.
 * fetchStocks translates each code to an IEX symbol, sends the symbols in comma-joined batches
 * through parseStockQuotes, and mapResultsToCodes then files the results back under the codes the
 * caller asked for, in request order. getStocks and getStock both go through fetchStocks, getStock
 * with a one-code list.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;

import stockdata.Quote2;
import stockdata.QuoteResponse2;
import retrofit2.Call;

public final class IexStockProvider implements ProviderCache {

    public static List fetchStocks(List<Code> codes) {
        // Batch stock fetch.
        if (codes.isEmpty()) {
            return Collections.emptyList();
        }

        final ArrayList<Stock> stocks = new ArrayList<Stock>();

        // Symbols per request. Example: 200 codes give j = 2 full batches (indexes 0–95 and
        // 96–191) and a remainder of k = 8 (indexes 192–199); 96 codes give one full batch and an
        // empty remainder.
        final int MAX_BATCH = 96;

        // Maps each requested code to its IEX form; a code listed twice maps to the same entry.
        final HashMap<Code, Code> yahooCodeMap = new HashMap<Code, Code>();
        Iterator<Code> iterator = codes.iterator();
        while (iterator.hasNext()) {
            Code code = iterator.next();
            yahooCodeMap.put(code, Code.newInstance(CountryUtils.toIexSymbol(code.toString())));
        }

        int j = codes.size() / MAX_BATCH;
        int k = codes.size() % MAX_BATCH;
        for (int i = 0; i < j; i++) {
            int from = i * MAX_BATCH;
            int to = from + MAX_BATCH;

            StringBuilder yahooCodeList = new StringBuilder();
            for (int z = from; z < to; z++) {
                Code code = yahooCodeMap.get(codes.get(z));
                yahooCodeList.append(code.toString());
                yahooCodeList.append(",");
            }

            String yahooCodelistString = yahooCodeList.toString();
            // Drops the trailing comma left by the join loop.
            if (yahooCodelistString.endsWith(",")) {
                yahooCodelistString = yahooCodelistString.substring(0, yahooCodelistString.length() - 1);
            }

            if (yahooCodelistString.isEmpty()) {
                continue;
            }

            stocks.addAll(parseStockQuotes(yahooCodelistString));
        }

        // The remainder covers the last k codes; when k is 0 the range is empty, no request is
        // made and only the full batches are mapped.
        int from = codes.size() - k;
        int to = from + k;

        StringBuilder yahooCodeList = new StringBuilder();
        for (int z = from; z < to; z++) {
            Code code = yahooCodeMap.get(codes.get(z));
            yahooCodeList.append(code.toString());
            yahooCodeList.append(",");
        }

        String yahooCodelistString = yahooCodeList.toString();
        if (yahooCodelistString.endsWith(",")) {
            yahooCodelistString = yahooCodelistString.substring(0, yahooCodelistString.length() - 1);
        }    

        if (yahooCodelistString.isEmpty()) {
            return mapResultsToCodes(codes, yahooCodeMap, stocks);
        } else {
            stocks.addAll(parseStockQuotes(yahooCodelistString));
            return mapResultsToCodes(codes, yahooCodeMap, stocks);
        }
    }

    /**
     * Sends one batch request with the IEX token and turns each returned entry into a Stock coded
     * by the IEX symbol the server used as its key. Any exception, including the one a null body
     * causes, and the two caught errors are logged, and the stocks built so far are returned, so a
     * failure yields a partial or empty list rather than an exception.
     */
    public static ArrayList parseStockQuotes(String quotes) {
        final ArrayList<Stock> stocks = new ArrayList<Stock>();
        try {
            final Call<Map<String, QuoteResponse2>> call = CountryUtils.getStockApi().getBatchQuotes(quotes, CountryUtils.getIexToken());
            final Map<String, QuoteResponse2> responses = call.execute().body();

            for (Map.Entry<String, QuoteResponse2> entry : responses.entrySet()) {
                final String iexSymbol = entry.getKey();
                final QuoteResponse2 item = entry.getValue();
                final Quote2 quote = item.getQuote();

                final Code code = Code.newInstance(iexSymbol);

                Symbol symbol = null;
                String name = null;

                // The company name becomes the symbol when present; otherwise the ticker itself is
                // used, and name always repeats the symbol text.
                if (!GuiUtils.isBlank(quote.getCompanyName())) {
                    symbol = Symbol.newInstance(quote.getCompanyName());
                } else {
                    symbol = Symbol.newInstance(code.toString());
                }
                name = symbol.toString();

                // Currency is fixed to USD and board and industry to Unknown for every quote.
                Currency currency = Currency.valueOf("USD");
                Board board = Board.Unknown;
                Industry industry = Industry.Unknown;

                double prevPrice = quote.getPreviousClose();
                double openPrice = quote.getOpen();
                double lastPrice = quote.getLatestPrice();
                double high = quote.getHigh();
                double low = quote.getLow();
                long volume = quote.getLatestVolume();
                double change = quote.getChange();
                // changePercent is scaled by 100: 0.0125 becomes 1.25.
                double changePercentage = 100.0 * quote.getChangePercent();

                double bidPrice = quote.getIexBidPrice();
                // Bid and ask sizes are truncated to int.
                int bidLot = (int) quote.getIexBidSize();
                double askPrice = quote.getIexAskPrice();
                int askLot = (int) quote.getIexAskSize();

                final long iexUpdate = quote.getLatestUpdate();

                final Stock stock = new Stock(
                    code, symbol, name, currency, board, industry,
                    prevPrice, openPrice, lastPrice, high, low,
                    volume, change, changePercentage,
                    0, bidPrice, bidLot, askPrice, askLot,
                    iexUpdate, 0.0, 0.0, 0.0, 0);

                stocks.add(stock);
            }
        } catch (Exception ex) {
            Log.e("IEXStockServer", "", ex);
        } catch (IncompatibleClassChangeError ex) {
            Log.e("IEXStockServer", "", ex);
        } catch (OutOfMemoryError ex) {
            Log.e("IEXStockServer", "", ex);
        }
        return stocks;
    }

    /**
     * Indexes the parsed stocks by code, then walks the requested codes in order, finding each
     * quote through its IEX form. Codes with no quote are left out, so the output can be shorter
     * than the input. Both lookups rely on Code equality and hashing.
     */
    public static ArrayList<Stock> mapResultsToCodes(List<Code> codes, HashMap<Code, Code> yahooCodeMap, ArrayList<Stock> stocks) {
        final HashMap<Code, Stock> stocksMap = new HashMap<Code, Stock>();
        for (Stock stock : stocks) {
            stocksMap.put(stock.code, stock);
        }

        final ArrayList<Stock> output = new ArrayList<Stock>();
        for (Code code : codes) {
            final Stock yahooStock = stocksMap.get(yahooCodeMap.get(code));
            if (yahooStock == null) {
                continue;
            }

            // Keep the requested code rather than the IEX ticker.
            if (yahooStock.code.equals(code)) {
                output.add(yahooStock);
            } else {
                output.add(yahooStock.deriveStock(code));
            }
        }
        return output;
    }

    @Override
    public List<Stock> getStocks(List<Code> codes) {
        return fetchStocks(codes);
    }

    @Override
    public Stock getStock(Code code) {
        List<Code> codes = new ArrayList<Code>();
        codes.add(code);
        List<Stock> stocks = fetchStocks(codes);
        // Null when the quote could not be fetched or parsed.
        if (stocks.isEmpty() == false) {
            return stocks.get(0);
        } else {
            return null;
        }
    }
}
