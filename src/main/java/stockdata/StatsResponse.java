package stockdata;

import json.FieldName;

/**
 * Wrapper for the "stats" key. getStats returns null if it was never set.
 */
final public class StatsResponse {
    public final Stats getStats() { return stats; }

    @FieldName("stats")
    private Stats stats;
}
