package typeadapters;

import a9.a0_2;
import a9.i_2;
import a9.z_2;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind a type token to a type adapter instance.
 */
public final class SingleTypeAdapterFactory implements a0_2 {
    public final TypeToken typeToken;
    public final z_2 typeAdapter;

    public SingleTypeAdapterFactory(TypeToken typeToken, z_2 typeAdapter) {
        this.typeToken = typeToken;
        this.typeAdapter = typeAdapter;
    }

    @SuppressWarnings("unchecked") // guarded by typeToken.equals() call
    @Override
    public <T> z_2<T> a(i_2 gson, TypeToken<T> type) {
        // TypeToken equality compares the full generic type, so a token for List<String> does not
        // match List<Integer> or a raw List.
        return type.equals(typeToken) ? typeAdapter : null;
    }
}
