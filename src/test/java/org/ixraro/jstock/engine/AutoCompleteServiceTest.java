/*
 * Exercises AutoCompleteService against a StubServer in four ways: the search worker's prefix
 * matching, the message handler's filter for blank queries, downloading and saving a country's
 * stock list, and MetaUpdater's replacement of stale lists. setUp starts the server and creates
 * the service through Robolectric. tearDown shuts the service's search executor down before
 * stopping the server.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Autocomplete and the stock-list database of AutoCompleteService against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AutoCompleteServiceTest {

    private StubServer server;
    private AutoCompleteService service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        // create() runs the service's onCreate before each test.
        service = Robolectric.buildService(AutoCompleteService.class).create().get();
    }

    @After
    public void tearDown() {
        service.searchQueue.executor.shutdownNow();
        server.stop();
    }

    /**
     * Collects the symbol of each result, in order.
     */
    private static List<String> symbols(ResultSetType resultSet) {
        List<String> symbols = new ArrayList<>();
        for (ResultType result : resultSet.Result) {
            symbols.add(result.symbol);
        }
        return symbols;
    }

    @Test
    public void theWorkerAnswersAPrefixWithTheMatchesOfTheSearchService() throws Exception {
        // A standalone worker, separate from the service's, with its own queue and executor.
        AutoCompleteWorker worker = new AutoCompleteWorker();
        LinkedBlockingQueue<ResultSetType> replies = new LinkedBlockingQueue<>();
        // The reply callback puts each result set on a blocking queue, so the test thread can wait
        // for it.
        worker.attach((replyTo, resultSet) -> replies.add((ResultSetType) resultSet));
        // A null replyTo is enough here, because replies go to the attached callback.
        worker.queue.put(new AutoCompleteService.SearchRequest(null, "ma"));
        worker.queue.put(new AutoCompleteService.SearchRequest(null, ""));
        // Waits up to 20 seconds for each reply; the first one answers "ma" and the second the
        // empty text.
        ResultSetType first = replies.poll(20, TimeUnit.SECONDS);
        ResultSetType second = replies.poll(20, TimeUnit.SECONDS);
        // Stops the worker's thread before the assertions.
        worker.executor.shutdownNow();
        assertEquals("ma", first.Query);
        // A symbol or a word of the name starts with the text.
        assertTrue(symbols(first).contains("1155.KL"));
        assertTrue(symbols(first).contains("IBM"));
        assertTrue(symbols(first).contains("6012.KL"));
        // The empty text is answered too, with no matches.
        assertEquals("", second.Query);
        assertTrue(second.Result.isEmpty());
    }

    @Test
    public void aBlankQueryGetsNoReplyAtAll() {
        List<Message> received = new ArrayList<>();
        // The handler runs on the main looper, so a reply would only land once the looper is
        // idled.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        Message message = Message.obtain();
        message.what = 0;
        message.replyTo = replyTo;
        Bundle data = new Bundle();
        // A what of 0 with the text under SEARCHED_STRING_KEY is the request the handler reads;
        // here the text is only spaces.
        data.putString("SEARCHED_STRING_KEY", "   ");
        message.setData(data);
        // Calls the handler directly instead of going through a bound Messenger.
        new AutoCompleteService.ServiceHandler(service).handleMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
        // Nothing is queued either: the blank query is dropped before it reaches the search queue.
        assertTrue(service.searchQueue.queue.isEmpty());
    }

    @Test
    public void theStockListIsDownloadedSavedAndSearched() {
        // Hong Kong has no list in the bundled database, so it comes from the server.
        AutoCompleteService.DatabaseLoadTask task = service.new DatabaseLoadTask(Country.HongKong);
        // DatabaseLoadTask is an inner class, so it is built on the service instance; true means
        // the list was fetched and set as service.database.
        assertTrue(task.fetchDatabase());
        StockInfoDatabase database = service.database;
        assertNotNull(database);
        // A code search for "0700" and a symbol search for the word "china" both hit the
        // downloaded list.
        assertEquals("TENCENT", database.codeSearcher.search("0700").get(0).symbol.toString());
        assertEquals(Code.newInstance("0941.HK"), database.symbolSearcher.search("china").get(0).code);
        // The list was saved, so the next load reads it from storage.
        assertTrue(new File(AutoCompleteService.getDatabaseDir(Country.HongKong) + "stock-info-database.csv").isFile());
        // The CSV now sits in the country's database directory, and loading from it gives the four
        // Hong Kong stocks.
        assertEquals(4, AutoCompleteService.loadDatabase(service, Country.HongKong).stockInfos.size());
    }

    @Test
    public void theMetaUpdaterReplacesListsWhoseServerTimestampDiffers() throws Exception {
        // The bundled database holds three Malaysian stocks, stamped older than the server's list.
        assertEquals(3, AutoCompleteService.loadDatabase(service, Country.Malaysia).stockInfos.size());
        // run is called directly, on the test thread.
        service.new MetaUpdater().run();
        // Six stocks afterwards: the server's list replaced the bundled three.
        assertEquals(6, AutoCompleteService.loadDatabase(service, Country.Malaysia).stockInfos.size());
        // The meta file in the storage directory now names Malaysia.
        String meta = new String(java.nio.file.Files.readAllBytes(new File(GuiUtils.getStorageDirectory() + "stock-info-database-meta.json").toPath()), "UTF-8");
        assertTrue(meta.contains("\"Malaysia\""));
        // No out-of-memory mark was recorded for Malaysia during the load.
        assertNull(AutoCompleteService.outOfMemoryCountries.get(Country.Malaysia));
    }
}
