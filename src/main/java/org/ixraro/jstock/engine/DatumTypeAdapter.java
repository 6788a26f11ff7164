package org.ixraro.jstock.engine;

import android.util.Log;

/**
 * Read-only adapter that turns an object with date and value fields into a cd.a_2. Writing always
 * throws.
 */
public final class DatumTypeAdapter extends a9.z_2 {

    @Override
    public Object a(h9.a_2 reader) {
        final cd.a_2 d = new cd.a_2();
        reader.b();
        while (reader.N()) {
            switch (reader.h0()) {
                case "date": {
                    String date = null;
                    if (reader.x0() == h9.b_2.NULL) reader.D0();
                    else date = reader.m0();
                    d.a(date);
                    break;
                }
                case "value": {
                    String string = null;
                    if (reader.x0() == h9.b_2.NULL) reader.D0();
                    else string = reader.m0();
                    // A null or unparsable value is logged and stored as 0.
                    double value = 0;
                    try {
                        value = Double.parseDouble(string);
                    } catch (final Exception e) {
                        Log.e("DatumAdapter", "", e);
                    }
                    d.b(value);
                    break;
                }
                default:
                    // Any other field name makes the whole read fail.
                    throw new RuntimeException();
            }
        }
        reader.u();
        return d;
    }

    @Override
    public void b(h9.c_2 writer, Object data) {
        throw new RuntimeException();
    }
}
