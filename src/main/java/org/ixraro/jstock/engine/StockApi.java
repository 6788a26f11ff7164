/*
 * Retrofit declarations of REST endpoints for stock data. Each method only builds a Call that the
 * caller must execute or enqueue, and every endpoint sends the API key as the "token" query
 * parameter. Per-symbol endpoints put the code into the URL path; the batch endpoints send all
 * codes in a single "symbols" query value.
 */
package org.ixraro.jstock.engine;

import data.UrlConfig;
import dividend.Dividend2;
import app.model.CompanyFinancials;
import app.news2.NewsArticle;
import relevant.Relevant;
import splits.Split;
import stockdata.Quote2;
import stockdata.QuoteResponse2;
import stockdata.Stats;
import stockdata.StatsResponse;
import meldalix.MeldaLix;
import symbols.Symbol2;

import iex.ChartPoint;
import iex.IntradayChartPoint;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * Stock data REST endpoints.
 */
public interface StockApi {

    /**
     * The period string is put into the path as given, so its accepted values are set by the
     * service.
     */
    @GET("stock/{symbol}/chart/{period}") Call<List<ChartPoint>> getChart(@Path("symbol") String code, @Path("period") String period, @Query("token") String key);

    @GET("stock/{symbol}/company") Call<MeldaLix> getCompany(@Path("symbol") String code, @Query("token") String key);

    @GET("stock/{symbol}/stats") Call<Stats> getStats(@Path("symbol") String code, @Query("token") String key);

    /**
     * The "types" parameter is fixed in the relative URL; Retrofit appends symbols and token after
     * it.
     */
    @GET("stock/market/batch?types=quote") Call<Map<String, QuoteResponse2>> getBatchQuotes(@Query("symbols") String code, @Query("token") String key);

    @GET("stock/{symbol}/news") Call<List<NewsArticle>> getNews(@Path("symbol") String code, @Query("token") String key);

    @GET("stock/{symbol}/logo") Call<UrlConfig> getLogo(@Path("symbol") String code, @Query("token") String key);

    /**
     * The five-year range is fixed in the path, the same as for getSplits.
     */
    @GET("stock/{symbol}/dividends/5y") Call<List<Dividend2>> getDividends(@Path("symbol") String code, @Query("token") String key);

    @GET("stock/{symbol}/relevant") Call<Relevant> getRelevant(@Path("symbol") String code, @Query("token") String key);

    /**
     * Same path as getChart with the period fixed to "1d", but the response is parsed as intraday
     * points.
     */
    @GET("stock/{symbol}/chart/1d") Call<List<IntradayChartPoint>> getIntradayChart(@Path("symbol") String code, @Query("token") String key);

    /**
     * Same batch form as getBatchQuotes, but "types" asks for stats and each value is read as a
     * StatsResponse.
     */
    @GET("stock/market/batch?types=stats") Call<Map<String, StatsResponse>> getBatchStats(@Query("symbols") String codes, @Query("token") String key);

    @GET("stock/{symbol}/financials") Call<CompanyFinancials> getFinancials(@Path("symbol") String code, @Query("token") String key);

    @GET("stock/{symbol}/splits/5y") Call<List<Split>> getSplits(@Path("symbol") String code, @Query("token") String key);

    @GET("stock/{symbol}/quote") Call<Quote2> getQuote(@Path("symbol") String code, @Query("token") String key);

    /**
     * The only endpoint with no symbol; only the token is sent.
     */
    @GET("ref-data/symbols") Call<List<Symbol2>> getSymbols(@Query("token") String key);

}
