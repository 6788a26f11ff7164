/*
 * Plain data holder for the insider summary. It has one SummarySection for each side, plus totals,
 * net value, share count, and the average price and ratio for buys and sells, all starting at 0.
 */
package app.insider;

final public class InsiderSummary {
    /**
     * Copied from a mutable builder. value is the only field not declared final, so it can change
     * after construction.
     */
    public static final class SummarySection {
        public final String name;
        public final String code;
        public final boolean selected;
        public final boolean loading;
        public double value;

        public SummarySection(InsiderSummary.SummarySection.SummarySectionBuilder builder) {
            name = builder.name;
            code = builder.code;
            selected = builder.selected;
            loading = builder.loading;
            value = builder.value;
        }

        public static final class SummarySectionBuilder {
            public String name;
            public String code;
            public boolean selected;
            public boolean loading;
            public double value;
        }
    }

    public SummarySection buySection;
    public SummarySection sellSection;
    public double totalValue = 0;
    public double netValue = 0;
    public double totalShares = 0;
    public double averageBuyPrice = 0;
    public double buyRatio = 0;
    public double averageSellPrice = 0;
    public double sellRatio = 0;
}
