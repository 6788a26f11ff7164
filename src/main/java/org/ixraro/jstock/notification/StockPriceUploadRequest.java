package org.ixraro.jstock.notification;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;

public final class StockPriceUploadRequest {

    public StockPriceUploadRequest(String token, ArrayList<PriceAlert> stockPrices, boolean retainStockPriceAlert) {
        this.token = token;
        this.stockPrices = stockPrices;
        this.retainStockPriceAlert = retainStockPriceAlert;
    }

    /**
     * Hashes the token followed by each alert code, with no separators and no thresholds. Example:
     * token "t" with codes "A" and "B" hashes the salt plus "tAB". The token must be non-null.
     */
    public final void computeHash() {
        final StringBuilder sb = new StringBuilder(token);
        {
            for (PriceAlert priceAlert : stockPrices) {
                sb.append(priceAlert.getCode());
            }
        }
        this.hash = GuiUtils.md5Hex("<HASH_SALT>" + sb.toString());
    }

    @b9.b_2("token")
    private String token;

    @b9.b_2("hash")
    private String hash;

    @b9.b_2("stock_prices")
    private List<PriceAlert> stockPrices;

    @b9.b_2("retain_stock_price_alert")
    private boolean retainStockPriceAlert;
}
