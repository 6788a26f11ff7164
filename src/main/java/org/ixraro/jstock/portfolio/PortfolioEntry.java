package org.ixraro.jstock.portfolio;

import org.ixraro.jstock.portfolio.Transaction.TransactionBuilder;

/**
 * One lot of a portfolio: a transaction with its fees and the user's comment. netTotal is the
 * amount with the fees: added for a buy (what it cost), taken off for a sell (what it brought).
 */
public final class PortfolioEntry {
    // Unique within a run, for stable list item ids.
    public final long id = IdGenerator.nextId();
    public Transaction transaction;
    public double broker;
    public double stampDuty;
    public double clearingFee;
    public double netTotal;
    public String comment = "";

    public PortfolioEntry(Transaction transaction, double broker, double stampDuty, double clearingFee) {
        this.transaction = transaction;
        this.broker = broker;
        this.stampDuty = stampDuty;
        this.clearingFee = clearingFee;
        final double fees = broker + stampDuty + clearingFee;
        this.netTotal = transaction.type == Transaction.TransactionType.Buy ? transaction.amount + fees : transaction.amount - fees;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    /** For a sell: the purchase value with the purchase fees. */
    public double getNetPurchaseValue() {
        return transaction.purchaseTotal + transaction.purchaseBroker + transaction.purchaseClearingFee + transaction.purchaseStampDuty;
    }

    /** A copy holding the given units of this lot, at the same prices, with the same fees and comment. */
    public PortfolioEntry split(double units) {
        final Transaction t = this.transaction;
        final TransactionBuilder builder = new TransactionBuilder(t.stockInfo, t.date);
        builder.type = t.type;
        builder.units = units;
        builder.price = t.price;
        builder.referenceDate = t.referenceDate;
        builder.purchasePrice = t.purchasePrice;
        builder.purchaseBroker = t.purchaseBroker;
        builder.purchaseClearingFee = t.purchaseClearingFee;
        builder.purchaseStampDuty = t.purchaseStampDuty;
        final PortfolioEntry entry = new PortfolioEntry(new Transaction(builder), broker, stampDuty, clearingFee);
        entry.comment = comment;
        return entry;
    }

    /** Takes over every value of the other entry, so this object stays where it is referenced. */
    public void merge(PortfolioEntry other) {
        this.transaction = other.transaction;
        this.broker = other.broker;
        this.stampDuty = other.stampDuty;
        this.clearingFee = other.clearingFee;
        this.netTotal = other.netTotal;
        this.comment = other.comment;
    }
}
