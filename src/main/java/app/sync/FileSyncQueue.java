/*
 * Runs disk writes for options, portfolio, dividend, index, watchlist and real-time price data on
 * one background thread, and lets other threads find out whether those writes are still
 * outstanding. A caller builds a SyncTask subclass, adds it to pendingTasks and hands it to the
 * single-thread executor, which runs tasks one at a time in submission order. Each task's run
 * calls writeFile, then opens its latch and drops itself from pendingTasks, even when writeFile
 * throws. hasPendingIn, awaitFile and awaitAll read snapshots of pendingTasks, so a reader can
 * check or wait before reading a file that may still be queued for writing.
 */
package app.sync;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.IndexState;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.WatchlistState;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;
import indices.AllIndicesRegistry;
import indices.IndexData;

/**
 * Single-threaded, in-order queue that carries disk writes.
 * Every queued write is tracked until it has run, so readers can check for
 * pending writes with {@link #hasPendingIn(String)} or wait for them with
 * {@link #awaitFile(String)} and {@link #awaitAll()} before touching disk.
 */
public enum FileSyncQueue {
    /**
     * The single instance. SyncTask and its subclasses are inner classes, so each task is created
     * through it, as in INSTANCE.new OptionsSaveTask(options), and reaches this instance's
     * pendingTasks.
     */
    INSTANCE;

    /**
     * Log tag used when an interrupted wait is logged.
     */
    public static final String TAG = FileSyncQueue.class.getSimpleName();

    /** A queued write; {@link #done} opens once it has run. */
    public abstract class SyncTask implements Runnable {
        /**
         * Target path of the write, set by every subclass constructor here. awaitFile matches it
         * by exact string equality and hasPendingIn by canonical path, so two spellings of one
         * file only match in hasPendingIn.
         */
        public String filePath;
        /**
         * Count of one: it opens after the single run and stays open, so later awaits on a
         * finished task return at once.
         */
        public final CountDownLatch done = new CountDownLatch(1);

        @Override
        public final void run() {
            final CountDownLatch latch = done;
            try {
                // writeFile is the only subclass hook; whatever it throws still passes through the
                // finally below and then propagates to the executor.
                writeFile();
            } finally {
                // The latch opens before the task leaves pendingTasks, so for a short time a
                // finished task can still be listed; the await methods find its latch already open
                // and pass over it.
                latch.countDown();
                pendingTasks.remove(this);
            }
        }

        /**
         * Runs on the executor thread. The latch opens as soon as this returns or throws, so
         * waiters treat its return as the end of the write.
         */
        public abstract void writeFile();
    }

    /**
     * Writes the options to the options file, so a backup made after awaitAll holds them.
     */
    public final class SyncOptionsTask extends SyncTask {
        public final JStockOptions options;

        /**
         * Unlike OptionsSaveTask, it neither creates the data directory nor updates the version
         * code before saving; both target the options JSON path, so awaitFile on that path waits
         * for either.
         */
        public SyncOptionsTask(JStockOptions options) {
            this.filePath = GuiUtils.getOptionsJsonPath();
            this.options = options;
        }

        @Override
        public final void writeFile() {
            options.save(new File(this.filePath));
        }
    }

    /**
     * Writes a portfolio's buy transactions as a PortfolioManagementBuy CSV, one row per entry,
     * with current prices taken from the portfolio's real-time info.
     */
    public final class BuyPortfolioSaveTask extends SyncTask {
        public final Portfolio buyPortfolio;
        public final String directory;

        /**
         * The directory is kept apart from filePath so writeFile can create it before saving.
         */
        public BuyPortfolioSaveTask(Country country, String code, Portfolio buyPortfolio) {
            this.directory = PortfolioUtils.getPortfolioDirectory(country, code);
            this.filePath = PortfolioUtils.getBuyPortfolioPath(country, code);
            this.buyPortfolio = buyPortfolio;
        }

