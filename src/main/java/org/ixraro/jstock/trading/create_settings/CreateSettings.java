package org.ixraro.jstock.trading.create_settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One key and value setting to store for a user.
 */
public class CreateSettings {
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public CreateSettings(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
