/*
 * Holds one news article deserialized by Gson, with each field filled from the snake_case JSON key
 * named in its @SerializedName annotation.
 */
package news;

import com.google.gson.annotations.SerializedName;

/** A single news article. */
public final class NewsArticle {

    @SerializedName(value="ticker")
    private String ticker;

    @SerializedName(value="figi")
    private String figi;

    @SerializedName(value="figi_ticker")
    private String figiTicker;

    @SerializedName(value="publication_date")
    private String publicationDate;

    @SerializedName(value="title")
    private String title;

    @SerializedName(value="summary")
    private String summary;

    @SerializedName(value="url")
    private String url;

    /**
     * The date is kept as the raw JSON string, and ticker, figi and figiTicker have no getter
     * here.
     */
    public final String getPublicationDate() { return publicationDate; }
    public final String getSummary() { return summary; }
    public final String getTitle() { return title; }
    public final String getUrl() { return url; }
}
