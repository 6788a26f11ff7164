/*
 * Deserializes one JSON object into a Datum, taking the fields in any order and rejecting any
 * field other than date and value.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import model.Datum;

/**
 * Read-only adapter that turns an object with date and value fields into a Datum. Writing always
 * throws.
 */
public final class DatumTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(JsonReader reader) throws IOException {
        final Datum d = new Datum();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "date": {
                    String date = null;
                    // A JSON null date is consumed and stored as null.
                    if (reader.peek() == JsonToken.NULL) reader.nextNull();
                    else date = reader.nextString();
                    d.setDate(date);
                    break;
                }
                case "value": {
                    String string = null;
                    if (reader.peek() == JsonToken.NULL) reader.nextNull();
                    else string = reader.nextString();
                    // nextString also accepts a JSON number, so both 12.5 and "12.5" parse to
                    // 12.5. A null or unparsable value such as "n/a" makes parseDouble throw; the
                    // exception is logged and the value stays 0.
                    double value = 0;
                    try {
                        value = Double.parseDouble(string);
                    } catch (final Exception e) {
                        Log.e("DatumAdapter", "", e);
                    }
                    d.setValue(value);
                    break;
                }
                // Any other field name aborts reading with a RuntimeException instead of being
                // skipped.
                default:
                    throw new RuntimeException();
            }
        }
        reader.endObject();
        return d;
    }

    @Override
    public void write(JsonWriter writer, Object data) {
        throw new RuntimeException();
    }
}
