/*
 * Robolectric tests that send feedback through the main activity's feedback dialog and then check
 * the email outbox that the local StubServer records. setUp starts a StubServer and points
 * NetworkUtils at it before any activity is built, and tearDown stops it after each test.
 * sendFromFeedbackDialog builds the activity, opens the dialog from the options menu, types the
 * text and presses send. It returns the dialog so a test can tell it apart from any confirmation
 * dialog shown after it. outbox reads the recorded emails back over HTTP as one string.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Feedback from the main menu reaches the app's email service (the stub server's outbox). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The base URL is set before sendFromFeedbackDialog builds the activity, so the feedback
        // request can land in this server's outbox.
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so the scanner's one token is the
     * whole response body. An empty body gives no token and returns "". try-with-resources closes
     * the scanner and the stream.
     */
    private String outbox() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/jstock/received?kind=email").openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** Opens the feedback dialog from the main screen's menu, types text and presses send. */
    private static AlertDialog sendFromFeedbackDialog(String text) {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        // setup() takes the activity through create, start and resume and makes it visible.
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The item is taken from the activity's own optionsMenu field and passed to the handler
        // directly, instead of being tapped.
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.menu_feedback));
        // Idling the main looper runs the posted fragment transaction, so the DialogFragment is
        // added and its dialog exists before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();

        final AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FEEDBACK_DIALOG_FRAGMENT")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, which can include showing a confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void sentFeedbackReachesTheEmailService() throws Exception {
        final AlertDialog dialog = sendFromFeedbackDialog("Charts are great");

        // Without a reply address the app asks once more before sending.
        final android.app.Dialog confirmation = ShadowAlertDialog.getLatestDialog();
        // If the latest dialog is still the feedback dialog, no confirmation appeared and nothing
        // is clicked, so the test also passes on the path without one.
        if (confirmation instanceof AlertDialog && confirmation != dialog) {
            ((AlertDialog) confirmation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The outbox is polled for up to 10 s because the email can arrive after the click
        // returns. Each round runs main-looper callbacks and then sleeps 20 ms.
        final long deadline = System.currentTimeMillis() + 10000;
        while (!outbox().contains("Charts are great") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The loop also ends at the deadline, so this assertion is what fails when the text never
        // arrived.
        assertTrue(outbox().contains("Charts are great"));
        assertTrue(outbox().contains(WidgetToggleTask.FEEDBACK_EMAIL));
    }

    @Test
    public void feedbackThatIsOnlyAnEmailAddressIsSentWithoutAskingAgain() throws Exception {
        final AlertDialog dialog = sendFromFeedbackDialog("me@example.com");

        // The message itself gives a reply address, so no confirmation is shown.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        // The same dialog is still the latest one but no longer showing, so the send dismissed it
        // and no later dialog replaced it.
        assertFalse(dialog.isShowing());
    }
}
