package app.news2;

import b9.b_2;

public final class NewsArticle {

    @b_2("datetime")
    private long publishedTime;

    @b_2("headline")
    private String headline;

    @b_2("source")
    private String source;

    @b_2("url")
    private String url;

    @b_2("summary")
    private String summary;

    @b_2("related")
    private String related;

    /**
     * Returns the stored "datetime" value as it is; no unit or time-zone conversion is applied
     * here.
     */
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
