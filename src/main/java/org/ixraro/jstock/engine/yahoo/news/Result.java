/*
 * Holds one news feed item: headline, link, summary, publisher and publication time, exposed
 * through getters only.
 */
package org.ixraro.jstock.engine.yahoo.news;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the Yahoo news feed; publishedAt is in epoch seconds.
 */
public class Result {

    private String title;
    private String link;
    private String summary;
    private String publisher;
    /**
     * The JSON key is published_at, so without this annotation Gson would look for publishedAt and
     * leave the field 0.
     */
    @SerializedName("published_at")
    private long publishedAt;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getPublishedAt() {
        return publishedAt;
    }
}
