/*
 * Robolectric tests that drive the buy screen against a stub server, which is started before each
 * test and stopped after it. setUp points the app's network base URL at the stub server before any
 * screen is built. waitFor pumps the main looper until a condition holds, so the screen's network
 * replies, delivered to the main thread, get handled. The first test goes through the sign-in
 * dialog, then the Start, Confirm and Done states, and then opens the order screen. The second
 * test signs in through the API first, so the dialog never shows.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.gui.trading.order.OrderFragmentActivity;
import org.ixraro.jstock.gui.trading.sign_in.SignInDialogFragment;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The buy screen of the brokerage screens against the stub server's brokerage: sign-in on a fresh
 * install (and a refused password), a market buy by quantity and its status.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFragmentActivityTest {

    /**
     * A new instance is created for each test, so orders placed in one test do not carry into the
     * next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // This must run before any activity is built, or the screen's requests would not reach the
        // stub server.
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each pass idles the main looper before it checks, so a condition met by a just-delivered
     * callback is seen in that same pass. The 10 ms sleep lets background request threads
     * progress. The test fails once 15 seconds have passed since the first call.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    // As the stock screens start it: the symbol and its instrument.
    private static BuyFragmentActivity startBuy() {
        // These are the two extras the screen reads: the display symbol and the instrument ID that
        // orders are placed against.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyFragmentActivity.class)
                .putExtra("INTENT_EXTRA_SYMBOL", "AAPL")
                .putExtra("INTENT_EXTRA_INSTRUMENT_ID", "ID-AAPL");
        // setup() drives the activity through create, start and resume, so its views exist and any
        // start-up requests are under way when it returns.
        return Robolectric.buildActivity(BuyFragmentActivity.class, intent).setup().get();
    }

    private static SignInDialogFragment signInDialog(BuyFragmentActivity activity) {
        // Returns null both before the dialog is added and after it is dismissed, and the test
        // relies on both cases.
        return (SignInDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SIGN_IN_FRAGMENT_DIALOG");
    }

    /**
     * A fresh install keeps no session key: the server refuses the check, so the sign-in dialog
     * opens. A wrong password is refused there, the right one signs in, and a market buy by
     * quantity then fills and its order's status is read back.
     */
    @Test
    public void freshInstallSignsInThenMarketBuyFills() throws Exception {
        final BuyFragmentActivity activity = startBuy();
        // The dialog is added only after the server refuses the stored-session check, so it is
        // awaited rather than asserted at once.
        waitFor(() -> signInDialog(activity) != null);
        final AlertDialog dialog = (AlertDialog) signInDialog(activity).getDialog();
        assertTrue(dialog.isShowing());
        final TextView message = dialog.findViewById(R.id.sign_in_message_text_view);
        final TradingSession session = JStockApplication.instance.getTradingSession();

        ((EditText) dialog.findViewById(R.id.username_edit_text)).setText("demo");
        ((EditText) dialog.findViewById(R.id.password_edit_text)).setText("wrong-password1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Invalid username or password".equals(message.getText().toString()));
        assertFalse(session.isSignedIn());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.password_edit_text)).setText("demo1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions are needed: being signed in alone does not show that the dialog has
        // gone.
        waitFor(() -> session.isSignedIn() && signInDialog(activity) == null);
        assertEquals(2, session.getAccounts().size());
        // The first account is the practice one, which the toolbar names.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trading_practice_account_text_view).getVisibility());

        final View content = activity.findViewById(R.id.content);
        final TextView orderMessage = content.findViewById(R.id.message_text_view);
        ((EditText) content.findViewById(R.id.input_edit_text)).setText("3");
        // With a quantity entered, the first click only moves to Confirm, with no request, so the
        // state can be asserted without waiting.
        content.findViewById(R.id.button).performClick();
        assertEquals(BuyFragmentActivity.State.Confirm, activity.getState());
        assertEquals("Buy 3 shares of AAPL at market price", orderMessage.getText().toString());

        // The second click submits the order; Done is reached only after the server replies.
        content.findViewById(R.id.button).performClick();
        waitFor(() -> activity.getState() == BuyFragmentActivity.State.Done);
        // The text is also the assertion message, so a failure shows what was displayed. Only the
        // prefix is checked because the fill price comes from the server.
        assertTrue(orderMessage.getText().toString(), orderMessage.getText().toString().startsWith("Filled: 3 shares of AAPL at $"));

        // The order's own screen reads its status back from the server.
        content.findViewById(R.id.button).performClick();
        // In Done, the button starts the order screen. Robolectric records the intent instead of
        // launching it, so the test builds that activity itself.
        final Intent orderIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderFragmentActivity.class.getName(), orderIntent.getComponent().getClassName());
        final OrderFragmentActivity orderActivity = Robolectric.buildActivity(OrderFragmentActivity.class, orderIntent).setup().get();
        final TextView status = orderActivity.findViewById(R.id.order_status_text_view);
        // The order screen fetches the status asynchronously, so it is polled until it reads
        // Filled.
        waitFor(() -> "Filled".equals(status.getText().toString()));
        final String detail = ((TextView) orderActivity.findViewById(R.id.order_detail_text_view)).getText().toString();
        assertTrue(detail, detail.startsWith("Buy 3 of 3 shares at $"));
    }

    @Test
    public void confirmNeedsAQuantity() throws Exception {
        // This signs in synchronously on the test thread through execute(), before the screen
        // exists, so the screen finds a live session.
        JStockApplication.instance.getTradingSession().signIn(Utils.createApiWithoutSession().createSession(
                new CreateSession("demo", "demo1234", "2000", "299", "en_US", "15", "Android", "", "1080x1920")).execute().body());
        final BuyFragmentActivity activity = startBuy();
        final View content = activity.findViewById(R.id.content);
        // Clicking with an empty quantity stays in Start and only shows a prompt; no order is
        // sent.
        content.findViewById(R.id.button).performClick();
        assertEquals(BuyFragmentActivity.State.Start, activity.getState());
        assertEquals("Please enter the number of shares.", ((TextView) content.findViewById(R.id.message_text_view)).getText().toString());
        // With a session already held, the sign-in dialog is never added.
        assertNull(signInDialog(activity));
    }
}
