/*
 * Retrofit interface for chart data where the code fills a path segment: getQuote asks for
 * one-minute bars over one day, getQuoteRange for daily bars and getHourlyQuote for 60-minute
 * bars, both over a caller-given range.
 */
package org.ixraro.jstock.engine;

import org.ixraro.jstock.engine.yahoo.chart.ChartResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YahooQuoteApi {
    @GET("{code}?interval=1m&indicators=quote&corsDomain=finance.yahoo.com&range=1d")
    Call<ChartResponse> getQuote(@Path("code") String code);

    @GET("{code}?interval=1d&indicators=quote&corsDomain=finance.yahoo.com")
    Call<ChartResponse> getQuoteRange(@Path("code") String code, @Query("range") String range);

    @GET("{code}?interval=60m&indicators=quote&corsDomain=finance.yahoo.com")
    Call<ChartResponse> getHourlyQuote(@Path("code") String code, @Query("range") String range);
}
