/*
 * Gson-bound pair of a tag and a numeric value, read from the JSON keys tag and value and exposed
 * through getters.
 */
package serialized;

import com.google.gson.annotations.SerializedName;

public final class TaggedValue {

    @SerializedName("tag")
    private String tag;

    @SerializedName("value")
    private double value;

    public final String getTag() {
        return tag;
    }

    public final double getValue() {
        return value;
    }
}
