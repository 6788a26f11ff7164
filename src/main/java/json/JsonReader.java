package json;

import com.google.gson.Gson;

/**
 * Reads a JSON text into an object of the given class.
 */
public final class JsonReader {

    private final Gson gson = new Gson();

    /**
     * Returns null for empty text; malformed JSON throws com.google.gson.JsonSyntaxException.
     */
    public Object parse(Class<?> type, String json) {
        return gson.fromJson(json, type);
    }
}
