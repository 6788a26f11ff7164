/*
 * Gives each row a type from the header order of its cells, and reads cell text by a column number
 * shared by all files. The constructor gathers the cells' headers and asks typeOf, which compares
 * them with each row type's header list from headersFor. getString finds a cell by the header of a
 * column number; getDouble, getLong and getInteger parse that text and give null instead of
 * throwing.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One CSV row. Its type is the row type whose header list matches the headers of its cells, in
 * order, or null when none does.
 */
public final class CsvRow {

    /**
     * The key order of each type is the column order that CsvDatabase.save writes. The order of
     * the types and their keys also sets the column numbers in CsvHeaders.KEYS, so reordering or
     * inserting keys shifts those numbers.
     */
    public enum CsvRowType {
        RealtimeInfo("MainFrame_Code", "MainFrame_Symbol", "MainFrame_Prev", "MainFrame_Open",
                "MainFrame_Last", "MainFrame_High", "MainFrame_Low", "MainFrame_Vol", "MainFrame_Chg",
                "MainFrame_ChgPercentage", "MainFrame_LVol", "MainFrame_Buy", "MainFrame_BQty",
                "MainFrame_Sell", "MainFrame_SQty", "MainFrame_FallBelow", "MainFrame_RiseAbove"),
        Indices("MainFrame_Index", "MainFrame_Code", "MainFrame_Symbol", "MainFrame_Prev", "MainFrame_Open",
                "MainFrame_Last", "MainFrame_High", "MainFrame_Low", "MainFrame_Vol", "MainFrame_Chg",
                "MainFrame_ChgPercentage", "MainFrame_LVol", "MainFrame_Buy", "MainFrame_BQty",
                "MainFrame_Sell", "MainFrame_SQty"),
        WatchlistInfos("WatchlistInfo_Country", "WatchlistInfo_Name", "WatchlistInfo_Size"),
        PortfolioInfos("PortfolioInfo_Country", "PortfolioInfo_Name", "PortfolioInfo_Size"),
        PortfolioManagementBuy("MainFrame_Code", "MainFrame_Symbol", "PortfolioManagementJPanel_Date",
                "PortfolioManagementJPanel_Units", "PortfolioManagementJPanel_PurchasePrice",
                "PortfolioManagementJPanel_CurrentPrice", "PortfolioManagementJPanel_PurchaseValue",
                "PortfolioManagementJPanel_CurrentValue", "PortfolioManagementJPanel_GainLossPrice",
                "PortfolioManagementJPanel_GainLossValue", "PortfolioManagementJPanel_GainLossPercentage",
                "PortfolioManagementJPanel_Broker", "PortfolioManagementJPanel_ClearingFee",
                "PortfolioManagementJPanel_StampDuty", "PortfolioManagementJPanel_NetPurchaseValue",
                "PortfolioManagementJPanel_NetGainLossValue", "PortfolioManagementJPanel_NetGainLossPercentage",
                "PortfolioManagementJPanel_Comment"),
        PortfolioManagementSell("MainFrame_Code", "MainFrame_Symbol", "PortfolioManagementJPanel_Date",
                "PortfolioManagementJPanel_ReferenceDate", "PortfolioManagementJPanel_Units",
                "PortfolioManagementJPanel_SellingPrice", "PortfolioManagementJPanel_PurchasePrice",
                "PortfolioManagementJPanel_SellingValue", "PortfolioManagementJPanel_PurchaseValue",
                "PortfolioManagementJPanel_PurchaseBroker", "PortfolioManagementJPanel_PurchaseClearingFee",
                "PortfolioManagementJPanel_PurchaseStampDuty", "PortfolioManagementJPanel_GainLossPrice",
                "PortfolioManagementJPanel_GainLossValue", "PortfolioManagementJPanel_GainLossPercentage",
                "PortfolioManagementJPanel_Broker", "PortfolioManagementJPanel_ClearingFee",
                "PortfolioManagementJPanel_StampDuty", "PortfolioManagementJPanel_NetSellingValue",
                "PortfolioManagementJPanel_NetGainLossValue", "PortfolioManagementJPanel_NetGainLossPercentage",
                "PortfolioManagementJPanel_Comment"),
        PortfolioManagementDividend("PortfolioManagementJPanel_Date", "MainFrame_Code", "MainFrame_Symbol",
                "PortfolioManagementJPanel_Dividend", "PortfolioManagementJPanel_Comment"),
        StockInfoDatabase("MainFrame_Code", "MainFrame_Symbol", "MainFrame_Industry", "MainFrame_Board"),
        UserDefinedDatabase("MainFrame_Code", "MainFrame_Symbol");

