package news;

import app.json.FieldName;

import java.util.List;

/**
 * Paged response envelope. Only the article list is exposed, and getData returns null unless the
 * deserializer fills data.
 */
public final class NewsResponse2 {

    @FieldName(value="api_call_credits")
    private Integer apiCallCredits;

    @FieldName(value="result_count")
    private Integer resultCount;

    @FieldName(value="total_pages")
    private Integer totalPages;

    @FieldName(value="current_page")
    private Integer currentPage;

    @FieldName(value="page_size")
    private Integer pageSize;

    @FieldName(value="data")
    private List<NewsArticle> data = null;

    public final List<NewsArticle> getData() { return data; }
}
