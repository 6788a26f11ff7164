/*
 * Round-trips user data through BackupTask and RestoreTask by calling their doInBackground
 * directly, and checks that RestoreTask refuses input that is not a valid backup. Files are
 * written under GuiUtils.getStorageDirectory() at the paths the app reads. restoring builds a
 * RestoreTaskFragment that carries only the zip path.
 */
package org.ixraro.jstock.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backup.BackupTaskFragment;
import backup.RestoreTaskFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * These CSV texts are compared exactly after the restore, so any change in quoting or line
     * endings fails the test.
     */
    private static final String WATCHLIST = "\"Code\",\"Symbol\"\n\"1155.KL\",\"MAYBANK\"\n";
    private static final String PORTFOLIO = "\"Code\",\"Units\",\"Purchase Price\"\n\"1155.KL\",\"100.0\",\"8.5\"\n";

    private static File write(String relativePath, String text) throws Exception {
        // relativePath is appended to the storage directory string as it is, with no separator
        // added.
        final File file = new File(GuiUtils.getStorageDirectory() + relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static RestoreTaskFragment restoring(File zip) {
        final RestoreTaskFragment fragment = new RestoreTaskFragment();
        fragment.backupPath = zip.getPath();
        return fragment;
    }

    @Test
    public void watchlistAndPortfolioComeBackFromTheBackupZip() throws Exception {
        final File watchlist = write(Country.Malaysia + "/watchlist/My Watchlist/realtimestock.csv", WATCHLIST);
        final File portfolio = write(Country.Malaysia + "/portfolios/My Portfolio/buyportfolio.csv", PORTFOLIO);

        // A null result would mean the backup produced no file.
        final File backup = new BackupTask(new BackupTaskFragment()).doInBackground();
        assertNotNull(backup);
        // The picked zip is a copy outside the backup directory, which a restore clears.
        final File picked = File.createTempFile("picked", ".zip");
        Files.copy(backup.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Deleting the originals means the reads below can only pass if the restore recreated
        // them.
        watchlist.delete();
        portfolio.delete();

        // A true result reports a successful restore.
        assertTrue(new RestoreTask(restoring(picked)).doInBackground());
        assertEquals(WATCHLIST, new String(Files.readAllBytes(watchlist.toPath()), StandardCharsets.UTF_8));
        assertEquals(PORTFOLIO, new String(Files.readAllBytes(portfolio.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aZipThatIsNoBackupIsRefused() throws Exception {
        final File notAZip = File.createTempFile("bad", ".zip");
        // Plain text under a .zip name.
        Files.write(notAZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertFalse(new RestoreTask(restoring(notAZip)).doInBackground());
    }

    @Test
    public void aBackupWhoseChecksumDoesNotMatchIsRefused() throws Exception {
        // The zip holds the two entries a backup has, backup-raw.zip and backup-info.json, but the
        // checksum in the info entry does not match the raw content, so the restore returns false.
        final File zip = File.createTempFile("tampered", ".zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("backup-raw.zip"));
            zos.write("raw".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("backup-info.json"));
            zos.write("{\"versionId\":1107,\"checksum\":1}".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        assertFalse(new RestoreTask(restoring(zip)).doInBackground());
    }
}
