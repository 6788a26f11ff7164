/*
 * Retrofit interface that POSTs an EmailMessage as the body to the path send.
 */
package org.ixraro.jstock.alert;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmailService {
    @POST("send")
    public Call<Void> send(@Body EmailMessage message);
}
