package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** World indices from the home menu: add one, refresh its price, delete it and undo. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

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

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addRefreshDeleteAndUndo() throws Exception {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        waitUntil(() -> activity.homeMenuFragment.rows != null);
        activity.findViewById(R.id.indices_frame_layout).performClick();
        waitUntil(() -> activity.getCurrentFragment() instanceof IndexFragment
                && ((IndexFragment) activity.getCurrentFragment()).adapter != null);
        final IndexFragment indices = (IndexFragment) activity.getCurrentFragment();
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

        // Refresh: the screen started one when it opened (refreshIndices), and the add restarted the
        // scan; the prices of the shown indices come from the stub server and end the refresh.
        assertTrue(indices.monitorFragment.scanner.scheduler.isRunning());
        waitUntil(() -> !indices.indexList.stockMap.isEmpty() && !indices.refreshInProgress);

        // Delete the first one, then undo from the snackbar.
        indices.removeIndices(Collections.singletonList(0), true, true);
        assertEquals(before, indices.indexList.indices.size());
        final View undo = indices.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, indices.indexList.indices.size());
    }
}
