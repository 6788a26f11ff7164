/*
 * Robolectric test that places a market buy through the API, then opens the order history screen
 * and waits for its list to fill from the stub server. It then clicks the first row and builds the
 * detail screen from the intent that the click recorded. Because the order is placed before the
 * screen is built, the history request returns it.
 */
package org.ixraro.jstock.gui.trading.order_txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQty;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order history lists an order placed today, and a row opens the order's details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTxnFragmentActivityTest {

    /**
     * A new instance for each test, so the history holds only this test's order.
     */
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
    public void orderHistoryListsTheOrderAndOpensItsDetails() throws Exception {
        final TradingSession session = JStockApplication.instance.getTradingSession();
        // The session must be signed in first, because createApiForCurrentSession below uses the
        // session it holds.
        session.signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        final Account account = session.getAccount();
        // The order is placed synchronously for 2 IBM shares against the session's current
        // account. Its response is not checked; the assertions on the list cover it.
        Utils.createApiForCurrentSession().createMarketOrderByQty(new CreateMarketOrderByQty("ID-IBM", account.getAccountID(),
                account.getAccountNo(), session.getUserID(), account.getAccountType(), "1", "B", 2)).execute();

        final OrderTxnFragmentActivity activity = Robolectric.buildActivity(OrderTxnFragmentActivity.class).setup().get();
        final ListView list = activity.findViewById(android.R.id.list);
        final long deadline = System.currentTimeMillis() + 15000;
        // The adapter may still be null before the first reply, so both checks are needed. The
        // main looper is idled so the reply reaches the list.
        while (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The row text is symbol, side and quantity, then status, with two spaces between the
        // groups.
        assertEquals("IBM  Buy 2  Filled", list.getAdapter().getItem(0));

        // performItemClick runs the list's click listener. Robolectric records the resulting
        // intent instead of starting it.
        shadowOf(list).performItemClick(0);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail screen gets the same intent, so it shows the order that was clicked.
        final OrderTxnDetailFragmentActivity detail = Robolectric.buildActivity(OrderTxnDetailFragmentActivity.class, intent).setup().get();
        // The title joins the symbol and the order's type and side.
        assertEquals("IBM: Market Buy", detail.getSupportActionBar().getTitle().toString());
        assertEquals("Filled", ((TextView) detail.findViewById(R.id.order_status_text_view)).getText().toString());
    }
}
