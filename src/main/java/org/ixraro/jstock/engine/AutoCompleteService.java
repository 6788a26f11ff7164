/*
 * Runs an Android bound service that answers stock-name autocomplete queries sent by clients
 * through a Messenger. Message 1 stores the app options, sets the India exchange order, starts a
 * one-off meta updater thread and reloads the in-memory stock database when the country changes;
 * message 6 configures code splitting; message 0 runs a search. A search merges a SQLite lookup
 * (United States only) with the in-memory StockInfoDatabase and replies with up to 100 sorted
 * results, or, when nothing matches, replies busy and hands the request to a worker queue that
 * keeps only the latest one. The database is loaded by an AsyncTask from a CSV cache under the
 * storage directory, seeded from a bundled asset zip or downloaded, and is swapped in under
 * databaseLock. MetaUpdater compares remote and local per-country timestamps, rewrites the CSVs of
 * changed countries and then reloads the current country.
 */
package org.ixraro.jstock.engine;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.sync.CsvCell;
import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;

import sqlite.PortfolioRowWriter;

import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

/**
 * onCreate extracts the bundled asset database and attaches a ResultSetSender to the search
 * worker. onDestroy stops that worker and removes leftover temporary directories.
 */
public class AutoCompleteService extends Service {

    public static final String TAG = "AutoCompleteService";

    /**
     * Static, so it outlives a single service instance within the process. Once a country is
     * marked true after a failed load, reloadDatabase never starts a load for it again. Read and
     * written under databaseLock.
     */
    public static final HashMap<Country, Boolean> outOfMemoryCountries = new HashMap<Country, Boolean>();

    /**
     * Clients bind to this Messenger. Its handler runs on the looper of the thread that constructs
     * the service.
     */
    public final Messenger messenger = new Messenger(new ServiceHandler(this));

    /**
     * Set by message 1. When India is selected, search results are combined across searchers and
     * ordered by the position of their exchange in indiaExchanges ("N" before "B").
     */
    public boolean indiaSelected = false;
    public List<String> indiaExchanges = Collections.emptyList();

    // Protect with databaseLock
    public StockInfoDatabase database = null;

    // Protect with databaseLock
    public DatabaseLoadTask loadTask = null;

    /**
     * Volatile because it is checked on the handler thread and its run method executes on its own
     * thread. It is set once and never cleared, so the updater runs at most once per service
     * instance.
     */
    public volatile MetaUpdater metaUpdater = null;

    /**
     * Holds the executor and queue that receive a search request when the immediate lookup finds
     * nothing.
     */
    public final AutoCompleteWorker searchQueue = new AutoCompleteWorker();

    // Guards database, loadTask and outOfMemoryCountries.
    public final Object databaseLock = new Object();

    /**
     * Country whose database load was last requested. Message 1 compares against it so that the
     * same country is not reloaded, and searches use it to decide whether to query the United
     * States SQLite table.
     */
    public Country country = null;

    /**
     * Builds a StockInfoDatabase from stock-info-database.csv in the country's database directory,
     * or returns null when the CSV does not report the StockInfoDatabase type. Each row holds
     * code, symbol, industry name and board name in cells 0 to 3, and every stock gets a market
     * cap of 0.
     */
    public static StockInfoDatabase loadDatabase(AutoCompleteService service, final Country country) {
        final CsvDatabase csvDatabase = CsvDatabase.load(new File(getDatabaseDir(country) + "stock-info-database.csv"));

        if (csvDatabase.type != CsvRow.CsvRowType.StockInfoDatabase) {
            return null;
        }

        final int size = csvDatabase.rows.size();

        final List<StockInfo> stockInfos = new ArrayList<StockInfo>();

        for (int i = 0; i < size; i++)
        {
            final CsvRow row = csvDatabase.getRow(i);

            final CsvCell codeCsvCell = row.getCell(0);
            final CsvCell symbolCsvCell = row.getCell(1);
            final CsvCell industryCsvCell = row.getCell(2);
            final CsvCell boardCsvCell = row.getCell(3);

            // Codes are upper-cased on load, so "aapl" in the file becomes "AAPL" in memory.
            final Code code = Code.newInstance(codeCsvCell.value.toString().toUpperCase());
            final Symbol symbol = Symbol.newInstance(symbolCsvCell.value.toString());

            Industry industry = Industry.Unknown;
            Board board = Board.Unknown;

            // valueOf throws for names not in the enum. Catching the exception keeps Unknown for
            // that one cell instead of aborting the whole load.
            try {
                industry = Industry.valueOf(industryCsvCell.value.toString());
            } catch (Exception exp) {
                Log.e(TAG, "", exp);
            }

            try {
                board = Board.valueOf(boardCsvCell.value.toString());
            } catch (Exception exp) {
                Log.e(TAG, "", exp);
            }

            final Stock.Builder builder = Stock.builder(code, symbol);
            builder.board = board;
            builder.industry = industry;
            builder.marketCap = 0L;
            final StockInfo stockInfo = StockInfo.newInstance(builder.build());

            stockInfos.add(stockInfo);
        }


        return new StockInfoDatabase(stockInfos);
    }

