/*
 * Robolectric test that signs in through the API, opens the sell screen for MSFT and submits a
 * market sell. It then polls until the screen reaches its Failed state and checks the rejection
 * text from the stub server. The stub server is started before the test, and the network base URL
 * is pointed at it; it is stopped afterwards.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;

/** A market sell of more shares than the account holds is rejected, and the screen says why. */
@RunWith(RobolectricTestRunner.class)
public class SellFragmentActivityTest {

    /**
     * A new instance for each test, so positions changed in one test are not seen by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before the sign-in call and before the activity is built, so both reach the stub
        // server.
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sellingMoreThanHeldIsRejected() throws Exception {
        // A synchronous sign-in on the test thread, so the sell screen opens with a session and
        // shows no dialog.
        JStockApplication.instance.getTradingSession().signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellFragmentActivity.class)
                .putExtra("INTENT_EXTRA_SYMBOL", "MSFT")
                .putExtra("INTENT_EXTRA_INSTRUMENT_ID", "ID-MSFT");
        final SellFragmentActivity activity = Robolectric.buildActivity(SellFragmentActivity.class, intent).setup().get();
        final View content = activity.findViewById(R.id.content);

        // The practice account holds 5 MSFT.
        ((EditText) content.findViewById(R.id.input_edit_text)).setText("6");
        // The first click only moves to Confirm; the second, below, sends the order.
        content.findViewById(R.id.button).performClick();
        assertEquals(SellFragmentActivity.State.Confirm, activity.getState());
        content.findViewById(R.id.button).performClick();

        // The loop polls for up to 15 seconds, idling the main looper so the server's reply is
        // delivered. The timeout message names the state the screen was stuck in.
        final long deadline = System.currentTimeMillis() + 15000;
        while (activity.getState() != SellFragmentActivity.State.Failed) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out in " + activity.getState());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 6 shares against the 5 held gives this rejection. The screen shows the server's reason
        // after its own prefix.
        assertEquals("Rejected: Insufficient shares", ((TextView) content.findViewById(R.id.message_text_view)).getText().toString());
    }
}