        public final List<String> keys;

        CsvRowType(String... keys) {
            this.keys = Collections.unmodifiableList(Arrays.asList(keys));
        }
    }

    public final List<CsvCell> cells;
    public final CsvRowType type;

    /**
     * The type is worked out once, here, from the headers in cell order. Changing the cells list
     * later does not update it. A row with too few cells, such as a short line cut to the record's
     * length on load, matches no type and gets null.
     */
    public CsvRow(List<CsvCell> cells) {
        this.cells = cells;
        final List<String> headers = new ArrayList<>();
        for (CsvCell cell : cells) {
            headers.add(cell.header);
        }
        this.type = typeOf(headers);
    }

    /** The row type whose headers are exactly these, in this order, or null. */
    public static CsvRowType typeOf(List<String> headers) {
        final CsvHeaders csvHeaders = new CsvHeaders();
        // The first type in declaration order whose list equals the headers wins. Lists of a
        // different length or order never match.
        for (CsvRowType type : CsvRowType.values()) {
            if (headersFor(type, csvHeaders).equals(headers)) {
                return type;
            }
        }
        return null;
    }

    /** The header texts of a row type, in column order. */
    public static List<String> headersFor(CsvRowType type, CsvHeaders headers) {
        final List<String> result = new ArrayList<>();
        // getHeader gives the key itself, so the result equals type.keys.
        for (String key : type.keys) {
            result.add(CsvHeaders.getHeader(key));
        }
        return result;
    }

    public CsvCell getCell(int index) {
        return cells.get(index);
    }

    /**
     * The text under the given column number (see CsvHeaders), or null when the row has no such
     * column.
     */
    public String getString(int column) {
        // A negative number, such as the -1 that CsvHeaders.indexOf gives for an unknown key,
        // gives null. A number at or past KEYS.size() throws IndexOutOfBoundsException from
        // KEYS.get.
        if (column < 0) {
            return null;
        }
        // Example: MainFrame_Code is column 0, since RealtimeInfo is declared first. getString(0)
        // then finds the code in cell 0 of a RealtimeInfo row and in cell 1 of an Indices row.
        final String header = CsvHeaders.getHeader(CsvHeaders.KEYS.get(column));
        for (CsvCell cell : cells) {
            if (header.equals(cell.header)) {
                // A cell with a null value reads as "", which the number getters below turn into
                // null.
                return cell.value == null ? "" : cell.value.toString();
            }
        }
        return null;
    }

    /** Null when the column is missing, empty or not a number. */
    public Double getDouble(int column) {
        final String s = getString(column);
        if (s == null) {
            return null;
        }
        try {
            // The text is trimmed first, so " 12.5 " gives 12.5.
            return Double.valueOf(s.trim());
        } catch (NumberFormatException exp) {
            return null;
        }
    }

    public Long getLong(int column) {
        final String s = getString(column);
        if (s == null) {
            return null;
        }
        try {
            // Long.valueOf takes no decimal point, so "12.0" gives null here.
            return Long.valueOf(s.trim());
        } catch (NumberFormatException exp) {
            return null;
        }
    }

    public Integer getInteger(int column) {
        final String s = getString(column);
        if (s == null) {
            return null;
        }
        try {
            // Text past the int range, such as "3000000000", throws NumberFormatException and so
            // gives null.
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException exp) {
            return null;
        }
    }
}
