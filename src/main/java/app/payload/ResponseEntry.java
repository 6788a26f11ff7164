package app.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Only value has an accessor; item and identifier have none here.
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

    public Object getValue() {
        return value;
    }
}