        @Override
        public final void writeFile() {
            final Portfolio buyPortfolio = this.buyPortfolio;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.PortfolioManagementBuy;
            db = new CsvDatabase(type, csvHeaders);
            // Cells are filled by position: cell i is paired with headers.get(i), so the adds must
            // follow the header order for this type. This writer fills indexes 0 to 17.
            List<String> headers = CsvRow.headersFor(type, csvHeaders);

            rows_loop:
            for (PortfolioRow row : buyPortfolio.rows) {
                    // Store the row's note in the metadata, keyed by stock code.
                    String note = row.note.trim();
                    // A note is stored once per row under the code of its first entry; row.get(0)
                    // needs the row to hold at least one entry whenever the note is not blank.
                    if (!note.isEmpty()) {
                        PortfolioEntry firstEntry = row.get(0);
                        db.metadata.put(firstEntry.transaction.stockInfo.code.toString(), note);
                    }

                    for (PortfolioEntry entry : row) {
                    final StockInfo stockInfo = entry.transaction.stockInfo;
                    final PortfolioRealTimeInfo realTimeInfo = buyPortfolio.realTimeInfo;
                    // For a percent-quoted stock, the amount, gain, capital and effective gain
                    // cells are written divided by 100. Prices, the current amount, the price
                    // change and both percentages are written as held.
                    final boolean isPercentQuoted = PortfolioUtils.isPercentQuoted(realTimeInfo, stockInfo.code);
                    ArrayList<CsvCell> cells = new ArrayList<>();

                    final double currentPrice = PortfolioUtils.getStockPrice(stockInfo.code, realTimeInfo.stockPrices);
                    cells.add(new CsvCell(stockInfo.code.toString(), headers.get(0)));
                    cells.add(new CsvCell(stockInfo.symbol.toString(), headers.get(1)));
                    cells.add(new CsvCell(GuiUtils.formatDate(entry.transaction.date.getTime()), headers.get(2)));
                    cells.add(new CsvCell(entry.transaction.units, headers.get(3)));
                    cells.add(new CsvCell(entry.transaction.price, headers.get(4)));
                    cells.add(new CsvCell(currentPrice, headers.get(5)));
                    if (!isPercentQuoted) {
                        cells.add(new CsvCell(entry.transaction.amount, headers.get(6)));
                    } else {
                            final double percentAmount = entry.transaction.amount / 100.0;
                        cells.add(new CsvCell(percentAmount, headers.get(6)));
                    }
                    // Example: 100 units bought at 2.00 for an amount of 200, with a current price
                    // of 2.50, give a current amount of 250, a price change of 0.50, a gain of 50
                    // and a gain percent of 25.0. If the stock is percent-quoted, the amount and
                    // gain cells hold 2.0 and 0.5, but the gain is still computed from the
                    // undivided values.
                    final double currentAmount = entry.transaction.units * currentPrice;
                    cells.add(new CsvCell(currentAmount, headers.get(7)));
                    cells.add(new CsvCell(currentPrice - entry.transaction.price, headers.get(8)));
                    final double gain = currentAmount - entry.transaction.amount;
                    if (!isPercentQuoted) {
                        cells.add(new CsvCell(gain, headers.get(9)));
                    } else {
                            final double percentGain = gain / 100.0;
                        cells.add(new CsvCell(percentGain, headers.get(9)));
                    }
                    final double amount = entry.transaction.amount;
                    // A zero amount gives 0 instead of the NaN or infinity that double division by
                    // zero would yield.
                    final double gainPercent = amount == 0.0 ? 0.0 : gain / amount * 100.0;
                    cells.add(new CsvCell(gainPercent, headers.get(10)));
                    cells.add(new CsvCell(entry.broker, headers.get(11)));
                    cells.add(new CsvCell(entry.clearingFee, headers.get(12)));
                    cells.add(new CsvCell(entry.stampDuty, headers.get(13)));
                    final double capital = entry.netTotal;
                    // The effective gain compares the current amount with the net total instead of
                    // the bare amount. With the example above and a net total of 205, it is 45,
                    // and the effective gain percent is about 21.95.
                    final double effectiveGain = currentAmount - capital;
                    if (!isPercentQuoted) {
                        cells.add(new CsvCell(capital, headers.get(14)));
                        cells.add(new CsvCell(effectiveGain, headers.get(15)));
                    } else {
                        cells.add(new CsvCell(capital / 100.0, headers.get(14)));
                        cells.add(new CsvCell(effectiveGain / 100.0, headers.get(15)));
                    }
                    double effectiveGainPercent = 0.0;
                    if (entry.netTotal != 0.0) {
                        effectiveGainPercent = effectiveGain / entry.netTotal * 100.0;
                    }
                    cells.add(new CsvCell(effectiveGainPercent, headers.get(16)));
                    cells.add(new CsvCell(entry.comment, headers.get(17)));
                    CsvRow csv = new CsvRow(cells);

                    // If the built row reports a type other than the database's, every row
                    // gathered so far is dropped, the loop over all rows stops, and the EMPTY
                    // database is what gets saved.
                    if (db.type != csv.type) {
                            db = CsvDatabase.EMPTY;
                        break rows_loop;
                    }
                    db.rows.add(csv);
                    }
            }
            // The portfolio directory is created before the save, so the file can be written on
            // first use.
            GuiUtils.makeDirectories(this.directory);
            db.save(new File(filePath));
            // dirty is cleared only after save returns. If writeFile throws before this, the flag
            // stays set, while run still opens the latch and removes the task.
            this.buyPortfolio.dirty = false;
        }
    };

