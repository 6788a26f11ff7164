/*
 * Retrofit interface that fetches filings for a symbol, with count sent as a query parameter, as a
 * FilingsResponse.
 */
package org.ixraro.jstock.engine;

import filings.FilingsResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SymbolSearchApi {
    @GET("api/YOUR_API_KEY")
    Call<FilingsResponse> getFilings(@Query("symbol") String symbol, @Query("count") int count);
}
