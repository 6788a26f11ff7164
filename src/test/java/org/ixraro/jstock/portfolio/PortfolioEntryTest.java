package org.ixraro.jstock.portfolio;

import static org.junit.Assert.assertEquals;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.junit.Test;

public class PortfolioEntryTest {
    private static PortfolioEntry entry(Transaction.TransactionType type, double units, double price) {
        final Transaction.TransactionBuilder builder = new Transaction.TransactionBuilder(
                StockInfo.newInstance(Code.newInstance("MSFT"), Symbol.newInstance("Microsoft")), new SimpleDate(2024, 0, 2));
        builder.type = type;
        builder.units = units;
        builder.price = price;
        return new PortfolioEntry(new Transaction(builder), 5.0, 1.0, 0.5);
    }

    @Test
    public void feesAddToABuyAndComeOffASell() {
        assertEquals(1006.5, entry(Transaction.TransactionType.Buy, 10.0, 100.0).netTotal, 1e-9);
        assertEquals(993.5, entry(Transaction.TransactionType.Sell, 10.0, 100.0).netTotal, 1e-9);
    }

    @Test
    public void splitKeepsPriceAndFeesForTheGivenUnits() {
        final PortfolioEntry lot = entry(Transaction.TransactionType.Buy, 10.0, 100.0);
        lot.comment = "lot";
        final PortfolioEntry part = lot.split(4.0);
        assertEquals(4.0, part.transaction.units, 0.0);
        assertEquals(400.0, part.transaction.amount, 1e-9);
        assertEquals(100.0, part.transaction.price, 0.0);
        assertEquals(406.5, part.netTotal, 1e-9);
        assertEquals("lot", part.comment);
        // The lot itself is left as it was.
        assertEquals(10.0, lot.transaction.units, 0.0);
    }
}