    /**
     * Writes sold transactions, one row per entry, with profit figures derived from the sale and
     * purchase values.
     */
    public final class SellPortfolioSaveTask extends SyncTask {
        public final PortfolioDetail sellPortfolio;
        public final String directory;

        public SellPortfolioSaveTask(Country country, String portfolioCode, PortfolioDetail sellPortfolio) {
            this.directory = PortfolioUtils.getPortfolioDirectory(country, portfolioCode);
            // The file name is appended to the directory string with no separator added, so the
            // path lies inside that directory only when the string ends with one.
            this.filePath = PortfolioUtils.getPortfolioDirectory(country, portfolioCode) + "sellportfolio.csv";
            this.sellPortfolio = sellPortfolio;
        }

        @Override
        public final void writeFile() {
            final PortfolioDetail sellPortfolio = this.sellPortfolio;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.PortfolioManagementSell;
            db = new CsvDatabase(type, csvHeaders);
            // As in the buy writer, cell i pairs with headers.get(i); this writer fills indexes 0
            // to 21.
            List<String> headers = CsvRow.headersFor(type, csvHeaders);

            rows_loop:
            for (final PortfolioRow row : sellPortfolio.rows) {
               // Store the row's note in the metadata, keyed by stock code.
                String note = row.note.trim();
                if (!note.isEmpty()) {
                   final PortfolioEntry firstEntry = row.get(0);
                   db.metadata.put(firstEntry.transaction.stockInfo.code.toString(), note);
                }

              for (final PortfolioEntry entry : row) {
                final StockInfo stockInfo = entry.transaction.stockInfo;
                // Percent-quoted stocks get the amount, purchase total, profit and net total
                // divided by 100. Profit per unit, gain percent, the estimated nominal gain and
                // its percentage are written undivided.
                final boolean isPercentQuoted = PortfolioUtils.isPercentQuoted(sellPortfolio.realTimeInfo, stockInfo.code);
                ArrayList<CsvCell> cells = new ArrayList<>();

                cells.add(new CsvCell(stockInfo.code.toString(), headers.get(0)));
                cells.add(new CsvCell(stockInfo.symbol.toString(), headers.get(1)));
                cells.add(new CsvCell(GuiUtils.formatDate(entry.transaction.date.getTime()), headers.get(2)));
                cells.add(new CsvCell(GuiUtils.formatDate(entry.transaction.referenceDate.getTime()), headers.get(3)));
                cells.add(new CsvCell(entry.transaction.units, headers.get(4)));
                cells.add(new CsvCell(entry.transaction.price, headers.get(5)));
                cells.add(new CsvCell(entry.transaction.purchasePrice, headers.get(6)));
                if (!isPercentQuoted) {
                    cells.add(new CsvCell(entry.transaction.amount, headers.get(7)));
                    cells.add(new CsvCell(entry.transaction.purchaseTotal, headers.get(8)));
                } else {
                    cells.add(new CsvCell(entry.transaction.amount / 100.0, headers.get(7)));
                    cells.add(new CsvCell(entry.transaction.purchaseTotal / 100.0, headers.get(8)));
                }
                cells.add(new CsvCell(entry.transaction.purchaseBroker, headers.get(9)));
                cells.add(new CsvCell(entry.transaction.purchaseClearingFee, headers.get(10)));
                cells.add(new CsvCell(entry.transaction.purchaseStampDuty, headers.get(11)));

                // Profit is the selling value minus the purchase value. Example: a selling value of
                // 1100 and a purchase value of 1000 give a profit of 100. Over 10 units that is 10
                // per unit, and it is 10.0 percent of the purchase value.
                final double profit = entry.transaction.amount - entry.transaction.purchaseTotal;
                // A zero quantity or a zero purchase value gives 0 instead of dividing by zero.
                final double profitPerUnit = entry.transaction.units == 0.0d ? 0.0d : (profit / entry.transaction.units);
                final double gainPercent = entry.transaction.purchaseTotal == 0.0d ? 0.0d : (profit / entry.transaction.purchaseTotal * 100.0d);
                // Example: a net total of 1080 against a net purchase value of 1020 gives an
                // estimated nominal gain of 60 and an estimated gain percent of about 5.88.
                final double estimatedNominal = entry.netTotal - entry.getNetPurchaseValue();
                // With no net purchase value the percentage is 0. Otherwise it is estimatedNominal
                // relative to the net purchase value, times 100.
                final double estimatedGainPercent = entry.getNetPurchaseValue() == 0.0d ? 0.0d : (estimatedNominal / entry.getNetPurchaseValue() * 100.0d);
                cells.add(new CsvCell(profitPerUnit, headers.get(12)));
                if (!isPercentQuoted) {
                    cells.add(new CsvCell(profit, headers.get(13)));
                } else {
                    cells.add(new CsvCell(profit / 100.0, headers.get(13)));
                }
                cells.add(new CsvCell(gainPercent, headers.get(14)));
                cells.add(new CsvCell(entry.broker, headers.get(15)));
                cells.add(new CsvCell(entry.clearingFee, headers.get(16)));
                cells.add(new CsvCell(entry.stampDuty, headers.get(17)));
                if (!isPercentQuoted) {
                    cells.add(new CsvCell(entry.netTotal, headers.get(18)));
                } else {
                    cells.add(new CsvCell(entry.netTotal / 100.0, headers.get(18)));
                }
                cells.add(new CsvCell(estimatedNominal, headers.get(19)));
                cells.add(new CsvCell(estimatedGainPercent, headers.get(20)));
                cells.add(new CsvCell(entry.comment, headers.get(21)));
                CsvRow csv = new CsvRow(cells);

                // A row whose type differs from the database's replaces the collected rows with
                // EMPTY and ends both loops, so EMPTY is saved to the file.
                if (db.type != csv.type) {
                    db = CsvDatabase.EMPTY;
                    break rows_loop;
                }
                db.rows.add(csv);
              }
            }
            GuiUtils.makeDirectories(this.directory);
            db.save(new File(filePath));
            // Cleared only once the save has returned normally.
            this.sellPortfolio.dirty = false;
        }
    }

