/*
 * Gives Gson one adapter for exactly two raw classes, and returns null for every other type,
 * including subclasses of either class.
 */
package typeadapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind two exact raw classes to the same {@code adapter}.
 */
public final class TwoClassAdapterFactory implements TypeAdapterFactory {
    public final Class firstType;
    public final Class secondType;
    public final TypeAdapter adapter;


    public TwoClassAdapterFactory(Class firstType, Class secondType, TypeAdapter adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Both classes are matched the same way, so their order does not matter; if both are the
        // same class, the factory acts as a one-class factory.
        return rawType == firstType || rawType == secondType
                ? adapter
                : null;
    }

    @Override
    public String toString() {
        // secondType is printed before firstType, e.g. Factory[type=B+A,adapter=...] for a factory
        // built with A and then B.
        return "Factory[type=" + secondType.getName() + "+" + firstType.getName()
                + ",adapter=" + adapter + "]";
    }
}
