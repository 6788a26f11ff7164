/*
 * Reads the user's saved indices from indices.csv into an IndexData. Each usable row yields its
 * Index and a Stock built from the row's saved quote, and every stock takes the single timestamp
 * stored in the file's metadata. The file path is the app's data directory followed by the indices
 * file name. A file whose rows are of another type yields an empty IndexData with timestamp 0.
 */
package indices;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.file.UserDataFile;

/**
 * Every index the app knows, and the user's own list of indices kept in indices.csv.
 */
public final class AllIndicesRegistry {
    public static final String TAG = AllIndicesRegistry.class.getSimpleName();

    /**
     * Covers every Index constant in declaration order, not only the user's. The wrapper rejects
     * both adding and setting elements.
     */
    public static final List<Index> indices = Collections.unmodifiableList(Arrays.asList(Index.values()));

    private AllIndicesRegistry() {
    }

    public static String getIndicesCsvPath() {
        // No separator is inserted between the directory and the file name, so the two strings are
        // joined exactly as returned.
        return UserDataDirectory.Android.get() + UserDataFile.IndicesCsv.get();
    }

    /**
     * Reads the user's indices in file order with their saved quotes. Rows with an unknown index
     * name, an empty code or symbol or a missing number are skipped; a missing file gives an empty
     * list.
     */
    public static IndexData load() {
        final IndexData indexData = new IndexData();
        final CsvDatabase csv = CsvDatabase.load(new File(getIndicesCsvPath()));
        // Checking the row type first keeps columns of another table from being read as index
        // quotes.
        if (csv.type != CsvRow.CsvRowType.Indices) {
            return indexData;
        }
        // A missing or non-numeric timestamp leaves it at 0. The rows are still read, and every
        // stock is then stamped with 0.
        final String timestampString = csv.metadata.get("timestamp");
        if (timestampString != null) {
            try {
                indexData.timestamp = Long.parseLong(timestampString);
            } catch (NumberFormatException exp) {
                Log.e(TAG, "", exp);
            }
        }
        for (int i = 0, ei = csv.rows.size(); i < ei; i++) {
            final CsvRow row = csv.getRow(i);
            final Index index;
            try {
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for an absent cell, so catching RuntimeException skips the
                // row in both cases.
                index = Index.valueOf(row.getString(CsvHeaders.getColumn("MainFrame_Index")));
            } catch (RuntimeException exp) {
                Log.e(TAG, "", exp);
                continue;
            }
            final String codeString = row.getString(CsvHeaders.getColumn("MainFrame_Code"));
            final String symbolString = row.getString(CsvHeaders.getColumn("MainFrame_Symbol"));
            final Double prevPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Prev"));
            final Double openPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Open"));
            final Double lastPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Last"));
            final Double highPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_High"));
            final Double lowPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Low"));
            final Long volume = row.getLong(CsvHeaders.getColumn("MainFrame_Vol"));
            final Double changePrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Chg"));
            final Double changePricePercentage = row.getDouble(CsvHeaders.getColumn("MainFrame_ChgPercentage"));
            final Integer lastVolume = row.getInteger(CsvHeaders.getColumn("MainFrame_LVol"));
            final Double buyPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Buy"));
            final Integer buyQuantity = row.getInteger(CsvHeaders.getColumn("MainFrame_BQty"));
            final Double sellPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Sell"));
            final Integer sellQuantity = row.getInteger(CsvHeaders.getColumn("MainFrame_SQty"));
            // The null checks come before isEmpty, so an absent code or symbol cell skips the row
            // instead of throwing.
            if (codeString == null || symbolString == null || codeString.isEmpty() || symbolString.isEmpty()
                    || prevPrice == null || openPrice == null || lastPrice == null || highPrice == null
                    || lowPrice == null || volume == null || changePrice == null || changePricePercentage == null
                    || lastVolume == null || buyPrice == null || buyQuantity == null || sellPrice == null
                    || sellQuantity == null) {
                continue;
            }
            final Stock.Builder builder = Stock.builder(Code.newInstance(codeString), Symbol.newInstance(symbolString));
            builder.prevPrice = prevPrice;
            builder.openPrice = openPrice;
            builder.lastPrice = lastPrice;
            builder.highPrice = highPrice;
            builder.lowPrice = lowPrice;
            builder.volume = volume;
            builder.changePrice = changePrice;
            builder.changePricePercentage = changePricePercentage;
            builder.lastVolume = lastVolume;
            builder.buyPrice = buyPrice;
            builder.buyQuantity = buyQuantity;
            builder.sellPrice = sellPrice;
            builder.sellQuantity = sellQuantity;
            // Every stock gets the file-wide time rather than a time of its own.
            builder.timestamp = indexData.timestamp;

            // For a repeated index, its position and list slot come from the first row, but the
            // put below overwrites the quote. For example, rows Dow, Nasdaq, Dow give indices
            // [Dow, Nasdaq] with Dow at 0, and Dow's stock comes from the third row.
            if (!indexData.positions.containsKey(index)) {
                indexData.positions.put(index, indexData.indices.size());
                indexData.indices.add(index);
            }
            indexData.stockMap.put(index, builder.build());
        }
        return indexData;
    }
}
