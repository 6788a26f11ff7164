package typeadapters;

import a9.a0_2;
import a9.i_2;
import a9.t_2;
import a9.z_2;

import com.google.gson.reflect.TypeToken;

import h9.a_2;
import h9.c_2;

/**
 * Use this factory to bind {@code baseType} to {@code adapter} for subclasses as well
 */
public final class HierarchyAdapterFactory implements a0_2 {
    public final Class baseType;
    public final z_2 adapter;

    public HierarchyAdapterFactory(Class baseType, z_2 adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T2> z_2<T2> a(i_2 gson, TypeToken<T2> type) {
        final Class<? super T2> rawType = type.getRawType();
        // Accepts baseType itself and every subclass or implementation, and all of them share one
        // adapter.
        if (!baseType.isAssignableFrom(rawType)) {
            return null;
        }

        return new z_2<T2>() {
            @Override
            public T2 a(a_2 in) {
                final T2 value = (T2) adapter.a(in);
                // The shared adapter may produce a different subtype than the one requested. A
                // non-null value of the wrong class throws with the reader path; null passes
                // through unchanged.
                if (value != null && !rawType.isInstance(value)) {
                    throw new t_2("Expected a " + rawType.getName()
                            + " but was " + value.getClass().getName() + "; at path " + in.M(), 2);
                }
                return value;
            }

            @Override
            public void b(c_2 out, T2 value) {
                adapter.b(out, (T2) value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + baseType.getName() + ",adapter=" + adapter + "]";
    }
}
