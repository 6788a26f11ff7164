package serialized;

import b9.b_2;

/**
 * Fields are filled only through the annotated names. There are no setters.
 */
public final class TaggedValue {

    @b_2("tag")
    private String tag;

    @b_2("value")
    private double value;

    public final String getTag() {
        return tag;
    }

    public final double getValue() {
        return value;
    }
}
