package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;

/**
 * Name look-ups in the US stock-info table ("iex_stock_info": symbol, name) of the app's database.
 */
public final class PortfolioRowWriter {

    private PortfolioRowWriter() {
    }

    /**
     * Stocks whose name is LIKE the pattern (the caller adds the % wildcards), by name, at most
     * 100. A missing table or any other SQLite failure is logged and gives an empty list.
     */
    public static List<StockInfo> queryStockInfo(SQLiteOpenHelper helper, String pattern) {
        final List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        try {
            final Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "select symbol, name from iex_stock_info where name like ? order by name limit 100", new String[] { pattern });
            try {
                while (cursor.moveToNext()) {
                    stockInfos.add(StockInfo.newInstance(Code.newInstance(cursor.getString(0)), Symbol.newInstance(cursor.getString(1))));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e("IEXStockInfoTable", "", e);
        }
        return stockInfos;
    }
}
