package typeadapters;

import a9.a0_2;
import a9.i_2;
import a9.z_2;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind two exact raw classes to the same {@code adapter}.
 */
public final class TwoClassAdapterFactory implements a0_2 {
    public final Class firstType;
    public final Class secondType;
    public final z_2 adapter;


    public TwoClassAdapterFactory(Class firstType, Class secondType, z_2 adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> z_2<T> a(i_2 gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Either class matches by identity and type arguments are ignored. A subclass of either
        // class gets null. Both matches share one adapter instance.
        return rawType == firstType || rawType == secondType
                ? adapter
                : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + secondType.getName() + "+" + firstType.getName()
                + ",adapter=" + adapter + "]";
    }
}
