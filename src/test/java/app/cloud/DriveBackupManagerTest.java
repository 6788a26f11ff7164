/*
 * Exercises the cloud backup path of the main screen against a StubServer whose base URL
 * NetworkUtils is pointed at. While not premium, a gate keeps both cloud menu items from reaching
 * their confirmation. Past the gate, a confirmation dialog carrying a request id starts the save
 * or the open. That work finishes off the main thread, so the test polls the server's file listing
 * and the storage directory while draining the main looper. The watchlist CSV written before
 * saving must come back byte for byte after it is deleted and opened again.
 */
package app.cloud;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.MessageDialogFragment;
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
    /**
     * A header line and one row; the round trip must reproduce these exact bytes.
     */
    private static final String WATCHLIST = "\"Code\",\"Symbol\"\n\"1155.KL\",\"MAYBANK\"\n";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so the base URL is built from the port it
        // reports.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks the condition every 10 ms and idles the main looper between checks so callbacks
     * posted by background work run; it fails the test after 30 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The confirmation the cloud menu item shows once unlocked, with its button pressed. */
    private static void confirm(JStockFragmentActivity activity, int button, int requestId) {
        // The request id, 42 for save and 41 for open below, is what tells the two confirmations
        // apart.
        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(0, 0, button, 0, 0, requestId);
        dialog.show(activity.getSupportFragmentManager(), "GENERIC_CONFIRM_DIALOG_FRAGMENT");
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The backups the Drive-like store holds in the app's folder, as it lists them. */
    private String storedFiles() {
        // The listing is fetched over HTTP on each poll, so it always shows the server's current
        // files.
        try (InputStream in = new URL(server.baseUrl() + "/drive/v3/files?spaces=appDataFolder").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The cloud menu items ask for premium while not premium. Past that gate, confirming the save
     * puts a backup into the Drive-like store, and confirming the open brings the data back.
     */
    @Test
    public void saveThenOpenRoundTripsABackupThroughTheFileStore() throws Exception {
        org.ixraro.jstock.gui.ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_save_to_cloud);
        shadowOf(activity).clickMenuItem(R.id.menu_open_from_cloud);
        shadowOf(getMainLooper()).idle();
        // The premium prompt shows instead of the confirmation that leads to the cloud.
        assertNotNull(ShadowDialog.getLatestDialog());
        // No confirmation fragment means the gate stopped both menu items.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENERIC_CONFIRM_DIALOG_FRAGMENT"));
        ShadowDialog.getLatestDialog().dismiss();

        // The path is the storage directory, then the country, then the watchlist's folder.
        final File watchlist = new File(GuiUtils.getStorageDirectory() + Country.Malaysia + "/watchlist/My Watchlist/realtimestock.csv");
        watchlist.getParentFile().mkdirs();
        Files.write(watchlist.toPath(), WATCHLIST.getBytes(StandardCharsets.UTF_8));

        confirm(activity, R.string.save_to_cloud_confirm_dialog_button, 42);
        // The save counts as done once a file whose name carries this prefix appears in the
        // listing.
        waitFor(() -> storedFiles().contains("jstock-fe78440e-e0fe-4efb-881d-264a01be483c-checksum="));

        // Deleting the local file first means only the restore can make it exist again.
        watchlist.delete();
        confirm(activity, R.string.open_from_cloud_confirm_dialog_button, 41);
        waitFor(watchlist::exists);
        // Waiting for the load fragment to go away makes sure the whole open has finished, not
        // just the first write of the file, before the contents are compared.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LOAD_FROM_CLOUD_TASK_FRAGMENT") == null);
        assertEquals(WATCHLIST, new String(Files.readAllBytes(watchlist.toPath()), StandardCharsets.UTF_8));
    }
}
