/*
 * Gson wrapper whose stats key holds one Stats, or null when that key is absent.
 */
package stockdata;

import com.google.gson.annotations.SerializedName;

final public class StatsResponse {
    public final Stats getStats() { return stats; }

    @SerializedName("stats")
    private Stats stats;
}