    /**
     * Writes a portfolio's dividends as dividend summary rows, with the file name appended to the
     * directory string in the same way as the sell file.
     */
    public final class DividendSaveTask extends SyncTask {
        public final DividendArray dividends;
        public final String directory;

        public DividendSaveTask(Country country, String portfolioCode, DividendArray dividends) {
            this.directory = PortfolioUtils.getPortfolioDirectory(country, portfolioCode);
            this.filePath = PortfolioUtils.getPortfolioDirectory(country, portfolioCode) + "dividendsummary.csv";
            this.dividends = dividends;
        }

        @Override
        public final void writeFile() {
            DividendArray dividends = this.dividends;
                CsvDatabase db = CsvDatabase.EMPTY;
                CsvHeaders csvHeaders = new CsvHeaders();
                final CsvRow.CsvRowType type = CsvRow.CsvRowType.PortfolioManagementDividend;
                db = new CsvDatabase(type, csvHeaders);
                List<String> headers = CsvRow.headersFor(type, csvHeaders);

                // Each dividend becomes one five-column row in header order: date, code, symbol,
                // amount and comment. Unlike the portfolio writers, rows are not checked against
                // the database type, and code and symbol go to CsvCell without a toString call.
                for (final Dividend dividend : dividends.dividends) {
                    final CsvCell dateCell = new CsvCell(GuiUtils.formatDate(dividend.date.getTime()), headers.get(0));
                    final CsvCell codeCell = new CsvCell(dividend.stockInfo.code, headers.get(1));
                    final CsvCell symbolCell = new CsvCell(dividend.stockInfo.symbol, headers.get(2));
                    final CsvCell amountCell = new CsvCell(dividend.amount, headers.get(3));
                    final CsvCell commentCell = new CsvCell(dividend.getComment(), headers.get(4));

                    final ArrayList<CsvCell> cells = new ArrayList<>();
                    cells.add(dateCell);
                    cells.add(codeCell);
                    cells.add(symbolCell);
                    cells.add(amountCell);
                    cells.add(commentCell);

                    final CsvRow csvRow = new CsvRow(cells);
                    db.rows.add(csvRow);
                }
                GuiUtils.makeDirectories(directory);
                final File file = new File(filePath);
                db.save(file);
            // dirty is reset after the file has been saved; an exception from save leaves it set.
            dividends.dirty = false;
        }
    }

