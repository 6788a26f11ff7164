package app.sync;

/**
 * One value of a CSV row together with the column header it is written under.
 */
public final class CsvCell {
    public final Object value;
    public final String header;

    public CsvCell(Object value, String header) {
        this.value = value;
        this.header = header;
    }
}
