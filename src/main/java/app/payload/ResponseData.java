package app.payload;

import b9.b_2;

import java.util.List;

public final class ResponseData {
    @b_2("data")
    private List<NewsArticle> data = null;

    /**
     * Returns null when no data field was set.
     */
    public List<NewsArticle> getData() {
        return data;
    }
}
