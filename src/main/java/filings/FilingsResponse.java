/*
 * Wraps the list of insider transactions that Gson reads from the JSON "data" field; the list
 * stays null until it is filled or set.
 */
package filings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class FilingsResponse {
    @SerializedName(value = "data")
    private List<InsiderTransaction> filings = null;

    public List<InsiderTransaction> getFilings() {
        return filings;
    }

    public void setFilings(ArrayList filings) {
        this.filings = filings;
    }
}
