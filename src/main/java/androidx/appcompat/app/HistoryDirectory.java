package androidx.appcompat.app;

/**
 * The app's holder of a history directory (one per country) that the obfuscator parked here: the
 * history engine is pointed at it before each load.
 */
public final class HistoryDirectory {

    public final String directory;

    public HistoryDirectory(String directory) {
        this.directory = directory;
    }
}
