package org.ixraro.jstock.trading;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.ixraro.jstock.trading.account_blotter.AccountBlotterResponse;
import org.ixraro.jstock.trading.account_performance.AccountPerformanceResponse;
import org.ixraro.jstock.trading.cancel_order.CancelOrderResponse;
import org.ixraro.jstock.trading.create_limit_order.CreateLimitOrder;
import org.ixraro.jstock.trading.create_limit_order.CreateLimitOrderResponse;
import org.ixraro.jstock.trading.create_live_account.CreateLiveAccount;
import org.ixraro.jstock.trading.create_live_account.CreateLiveAccountResponse;
import org.ixraro.jstock.trading.create_market_order_by_amount.CreateMarketOrderByAmount;
import org.ixraro.jstock.trading.create_market_order_by_amount.CreateMarketOrderByAmountResponse;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQty;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQtyResponse;
import org.ixraro.jstock.trading.create_practice_account.CreatePracticeAccount;
import org.ixraro.jstock.trading.create_practice_account.CreatePracticeAccountResponse;
import org.ixraro.jstock.trading.create_session.CreateSession;
import org.ixraro.jstock.trading.create_session.CreateSessionResponse;
import org.ixraro.jstock.trading.create_settings.CreateSettings;
import org.ixraro.jstock.trading.create_settings.CreateSettingsResponse;
import org.ixraro.jstock.trading.create_stop_order.CreateStopOrder;
import org.ixraro.jstock.trading.create_stop_order.CreateStopOrderResponse;
import org.ixraro.jstock.trading.forgot_password.ForgotPassword;
import org.ixraro.jstock.trading.forgot_password.ForgotPasswordResponse;
import org.ixraro.jstock.trading.get_charts.GetChartsResponse;
import org.ixraro.jstock.trading.get_instrument.GetInstrumentResponse;
import org.ixraro.jstock.trading.get_market_data.GetMarketDataResponse;
import org.ixraro.jstock.trading.get_session.GetSessionResponse;
import org.ixraro.jstock.trading.get_settings.GetSettingsResponse;
import org.ixraro.jstock.trading.get_statement.GetStatementResponse;
import org.ixraro.jstock.trading.get_user.GetUserResponse;
import org.ixraro.jstock.trading.list_all_accounts.ListAllAccountsResponse;
import org.ixraro.jstock.trading.list_all_countries.ListAllCountriesResponse;
import org.ixraro.jstock.trading.list_all_instruments.ListAllInstrumentsResponse;
import org.ixraro.jstock.trading.list_statement.ListStatementResponse;
import org.ixraro.jstock.trading.order_status.OrderStatusResponse;
import org.ixraro.jstock.trading.reset_password.ResetPassword;
import org.ixraro.jstock.trading.search_instrument.SearchInstrumentResponse;
import org.ixraro.jstock.trading.update_user.UpdateUser;
import org.ixraro.jstock.trading.user_status.UserStatusResponse;

/**
 * This DriveWealthApi is working as a data bridge between the JStock application, and the DriveWealth REST API web service.
 */
public interface DriveWealthApi {

    /**
     * Create a new user session.
     */
    @POST("userSessions")
    Call<CreateSessionResponse> createSession(@Body CreateSession session);

    /**
     * Cancel an existing user session.
     */
    @DELETE("userSessions/{sessionKey}")
    Call<ResponseBody> cancelSession(@Path("sessionKey") String session);

    /**
     * Get the session details of the given session.
     */
    @GET("userSessions/{sessionKey}")
    Call<GetSessionResponse> getSession(@Path("sessionKey") String session);

    /**
     * Register the details of the live account.
     */
    @POST("signups/live")
    Call<CreateLiveAccountResponse> createLiveAccount(@Body CreateLiveAccount account);

    /**
     * Create a new practice account.
     */
    @POST("signups/practice")
    Call<CreatePracticeAccountResponse> createPracticeAccount(@Body CreatePracticeAccount account);

    /**
     * Get information about a user.
     */
    @GET("users/{userID}")
    Call<GetUserResponse> getUser(@Path("userID") String userID);

    /**
     * Check username availability.
     */
    @GET("users")
    Call<ResponseBody> checkUsernameAvailability(@Query("username") String username);

    /**
     * Update the general information of the given user.
     */
    @PUT("users/{userID}")
    Call<ResponseBody> updateUser(@Path("userID") String userID, @Body UpdateUser user);

    /**
     * Get status of a user.
     */
    @GET("users/{userID}/status")
    Call<UserStatusResponse> userStatus(@Path("userID") String userID);

    /**
     * List all accounts of a user by user id.
     */
    @GET("users/{userID}/accounts")
    Call<List<ListAllAccountsResponse>> listAllAccounts(@Path("userID") String userID);

    /**
     * Get the account summary.
     */
    @GET("users/{userID}/accountSummary/{accountID}")
    Call<AccountBlotterResponse> accountBlotter(@Path("userID") String userID, @Path("accountID") String accountID);

    /**
     * Retrieves the performance of an account.
     */
    @GET("users/{userID}/accountPerformance/{accountID}")
    Call<AccountPerformanceResponse> accountPerformance(@Path("userID") String userID, @Path("accountID") String accountID, @Query("period") String period);

    /**
     * Create settings for a user.
     */
    @POST("users/{userID}/settings")
    Call<CreateSettingsResponse> createSettings(@Path("userID") String userID, @Body CreateSettings settings);

