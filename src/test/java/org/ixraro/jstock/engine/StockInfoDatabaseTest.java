/*
 * Checks StockInfoDatabase's code and symbol searchers, its industry map, and the adding and
 * removing of user-defined entries. The searchers match prefixes without regard to case and put an
 * exact match first.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The stock list behind autocomplete: search by code or symbol prefix, user-defined stocks. */
public class StockInfoDatabaseTest {

    private static StockInfo info(String code, String symbol) {
        return StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol));
    }

    @Test
    public void codeAndSymbolPrefixesMatchIgnoringCaseExactMatchFirst() {
        StockInfoDatabase database = new StockInfoDatabase(Arrays.asList(
                info("1155.KL", "MAYBANK"), info("1155", "MAYBANK-WA"), info("5347.KL", "TENAGA"), info("6012.KL", "MAXIS")));
        // Searching 1155 finds the bare code 1155 as an exact match, ahead of 1155.KL.
        assertEquals(Arrays.asList(info("1155", "MAYBANK-WA"), info("1155.KL", "MAYBANK")), database.codeSearcher.search("1155"));
        // ma matches three symbols in the order MAXIS, MAYBANK, MAYBANK-WA, and TENAGA is left
        // out.
        assertEquals(Arrays.asList(info("6012.KL", "MAXIS"), info("1155.KL", "MAYBANK"), info("1155", "MAYBANK-WA")), database.symbolSearcher.search("ma"));
        assertTrue(database.codeSearcher.search("9").isEmpty());
        // All four entries given to the constructor are filed under Industry.Unknown.
        assertEquals(4, database.industryMap.get(Industry.Unknown).size());
    }

    @Test
    public void aUserDefinedStockIsAddedOnceAndCanBeRemoved() {
        StockInfoDatabase database = new StockInfoDatabase(Arrays.asList(info("AAPL", "Apple Inc.")));
        // A code that is already present is refused, even with a different symbol.
        assertFalse(database.addStockInfo(info("AAPL", "Apple again")));
        assertTrue(database.addStockInfo(info("MYCO", "My company")));
        assertEquals(Arrays.asList(info("MYCO", "My company")), database.industryMap.get(Industry.UserDefined));
        assertTrue(database.removeStockInfo(info("MYCO", "My company")));
        assertTrue(database.symbolSearcher.search("my").isEmpty());
        // After the removal, only the AAPL entry remains.
        assertEquals(1, database.stockInfos.size());
    }
}
