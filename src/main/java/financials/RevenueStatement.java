package financials;

/**
 * A stock's valuation figures as the analysis tab loads them (price ratios against revenue and
 * earnings). The analysis sections only pass it along; no caller reads a field yet.
 */
public final class RevenueStatement {
}
