package app.news3;

import java.util.ArrayList;

import org.ixraro.jstock.engine.StockInfo;

/**
 * Source of news messages for a stock.
 */
public interface NewsServer {

    /**
     * Returns news of specific stock.
     * 
     * @param stockInfo the stock which we are interested in
     * @return stock news, possibly empty
     */
    ArrayList getMessages(StockInfo stockInfo);
}
