package financials;

/**
 * A stock's financial health figures as the analysis tab loads them (assets against debt and
 * equity). The analysis sections only pass it along; no caller reads a field yet.
 */
public final class EarningsStatement {
}
