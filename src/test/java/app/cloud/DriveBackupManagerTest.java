package app.cloud;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.cloudfiles.LoadFromCloudTaskFragment;
import app.cloudfiles.SaveToCloudTaskFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupManagerTest {
    private static final String WATCHLIST = "\"Code\",\"Symbol\"\n\"1155.KL\",\"MAYBANK\"\n";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs a blocking cloud call off the main thread while the main looper delivers its posts. */
    private static boolean runIdling(Callable<Boolean> call) throws Exception {
        final ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            final Future<Boolean> result = thread.submit(call);
            while (!result.isDone()) {
                shadowOf(getMainLooper()).idle();
                Thread.yield();
            }
            return result.get();
        } finally {
            thread.shutdown();
        }
    }

    @Test
    public void cloudMenuItemsAskForPremiumWhileNotPremium() {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_save_to_cloud);
        shadowOf(activity).clickMenuItem(R.id.menu_open_from_cloud);
        shadowOf(getMainLooper()).idle();

        // The premium prompt shows instead of the confirmation that leads to the cloud.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENERIC_CONFIRM_DIALOG_FRAGMENT"));
    }

    @Test
    public void saveThenOpenRoundTripsABackupThroughTheFileStore() throws Exception {
        final File watchlist = new File(GuiUtils.getStorageDirectory() + Country.Malaysia + "/watchlist/My Watchlist/realtimestock.csv");
        watchlist.getParentFile().mkdirs();
        Files.write(watchlist.toPath(), WATCHLIST.getBytes(StandardCharsets.UTF_8));

        // As the menu calls them after the premium check and the confirmation.
        final SignInViewModel viewModel = new SignInViewModel();
        assertTrue(runIdling(() -> DriveBackupManager.uploadToCloud(viewModel, new SaveToCloudTaskFragment(), new AtomicBoolean(), true, true, new AtomicBoolean())));

        watchlist.delete();
        assertTrue(runIdling(() -> DriveBackupManager.restoreFromCloud(viewModel, new LoadFromCloudTaskFragment(), new AtomicBoolean(), true, true, new AtomicBoolean())));
        assertEquals(WATCHLIST, new String(Files.readAllBytes(watchlist.toPath()), StandardCharsets.UTF_8));
    }
}
