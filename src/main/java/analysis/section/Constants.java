package analysis.section;

import financials.EarningsStatement;
import financials.RevenueStatement;
import org.ixraro.jstock.engine.Code;

/**
 * Score helpers of the analysis score cards. The statements carry no figures to score yet, so each
 * score reads as the not-available text, as MissingData gives it.
 */
public final class Constants {

    /** The score a card starts with while scoring is off; the same as MissingData.DEFAULT_VALUE. */
    public static final int DEFAULT_SCORE_DISABLED = MissingData.DEFAULT_VALUE;

    public static MissingData.Message currentLiabilityScore(Code code, RevenueStatement revenue) {
        return MissingData.missingRatio(code, revenue);
    }

    public static MissingData.Message longTermLiabilityScore(Code code, RevenueStatement revenue) {
        return MissingData.missingRatio(code, revenue);
    }

    public static MissingData.Message totalDebtScore(Code code, RevenueStatement revenue) {
        return MissingData.missingGrowth(code, revenue);
    }

    public static MissingData.Message loanAssetScore(Code code, EarningsStatement earnings) {
        return MissingData.missingHealth(code, earnings);
    }

    public static MissingData.Message loanDepositScore(Code code, EarningsStatement earnings) {
        return MissingData.missingHealth(code, earnings);
    }

    public static MissingData.Message assetEquityScore(Code code, EarningsStatement earnings) {
        return MissingData.missingRatio(code, earnings);
    }
}
