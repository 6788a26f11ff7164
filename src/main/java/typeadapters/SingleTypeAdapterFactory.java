package typeadapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

/**
 * Use this factory to bind a type token to a type adapter instance.
 */
public final class SingleTypeAdapterFactory implements TypeAdapterFactory {
    public final TypeToken typeToken;
    public final TypeAdapter typeAdapter;

    public SingleTypeAdapterFactory(TypeToken typeToken, TypeAdapter typeAdapter) {
        this.typeToken = typeToken;
        this.typeAdapter = typeAdapter;
    }

    @SuppressWarnings("unchecked") // guarded by typeToken.equals() call
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // TypeToken equality compares the full generic type, so a token for List<String> does not
        // match List<Integer> or a raw List.
        return type.equals(typeToken) ? typeAdapter : null;
    }
}
