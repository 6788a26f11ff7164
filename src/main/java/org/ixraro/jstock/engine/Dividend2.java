package org.ixraro.jstock.engine;

/**
 * One dividend as the dividend tab shows it: the amount per share, already adjusted for the splits
 * on or after its ex date, with its ex date and its payment date.
 */
public final class Dividend2 {
    public final double amount;
    public final SimpleDate exDate;
    // Payment date.
    public final SimpleDate date;

    public Dividend2(DividendBuilder builder) {
        this.amount = builder.adjustedAmount;
        this.exDate = builder.exDate;
        this.date = builder.paid;
    }

    public static final class DividendBuilder {
        // As paid, before the split adjustment.
        public final double amount;
        public final SimpleDate paid;
        public SimpleDate exDate;
        public double adjustedAmount;

        public DividendBuilder(double amount, SimpleDate paid) {
            this.amount = amount;
            this.paid = paid;
            this.adjustedAmount = amount;
        }
    }
}
