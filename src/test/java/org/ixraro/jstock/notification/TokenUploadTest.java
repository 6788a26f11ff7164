package org.ixraro.jstock.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.impl.WorkManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.WatchlistState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.FileSyncQueue;
import watchlist.WatchlistData;

/**
 * A new push token is uploaded to the notification server together with the price alerts of the
 * watchlists.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        org.ixraro.jstock.gui.TestSupport.runWorkAtOnce(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        server.stop();
    }

    private String received() throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/jstock/received?kind=notification").openConnection();
        try (InputStream in = connection.getInputStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newTokenUploadsTheAlertList() throws Exception {
        final WatchlistData watchlist = new WatchlistData();
        final Code code = Code.newInstance("AAPL");
        watchlist.stocks.add(CountryUtils.createStock(code, org.ixraro.jstock.engine.Symbol.newInstance("Apple")));
        watchlist.stockIndices.put(code, 0);
        watchlist.alerts.put(code, new AlertThreshold(100.0, 500.0));
        final WatchlistState watchlists = new WatchlistState();
        watchlists.items.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, "Alerts", 1));
        FileSyncQueue.INSTANCE.new WatchlistSaveTask(watchlists).writeFile();
        FileSyncQueue.INSTANCE.new RealtimeSaveTask(Country.UnitedState, "Alerts", watchlist).writeFile();

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        // WorkManager starts each worker from the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        final String received = received();
        assertTrue(received, received.contains("token-1"));
        assertTrue(received, received.replace("\\\"", "\"").contains("\"code\":\"AAPL\",\"fall_below\":100.0,\"rise_above\":500.0"));
    }
}
