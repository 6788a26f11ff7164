/*
 * Retrofit declaration of GET endpoints for data points, news, standardized fundamentals and
 * financial statements, each keyed by an identifier query parameter.
 */
package org.ixraro.jstock.engine;

import app.payload.ResponseData;
import app.payload.ResponseEntry;
import serialized.FinancialStatement;
import fundamentals.FundamentalsResponse;
import news.NewsResponse2;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * FinancialDataApi is an interface for financial data.
 */
public interface FinancialDataApi {

    @GET("data_point")
    Call<ResponseData> getDataPoint(
            @Query("identifier") String identifier, @Query("item") String item);

    /**
     * Same data_point request as getDataPoint; only the type the response body is converted into
     * differs.
     */
    @GET("data_point")
    Call<ResponseEntry> getDataPointValue(
            @Query("identifier") String identifier, @Query("item") String item);

    @GET("news?")
    Call<NewsResponse2> getNews(
            @Query("identifier") String identifier);

    /**
     * Retrofit leaves page_size out of the URL when pageSize is null.
     */
    @GET("fundamentals/standardized")
    Call<FundamentalsResponse> getFundamentals(
            @Query("identifier") String identifier,
            @Query("statement") String statement,
            @Query("type") String type,
            @Query("page_size") Integer pageSize);

    /**
     * fiscalYear is a primitive int, so fiscal_year is always sent.
     */
    @GET("financials/standardized")
    Call<FinancialStatement> getStandardizedFinancials(
            @Query("identifier") String identifier,
            @Query("statement") String statement,
            @Query("fiscal_year") int fiscalYear,
            @Query("fiscal_period") String fiscalPeriod);
}