    /**
     * Writes the database back as stock-info-database.csv with one row per stock. It first inverts
     * industryMap and boardMap into per-stock lookups, so each row can carry its industry and
     * board names. Returns the result of CsvDatabase.save.
     */
    public static boolean saveDatabase(final Country country, final StockInfoDatabase database) {
        GuiUtils.makeDirectories(getDatabaseDir(country));

        final String filename = getDatabaseDir(country) + "stock-info-database.csv";

        final File file = new File(filename);

        final CsvDatabase result = new CsvDatabase(CsvRow.CsvRowType.StockInfoDatabase, new CsvHeaders());

        final Map<StockInfo, Industry> map1 = new HashMap<StockInfo, Industry>();
        final Map<StockInfo, Board> map2 = new HashMap<StockInfo, Board>();

        List<Industry> industryKeys;
        // Each map and list is copied in its own short lock section, so the lock is not held while
        // the file is built and written. A stock added between sections is written with Unknown
        // for whichever mapping missed it.
        database.lock.lock();
        try {
            industryKeys = new ArrayList<Industry>(database.industryMap.keySet());
        } finally {
            database.lock.unlock();
        }
        List<Board> boardKeys;
        database.lock.lock();
        try {
            boardKeys = new ArrayList<Board>(database.boardMap.keySet());
        } finally {
            database.lock.unlock();
        }
        for (Industry key : industryKeys) {
            List<StockInfo> values;
            database.lock.lock();
            try {
                values = database.industryMap.get(key);
                if (values == null) {
                    values = Collections.emptyList();
                } else {
                    values = new ArrayList<StockInfo>(values);
                }
            } finally {
                database.lock.unlock();
            }
            for (StockInfo value : values) {
                // If a stock is listed under several industries, the industry iterated last wins.
                map1.put(value, key);
            }
        }
        for (Board key : boardKeys) {
            List<StockInfo> values;
            database.lock.lock();
            try {
                values = database.boardMap.get(key);
                if (values == null) {
                    values = Collections.emptyList();
                } else {
                    values = new ArrayList<StockInfo>(values);
                }
            } finally {
                database.lock.unlock();
            }
            for (StockInfo value : values) {
                map2.put(value, key);
            }
        }

        final String MainFrame_Code_header = CsvHeaders.getHeader("MainFrame_Code");
        final String MainFrame_Symbol_header = CsvHeaders.getHeader("MainFrame_Symbol");
        final String MainFrame_Industry_header = CsvHeaders.getHeader("MainFrame_Industry");
        final String MainFrame_Board_header = CsvHeaders.getHeader("MainFrame_Board");


        ArrayList<StockInfo> stockInfos;
        database.lock.lock();
        try {
            stockInfos = new ArrayList<StockInfo>(database.stockInfos);
        } finally {
            database.lock.unlock();
        }
        for (StockInfo stockInfo : stockInfos) {
            Industry industry = map1.get(stockInfo);
            Board board = map2.get(stockInfo);
            // Stocks missing from either map are written as Unknown, which is also the value
            // loadDatabase falls back to.
            if (industry == null) industry = Industry.Unknown;
            if (board == null) board = Board.Unknown;

            List<CsvCell> cells = new ArrayList<CsvCell>();
            cells.add(new CsvCell(stockInfo.code, MainFrame_Code_header));
            cells.add(new CsvCell(stockInfo.symbol, MainFrame_Symbol_header));
            cells.add(new CsvCell(industry.name(), MainFrame_Industry_header));
            cells.add(new CsvCell(board.name(), MainFrame_Board_header));
            final CsvRow row = new CsvRow(cells);
            // A row must be of the same type as the database.
            if (result.type != row.type) {
                // The exception message is only the mismatching row type.
                throw new RuntimeException("" + row.type);
            }
            result.rows.add(row);
        }

        return result.save(file);
    }

