/*
 * Gson fills these fields from the reply's JSON by their serialized names; @Expose includes them
 * when the Gson instance handles only exposed fields.
 */
package org.ixraro.jstock.trading.create_settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The stored setting, as the server answers it.
 */
public class CreateSettingsResponse {
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
