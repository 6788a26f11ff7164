package financials;

/**
 * A bank's loan to asset figures as the analysis tab loads them. The analysis sections only pass
 * it along; no caller reads a field yet.
 */
public final class LoanAssetResult {
}
