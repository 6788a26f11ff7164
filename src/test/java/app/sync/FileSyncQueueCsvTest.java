/*
 * Round-trips app data through CSV files. Each test builds a watchlist, a portfolio, a dividend
 * list, or the lists of watchlists and portfolios, and writes it by calling writeFile on one of
 * FileSyncQueue's save tasks. It then reads the data back with the matching loader from
 * WatchlistUtils, PortfolioUtils, SellPortfolioLoader or DividendSummaryLoader. The save tasks are
 * inner classes bound to FileSyncQueue.INSTANCE, and calling writeFile directly writes the file on
 * the test thread with no queueing. Writer and reader must agree on the path, which both derive
 * from the same country and name. Doubles are compared with a zero delta, so every value must
 * survive its text form exactly.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.IndexState;
import org.ixraro.jstock.gui.WatchlistState;
import org.ixraro.jstock.gui.portfolio.DividendSummaryLoader;
import org.ixraro.jstock.gui.portfolio.SellPortfolioLoader;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.portfolio.Transaction;
import org.ixraro.jstock.watchlist.WatchlistInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

/**
 * The app's own save tasks write the CSV files, and the app's own loaders read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSyncQueueCsvTest {
    /**
     * Every per-country file in these tests is written and read under this country.
     */
    private static final Country COUNTRY = Country.UnitedState;

    @Test
    public void watchlistWrittenAsCsvIsReadBackEqual() {
        final Code code = Code.newInstance("AAPL");
        // Each price and quantity field gets a distinct value, so a column swapped between writer
        // and reader fails a check.
        final Stock.Builder builder = Stock.builder(code, Symbol.newInstance("Apple"));
        builder.prevPrice = 150.5;
        builder.openPrice = 151.0;
        builder.lastPrice = 152.25;
        builder.highPrice = 153.0;
        builder.lowPrice = 149.75;
        builder.volume = 1234567L;
        builder.changePrice = 1.75;
        builder.changePricePercentage = 1.16;
        builder.lastVolume = 100;
        builder.buyPrice = 152.2;
        builder.buyQuantity = 10;
        builder.sellPrice = 152.3;
        builder.sellQuantity = 20;
        final WatchlistData watchlist = new WatchlistData();
        // The file keeps the watchlist's timestamp, which is read back as the same milliseconds.
        watchlist.timestamp = 1700000000000L;
        watchlist.stocks.add(builder.build());
        // One bound of the alert is null, and the loaded alert must keep it null.
        watchlist.alerts.put(code, new AlertThreshold(140.0, null));
        // Maps the code to its position, 0, in stocks.
        watchlist.stockIndices.put(code, 0);

        // writeFile is called directly on the task, outside the queue, so the file already exists
        // when the next line reads it.
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(COUNTRY, "Tech", watchlist).writeFile();
        // The path comes from the same country and "Tech" name that the task was given.
        final WatchlistData loaded = WatchlistUtils.loadRealtimeWatchlist(new File(WatchlistUtils.getRealtimeStockCsvPath(COUNTRY, "Tech")));

        assertEquals(1700000000000L, loaded.timestamp);
        assertEquals(1, loaded.stocks.size());
        final Stock stock = loaded.stocks.get(0);
        assertEquals(code, stock.code);
        assertEquals(Symbol.newInstance("Apple"), stock.symbol);
        assertEquals(150.5, stock.getPrevPrice(), 0.0);
        assertEquals(151.0, stock.getOpenPrice(), 0.0);
        assertEquals(152.25, stock.getLastPrice(), 0.0);
        assertEquals(153.0, stock.getHighPrice(), 0.0);
        assertEquals(149.75, stock.getLowPrice(), 0.0);
        assertEquals(1234567L, stock.getVolume());
        assertEquals(1.75, stock.getChangePrice(), 0.0);
        assertEquals(1.16, stock.getChangePricePercentage(), 0.0);
        assertEquals(100, stock.getLastVolume());
        assertEquals(152.2, stock.getBuyPrice(), 0.0);
        assertEquals(10, stock.getBuyQuantity());
        assertEquals(152.3, stock.getSellPrice(), 0.0);
        assertEquals(20, stock.getSellQuantity());
        assertEquals(new AlertThreshold(140.0, null), loaded.alerts.get(code));
        assertEquals(Integer.valueOf(0), loaded.stockIndices.get(code));
    }

    @Test
    public void portfolioBuysSellsAndDividendsWrittenAsCsvAreReadBackEqual() {
        final Code code = Code.newInstance("MSFT");
        final StockInfo stockInfo = StockInfo.newInstance(code, Symbol.newInstance("Microsoft"));
        final SimpleDate buyDate = new SimpleDate(2023, 0, 15);

        final Transaction.TransactionBuilder buyBuilder = new Transaction.TransactionBuilder(stockInfo, buyDate);
        buyBuilder.type = Transaction.TransactionType.Buy;
        buyBuilder.units = 10.0;
        buyBuilder.price = 250.5;
        // The entry carries three fee amounts beside the transaction; assertEntryEquals compares
        // its broker, stampDuty, clearingFee and netTotal.
        final PortfolioEntry buy = new PortfolioEntry(new Transaction(buyBuilder), 5.0, 1.25, 0.5);
        // A comma and quotes in the comment check escaping in the buy file.
        buy.comment = "first, \"lot\"";
        final Portfolio portfolio = new Portfolio();
        final PortfolioRow buyRow = new PortfolioRow();
        buyRow.add(buy);
        buyRow.note = "long term";
        portfolio.rows.add(buyRow);
        // rows and rowsByCode are filled together, and the loaded portfolio is read through both.
        portfolio.rowsByCode.put(code, buyRow);

        final Transaction.TransactionBuilder sellBuilder = new Transaction.TransactionBuilder(stockInfo, new SimpleDate(2024, 5, 3));
        sellBuilder.type = Transaction.TransactionType.Sell;
        sellBuilder.units = 4.0;
        sellBuilder.price = 300.0;
        // A sell carries its buy's date and purchase costs, which must also come back from the
        // sell file.
        sellBuilder.referenceDate = buyDate;
        sellBuilder.purchasePrice = 250.5;
        sellBuilder.purchaseBroker = 2.0;
        sellBuilder.purchaseClearingFee = 0.2;
        sellBuilder.purchaseStampDuty = 0.5;
        final PortfolioEntry sell = new PortfolioEntry(new Transaction(sellBuilder), 3.0, 0.75, 0.25);
        sell.comment = "took profit";
        final PortfolioDetail sells = new PortfolioDetail();
        final PortfolioRow sellRow = new PortfolioRow();
        sellRow.add(sell);
        sells.rows.add(sellRow);
        sells.rowsByCode.put(code, sellRow);

        final Dividend dividend = new Dividend(stockInfo, 12.5, new SimpleDate(2024, 2, 14));
        dividend.setComment("Q1");
        final DividendArray dividends = new DividendArray();
        dividends.dividends.add(dividend);

        // All three files use COUNTRY and the name "Main", each under its own path.
        FileSyncQueue.INSTANCE.new BuyPortfolioSaveTask(COUNTRY, "Main", portfolio).writeFile();
        FileSyncQueue.INSTANCE.new SellPortfolioSaveTask(COUNTRY, "Main", sells).writeFile();
        FileSyncQueue.INSTANCE.new DividendSaveTask(COUNTRY, "Main", dividends).writeFile();

        final Portfolio loadedBuys = PortfolioUtils.loadPortfolio(new File(PortfolioUtils.getBuyPortfolioPath(COUNTRY, "Main")));
        // The activity is built but not set up; it only serves as the context the loader
        // constructors take.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // loadInBackground is called directly, so the load runs on the test thread and returns its
        // result.
        final PortfolioDetail loadedSells = new SellPortfolioLoader(activity, COUNTRY, "Main").loadInBackground();
        final DividendArray loadedDividends = new DividendSummaryLoader(activity, COUNTRY, "Main").loadInBackground();

        assertEquals(1, loadedBuys.rows.size());
        assertEquals("long term", loadedBuys.rowsByCode.get(code).note);
        assertEntryEquals(buy, loadedBuys.rows.get(0).get(0));
        assertEquals(1, loadedSells.rows.size());
        assertEntryEquals(sell, loadedSells.rowsByCode.get(code).get(0));
        final List<Dividend> loadedList = loadedDividends.dividends;
        assertEquals(1, loadedList.size());
        assertEquals(stockInfo, loadedList.get(0).stockInfo);
        assertEquals(12.5, loadedList.get(0).amount, 0.0);
        assertEquals(dividend.date, loadedList.get(0).date);
        assertEquals("Q1", loadedList.get(0).getComment());
        // With a single dividend, the loaded total equals its amount of 12.5.
        assertEquals(12.5, loadedDividends.total, 0.0);
    }

    @Test
    public void watchlistAndPortfolioListsWrittenAsCsvAreReadBackEqual() {
        final WatchlistState watchlists = new WatchlistState();
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, COUNTRY, "Tech", 3));
        // A name holding a comma and quotes checks escaping in the list file.
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.Germany, "DAX, \"30\"", 30));
        final IndexState portfolios = new IndexState();
        portfolios.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, COUNTRY, "Main", 2));

        // These tasks take no country or name, and the loaders below take no path, so each side
        // uses one fixed file.
        FileSyncQueue.INSTANCE.new WatchlistSaveTask(watchlists).writeFile();
        FileSyncQueue.INSTANCE.new PortfolioSaveTask(portfolios).writeFile();

        final List<WatchlistInfo> watchlistInfos = WatchlistUtils.loadWatchlistInfos();
        assertEquals(2, watchlistInfos.size());
        // Entries come back in the order they were added.
        assertEquals(WatchlistInfo.newInstance(COUNTRY, "Tech", 3), watchlistInfos.get(0));
        assertEquals(WatchlistInfo.newInstance(Country.Germany, "DAX, \"30\"", 30), watchlistInfos.get(1));
        final List<PortfolioInfo> portfolioInfos = PortfolioUtils.loadPortfolioInfos();
        assertEquals(1, portfolioInfos.size());
        assertEquals(PortfolioInfo.newInstance(COUNTRY, "Main", 2), portfolioInfos.get(0));
    }

    /**
     * Compares entries field by field with exact doubles, including the sell-only reference date
     * and purchase costs.
     */
    private static void assertEntryEquals(PortfolioEntry expected, PortfolioEntry actual) {
        final Transaction e = expected.transaction;
        final Transaction a = actual.transaction;
        assertSame(e.type, a.type);
        assertEquals(e.stockInfo, a.stockInfo);
        assertEquals(e.date, a.date);
        assertEquals(e.units, a.units, 0.0);
        assertEquals(e.price, a.price, 0.0);
        assertEquals(e.referenceDate, a.referenceDate);
        assertEquals(e.purchasePrice, a.purchasePrice, 0.0);
        assertEquals(e.purchaseBroker, a.purchaseBroker, 0.0);
        assertEquals(e.purchaseClearingFee, a.purchaseClearingFee, 0.0);
        assertEquals(e.purchaseStampDuty, a.purchaseStampDuty, 0.0);
        assertEquals(expected.broker, actual.broker, 0.0);
        assertEquals(expected.stampDuty, actual.stampDuty, 0.0);
        assertEquals(expected.clearingFee, actual.clearingFee, 0.0);
        assertEquals(expected.netTotal, actual.netTotal, 0.0);
        assertEquals(expected.comment, actual.comment);
    }
}
