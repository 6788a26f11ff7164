package app.sync;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CSV file of one row type: metadata lines first (an unquoted # then the quoted key and
 * value), then the header line, then one line per row. Every field is written quoted, with quotes
 * doubled, so commas, quotes and line breaks in values survive a save and load.
 */
public final class CsvDatabase {
    public static final String TAG = CsvDatabase.class.getSimpleName();

    /** No type and no rows; saving it writes an empty file. */
    public static final CsvDatabase EMPTY = new CsvDatabase(null, new CsvHeaders());

    public final CsvRow.CsvRowType type;
    public final CsvHeaders headers;
    public final List<CsvRow> rows = new ArrayList<>();
    public final Map<String, String> metadata = new LinkedHashMap<>();

    public CsvDatabase(CsvRow.CsvRowType type, CsvHeaders headers) {
        this.type = type;
        this.headers = headers;
    }

    public CsvRow getRow(int index) {
        return rows.get(index);
    }

    /**
     * Reads a file written by save. A missing or unreadable file, or one whose header line is no
     * known row type, gives EMPTY.
     */
    public static CsvDatabase load(File file) {
        if (file == null || !file.isFile()) {
            return EMPTY;
        }
        final List<List<String>> records = new ArrayList<>();
        final List<Boolean> marked = new ArrayList<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            parse(reader, records, marked);
        } catch (IOException exp) {
            Log.e(TAG, "", exp);
            return EMPTY;
        }

        final Map<String, String> metadata = new LinkedHashMap<>();
        int i = 0;
        for (; i < records.size() && marked.get(i); i++) {
            final List<String> record = records.get(i);
            if (record.size() >= 3) {
                metadata.put(record.get(1), record.get(2));
            }
        }
        if (i >= records.size()) {
            return EMPTY;
        }
        final List<String> headerLine = records.get(i);
        final CsvRow.CsvRowType type = CsvRow.typeOf(headerLine);
        if (type == null) {
            return EMPTY;
        }
        final CsvDatabase db = new CsvDatabase(type, new CsvHeaders());
        db.metadata.putAll(metadata);
        for (i++; i < records.size(); i++) {
            final List<String> record = records.get(i);
            // A blank line holds no row.
            if (record.size() == 1 && record.get(0).isEmpty()) {
                continue;
            }
            final List<CsvCell> cells = new ArrayList<>();
            for (int c = 0; c < record.size() && c < headerLine.size(); c++) {
                cells.add(new CsvCell(record.get(c), headerLine.get(c)));
            }
            db.rows.add(new CsvRow(cells));
        }
        return db;
    }

    /** Writes the whole database to the file; false when writing failed. */
    public boolean save(File file) {
        final StringBuilder sb = new StringBuilder();
        if (type != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                sb.append('#');
                sb.append(',');
                appendField(sb, entry.getKey());
                sb.append(',');
                appendField(sb, entry.getValue());
                sb.append('\n');
            }
            appendRecord(sb, CsvRow.headersFor(type, headers));
            for (CsvRow row : rows) {
                final List<String> values = new ArrayList<>();
                for (CsvCell cell : row.cells) {
                    values.add(cell.value == null ? "" : cell.value.toString());
                }
                appendRecord(sb, values);
            }
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
            return true;
        } catch (IOException exp) {
            Log.e(TAG, "", exp);
            return false;
        }
    }

    private static void appendRecord(StringBuilder sb, List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            appendField(sb, values.get(i));
        }
        sb.append('\n');
    }

    private static void appendField(StringBuilder sb, String value) {
        sb.append('"').append(value.replace("\"", "\"\"")).append('"');
    }

    /**
     * Splits the text into records of fields. marked tells, per record, whether its first field
     * was an unquoted #, which starts a metadata line.
     */
    private static void parse(Reader reader, List<List<String>> records, List<Boolean> marked) throws IOException {
        final StringBuilder text = new StringBuilder();
        final char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            text.append(buffer, 0, n);
        }

        List<String> record = new ArrayList<>();
        final StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        boolean firstQuoted = false;
        final int length = text.length();
        for (int i = 0; i < length; i++) {
            final char ch = text.charAt(i);
            if (inQuotes) {
                if (ch != '"') {
                    field.append(ch);
                } else if (i + 1 < length && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else {
                    inQuotes = false;
                }
            } else if (ch == '"') {
                inQuotes = true;
                if (record.isEmpty() && field.length() == 0) {
                    firstQuoted = true;
                }
            } else if (ch == ',') {
                record.add(field.toString());
                field.setLength(0);
            } else if (ch == '\n') {
                record.add(field.toString());
                field.setLength(0);
                records.add(record);
                marked.add(!firstQuoted && "#".equals(record.get(0)));
                record = new ArrayList<>();
                firstQuoted = false;
            } else if (ch != '\r') {
                field.append(ch);
            }
        }
        // A last line without a line break.
        if (field.length() > 0 || !record.isEmpty()) {
            record.add(field.toString());
            records.add(record);
            marked.add(!firstQuoted && "#".equals(record.get(0)));
        }
    }
}
