package typeadapters;

import a9.a0_2;
import a9.i_2;
import a9.z_2;

import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Use this factory to bind {@link Calendar} and {@link GregorianCalendar} to the same {@code adapter}.
 */
public final class CalendarAdapterFactory implements a0_2 {
    public final Class calendarType = Calendar.class;
    public final Class gregorianType = GregorianCalendar.class;
    public final z_2 adapter;


    public CalendarAdapterFactory(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> z_2<T> a(i_2 gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Only Calendar and GregorianCalendar themselves match. Any other Calendar subclass, and
        // every unrelated type, gets null. Both matches share the single adapter given to the
        // constructor.
        return rawType == calendarType || rawType == gregorianType
                ? adapter
                : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + calendarType.getName() + "+" + gregorianType.getName()
                + ",adapter=" + adapter + "]";
    }
}
