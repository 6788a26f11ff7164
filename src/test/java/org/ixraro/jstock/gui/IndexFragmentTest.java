package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixraro.jstock.gui.TestSupport.waitUntil;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Collections;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Index;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * World indices from the home menu: add one and get its price, pull to refresh, delete it and
 * undo; reopened after a restart, a pull fetches the saved list.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh install: the app asks for this test's own (empty) storage folder.
        GuiUtils.externalDirectory = null;
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static IndexFragment openIndices(JStockFragmentActivity activity) throws InterruptedException {
        waitUntil(() -> activity.homeMenuFragment.rows != null);
        activity.findViewById(R.id.indices_frame_layout).performClick();
        waitUntil(() -> activity.getCurrentFragment() instanceof IndexFragment
                && ((IndexFragment) activity.getCurrentFragment()).adapter != null);
        return (IndexFragment) activity.getCurrentFragment();
    }

    @Test
    public void addPricePullDeleteUndoAndReopen() throws Exception {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final ActivityController<JStockFragmentActivity> controller = Robolectric.buildActivity(JStockFragmentActivity.class).setup();
        final JStockFragmentActivity activity = controller.get();
        final IndexFragment indices = openIndices(activity);
        final int before = indices.indexList.indices.size();

        // Add: the menu's add item offers the indices not yet shown.
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.menu_add));
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NEW_INDEX_DIALOG_FRAGMENT")).getDialog();
        assertNotNull(dialog);
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, indices.indexList.indices.size());

        // The add started the scan: the added index's row gets the stub server's price.
        final Index added = (Index) indices.indexList.indices.get(before);
        final double price = (Double) server.data.quote(server.data.instrument(added.code.toString())).get("regularMarketPrice");
        waitUntil(() -> indices.indexList.stockMap.get(added).getLastPrice() == price);

        // Between rounds, a pull (its spinner on) fetches at once and stops the spinner.
        waitUntil(() -> !indices.monitorFragment.scanner.scheduler.isScanning());
        final long fetched = indices.indexList.timestamp;
        indices.swipeRefreshLayout.setRefreshing(true);
        assertTrue(indices.refreshIndices(true));
        waitUntil(() -> indices.indexList.timestamp > fetched && !indices.swipeRefreshLayout.isRefreshing());

        // Delete it, then undo from the snackbar: it is back and gets its price again.
        indices.removeIndices(Collections.singletonList(before), true, true);
        assertEquals(before, indices.indexList.indices.size());
        final View undo = indices.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, indices.indexList.indices.size());
        waitUntil(() -> indices.indexList.stockMap.get(added).getLastPrice() == price);

        // Closed, then reopened in a new process: a pull fetches the saved indices.
        controller.pause().stop().destroy();
        JStockApplication.instance.newsManager = null;
        final IndexFragment reopened = openIndices(Robolectric.buildActivity(JStockFragmentActivity.class).setup().get());
        final long saved = reopened.indexList.timestamp;
        assertTrue(reopened.refreshIndices(true));
        waitUntil(() -> reopened.indexList.timestamp > saved && !reopened.refreshInProgress);
    }
}
