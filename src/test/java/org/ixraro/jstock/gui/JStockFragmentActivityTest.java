/*
 * Robolectric tests of the main activity, each started on a fresh install with its own StubServer
 * behind NetworkUtils. start binds the auto-complete service, builds the activity and waits until
 * the home menu rows are loaded and a WatchlistFragment is current. Every test begins from that
 * point. submit fills the name field of a dialog found by its fragment tag and presses OK. texts
 * gathers the labels under a view, so tests can check what the home menu shows. Dialog work is
 * finished by idling the main looper after each click.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import haibison.android.lockpattern.LockPatternActivity;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen from the launcher: home menu and watchlist, new/rename/delete of watchlists
 * and portfolios with the limit of 3 while not premium, and the startup lock.
 */
@RunWith(RobolectricTestRunner.class)
public class JStockFragmentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh install: the app's cached storage folder is dropped, so it asks
        // for this test's own (empty) one again.
        GuiUtils.externalDirectory = null;
        // The server is started and NetworkUtils is pointed at it before any activity is built, so
        // requests made during the test go to it.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one starts its own server.
        server.stop();
    }

    private static JStockFragmentActivity start() throws InterruptedException {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        // Waits through TestSupport.waitUntil because the home menu rows and the first fragment
        // are set up after setup() returns.
        waitUntil(() -> activity.homeMenuFragment.rows != null && activity.getCurrentFragment() instanceof WatchlistFragment);
        return activity;
    }

    /**
     * Depth-first and parent before children, so the list follows the on-screen order. Any
     * TextView subclass, such as a Button or an EditText, adds its text as well.
     */
    private static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Types a name into the shown new/rename dialog and presses OK. */
    private static void submit(Activity activity, String tag, String name) {
        final DialogFragment dialogFragment = (DialogFragment) ((JStockFragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog is named.
        assertNotNull(tag, dialogFragment);
        final AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(R.id.name_edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by OK, so the list and the selection are updated before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstScreenShowsHomeMenuAndWatchlist() throws Exception {
        final JStockFragmentActivity activity = start();
        final List<String> menuTexts = texts(activity.findViewById(R.id.menu_frame));
        assertTrue(menuTexts.contains(activity.getString(R.string.home_menu_world_indices)));
        // A fresh install starts with exactly one watchlist, and it is the selected row.
        assertEquals(1, activity.homeMenuFragment.rows.watchlists.items.size());
        assertTrue(menuTexts.contains(activity.homeMenuFragment.rows.watchlists.items.get(0).name));
        assertEquals(HomeMenuRowInfo.Type.Watchlist, JStockApplication.instance.options.getSelectedHomeMenuRowInfo().type);
    }

    @Test
    public void newWatchlistsUpToThreeThenPremiumPrompt() throws Exception {
        final JStockFragmentActivity activity = start();
        final View add = activity.findViewById(R.id.add_watchlist_frame_layout);
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(activity, "NEW_WATCHLIST_DIALOG_FRAGMENT", "Tech");
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(activity, "NEW_WATCHLIST_DIALOG_FRAGMENT", "Banks");
        // The one default watchlist plus "Tech" and "Banks" makes 3, the non-premium limit.
        assertEquals(3, activity.homeMenuFragment.rows.watchlists.items.size());
        assertTrue(texts(activity.findViewById(R.id.menu_frame)).contains("Tech"));
        // The new watchlist is selected.
        assertEquals("Banks", JStockApplication.instance.options.getSelectedHomeMenuRowInfo().name);

        // A fourth one needs premium: no dialog, the premium prompt instead.
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog fragment is registered under the tag. This also shows that the two earlier
        // dialogs were removed after OK.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NEW_WATCHLIST_DIALOG_FRAGMENT"));
        assertEquals(3, activity.homeMenuFragment.rows.watchlists.items.size());
    }

    @Test
    public void newPortfolioThenRenameAndDelete() throws Exception {
        final JStockFragmentActivity activity = start();
        final HomeMenuFragment menu = activity.homeMenuFragment;
        activity.findViewById(R.id.add_portfolio_frame_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(activity, "NEW_PORTFOLIO_DIALOG_FRAGMENT", "Retirement");
        // The default portfolio plus "Retirement" makes 2.
        assertEquals(2, menu.rows.portfolios.items.size());

        // Rename the portfolio that is not selected: select the first watchlist again first.
        menu.selectRow(menu.rows.watchlists.items.get(0), true, true);
        // Stays null if no row matches. Otherwise it holds the last row named "Retirement".
        HomeMenuRowInfo retirement = null;
        for (HomeMenuRowInfo info : menu.rows.portfolios.items) {
            if (info.name.equals("Retirement")) retirement = info;
        }
        HomeMenuFragment.showContextMenu(menu, retirement);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog contextMenu = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CONTEXT_MENU_DIALOG_FRAGMENT")).getDialog();
        // Item 0 of the row's context menu opens the rename dialog that submit fills next.
        contextMenu.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        submit(activity, "RENAME_PORTFOLIO_DIALOG_FRAGMENT", "Pension");
        assertTrue(texts(activity.findViewById(R.id.menu_frame)).contains("Pension"));

        HomeMenuRowInfo pension = null;
        for (HomeMenuRowInfo info : menu.rows.portfolios.items) {
            if (info.name.equals("Pension")) pension = info;
        }
        assertNotNull(pension);
        HomeMenuFragment.showContextMenu(menu, pension);
        shadowOf(Looper.getMainLooper()).idle();
        contextMenu = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CONTEXT_MENU_DIALOG_FRAGMENT")).getDialog();
        // Item 1 deletes the row, leaving only the default portfolio.
        contextMenu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, menu.rows.portfolios.items.size());
    }

    @Test
    public void startupLockAsksForThePatternAndCancelCloses() throws Exception {
        // Set before start so the activity finds the pattern when it is created.
        JStockApplication.instance.options.setStartupLockPattern("1235".toCharArray());
        final JStockFragmentActivity activity = start();
        // Robolectric records the started activity without running it. The captured intent shows
        // that the pattern is sent to LockPatternActivity for comparison.
        final Intent lock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals("1235", new String(lock.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)));

        // Hands back a cancelled result as if the user left the lock screen. The activity must
        // then finish.
        shadowOf(activity).receiveResult(lock, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
