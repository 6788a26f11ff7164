/*
 * Gson maps a JSON "data" array to ResponseEntry objects; an absent field leaves null.
 */
package app.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResponseData {
    @SerializedName("data")
    private List<ResponseEntry> data = null;

    public List<ResponseEntry> getData() {
        return data;
    }
}
