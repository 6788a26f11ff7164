package org.ixraro.jstock.gui.trading.test_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report screen shows the account's positions from the position and resting order report. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePositionsOfTheAccount() throws Exception {
        JStockApplication.instance.getTradingSession().signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        final ReportFragmentActivity activity = Robolectric.buildActivity(ReportFragmentActivity.class).setup().get();
        final TextView text = activity.findViewById(R.id.text_view);
        final long deadline = System.currentTimeMillis() + 15000;
        while (text.getText().length() == 0) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("AAPL  10  $1,500.00\nMSFT  5  $1,800.00", text.getText().toString());
    }
}
