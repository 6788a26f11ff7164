/*
 * Gives Gson one shared adapter for exactly Calendar and GregorianCalendar, and returns null for
 * every other type so Gson moves on to its next factory.
 */
package typeadapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Use this factory to bind {@link Calendar} and {@link GregorianCalendar} to the same {@code adapter}.
 */
public final class CalendarAdapterFactory implements TypeAdapterFactory {
    public final Class calendarType = Calendar.class;
    public final Class gregorianType = GregorianCalendar.class;
    public final TypeAdapter adapter;


    public CalendarAdapterFactory(TypeAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // An identity test on the raw class, so other Calendar subclasses do not match and fall
        // through to Gson's other factories.
        return rawType == calendarType || rawType == gregorianType
                ? adapter
                : null;
    }

    @Override
    public String toString() {
        // Shows both class names and the adapter, e.g.
        // Factory[type=java.util.Calendar+java.util.GregorianCalendar,adapter=...].
        return "Factory[type=" + calendarType.getName() + "+" + gregorianType.getName()
                + ",adapter=" + adapter + "]";
    }
}
