/*
 * Retrofit interface for chart data by symbol: 5-minute bars over one day, or daily bars over a
 * given range; the symbol is sent unescaped.
 */
package org.ixraro.jstock.engine;

import org.ixraro.jstock.engine.yahoo.chart.ChartResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChartApi {
    @GET("chart?region=US&lang=en&interval=5m&range=1d")
    Call<ChartResponse> getChart(@Query(value = "symbol", encoded = true) String symbol);

    @GET("chart?region=US&lang=en&interval=1d")
    Call<ChartResponse> getChartWithRange(@Query(value = "symbol", encoded = true) String symbol, @Query("range") String range);
}
