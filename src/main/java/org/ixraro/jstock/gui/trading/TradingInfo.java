package org.ixraro.jstock.gui.trading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.trading.get_market_data.GetMarketDataResponse;

/**
 * What the trading screens share while the app runs: the market data of the watched symbols, in
 * the order they were added. Kept in memory only.
 */
public class TradingInfo {
    public final List<GetMarketDataResponse> watchedResponses = Collections.synchronizedList(new ArrayList<GetMarketDataResponse>());
}
