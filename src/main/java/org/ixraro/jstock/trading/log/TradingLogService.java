package org.ixraro.jstock.trading.log;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TradingLogService {
    /**
     * Post one record to the trading log.
     */
    @POST("log")
    Call<ResponseBody> log(@Body TradingLogRequest request);
}
