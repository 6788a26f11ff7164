/*
 * Gson fills data from the JSON array, and getValue finds a tag's value through a cache built from
 * that list.
 */
package serialized;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.List;

public final class FinancialStatement {

    @SerializedName("data")
    private List<TaggedValue> data = null;

    public final transient HashMap<String, Double> cache = new HashMap<>();

    public final List<TaggedValue> getData() {
        return data;
    }

    public final double getValue(String tag) {
        HashMap<String, Double> cacheRef = this.cache;
        List<TaggedValue> dataRef = this.data;

        // The cache is rebuilt on each call while it is empty, a repeated tag keeps its last
        // value, and data must not be null.
        if (cacheRef.isEmpty()) {
            for (TaggedValue t : dataRef) {
                cacheRef.put(t.getTag(), t.getValue());
            }
        }

        Double value = cacheRef.get(tag);
        // An unknown tag gives 0.
        return ((value == null) ? 0f : value);
    }
}
