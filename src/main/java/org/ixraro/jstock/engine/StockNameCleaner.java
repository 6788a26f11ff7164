/*
 * Yahoo stock service that returns copies of fetched stocks with runs of whitespace in the name
 * and symbol collapsed to one space and trimmed. Both getStocks and getStock fetch through the
 * base service. Each then rebuilds every Stock field by field, changing only the name and symbol.
 */
package org.ixraro.jstock.engine;

import app.collect.AbstractYahooStockService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Collapses repeated whitespace in stock names and symbols.
 */
public final class StockNameCleaner extends AbstractYahooStockService {

    /**
     * Matches runs of two or more whitespace characters, so a lone tab inside a name survives;
     * each run becomes one space, and trim then strips both ends.
     */
    public static final Pattern MULTI_SPACE = Pattern.compile("\\s\\s+");

    @Override
    public List<Stock> getStocks(List<Code> codes) {
        // Uses the static batch fetch, not this class's getStock, so each stock is cleaned exactly
        // once here.
        List<Stock> stocks = AbstractYahooStockService.fetchStocks(codes);
        List<Stock> results = new ArrayList<>();
        for (Stock stock : stocks) {
            String cleanedName = MULTI_SPACE.matcher(stock.getName()).replaceAll(" ").trim();
            String cleanedSymbol = MULTI_SPACE.matcher(stock.symbol.toString()).replaceAll(" ").trim();
            // Every field except symbol and name is copied unchanged; a new Stock field must be
            // added to both constructor calls in this class.
            Stock result = new Stock(stock.code, Symbol.newInstance(cleanedSymbol), cleanedName, stock.getCurrency(),
                    stock.getBoard(), stock.getIndustry(), stock.getPrevPrice(), stock.getOpenPrice(), stock.getLastPrice(), stock.getHighPrice(), stock.getLowPrice(),
                    stock.getVolume(), stock.getChangePrice(), stock.getChangePricePercentage(), stock.getLastVolume(),
                    stock.getBuyPrice(), stock.getBuyQuantity(), stock.getSellPrice(), stock.getSellQuantity(),
                    stock.getTimestamp(), stock.getExtendedPrice(), stock.getExtendedChangePrice(),
                    stock.getExtendedChangePricePercentage(), stock.getExtendedTimestamp());
            results.add(result);
        }
        return results;
    }

    @Override
    public Stock getStock(Code code) {
        Stock stock = super.getStock(code);
        // A missing stock passes through as null.
        if (stock == null) {
            return null;
        }
        String cleanedName = MULTI_SPACE.matcher(stock.getName()).replaceAll(" ").trim();
        String cleanedSymbol = MULTI_SPACE.matcher(stock.symbol.toString()).replaceAll(" ").trim();

        return new Stock(stock.code, Symbol.newInstance(cleanedSymbol), cleanedName, stock.getCurrency(),
                stock.getBoard(), stock.getIndustry(), stock.getPrevPrice(), stock.getOpenPrice(), stock.getLastPrice(), stock.getHighPrice(), stock.getLowPrice(),
                stock.getVolume(), stock.getChangePrice(), stock.getChangePricePercentage(), stock.getLastVolume(),
                stock.getBuyPrice(), stock.getBuyQuantity(), stock.getSellPrice(), stock.getSellQuantity(),
                stock.getTimestamp(), stock.getExtendedPrice(), stock.getExtendedChangePrice(),
                stock.getExtendedChangePricePercentage(), stock.getExtendedTimestamp());
    }
}
