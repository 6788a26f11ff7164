/*
 * Retrofit interface that loads the news feed for one category, passed as the category query
 * parameter.
 */
package org.ixraro.jstock.engine;

import org.ixraro.jstock.engine.yahoo.news.NewsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {
    @GET("newsfeed")
    Call<NewsResponse> getNews(@Query("category") String category);
}
