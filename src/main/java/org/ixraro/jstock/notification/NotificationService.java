/*
 * Retrofit interface for the notification server, with one POST for the news, earnings and insider
 * subscriptions and one for price alerts; both return the raw response body.
 */
package org.ixraro.jstock.notification;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationService {
    @POST("upload_notification")
    Call<ResponseBody> uploadNotification(@Body UploadRequest uploadRequest);
    @POST("stock_price_upload_notification")
    Call<ResponseBody> uploadStockPrices(@Body StockPriceUploadRequest stockPriceUploadRequest);
}
