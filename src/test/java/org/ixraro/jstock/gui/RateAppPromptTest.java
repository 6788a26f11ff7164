/*
 * Drives the main screen against a stub server with the rater's stored counters set so this launch
 * is due a rating prompt, then presses the prompt's negative button and checks that both the app
 * options and the rater preferences record not to ask again.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rate-app prompt: shown on the 7th launch at least 4 days after the first; No ends it. */
@RunWith(RobolectricTestRunner.class)
public class RateAppPromptTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Requests the app makes during startup go to this stub server rather than the network.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seventhLaunchAfterFourDaysAsksForARating() {
        // A stored count of 6 makes this launch the seventh, and the first launch is dated 5 ×
        // 86,400,000 ms = 432,000,000 ms ago, past the four-day mark.
        AppRaterPreferences.preferences.edit()
                .putLong("SHARED_PREFERENCES_LAUNCH_COUNT", 6L)
                .putLong("SHARED_PREFERENCES_DATE_FIRST_LAUNCH", System.currentTimeMillis() - 5L * 86400000L)
                .commit();
        ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RATE_APP_DIALOG_FRAGMENT");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JStockApplication.instance.options.isDontShowRateAppDialog());
        assertTrue(AppRaterPreferences.preferences.getBoolean("SHARED_PREFERENCES_DONT_SHOW_AGAIN", false));
    }
}
