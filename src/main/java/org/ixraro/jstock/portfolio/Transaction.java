/*
 * An immutable record of one buy or sell, built from a mutable TransactionBuilder that has
 * defaults for everything except the stock and the date. The builder constructor derives amount
 * and purchaseTotal from the units and the two prices, so a copy made with fewer units gets both
 * totals recomputed. The copy constructor instead takes the stored totals as they are.
 */
package org.ixraro.jstock.portfolio;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;

/**
 * One buy or sell of a stock. A sell also carries the purchase it closes: the purchase date
 * (referenceDate), price and fees, so the cost stays with the sale.
 */
public final class Transaction {
    public enum TransactionType {
        Buy,
        Sell
    }

    public final TransactionType type;
    public final StockInfo stockInfo;
    public final SimpleDate date;
    public final double units;
    public final double price;
    // units * price.
    public final double amount;
    public final SimpleDate referenceDate;
    public final double purchasePrice;
    // units * purchasePrice.
    public final double purchaseTotal;
    public final double purchaseBroker;
    public final double purchaseClearingFee;
    public final double purchaseStampDuty;

    /**
     * Callers set the public fields before handing the builder to the constructor. The builder is
     * only read there, so one builder can make several equal transactions.
     */
    public static class TransactionBuilder {
        public final StockInfo stockInfo;
        public final SimpleDate date;
        public TransactionType type = TransactionType.Buy;
        public double units = 0.0;
        public double price = 0.0;
        /**
         * Stays null unless a caller sets it, and buys read by loadPortfolio leave it unset.
         */
        public SimpleDate referenceDate = null;
        public double purchasePrice = 0.0;
        public double purchaseBroker = 0.0;
        public double purchaseClearingFee = 0.0;
        public double purchaseStampDuty = 0.0;

        public TransactionBuilder(StockInfo stockInfo, SimpleDate date) {
            this.stockInfo = stockInfo;
            this.date = date;
        }
    }

    public Transaction(TransactionBuilder builder) {
        this.type = builder.type;
        this.stockInfo = builder.stockInfo;
        this.date = builder.date;
        this.units = builder.units;
        this.price = builder.price;
        // For example, 100 units at 2.50 give an amount of 250.0. purchaseTotal is worked out the
        // same way from purchasePrice, so it stays 0 when no purchase price is set.
        this.amount = builder.units * builder.price;
        this.referenceDate = builder.referenceDate;
        this.purchasePrice = builder.purchasePrice;
        this.purchaseTotal = builder.units * builder.purchasePrice;
        this.purchaseBroker = builder.purchaseBroker;
        this.purchaseClearingFee = builder.purchaseClearingFee;
        this.purchaseStampDuty = builder.purchaseStampDuty;
    }

    public Transaction(Transaction t) {
        this.type = t.type;
        this.stockInfo = t.stockInfo;
        this.date = t.date;
        this.units = t.units;
        this.price = t.price;
        // Taken as stored, not recomputed from units and price.
        this.amount = t.amount;
        this.referenceDate = t.referenceDate;
        this.purchasePrice = t.purchasePrice;
        this.purchaseTotal = t.purchaseTotal;
        this.purchaseBroker = t.purchaseBroker;
        this.purchaseClearingFee = t.purchaseClearingFee;
        this.purchaseStampDuty = t.purchaseStampDuty;
    }
}
