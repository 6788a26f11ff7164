/*
 * Models one page of a paged news response for Gson, with paging counters and credit count as
 * Integers and the articles as a NewsArticle list.
 */
package news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NewsResponse2 {

    @SerializedName(value="api_call_credits")
    private Integer apiCallCredits;

    @SerializedName(value="result_count")
    private Integer resultCount;

    @SerializedName(value="total_pages")
    private Integer totalPages;

    @SerializedName(value="current_page")
    private Integer currentPage;

    @SerializedName(value="page_size")
    private Integer pageSize;

    /**
     * Stays null when the JSON has no data key, so callers of getData must handle null.
     */
    @SerializedName(value="data")
    private List<NewsArticle> data = null;

    public final List<NewsArticle> getData() { return data; }
}
