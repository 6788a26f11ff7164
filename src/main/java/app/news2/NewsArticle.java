/*
 * Holds one news item as Gson maps it from the JSON keys datetime, headline, source, url, summary
 * and related. There are no setters or constructor arguments, so values arrive only through
 * deserialization by those serialized names and are read back through the getters.
 */
package app.news2;

import com.google.gson.annotations.SerializedName;

public final class NewsArticle {

    @SerializedName("datetime")
    private long publishedTime;

    @SerializedName("headline")
    private String headline;

    @SerializedName("source")
    private String source;

    @SerializedName("url")
    private String url;

    @SerializedName("summary")
    private String summary;

    @SerializedName("related")
    private String related;

    public final long getPublishedTime() {
        return this.publishedTime;
    }

    public final String getHeadline() {
        return this.headline;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getUrl() {
        return this.url;
    }
}
