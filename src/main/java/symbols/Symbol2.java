package symbols;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the IEX-style symbol list (ref-data/symbols).
 */
public class Symbol2 {
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("name")
    private String name;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }
}
