package org.ixraro.jstock.portfolio;

import java.util.ArrayList;

/**
 * The lots of one stock code, with the note the user keeps for the stock. id is unique per row,
 * for stable list item ids.
 */
public final class PortfolioRow extends ArrayList<PortfolioEntry> {
    public final long id = IdGenerator.nextId();
    public String note = "";

    public double getQuantity() {
        double result = 0.0;
        for (PortfolioEntry entry : this) {
            result += entry.transaction.units;
        }
        return result;
    }

    /** Sum of units * price, without fees. */
    public double getPurchaseValue() {
        double result = 0.0;
        for (PortfolioEntry entry : this) {
            result += entry.transaction.amount;
        }
        return result;
    }

    /** Sum of the lots' net totals, fees included. */
    public double getNetPurchaseValue() {
        double result = 0.0;
        for (PortfolioEntry entry : this) {
            result += entry.netTotal;
        }
        return result;
    }

    /** Purchase value per unit, 0 with no units. */
    public double getAveragePrice() {
        final double quantity = getQuantity();
        return quantity == 0.0 ? 0.0 : getPurchaseValue() / quantity;
    }

    /** Net purchase value per unit, fees included; 0 with no units. */
    public double getAveragePriceWithFees() {
        final double quantity = getQuantity();
        return quantity == 0.0 ? 0.0 : getNetPurchaseValue() / quantity;
    }

    /** For a row of sells: the sum of what the sold units cost, without fees. */
    public double getCost() {
        double result = 0.0;
        for (PortfolioEntry entry : this) {
            result += entry.transaction.purchaseTotal;
        }
        return result;
    }

    /** For a row of sells: the sum of what the sold units cost, with their share of the buy fees. */
    public double getCostWithFees() {
        double result = 0.0;
        for (PortfolioEntry entry : this) {
            result += entry.getNetPurchaseValue();
        }
        return result;
    }
}
