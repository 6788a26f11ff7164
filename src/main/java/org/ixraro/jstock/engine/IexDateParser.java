/*
 * Parses "yyyy-MM-dd" strings into SimpleDate values using the time zone CountryUtils gives for
 * Country.UnitedState. Null input, a null parse result or a ParseException all give null; only the
 * exception is logged.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date parser used to parse dates returned from IEX based apis.
 */
public final class IexDateParser implements DateParser {

    /**
     * Each thread gets its own formatter because SimpleDateFormat keeps mutable state while
     * parsing; Locale.ENGLISH and the fixed zone make "2020-03-05" read as midnight of that day in
     * that zone on any device.
     */
    public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override public DateFormat initialValue() {
            final DateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            d.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return d;
        }
    };

    public static SimpleDate parseDate(String date) {
        if (date == null)
            return null;
        try {
            // DateFormat.parse(String) reads from the start of the text and ignores trailing
            // characters, so "2020-03-05T10:00" still parses to the same day.
            final Date d = dateFormat.get().parse(date);
            if (d == null)
                return null;
            return new SimpleDate(d);
        } catch (ParseException e) {
            Log.e("IEXDividendServer", "", e);
            return null;
        }
    }

}