    /**
     * Registers EnumKeyAdapter for EnumMap<Country, Long>, so the country keys in the meta JSON
     * map to Country constants. The same setup is used to read and to write
     * stock-info-database-meta.json, keeping both directions compatible.
     */
    public static Gson createGson() {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new TypeToken<EnumMap<Country, Long>>() {}.getType(), new EnumKeyAdapter<>(Country.class));
        return builder.create();
    }

    /**
     * Called from the handler and from the MetaUpdater thread. Any running load is cancelled with
     * interruption allowed, and database is cleared so searches skip the in-memory data until the
     * new task installs its result. Countries flagged in outOfMemoryCountries get no new task.
     */
    public final void reloadDatabase(final Country country) {
        synchronized(this.databaseLock) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }

            // Until the new task finishes, a non-US search finds nothing here and takes the
            // busy/queue path.
            this.database = null;
            final Boolean outOfMemory = outOfMemoryCountries.get(country);
            if (outOfMemory != null && outOfMemory) {
                Log.i(TAG, "Not going to read " + country + "'s database as it might cause out of memory.");
            } else {
                this.loadTask = new DatabaseLoadTask(country);
                this.loadTask.execute();
            }
        }
        // Requested after the old database reference is dropped and outside the lock, so
        // collection can reclaim it.
        System.gc();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The binder is returned only when the intent names this exact class. Any other intent
        // gets null, so the bind does not succeed.
        if (AutoCompleteService.class.getName().equals(intent.getComponent().getClassName())) {
            return messenger.getBinder();
        }
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Passing false lets GuiUtils.unzipStream apply its timestamp check. The load task passes
        // true instead, when the cached CSV cannot be used.
        copyAssetDatabase(false);

        final ResultSetSender readRequestProcessor = new ResultSetSender(this);
        // The ResultSetSender becomes the processor for searchQueue, which receives the requests
        // queued by message 0.
        this.searchQueue.attach(readRequestProcessor);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        final ExecutorService executor = this.searchQueue.executor;
        // shutdownNow interrupts running work. The handler checks isShutdown before queueing, so
        // no request is queued after this point. The 100-day timeout amounts to waiting until the
        // executor finishes.
        executor.shutdownNow();
        try {
            executor.awaitTermination(100L, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            Log.e("a", "", e);
        }

        // Without a storage directory there is nothing to clean up.
        final String storageDirectory = GuiUtils.getStorageDirectory();
        if (storageDirectory == null) {
            return;
        }

        final File file = new File(storageDirectory);

        // Only entries accepted by TempDirFilter are deleted, together with their contents.
        final String[] children = file.list(new TempDirFilter());
        if (children != null) {
            // Recursively delete previous temporary directories.
            for (String child : children)
            {
                final File dir = new File(file, child);
                GuiUtils.deleteRecursively(dir, true);
            }
        }
    }

    public static String getDatabaseDir(final Country country) {
        // The storage directory string is concatenated directly with the country, and the result
        // ends in a separator, so callers append a file name directly.
        return GuiUtils.getStorageDirectory() + country + File.separator + "database" + File.separator;
    }

    // Holds the service weakly, so that the handler does not keep it alive.
    public static final class ServiceHandler extends Handler {
        public final WeakReference<AutoCompleteService> serviceRef;

        public ServiceHandler(final AutoCompleteService service) {
            this.serviceRef = new WeakReference<AutoCompleteService>(service);
        }

        @Override
        public final void handleMessage(final Message msg) {
            // If the service has already been collected, the message is dropped without a reply.
            final AutoCompleteService that = this.serviceRef.get();
            if (that == null) {
                return;
            }

            switch (msg.what) {
                // Search request. A blank search string gets no reply at all.
                case 0: {
                    final Messenger replyTo = msg.replyTo;
                    final String searchedString = msg.getData().getString("SEARCHED_STRING_KEY");

                    if (GuiUtils.isBlank(searchedString)) {
                        return;
                    }

                    List<StockInfo> stockInfos = new ArrayList<StockInfo>();
                    // Codes already placed in the result. Because sources are consulted in order,
                    // the first source that yields a code wins and later duplicates are skipped.
                    final HashSet<Code> seen = new HashSet<Code>();

                    // Search the DB first
                    if (that.country == Country.UnitedState) {
                        // stockInfos is still empty here, so currentSize is 0 and the SQL limit
                        // becomes 100 - 0 = 100.
                        final int targetSize = 100;
                        final int currentSize = stockInfos.size();
                        if (currentSize < targetSize) {
                            final SQLiteOpenHelper helper = StockDatabase.getInstance();
                            // The search text is bound as a parameter with a trailing wildcard, so
                            // "AA" matches every symbol starting with AA. Only the numeric limit
                            // is concatenated into the SQL text.
                            final String[] selectionArgs = { searchedString + "%" };
                            final SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                            final String sql = "select symbol, name from iex_stock_info where symbol like ? order by symbol limit " + (targetSize - currentSize);
                            List<StockInfo> startingWith;
                            try {
                                // On an empty cursor, moveToFirst leaves isAfterLast true, so the
                                // loop body never runs and rows stays empty.
                                final Cursor cursor = readableDatabase.rawQuery(sql, selectionArgs);
                                if (cursor == null) {
                                    startingWith = Collections.emptyList();
                                } else {
                                    final List<StockInfo> rows = new ArrayList<StockInfo>();
                                    try {
                                        cursor.moveToFirst();
                                        while (!cursor.isAfterLast()) {
                                            final String code = cursor.getString(0);
                                            final String name = cursor.getString(1);
                                            // The symbol column becomes the Code and the name
                                            // column becomes the Symbol.
                                            rows.add(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(name)));
                                            cursor.moveToNext();
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                    startingWith = rows;
                                }
                            } catch (SQLiteException e) {
                                // Any SQLite error, such as a missing table, is logged and treated
                                // as no matches.
                                Log.e("IEXStockInfoTable", "", e);
                                startingWith = Collections.emptyList();
                            }

                            for (final StockInfo stockInfo : startingWith) {
                                if (seen.contains(stockInfo.code))
                                    continue;

                                stockInfos.add(stockInfo);
                                seen.add(stockInfo.code);
                            }

                            // The portfolio query with the same prefix pattern runs only when the
                            // iex table gave nothing.
                            if (stockInfos.isEmpty()) {
                                for (final StockInfo stockInfo : PortfolioRowWriter.queryStockInfo(StockDatabase.getInstance(), searchedString + "%")) {
                                    if (seen.contains(stockInfo.code))
                                        continue;

                                    stockInfos.add(stockInfo);
                                    seen.add(stockInfo.code);
                                }
                            }
                        }
                    }

                    // The field is read once into a local, so a concurrent reloadDatabase that
                    // clears it does not affect this search.
                    final StockInfoDatabase db = that.database;
                    if (db != null) {
                        List<StockInfo> stockInfoDbSetType = null;

                        // For India, results of code and symbol search are combined.
                        if (that.indiaSelected) {
                            db.lock.lock();
                            try {
                                stockInfoDbSetType = db.codeSearcher.search(searchedString);

                                if (stockInfoDbSetType.isEmpty() && db.forFutureUseSearcher != null) {
                                    stockInfoDbSetType = db.forFutureUseSearcher.search(searchedString);
                                }

                                final List<StockInfo> extra = db.symbolSearcher.search(searchedString);
                                stockInfoDbSetType.addAll(extra);
                                final Set<StockInfo> noDupInCurrentList = new LinkedHashSet<StockInfo>();
                                noDupInCurrentList.addAll(stockInfoDbSetType);
                                stockInfoDbSetType.clear();
                                stockInfoDbSetType.addAll(noDupInCurrentList);
                            } finally {
                                db.lock.unlock();
                            }
                        }
                        else {
                            // Elsewhere, the searchers form a cascade and the first non-empty one
                            // wins: code, then forFutureUse if present, then symbol. For example,
                            // a string matching no code but some symbols returns the symbol
                            // matches.
                            db.lock.lock();
                            try {
                                stockInfoDbSetType = db.codeSearcher.search(searchedString);

                                if (stockInfoDbSetType.isEmpty()) {
                                    if (db.forFutureUseSearcher != null) {
                                        stockInfoDbSetType = db.forFutureUseSearcher.search(searchedString);

                                        if (stockInfoDbSetType.isEmpty()) {
                                            stockInfoDbSetType = db.symbolSearcher.search(searchedString);
                                        }
                                    } else {
                                        stockInfoDbSetType = db.symbolSearcher.search(searchedString);
                                    }
                                }
                            } finally {
                                db.lock.unlock();
                            }
                        }

                        for (final StockInfo stockInfo : stockInfoDbSetType) {
                            if (seen.contains(stockInfo.code)) {
                                continue;
                            }

                            stockInfos.add(stockInfo);
                            seen.add(stockInfo.code);
                        }

                        if (that.indiaSelected) {
                            // Maps each exchange string to its index in indiaExchanges, giving
                            // "N"→0 and "B"→1 for the comparator.
                            final HashMap<String, Integer> suffixOrder = new HashMap<String, Integer>();
                            for (int i = 0, size = that.indiaExchanges.size(); i < size; i++) {
                                suffixOrder.put(that.indiaExchanges.get(i), i);
                            }
                            Collections.sort(stockInfos, new SuffixOrderComparator(suffixOrder));
                        }
                    }

                    // The last resort for the United States is a contains match ("%AA%" for "AA").
                    // It is tried only when every earlier source produced nothing.
                    if (stockInfos.isEmpty() && that.country == Country.UnitedState) {
                        final int targetSize = 100;
                        if (stockInfos.size() < targetSize && stockInfos.isEmpty()) {
                            for (final StockInfo stockInfo : PortfolioRowWriter.queryStockInfo(StockDatabase.getInstance(), "%" + searchedString + "%")) {
                                if (seen.contains(stockInfo.code))
                                    continue;

                                stockInfos.add(stockInfo);
                                seen.add(stockInfo.code);
                            }
                        }
                    }

                    // No match yet. The client is told the service is busy, and the request is
                    // handed to the background worker.
                    if (stockInfos.isEmpty()) {
                        {
                            // Inform client to update their UI to indicate that this service is busy.
                            final Message message = Message.obtain();
                            // A what of 3 carries the busy flag, as opposed to 2 for results.
                            message.what = 3;
                            message.getData().putBoolean("BUSY_FLAG_KEY", true);
                            try {
                                replyTo.send(message);
                            } catch (RemoteException e) {
                                Log.e(TAG, "", e);
                            }
                        }
                        // Put the request in queue for further processing. Only the latest request is kept.
                        final AutoCompleteWorker worker = that.searchQueue;
                        final SearchRequest request = new SearchRequest(replyTo, searchedString);
                        // Synchronizing on the worker makes the clear-then-put step atomic with
                        // respect to the worker's own use of it. Older pending requests are
                        // dropped without a reply. After onDestroy has shut the executor down, the
                        // request is dropped.
                        synchronized (worker) {
                            if (!worker.executor.isShutdown()) {
                                worker.queue.clear();
                                try {
                                    worker.queue.put(request);
                                } catch (InterruptedException e) {
                                    Log.e("a", "", e);
                                }
                            }
                        }
                    } else {
                        // stockInfos.isEmpty() is false from now onwards.
                        Collections.sort(stockInfos, new StockCodeComparator());

                        // Keep 100 results only.
                        {
                            // Sorting happens first, so the 100 kept entries are the first 100 in
                            // code order. For example, 130 matches leave indices 0 to 99 after the
                            // tail sublist is cleared.
                            final int size = stockInfos.size();
                            final int max_matches = 100;
                            if (size > max_matches)
                            {
                                stockInfos.subList(max_matches, size).clear();
                            }
                        }

                        // Reply the result to client.
                        final StockInfoSetType stockInfoSetType = new StockInfoSetType(stockInfos, searchedString);

                        final Message message = Message.obtain();
                        message.what = 2;
                        message.getData().putParcelable("STOCK_INFO_SET_TYPE_KEY", stockInfoSetType);
                        try {
                            // A RemoteException means the client can no longer be reached. It is
                            // only logged.
                            replyTo.send(message);
                        } catch (RemoteException e) {
                            Log.e(TAG, "", e);
                        }
                    }
                    break;
                }
                case 1: {
                    // The class loader must be set before the Bundle can unparcel JStockOptions.
                    // The options are stored on JStockApplication.instance, where MetaUpdater
                    // later reads the current country.
                    msg.getData().setClassLoader(JStockOptions.class.getClassLoader());
                    final JStockOptions jStockOptions = (JStockOptions) msg.getData().get("JSTOCK_OPTIONS_KEY");
                    Country country = null;
                    HomeMenuRowInfo.Type type = null;
                    JStockApplication.instance.options = jStockOptions;

                    type = jStockOptions.getSelectedHomeMenuRowInfo().type;
                    country = jStockOptions.getCountry();

                    // Only the Watchlist and Portfolio menu types touch the India flags, the meta
                    // updater and the database. Other types leave all three unchanged.
                    final boolean toDownload = (type == HomeMenuRowInfo.Type.Watchlist || type == HomeMenuRowInfo.Type.Portfolio);
                    if (toDownload) {
                        if (country == Country.India) {
                            that.indiaSelected = true;
                            // The list order sets the exchange priority used when India results
                            // are sorted.
                            that.indiaExchanges = Arrays.asList(new String[] { "N", "B" });
                        } else {
                            that.indiaSelected = false;
                            that.indiaExchanges = Collections.emptyList();
                        }

                        // The check and the assignment both happen on the handler thread, so only
                        // one updater thread is started.
                        if (that.metaUpdater == null) {
                            that.metaUpdater = that.new MetaUpdater();
                            new Thread(that.metaUpdater).start();
                        }
                    }

                    // Only load database if Watchlist or Portfolio is selected.
                    if ((type == HomeMenuRowInfo.Type.Watchlist || type == HomeMenuRowInfo.Type.Portfolio) && that.country != country) {
                        that.country = country;
                        that.reloadDatabase(country);
                    }
                    break;
                }
                case 6: {
                    // Country and PriceSource are unparcelled from the Bundle and handed to
                    // CodeSplitter.configure.
                    msg.getData().setClassLoader(Country.class.getClassLoader());
                    msg.getData().setClassLoader(PriceSource.class.getClassLoader());
                    final Country codeCountry = (Country) msg.getData().get("COUNTRY_KEY");
                    final PriceSource source = (PriceSource) msg.getData().get("PRICE_SOURCE_KEY");
                    CodeSplitter.configure(codeCountry, source);
                    break;
                }
                // Any other what code is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Pairs the search text with the Messenger that should receive the eventual reply. This is
     * what sits in the worker queue.
     */
    public static final class SearchRequest {
        public final String searchedText;
        public final Messenger replyTo;

        public SearchRequest(final Messenger replyTo, final String searchedText) {
            this.searchedText = searchedText;
            this.replyTo = replyTo;
        }

    }

    /**
     * Compares the per-country timestamps in the local stock-info-database-meta.json with the
     * remote meta. For each country that changed, it downloads, unzips, parses and saves the stock
     * list, records the new timestamp and writes the merged meta back. If the current country was
     * updated, the database is reloaded.
     */
    public final class MetaUpdater implements Runnable {
        @Override
        public final void run() {
            final File file = new File(GuiUtils.getStorageDirectory() + "stock-info-database-meta.json");
            final Gson gson = createGson();

            Map<Country, Long> map = null;
            {
                try {
                    // A missing or unparsable local file leaves map null and then empty. Every
                    // remote country then counts as changed, because its local timestamp is null.
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

                    try {
                        map = (Map<Country, Long>) gson.fromJson(reader, TypeToken.get(new TypeToken<EnumMap<Country, Long>>() {}.getType()).getType());
                    } finally {
                        reader.close();
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "", e);
                } catch (JsonParseException e) {
                    Log.e(TAG, "", e);
                }
            }

            if (map == null) {
                map = Collections.emptyMap();
            }

            // If the remote stream cannot be opened, json stays null and no country is updated.
            final InputStream stream = GuiUtils.openUrlStream(NetworkUtils.getResourceUrl(NetworkUtils.ResourceKey.STOCK_INFO_DATABASE_META));

            String json = null;

            if (stream == null) {
                json = null;
            } else {
                try {
                    // The "\\A" delimiter makes the Scanner return the whole stream as one token.
                    // An empty stream yields null.
                    final Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
                    json = scanner.hasNext() ? scanner.next() : null;
                } finally {
                    GuiUtils.closeQuietly(stream);
                }
            }

            final Gson gsonX = createGson();

            Map<Country, Long> mapX = null;

            try {
                // Gson returns null for null JSON, and any parse error is logged, so both cases
                // end with an empty map and no updates.
                mapX = (Map<Country, Long>) gsonX.fromJson(json, new TypeToken<EnumMap<Country, Long>>() {}.getType());
            } catch (Exception exp) {
                Log.e(TAG, "", exp);
            }

            if (mapX == null) {
                mapX = Collections.emptyMap();
            }

            final EnumMap<Country, Long> unupdatedMap = new EnumMap<Country, Long>(Country.class);

            boolean shouldReload = false;

            for (Map.Entry<Country, Long> entry : mapX.entrySet()) {
                final Country country = entry.getKey();
                final Long remoteTimestamp = entry.getValue();

                final Long localTimestamp = map.get(country);

                if (remoteTimestamp == null) {
                    continue;
                }

                // A remote timestamp of 1500 against a local 1500 is skipped. A remote 1600
                // against a local 1500, or against no local entry, is downloaded.
                if (remoteTimestamp.equals(localTimestamp)) {
                    continue;
                }

                // The zip is fetched from the stocks-information endpoint plus the lower-cased
                // country name plus "/stocks.zip".
                final File zip = CountryUtils.download(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.STOCKS_INFORMATION) + country.toString().toLowerCase() + "/stocks.zip");
                if (zip == null) {
                    continue;
                }

                File directory = null;

                try {
                    directory = CountryUtils.createTempDirectory();
                    if (directory == null) {
                        // Each continue inside the try still runs the finally block, so the
                        // temporary directory and the zip are removed on every path.
                        continue;
                    }

                    if (!GuiUtils.unzipFile(zip, directory.getAbsolutePath())) {
                        continue;
                    }

                    final ArrayList<StockInfo> stockInfos = CountryUtils.parseStockInfoCsv(new File(directory, "stocks.csv"));

                    if (stockInfos.isEmpty()) {
                        continue;
                    }

                    final StockInfoDatabase database = new StockInfoDatabase(stockInfos);

                    if (saveDatabase(country, database)) {
                        // The new timestamp is recorded only after the CSV was saved. A country
                        // that fails keeps its old timestamp and is retried on the next run.
                        unupdatedMap.put(country, remoteTimestamp);
                        // A reload is needed only when the saved country is the one the app
                        // currently has selected.
                        if (country == JStockApplication.instance.options.getCountry()) {
                            shouldReload = true;
                        }
                    }
                } catch (Throwable e) {
                    // Skip this country.
                } finally {
                    if (directory != null) {
                        GuiUtils.deleteRecursively(directory, true);
                    }

                    zip.delete();
                }
            }

            // When nothing was saved, the meta file is left untouched.
            if (unupdatedMap.isEmpty()) {
                return;
            }

            // Persist the timestamps, keeping the old ones of countries which were not updated.

            for (Map.Entry<Country, Long> entry : map.entrySet()) {
                // Merge step. For example, old {India:1, UnitedState:2} with India just updated to
                // 3 gives {India:3, UnitedState:2}.
                final Country country = entry.getKey();
                final Long timestamp = entry.getValue();
                final boolean hasUpdated = unupdatedMap.containsKey(country);
                if (!hasUpdated) {
                    unupdatedMap.put(country, timestamp);
                }
            }

            final File fileX = new File(GuiUtils.getStorageDirectory() + "stock-info-database-meta.json");
            final Gson gsonXX = createGson();
            // Serialized with the same adapter, so the read at the start of run can parse it
            // again.
            final String jsonX = gsonXX.toJson(unupdatedMap);

            try {
                final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileX), "UTF-8"));
                try {
                    writer.write(jsonX);
                } finally {
                    writer.close();
                }
            } catch (final IOException e) {
                // If writing fails, the next run sees the old timestamps and downloads these
                // countries again.
                Log.e(TAG, "", e);
            }

            final Country country = JStockApplication.instance.options.getCountry();

            // Reloads only when the selected country was among those saved, and only when a
            // country is set.
            if (shouldReload && country != null) {
                AutoCompleteService.this.reloadDatabase(country);
            }
        }
    }

    /**
     * Loads the database for one country off the main thread. The result is true when a database
     * was installed, false when the task was cancelled or the download or unzip failed, and null
     * when the downloaded CSV was empty or an exception occurred.
     */
    public final class DatabaseLoadTask extends AsyncTask<Void, Void, Boolean> {
        public final Country country;
        /**
         * Always true, so the cache path is always tried before any download.
         */
        public final boolean useCache = true;

        public DatabaseLoadTask(final Country country) {
            this.country = country;
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            try {
                return fetchDatabase();
            } catch (Throwable e) {
                try {
                    Log.i(TAG, "", e);

                    // Taken because reloadDatabase reads the map under the same lock.
                    synchronized(AutoCompleteService.this.databaseLock) {
                        outOfMemoryCountries.put(country, true);
                    }
                } catch (Throwable e2) {
                    // Nothing more can be done here.
                }
            }

            return null;
        }

        public final Boolean fetchDatabase() {
            // The database directory must exist before the cache or the asset zip is read from it.
            GuiUtils.makeDirectories(GuiUtils.getStorageDirectory() + country + File.separator + "database");

            if (this.useCache) {
                StockInfoDatabase cachedDatabase = AutoCompleteService.loadDatabase(AutoCompleteService.this, this.country);

                // When the cache is missing or of the wrong type, the bundled asset zip is
                // extracted without a timestamp check, and the cache is read once more.
                if (cachedDatabase == null) {
                    AutoCompleteService.this.copyAssetDatabase(true);
                    cachedDatabase = AutoCompleteService.loadDatabase(AutoCompleteService.this, this.country);
                }

                if (cachedDatabase != null) {
                    // Ensure that cached database is not empty.
                    boolean isEmpty;
                    cachedDatabase.lock.lock();
                    try {
                        isEmpty = cachedDatabase.stockInfos.isEmpty();
                    } finally {
                        cachedDatabase.lock.unlock();
                    }

                    // An empty cached database is not used; control falls through to the download.
                    if (!isEmpty) {
                        final StockInfoDatabase newDatabase = cachedDatabase;

                        // Handle user-defined-database.csv
                        if (true) {
                            // Entries of the UserDefined industry are first removed, then every
                            // pair from user-defined-database.csv is added. This avoids
                            // duplicating the user's stocks, since they are saved in the cache CSV
                            // with that industry.
                            final List<Pair<Code, Symbol>> codeSymbolList = AutoCompleteService.this.readUserDefinedDatabase(this.country);
                            boolean addedAtLeastOne = false;
                            if (!codeSymbolList.isEmpty()) {
                                newDatabase.writeLock.lock();
                                try {
                                    final List<StockInfo> oldStockInfos = newDatabase.industryMap.get(Industry.UserDefined);
                                    if (oldStockInfos != null) {
                                        // A copy is iterated, so the loop does not walk the live
                                        // list in industryMap while entries are removed.
                                        for (StockInfo oldStockInfo : new ArrayList<StockInfo>(oldStockInfos)) {
                                            newDatabase.removeStockInfo(oldStockInfo);
                                        }
                                    }
                                } finally {
                                    newDatabase.writeLock.unlock();
                                }

                                for (Pair<Code, Symbol> pair : codeSymbolList) {
                                    final Code code = pair.first;
                                    final Symbol symbol = pair.second;

                                    boolean added;
                                    final StockInfo stockInfo = StockInfo.newInstance(code, symbol);

                                    // Mutations take writeLock, while the read-only sections
                                    // elsewhere take lock.
                                    newDatabase.writeLock.lock();
                                    try {
                                        added = newDatabase.addStockInfo(stockInfo);
                                    } finally {
                                        newDatabase.writeLock.unlock();
                                    }

                                    if (added) {
                                        addedAtLeastOne = true;
                                    }
                                }
                            }
                            // We should skip deleting user defined database if we
                            // manage to load at least one user defined stock.
                            if (false == addedAtLeastOne) {
                                // This also runs when the file is absent, has another CSV type or
                                // holds no rows.
                                final String userDefinedDatabaseFullPath = GuiUtils.getStorageDirectory() + this.country + File.separator + "database" + File.separator + "user-defined-database.csv";
                                File userDefinedDatabaseFile = new File(userDefinedDatabaseFullPath);
                                userDefinedDatabaseFile.delete();
                            }
                        }

                        // reloadDatabase cancels and clears the task under this same lock.
                        // Checking isCancelled here means a superseded task never overwrites the
                        // database of a newer load.
                        synchronized(AutoCompleteService.this.databaseLock)
                        {
                            if (this.isCancelled()) {
                                return false;
                            }

                            AutoCompleteService.this.database = newDatabase;
                        }
                        return true;
                    }
                }
            }

            // Fall back to fetching from Internet
            final File zip = CountryUtils.download(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.STOCKS_INFORMATION) + this.country.toString().toLowerCase() + "/stocks.zip");
            if (zip == null) {
                return false;
            }

            File directory = null;

            try {
                directory = CountryUtils.createTempDirectory();

                if (directory == null) {
                    return false;
                }

                if (!GuiUtils.unzipFile(zip, directory.getAbsolutePath())) {
                    return false;
                }

                final ArrayList<StockInfo> stockInfos = CountryUtils.parseStockInfoCsv(new File(directory, "stocks.csv"));
                // CSV file might be without any content.
                if (stockInfos.isEmpty()) {
                    // An empty CSV yields null rather than false.
                    return null;
                }

                final StockInfoDatabase newDatabase = new StockInfoDatabase(stockInfos);

                // The save result is ignored, so the downloaded database is installed even when
                // writing the cache fails.
                AutoCompleteService.saveDatabase(this.country, newDatabase);

                synchronized(AutoCompleteService.this.databaseLock)
                {
                    if (this.isCancelled()) {
                        return false;
                    }

                    AutoCompleteService.this.database = newDatabase;
                }
                return true;
            } catch (Throwable e) {
                // Loading failed; no database is available.
                return null;
            } finally {
                if (directory != null) {
                    GuiUtils.deleteRecursively(directory, true);
                }

                zip.delete();
            }
        }
    }

    // Read user defined stocks, and convert it into Code-Symbol pair.
    private List<Pair<Code, Symbol>> readUserDefinedDatabase(final Country country) {
        // Uses the same directory layout as getDatabaseDir.
        final String userDefinedDatabaseFullPath = GuiUtils.getStorageDirectory() + country +  File.separator + "database" + File.separator + "user-defined-database.csv";
        return readUserDefinedDatabase(userDefinedDatabaseFullPath);
    }

    /**
     * Returns an empty list when the file does not report the UserDefinedDatabase type. Otherwise
     * each row gives a code from cell 0 and a symbol from cell 1; unlike loadDatabase, the codes
     * are not upper-cased.
     */
    private List<Pair<Code, Symbol>> readUserDefinedDatabase(final String userDefinedDatabaseFullPath) {
        final List<Pair<Code, Symbol>> codeSymbolList = new ArrayList<Pair<Code, Symbol>>();

        final CsvDatabase csvDatabase = CsvDatabase.load(new File(userDefinedDatabaseFullPath));

        if (csvDatabase.type != CsvRow.CsvRowType.UserDefinedDatabase) {
            return codeSymbolList;
        }

        final int size = csvDatabase.rows.size();

        for (int i = 0; i < size; i++)
        {
            final CsvRow row = csvDatabase.getRow(i);

            final CsvCell codeCsvCell = row.getCell(0);
            final CsvCell symbolCsvCell = row.getCell(1);
            final Code code = Code.newInstance(codeCsvCell.value.toString());
            final Symbol symbol = Symbol.newInstance(symbolCsvCell.value.toString());

            codeSymbolList.add(new Pair<Code, Symbol>(code, symbol));
        }

        return codeSymbolList;
    }

    /**
     * Extracts assets/database/database.zip into the storage directory. A missing asset is logged
     * and ignored. Without a storage directory, the stream is closed here and nothing is
     * extracted.
     */
    public final void copyAssetDatabase(final boolean ignoreTimestampCheck) {
        final AssetManager assetManager = this.getResources().getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("database" + File.separator + "database.zip");
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }

        if (inputStream == null) {
            return;
        }

        final String directory = GuiUtils.getStorageDirectory();

        if (directory != null) {
            GuiUtils.unzipStream(inputStream, directory, ignoreTimestampCheck);
        } else {
            GuiUtils.closeQuietly(inputStream);
        }
    }

}
