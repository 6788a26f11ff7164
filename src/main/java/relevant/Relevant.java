package relevant;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Symbols related to a stock (stock/{symbol}/relevant).
 */
public class Relevant {
    @SerializedName("symbols")
    private List<String> symbols;

    public List<String> getSymbols() {
        return symbols;
    }
}
