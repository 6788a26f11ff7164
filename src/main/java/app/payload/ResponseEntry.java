package app.payload;

import b9.b_2;

/**
 * Only value has an accessor; item and identifier have none here.
 */
public final class ResponseEntry {

    /**
     * Item.
     */
    @b_2("item")
    private String item;

    /**
     * Identifier.
     */
    @b_2("identifier")
    private String identifier;

    /**
     * Value.
     */
    @b_2("value")
    private Object value;

    public Object getValue() {
        return value;
    }
}
