/*
 * Serves one adapter for baseType and all of its subtypes, wrapping it so that each read is
 * checked against the type Gson actually asked for. Writes go straight to the adapter without any
 * check.
 */
package typeadapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Use this factory to bind {@code baseType} to {@code adapter} for subclasses as well
 */
public final class HierarchyAdapterFactory implements TypeAdapterFactory {
    public final Class baseType;
    public final TypeAdapter adapter;

    public HierarchyAdapterFactory(Class baseType, TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T2> TypeAdapter<T2> create(Gson gson, TypeToken<T2> type) {
        final Class<? super T2> rawType = type.getRawType();
        // isAssignableFrom accepts baseType itself and any subclass or implementer; unrelated
        // types get null, so Gson keeps looking.
        if (!baseType.isAssignableFrom(rawType)) {
            return null;
        }

        // A new wrapper on each create call, holding the requested rawType for the read check.
        return new TypeAdapter<T2>() {
            @Override
            public T2 read(JsonReader in) throws java.io.IOException {
                final T2 value = (T2) adapter.read(in);
                // Example: with baseType Number and a request for Integer, if the adapter yields a
                // Double, the read throws JsonSyntaxException naming both classes and the JSON
                // path; a null result passes without a check.
                if (value != null && !rawType.isInstance(value)) {
                    throw new JsonSyntaxException("Expected a " + rawType.getName()
                            + " but was " + value.getClass().getName() + "; at path " + in.getPath());
                }
                return value;
            }

            @Override
            public void write(JsonWriter out, T2 value) throws java.io.IOException {
                adapter.write(out, (T2) value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + baseType.getName() + ",adapter=" + adapter + "]";
    }
}
