/*
 * A Gson data holder that maps the JSON field url into a private string.
 */
package data;

import com.google.gson.annotations.SerializedName;

public final class UrlConfig {
    
    @SerializedName("url")
    private String url;
}
