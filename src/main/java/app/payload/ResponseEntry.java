/*
 * Gson target for one record of item, identifier and value.
 */
package app.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Each field has an accessor.
 */
public final class ResponseEntry {

    /**
     * Item.
     */
    @SerializedName("item")
    private String item;

    /**
     * Identifier.
     */
    @SerializedName("identifier")
    private String identifier;

    /**
     * Value.
     */
    @SerializedName("value")
    private Object value;

    public String getItem() {
        return item;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Being declared Object, value arrives from Gson as a String, Double, Boolean, list or map
     * depending on the JSON.
     */
    public Object getValue() {
        return value;
    }
}
