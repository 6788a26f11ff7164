package finance;

/**
 * Net present value of dated cash flows, the function whose root is the XIRR.
 */
public final class CashFlowSolver {

    private CashFlowSolver() {
    }

    /**
     * Sum of each value discounted to the date of the first one: value[i] times
     * (1 + rate) ^ ((time[0] - time[i]) / 365), with times in days. For example, -100 on day 0
     * and 110 on day 365 give 0 at a rate of 0.1.
     */
    public static double npv(double[] value, double[] time, double rate) {
        double sum = 0.0;
        for (int i = 0; i < value.length; i++) {
            sum += value[i] * Math.pow(1.0 + rate, (time[0] - time[i]) / 365.0);
        }
        return sum;
    }

    /**
     * Two rates whose NPVs differ in sign, so a root lies between them.
     */
    public static final class RootBracket {
        public final double lower;
        public final double upper;

        public RootBracket(double lower, double upper) {
            this.lower = lower;
            this.upper = upper;
        }
    }
}
