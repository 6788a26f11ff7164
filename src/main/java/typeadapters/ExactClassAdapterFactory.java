/*
 * Returns the given adapter only when Gson asks for a raw type that is exactly rawClass, and null
 * otherwise so Gson tries its next factory.
 */
package typeadapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind exactly {@code rawClass} to {@code adapter}; subclasses do not match.
 */
public final class ExactClassAdapterFactory implements TypeAdapterFactory {
    public final Class rawClass;
    public final TypeAdapter adapter;

    public ExactClassAdapterFactory(Class rawClass, TypeAdapter adapter) {
        this.rawClass = rawClass;
        this.adapter = adapter;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The same adapter instance serves every match; a subclass of rawClass fails the == test
        // and gets null.
        return type.getRawType() == rawClass ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + rawClass.getName()
                + ",adapter=" + adapter + "]";
    }
}
