/*
 * Exercises CsvDatabase and CsvRow in four ways: a dividend database saved to a file and loaded
 * back, blank lines in a watchlist-info file, files that yield CsvDatabase.EMPTY, and a row whose
 * cells break its type's header order. A row's type is taken from its cells' headers, and a loaded
 * file's type from its header line. For that reason cells are added in exactly the order
 * CsvRow.headersFor returns.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CsvDatabaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesWithQuotesCommasAndLineBreaksAndMetadataSurviveSaveAndLoad() throws Exception {
        final CsvRow.CsvRowType type = CsvRow.CsvRowType.PortfolioManagementDividend;
        final CsvDatabase db = new CsvDatabase(type, new CsvHeaders());
        // These are the header names of the dividend row type in column order; cell i is given
        // headers.get(i).
        final List<String> headers = CsvRow.headersFor(type, new CsvHeaders());
        final List<CsvCell> cells = new ArrayList<>();
        cells.add(new CsvCell("Nov 30, 2015", headers.get(0)));
        cells.add(new CsvCell("EURUSD=X", headers.get(1)));
        cells.add(new CsvCell("#", headers.get(2)));
        // A numeric cell, read back later with getDouble and compared exactly.
        cells.add(new CsvCell(1.25, headers.get(3)));
        // Quotes, a comma and a newline in one value check the escaping on both save and load.
        cells.add(new CsvCell("said \"hi\",\nthen left", headers.get(4)));
        db.rows.add(new CsvRow(cells));
        // Metadata is keyed here by the row's code and is saved along with the rows.
        db.metadata.put("EURUSD=X", "note, with \"quotes\"");
        final File file = folder.newFile("d.csv");
        db.save(file);

        final CsvDatabase loaded = CsvDatabase.load(file);
        // load picks the row type from the file's header line alone.
        assertSame(type, loaded.type);
        assertEquals("note, with \"quotes\"", loaded.metadata.get("EURUSD=X"));
        assertEquals(1, loaded.rows.size());
        final CsvRow row = loaded.getRow(0);
        assertSame(type, row.type);
        assertEquals("EURUSD=X", row.getString(CsvHeaders.indexOf("MainFrame_Code")));
        assertEquals("#", row.getString(CsvHeaders.indexOf("MainFrame_Symbol")));
        assertEquals(1.25, row.getDouble(CsvHeaders.indexOf("PortfolioManagementJPanel_Dividend")), 0.0);
        assertEquals("said \"hi\",\nthen left", row.getString(CsvHeaders.indexOf("PortfolioManagementJPanel_Comment")));
        // A column the row type does not have.
        assertNull(row.getString(CsvHeaders.indexOf("MainFrame_Board")));
    }

    @Test
    public void blankLinesHoldNoRows() throws Exception {
        final File file = folder.newFile("w.csv");
        // The header line is followed by blank lines and a CRLF line end, yet only the Germany
        // line becomes a row.
        Files.write(file.toPath(), "\"WatchlistInfo_Country\",\"WatchlistInfo_Name\",\"WatchlistInfo_Size\"\n\n\"Germany\",\"DAX\",\"30\"\r\n\n".getBytes(StandardCharsets.UTF_8));
        final CsvDatabase db = CsvDatabase.load(file);
        assertSame(CsvRow.CsvRowType.WatchlistInfos, db.type);
        assertEquals(1, db.rows.size());
        assertEquals("DAX", db.getRow(0).getString(CsvHeaders.getColumn("WatchlistInfo_Name")));
    }

    @Test
    public void unknownHeaderLineOrMissingFileGivesEmpty() throws Exception {
        final File file = folder.newFile("x.csv");
        Files.write(file.toPath(), "\"a\",\"b\"\n\"1\",\"2\"\n".getBytes(StandardCharsets.UTF_8));
        // An unrecognised header line and a missing file both give back the shared EMPTY instance
        // itself, checked by identity.
        assertSame(CsvDatabase.EMPTY, CsvDatabase.load(file));
        assertSame(CsvDatabase.EMPTY, CsvDatabase.load(new File(folder.getRoot(), "none.csv")));
    }

    @Test
    public void rowWithCellsOutOfOrderHasNoType() {
        final List<String> headers = CsvRow.headersFor(CsvRow.CsvRowType.WatchlistInfos, new CsvHeaders());
        final List<CsvCell> cells = new ArrayList<>();
        // Columns 1 and 0 are swapped, so the cells match no row type and the row's type is null.
        cells.add(new CsvCell("UnitedState", headers.get(1)));
        cells.add(new CsvCell("My", headers.get(0)));
        cells.add(new CsvCell(3, headers.get(2)));
        assertNull(new CsvRow(cells).type);
    }
}
