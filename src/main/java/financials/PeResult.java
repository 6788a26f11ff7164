package financials;

/**
 * The result of the P/E ratio loader of the analysis tab (NoteLoader type 0). Its callers only
 * pass it on; they read no member of it.
 */
public final class PeResult {
}