    /**
     * Get user settings by key.
     */
    @GET("users/{userID}/settings/{key}")
    Call<GetSettingsResponse> getSettings(@Path("userID") String userID, @Path("key") String key);

    /**
     * Lists the settings for the particular userID.
     */
    @GET("users/{userID}/settings")
    Call<List<GetSettingsResponse>> listAllSettings(@Path("userID") String userID);

    /**
     * Lists all countries.
     */
    @GET("countries")
    Call<List<ListAllCountriesResponse>> listAllCountries(@Query("status") String status);

    /**
     * List all instruments.
     */
    @GET("instruments")
    Call<List<ListAllInstrumentsResponse>> listAllInstruments(@Query("tradeStatus") String tradeStatus);

    /**
     * Get the details of an instrument.
     */
    @GET("instruments/{instrumentID}?options=F")
    Call<GetInstrumentResponse> getInstrument(@Path("instrumentID") String instrumentID);

    /**
     * Search an instrument by symbol.
     */
    @GET("instruments")
    Call<List<SearchInstrumentResponse>> searchInstrument(@Query("symbol") String symbol);

    /**
     * Search instruments by symbols.
     */
    @GET("instruments")
    Call<List<SearchInstrumentResponse>> searchExactInstrument(@Query("symbols") String symbols);

    /**
     * Get the market data for instruments, data is in JSON format.
     */
    @GET("quotes/exchange")
    Call<List<GetMarketDataResponse>> getMarketDataJson(@Query("symbols") String symbols);

    /**
     * Get market data bid ask.
     */
    @GET("quotes")
    Call<String> getMarketDataBidAsk(@Query("symbols") String symbols);

    /**
     * Get market data last trade.
     */
    @GET("quotes?lastTrade=true")
    Call<String> getMarketDataLastTrade(@Query("symbols") String symbols);

    /**
     * Get chart data using date range.
     */
    @GET("bars")
    Call<GetChartsResponse> getChartsByDateRange(@Query("instrumentID") String instrumentID, @Query("compression") int compression, @Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    /**
     * Get chart data using trading days.
     */
    @GET("bars")
    Call<GetChartsResponse> getChartsByTradingDays(@Query("instrumentID") String instrumentID, @Query("compression") int compression, @Query("tradingDays") String tradingDays);

    /**
     * The path template is identical to cancelOrder's; only the method annotation tells the two
     * calls apart. Copying annotations between them would send a status lookup to the cancel
     * route, or the reverse.
     */
    @GET("orders/{orderID}")
    Call<OrderStatusResponse> orderStatus(@Path("orderID") String orderID);

    /**
     * All four order-creation methods below use the same "orders" path and the same annotation. A
     * limit, market or stop order is told apart only by the body object sent. Each method expects
     * its own response type, so callers must pair each body class with its matching method.
     */
    @POST("orders")
    Call<CreateLimitOrderResponse> createLimitOrder(@Body CreateLimitOrder limitOrder);

    /**
     * Same endpoint as createMarketOrderByQty. Whether the order is sized by amount or by quantity
     * is carried only in the CreateMarketOrderByAmount body fields, never in the URL.
     */
    @POST("orders")
    Call<CreateMarketOrderByAmountResponse> createMarketOrderByAmount(@Body CreateMarketOrderByAmount marketOrder);

    /**
     * Counterpart of createMarketOrderByAmount on the same path. Swapping the body classes between
     * the two would send one kind of market order while reading the reply as the other response
     * type.
     */
    @POST("orders")
    Call<CreateMarketOrderByQtyResponse> createMarketOrderByQty(@Body CreateMarketOrderByQty marketOrder);

    /**
     * Stop orders also go to "orders". As with the other creation calls, nothing in the request
     * line marks the order kind, so the CreateStopOrder body alone determines it.
     */
    @POST("orders")
    Call<CreateStopOrderResponse> createStopOrder(@Body CreateStopOrder stopOrder);

    /**
     * Cancel an order using its ID.
     */
    @DELETE("orders/{orderID}")
    Call<CancelOrderResponse> cancelOrder(@Path("orderID") String orderID);

    /**
     * Upload a document of a user as multipart form data.
     */
    @POST("documents")
    @Multipart
    Call<ResponseBody> addDocument(@Part("token") RequestBody sessionKey, @Part("documentType") RequestBody documentType, @Part MultipartBody.Part file);

    // Request Forgotten User Password
    @POST("users/passwords")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPassword resetKey);

    // Reset Forgotten User Password
    @PUT("users/passwords/{passwordResetID}")
    Call<ResponseBody> resetPassword(@Path("passwordResetID") String passwordResetID, @Body ResetPassword passwordPayload);

    /**
     * List trade confirmations.
     */
    @GET("statements?type=01")
    Call<List<ListStatementResponse>> listTradeConfirm(@Query("accountID") String accountID, @Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    /**
     * List statements.
     */
    @GET("statements?type=02")
    Call<List<ListStatementResponse>> listStatement(@Query("accountID") String accountID, @Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    /**
     * List 1099b document.
     */
    @GET("statements?type=03")
    Call<List<ListStatementResponse>> list1099BDocument(@Query("accountID") String accountID, @Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    /**
     * Fetches a single statement file. The three listing calls above take accountID as a query
     * parameter beside a fixed type value (01, 02 or 03) in the template. This call instead puts
     * both accountID and fileKey into the path, so neither can be left out.
     */
    @GET("statements/{accountID}/{fileKey}")
    Call<GetStatementResponse> getStatement(@Path("accountID") String accountID, @Path("fileKey") String fileKey);
}
