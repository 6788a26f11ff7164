/*
 * Gson request body for the price-alert upload. computeHash must run before it is sent, and it
 * signs the token together with every alert's code.
 */
package org.ixraro.jstock.notification;

import com.google.gson.annotations.SerializedName;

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
     * The token and the codes are concatenated in list order, then hashed after the salt constant;
     * for token "t" and codes "A" and "B", the hash is md5Hex(salt + "tAB").
     */
    public final void computeHash() {
        // A null token makes this constructor throw, so callers reject blank tokens first.
        final StringBuilder sb = new StringBuilder(token);
        {
            for (PriceAlert priceAlert : stockPrices) {
                sb.append(priceAlert.getCode());
            }
        }
        this.hash = GuiUtils.md5Hex("<HASH_SALT>" + sb.toString());
    }

    @SerializedName("token")
    private String token;

    @SerializedName("hash")
    private String hash;

    @SerializedName("stock_prices")
    private List<PriceAlert> stockPrices;

    @SerializedName("retain_stock_price_alert")
    private boolean retainStockPriceAlert;
}
