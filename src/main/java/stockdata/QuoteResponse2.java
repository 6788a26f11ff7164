/*
 * Gson wrapper whose quote key holds one Quote2, or null when that key is absent.
 */
package stockdata;

import com.google.gson.annotations.SerializedName;

final public class QuoteResponse2 {
    public final Quote2 getQuote() { return quote; }

    @SerializedName("quote")
    private Quote2 quote;
}