    /**
     * Writes the index quotes, with a timestamp kept in the file metadata.
     */
    public final class IndicesSaveTask extends SyncTask {
        public final IndexData indices;
        public final String dataDir;

        public IndicesSaveTask(IndexData indices) {
            // writeFile creates this data directory before saving; the CSV path comes separately
            // from AllIndicesRegistry.
            this.dataDir = UserDataDirectory.Android.get();
            this.filePath = AllIndicesRegistry.getIndicesCsvPath();
            this.indices = indices;
        }

        @Override
        public final void writeFile() {
            final IndexData indices = this.indices;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.Indices;
            db = new CsvDatabase(type, csvHeaders);
            List<String> headers = CsvRow.headersFor(type, csvHeaders);
            // The data timestamp is stored as a decimal string in the metadata, next to the rows.
            db.metadata.put("timestamp", Long.toString(indices.timestamp));

            for (Index index : indices.indices) {
                // Every listed index needs an entry in stockMap, because the stock is
                // dereferenced directly.
                Stock stock = indices.stockMap.get(index);
                ArrayList<CsvCell> cells = new ArrayList<>();

                // Sixteen columns per index: its name, then the stock's code, symbol and thirteen
                // quote values, in header order.
                cells.add(new CsvCell(index.name(), headers.get(0)));
                cells.add(new CsvCell(stock.code, headers.get(1)));
                cells.add(new CsvCell(stock.symbol, headers.get(2)));
                cells.add(new CsvCell(stock.getPrevPrice(), headers.get(3)));
                cells.add(new CsvCell(stock.getOpenPrice(), headers.get(4)));
                cells.add(new CsvCell(stock.getLastPrice(), headers.get(5)));
                cells.add(new CsvCell(stock.getHighPrice(), headers.get(6)));
                cells.add(new CsvCell(stock.getLowPrice(), headers.get(7)));
                cells.add(new CsvCell(stock.getVolume(), headers.get(8)));
                cells.add(new CsvCell(stock.getChangePrice(), headers.get(9)));
                cells.add(new CsvCell(stock.getChangePricePercentage(), headers.get(10)));
                cells.add(new CsvCell(stock.getLastVolume(), headers.get(11)));
                cells.add(new CsvCell(stock.getBuyPrice(), headers.get(12)));
                cells.add(new CsvCell(stock.getBuyQuantity(), headers.get(13)));
                cells.add(new CsvCell(stock.getSellPrice(), headers.get(14)));
                cells.add(new CsvCell(stock.getSellQuantity(), headers.get(15)));
                CsvRow csv = new CsvRow(cells);

                // A type mismatch drops all rows and stops the loop, so EMPTY is saved; the
                // timestamp put above belonged to the discarded database and is not written.
                if (db.type != csv.type) {
                    db = CsvDatabase.EMPTY;
                    break;
                }
                db.rows.add(csv);
            }
            GuiUtils.makeDirectories(this.dataDir);
            db.save(new File(filePath));
            this.indices.dirty = false;
        }
    };

    /**
     * Writes the options after creating the data directory and updating the version code.
     */
    public final class OptionsSaveTask extends SyncTask {
        public final JStockOptions options;
        public final String dataDir;

        public OptionsSaveTask(JStockOptions options) {
            this.dataDir = UserDataDirectory.Android.get();
            this.filePath = GuiUtils.getOptionsJsonPath();
            this.options = options;
        }

        @Override
        public final void writeFile() {
            GuiUtils.makeDirectories(this.dataDir);
            final JStockOptions options = this.options;
            // The version code is refreshed on the options object before the save, so the written
            // file carries it.
            options.updateVersionCode();
            options.save(new File(filePath));
        }
    }

    /**
     * Writes one CSV row per item of the given IndexState, holding its country, name and size.
     */
    public final class PortfolioSaveTask extends SyncTask {
        public final IndexState portfolio;
        public final String dataDir;

        public PortfolioSaveTask(IndexState portfolio) {
            this.dataDir = UserDataDirectory.Android.get();
            this.filePath = PortfolioUtils.getPortfolioInfosPath();
            this.portfolio = portfolio;
        }

