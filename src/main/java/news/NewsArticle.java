package news;

import app.json.FieldName;

/** A single news article. */
public final class NewsArticle {

    /**
     * Each FieldName value is the JSON key bound to the field, so a Java field can be renamed
     * freely but the annotation string must match the payload.
     */
    @FieldName(value="ticker")
    private String ticker;

    @FieldName(value="figi")
    private String figi;

    @FieldName(value="figi_ticker")
    private String figiTicker;

    @FieldName(value="publication_date")
    private String publicationDate;

    @FieldName(value="title")
    private String title;

    @FieldName(value="summary")
    private String summary;

    @FieldName(value="url")
    private String url;

    public final String getPublicationDate() { return publicationDate; }
    public final String getSummary() { return summary; }
    public final String getTitle() { return title; }
    public final String getUrl() { return url; }
}
