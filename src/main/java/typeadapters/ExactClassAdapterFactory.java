package typeadapters;

import a9.a0_2;
import a9.i_2;
import a9.z_2;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind exactly {@code rawClass} to {@code adapter}; subclasses do not match.
 */
public final class ExactClassAdapterFactory implements a0_2 {
    public final Class rawClass;
    public final z_2 adapter;

    public ExactClassAdapterFactory(Class rawClass, z_2 adapter) {
        this.rawClass = rawClass;
        this.adapter = adapter;
    }

    @Override
    public <T> z_2<T> a(i_2 gson, TypeToken<T> type) {
        // Raw classes are compared by identity, so type arguments are ignored and subclasses of
        // rawClass, like unrelated types, get null.
        return type.getRawType() == rawClass ? (z_2<T>) adapter : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + rawClass.getName()
                + ",adapter=" + adapter + "]";
    }
}