        @Override
        public final void writeFile() {
            final IndexState portfolio = this.portfolio;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.PortfolioInfos;
            db = new CsvDatabase(type, csvHeaders);
            List<String> headers = CsvRow.headersFor(type, csvHeaders);

            for (final HomeMenuRowInfo rowInfo : portfolio.items) {
                ArrayList<CsvCell> cells = new ArrayList<>();

                cells.add(new CsvCell(rowInfo.country, headers.get(0)));
                cells.add(new CsvCell(rowInfo.name, headers.get(1)));
                cells.add(new CsvCell(rowInfo.getSize(), headers.get(2)));
                CsvRow csv = new CsvRow(cells);

                final CsvRow.CsvRowType rowType = csv.type;
                // Here a type mismatch throws instead of saving EMPTY. run's finally still opens
                // the latch and removes the task, this task writes nothing, and loaded keeps its
                // value.
                if (db.type != rowType) {
                    throw new RuntimeException("" + rowType);
                }
                db.rows.add(csv);
            }
            GuiUtils.makeDirectories(this.dataDir);
            db.save(new File(filePath));
            // loaded is cleared only once the save has returned.
            this.portfolio.loaded = false;
        }
    };

    /**
     * Writes one CSV row per item of the given WatchlistState, holding its country, name and size.
     */
    public final class WatchlistSaveTask extends SyncTask {
        public final WatchlistState watchlist;
        public final String dataDir;

        public WatchlistSaveTask(WatchlistState watchlist) {
            this.dataDir = UserDataDirectory.Android.get();
            this.filePath = WatchlistUtils.getWatchlistInfosCsvPath();
            this.watchlist = watchlist;
        }

        @Override
        public final void writeFile() {
            final WatchlistState watchlist = this.watchlist;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.WatchlistInfos;
            db = new CsvDatabase(type, csvHeaders);
            List<String> headers = CsvRow.headersFor(type, csvHeaders);

            for (HomeMenuRowInfo rowInfo : watchlist.items) {
                ArrayList<CsvCell> cells = new ArrayList<>();

                cells.add(new CsvCell(rowInfo.country, headers.get(0)));
                cells.add(new CsvCell(rowInfo.name, headers.get(1)));
                cells.add(new CsvCell(rowInfo.getSize(), headers.get(2)));
                CsvRow csv = new CsvRow(cells);

                final CsvRow.CsvRowType rowType = csv.type;
                // Same rule as the portfolio list: a mismatched row type throws before anything is
                // saved.
                if (db.type != rowType) {
                  throw new RuntimeException("" + rowType);
                }
                db.rows.add(csv);
            }
            GuiUtils.makeDirectories(this.dataDir);
            db.save(new File(filePath));
            this.watchlist.loaded = false;
        }
    };

    /**
     * Writes a watchlist's stock quotes together with each stock's alert bounds.
     */
    public final class RealtimeSaveTask extends SyncTask {
        public final WatchlistData realtime;
        public final String directory;

        public RealtimeSaveTask(Country country, String portfolioCode, WatchlistData realtime) {
            this.directory = WatchlistUtils.getWatchlistDirectory(country, portfolioCode);
            this.filePath = WatchlistUtils.getRealtimeStockCsvPath(country, portfolioCode);
            this.realtime = realtime;
        }

