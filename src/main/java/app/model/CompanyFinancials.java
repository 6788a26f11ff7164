/*
 * Gson target that pairs a symbol with its statements list; the list stays null when the JSON
 * lacks that key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CompanyFinancials {
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("financials")
    private List<FinancialStatement> financials = null;

    public List<FinancialStatement> getFinancials() { return financials; }
}
