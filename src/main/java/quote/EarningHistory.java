package quote;

/**
 * One row of a stock's earning history (a reported quarter). The earning history loader and
 * section only pass these along; no caller reads a field of its own yet.
 */
public final class EarningHistory {
}