        @Override
        public final void writeFile() {
            final WatchlistData realtime = this.realtime;
            CsvDatabase db = CsvDatabase.EMPTY;
            CsvHeaders csvHeaders = new CsvHeaders();
            final CsvRow.CsvRowType type = CsvRow.CsvRowType.RealtimeInfo;
            db = new CsvDatabase(type, csvHeaders);
            List<String> headers = CsvRow.headersFor(type, csvHeaders);

            // The data timestamp is kept as metadata; it is lost if a type mismatch below swaps in
            // EMPTY.
            db.metadata.put("timestamp", Long.toString(realtime.timestamp));

            for (final Stock stock : realtime.stocks) {
                // Alerts are looked up by stock code. A stock with no threshold, or a threshold
                // whose bound is null, gets an empty string in that alert column instead of a null
                // cell.
                final AlertThreshold alertThreshold = realtime.alerts.get(stock.code);
                final Object fallBelowPrice = (alertThreshold == null) ? null : alertThreshold.fallBelow;
                final Object riseAbovePrice = (alertThreshold == null) ? null : alertThreshold.riseAbove;
                final ArrayList<CsvCell> cells = new ArrayList<>();

                cells.add(new CsvCell(stock.code, headers.get(0)));
                cells.add(new CsvCell(stock.symbol, headers.get(1)));
                cells.add(new CsvCell(stock.getPrevPrice(), headers.get(2)));
                cells.add(new CsvCell(stock.getOpenPrice(), headers.get(3)));
                cells.add(new CsvCell(stock.getLastPrice(), headers.get(4)));
                cells.add(new CsvCell(stock.getHighPrice(), headers.get(5)));
                cells.add(new CsvCell(stock.getLowPrice(), headers.get(6)));
                cells.add(new CsvCell(stock.getVolume(), headers.get(7)));
                cells.add(new CsvCell(stock.getChangePrice(), headers.get(8)));
                cells.add(new CsvCell(stock.getChangePricePercentage(), headers.get(9)));
                cells.add(new CsvCell(stock.getLastVolume(), headers.get(10)));
                cells.add(new CsvCell(stock.getBuyPrice(), headers.get(11)));
                cells.add(new CsvCell(stock.getBuyQuantity(), headers.get(12)));
                cells.add(new CsvCell(stock.getSellPrice(), headers.get(13)));
                cells.add(new CsvCell(stock.getSellQuantity(), headers.get(14)));
                cells.add(new CsvCell((fallBelowPrice == null) ? "" : fallBelowPrice, headers.get(15)));
                cells.add(new CsvCell((riseAbovePrice == null) ? "" : riseAbovePrice, headers.get(16)));
                final CsvRow csv = new CsvRow(cells);

                // A mismatched row type drops all rows and stops the loop, so EMPTY is saved in
                // place of the quotes.
                if (db.type != csv.type) {
                    db = CsvDatabase.EMPTY;
                    break;
                }
                db.rows.add(csv);
            }
            GuiUtils.makeDirectories(directory);
            db.save(new File(filePath));
            // codeChanged is cleared only when the save returns normally.
            this.realtime.codeChanged = false;
        }
    };

    /**
     * Saves real-time price information through its own save method instead of building a
     * CsvDatabase.
     */
    public final class RealTimeInfoSaveTask extends SyncTask {
        public final PortfolioRealTimeInfo realTimeInfo;
        public final String directory;

        public RealTimeInfoSaveTask(Country country, String portfolioCode, PortfolioRealTimeInfo realTimeInfo) {
            this.directory = PortfolioUtils.getPortfolioDirectory(country, portfolioCode);
            this.filePath = PortfolioUtils.getRealTimeInfoPath(country, portfolioCode);
            this.realTimeInfo = realTimeInfo;
        }

        @Override
        public final void writeFile() {
            GuiUtils.makeDirectories(directory);
            // save reports whether it wrote the file. That result only gates the deletion below;
            // the seven dirty flags are cleared either way.
            final boolean saved = realTimeInfo.save(new File(filePath));
            if (saved) {
                // Once saved, the separate stock prices file is removed.
                new File(directory + "stockprices.csv").delete();
            }
            this.realTimeInfo.exchangeRatesTimestampDirty = false;
            this.realTimeInfo.stockPricesTimestampDirty = false;
            this.realTimeInfo.changePricePercentagesDirty = false;
            this.realTimeInfo.changePricesDirty = false;
            this.realTimeInfo.currenciesDirty = false;
            this.realTimeInfo.exchangeRatesDirty = false;
            this.realTimeInfo.stockPricesDirty = false;
        }

    };

    /**
     * A single worker thread, so writes run one at a time in the order execute was called, and two
     * tasks for the same file never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Tracks all queued write tasks until they have run.
     *
     * <p>Uses {@link CopyOnWriteArrayList} so that the executor thread can
     * remove finished tasks while other threads iterate over a snapshot.
     */
    public final CopyOnWriteArrayList<SyncTask> pendingTasks = new CopyOnWriteArrayList<>();

    /**
     * Queues a write of the portfolio list and returns at once; the write happens later on the
     * executor thread.
     */
    public void queuePortfolioSave(IndexState portfolio) {
        final SyncTask task = new PortfolioSaveTask(portfolio);
        // Adding before execute matters: if the task were added afterwards, it could already have
        // run and removed itself, leaving an entry that is never removed and that keeps awaitAll
        // looping.
        pendingTasks.add(task);
        executor.execute(task);
    }

