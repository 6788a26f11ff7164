/*
 * Supplies per-thread date formatters pinned to the United States time zone, because a
 * SimpleDateFormat holds mutable state and cannot be shared across threads. currentMonthYear
 * formats the current date as a two-digit month, a slash and a four-digit year.
 */
package analysis.section;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public final class DateFormats {
    private static final class ThreadLocalDateFormat extends ThreadLocal<DateFormat> {
        @Override
        public final DateFormat initialValue() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);
            dateFormat.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return dateFormat;
        }
    }
    
    public static final ThreadLocalDateFormat formatter = new ThreadLocalDateFormat();
    
    /**
     * A null date from CountryUtils yields the localized not-available text instead.
     */
    public static String currentMonthYear() {
        Date date = CountryUtils.getCurrentDate(null);
        if (date == null) {
            return JStockApplication.instance.getString(R.string.na);
        } else {
            return formatter.get().format(date);
        }
    }

    /**
     * Year-only formatter in the same time zone; unlike formatter it uses the default locale.
     */
    private static final ThreadLocal<DateFormat> labelFormat = new ThreadLocal<DateFormat>() {
        @Override
        public final DateFormat initialValue() {
            DateFormat dateFormat = new SimpleDateFormat("yyyy");
            dateFormat.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return dateFormat;
        }
    };

}
