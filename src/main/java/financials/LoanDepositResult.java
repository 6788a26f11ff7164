package financials;

/**
 * A bank's loan to deposit figures as the analysis tab loads them. The analysis sections only pass
 * it along; no caller reads a field yet.
 */
public final class LoanDepositResult {
}