    public void queueWatchlistSave(WatchlistState watchlist) {
        final SyncTask task = new WatchlistSaveTask(watchlist);
        // Same order as queuePortfolioSave: the task is registered first, then executed.
        pendingTasks.add(task);
        executor.execute(task);
    }

    /**
     * Returns {@code true} if {@code filePath} is an existing directory and a pending task
     * writes a file at or below it.
     * @param filePath directory path. */
    public boolean hasPendingIn(String filePath) {
        final String path = filePath;
        try {
            // The iterator reads a snapshot, so tasks that finish or get queued during the scan do
            // not disturb it; an empty list gives false.
            final Iterator<SyncTask> iterator = pendingTasks.iterator();

            while (iterator.hasNext()) {
                final SyncTask task = iterator.next();
                final String taskPath = task.filePath;
                final File pathAsFile = new File(path);
                final File taskPathAsFile = new File(taskPath);

                // The queried path is made canonical for each task. If it does not exist on disk
                // or is not a directory, no task can match and the result is false.
                final File canCanonPath = pathAsFile.getCanonicalFile();
                if (canCanonPath.exists() && canCanonPath.isDirectory()) {
                    // Walk up from the task's file to see whether it lies under the queried directory.
                    final String prefix = canCanonPath.getAbsolutePath();
                    // Example: for the directory /data/app and a task file /data/app/p/buy.csv,
                    // the walk visits the file, then /data/app/p, then /data/app, which equals the
                    // query, so true is returned. For /data/other/x.csv it visits the file and
                    // /data/other, then stops at /data, whose length 5 is not greater than 9.
                    for (File canTaskPath = taskPathAsFile.getCanonicalFile(); canTaskPath != null; canTaskPath = canTaskPath.getParentFile()) {
                        if (canTaskPath.equals(canCanonPath)) {
                            return true;
                        }
                        // Once the walked path is no longer than the queried one it cannot lie
                        // below it, so the walk stops instead of climbing to the root; the equal
                        // case was already checked above.
                        if (canTaskPath.getAbsolutePath().length() <= prefix.length()) {
                            break;
                        }
                    }
                }
            }
            return false;
        } catch (IOException e) {
            // If anything goes wrong, play it safe and assume there IS pending work.
            return true;
        }
    }

    /**
     * Blocks the calling thread until all pending writes to {@code filePath} have completed.
     *
     * @param filePath file path to await.
     */
    public void awaitFile(String filePath) {
        final String path = filePath;
        // Tasks already waited for; a pass that meets only these ends the loop.
        final Set<SyncTask> done = new HashSet<>();
        boolean allDone;
        boolean interrupted = false;
        // Example: with task A for this path and task B for another, the first pass waits on A,
        // records it and sets allDone to false, and B is skipped. The second pass finds at most A
        // again, whose latch is open and which is already recorded, so allDone stays true and the
        // method returns.
        do {
            Iterator<SyncTask> iterator = pendingTasks.iterator();

            // A pass counts as finished only if every task for this path in the snapshot was
            // already seen. Meeting a new one forces another pass, so writes queued for the same
            // file during the wait are waited for too.
            allDone = true;

            while (iterator.hasNext()) {
                final SyncTask task = iterator.next();
                final String taskFilePath = task.filePath;
                // Paths are compared as plain strings, so a different spelling of the same file is
                // not waited for.
                if (!taskFilePath.equals(path)) {
                    continue;
                }
                try {
                    // On interrupt the exception is logged and the wait moves on. The task is
                    // still recorded as seen, which forces another pass where its latch is awaited
                    // again while it stays listed. The interrupt flag is set again at the end.
                    task.done.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                    interrupted = true;
                }
                if (done.contains(task)) {
                    continue;
                }
                allDone = false;
                done.add(task);
            }
        } while (!allDone);
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits for every listed task, including tasks queued during the wait, and returns only after
     * a check finds pendingTasks empty. Each pass awaits every latch in a snapshot. The outer loop
     * repeats while anything is still listed, which also covers tasks that have opened their latch
     * but not yet removed themselves; in that window it loops without blocking. An interrupted
     * wait is logged and the loop goes on, and the interrupt status is restored before returning.
     */
    public void awaitAll() {
        boolean interrupted = false;
        do {
            Iterator<SyncTask> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                final SyncTask task = iterator.next();
                try {
                    task.done.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                    interrupted = true;
                }
            }
        } while (!pendingTasks.isEmpty());
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
