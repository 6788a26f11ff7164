package org.ixraro.jstock.trading;

import e.b.a_2;
import e.b.f_2;
import e.b.l;
import e.b.o;
import e.b.p;
import e.b.q;
import e.b.s;
import e.b.t;
import e.b_2;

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
    @o(a = "userSessions")
    b_2<CreateSessionResponse> createSession(@a_2 CreateSession session);

    /**
     * Cancel an existing user session.
     */
    @e.b.b_2(a = "userSessions/{sessionKey}")
    b_2<ResponseBody> cancelSession(@s(a = "sessionKey") String session);

    /**
     * Get the session details of the given session.
     */
    @f_2(a = "userSessions/{sessionKey}")
    b_2<GetSessionResponse> getSession(@s(a = "sessionKey") String session);

    /**
     * Register the details of the live account.
     */
    @o(a = "signups/live")
    b_2<CreateLiveAccountResponse> createLiveAccount(@a_2 CreateLiveAccount account);

    /**
     * Create a new practice account.
     */
    @o(a = "signups/practice")
    b_2<CreatePracticeAccountResponse> createPracticeAccount(@a_2 CreatePracticeAccount account);

    /**
     * Get information about a user.
     */
    @f_2(a = "users/{userID}")
    b_2<GetUserResponse> getUser(@s(a = "userID") String userID);

    /**
     * Check username availability.
     */
    @f_2(a = "users")
    b_2<ResponseBody> checkUsernameAvailability(@t(a = "username") String username);

    /**
     * Update the general information of the given user.
     */
    @p(a = "users/{userID}")
    b_2<ResponseBody> updateUser(@s(a = "userID") String userID, @a_2 UpdateUser user);

    /**
     * Get status of a user.
     */
    @f_2(a = "users/{userID}/status")
    b_2<UserStatusResponse> userStatus(@s(a = "userID") String userID);

    /**
     * List all accounts of a user by user id.
     */
    @f_2(a = "users/{userID}/accounts")
    b_2<List<ListAllAccountsResponse>> listAllAccounts(@s(a = "userID") String userID);

    /**
     * Get the account summary.
     */
    @f_2(a = "users/{userID}/accountSummary/{accountID}")
    b_2<AccountBlotterResponse> accountBlotter(@s(a = "userID") String userID, @s(a = "accountID") String accountID);

    /**
     * Retrieves the performance of an account.
     */
    @f_2(a = "users/{userID}/accountPerformance/{accountID}")
    b_2<AccountPerformanceResponse> accountPerformance(@s(a = "userID") String userID, @s(a = "accountID") String accountID, @t(a = "period") String period);

    /**
     * Create settings for a user.
     */
    @o(a = "users/{userID}/settings")
    b_2<CreateSettingsResponse> createSettings(@s(a = "userID") String userID, @a_2 CreateSettings settings);

    /**
     * Get user settings by key.
     */
    @f_2(a = "users/{userID}/settings/{key}")
    b_2<GetSettingsResponse> getSettings(@s(a = "userID") String userID, @s(a = "key") String key);

    /**
     * Lists the settings for the particular userID.
     */
    @f_2(a = "users/{userID}/settings")
    b_2<List<GetSettingsResponse>> listAllSettings(@s(a = "userID") String userID);

    /**
     * Lists all countries.
     */
    @f_2(a = "countries")
    b_2<List<ListAllCountriesResponse>> listAllCountries(@t(a = "status") String status);

    /**
     * List all instruments.
     */
    @f_2(a = "instruments")
    b_2<List<ListAllInstrumentsResponse>> listAllInstruments(@t(a = "tradeStatus") String tradeStatus);

    /**
     * Get the details of an instrument.
     */
    @f_2(a = "instruments/{instrumentID}?options=F")
    b_2<GetInstrumentResponse> getInstrument(@s(a = "instrumentID") String instrumentID);

    /**
     * Search an instrument by symbol.
     */
    @f_2(a = "instruments")
    b_2<List<SearchInstrumentResponse>> searchInstrument(@t(a = "symbol") String symbol);

    /**
     * Search instruments by symbols.
     */
    @f_2(a = "instruments")
    b_2<List<SearchInstrumentResponse>> searchExactInstrument(@t(a = "symbols") String symbols);

    /**
     * Get the market data for instruments, data is in JSON format.
     */
    @f_2(a = "quotes/exchange")
    b_2<List<GetMarketDataResponse>> getMarketDataJson(@t(a = "symbols") String symbols);

    /**
     * Get market data bid ask.
     */
    @f_2(a = "quotes")
    b_2<String> getMarketDataBidAsk(@t(a = "symbols") String symbols);

    /**
     * Get market data last trade.
     */
    @f_2(a = "quotes?lastTrade=true")
    b_2<String> getMarketDataLastTrade(@t(a = "symbols") String symbols);

    /**
     * Get chart data using date range.
     */
    @f_2(a = "bars")
    b_2<GetChartsResponse> getChartsByDateRange(@t(a = "instrumentID") String instrumentID, @t(a = "compression") int compression, @t(a = "dateStart") String dateStart, @t(a = "dateEnd") String dateEnd);

    /**
     * Get chart data using trading days.
     */
    @f_2(a = "bars")
    b_2<GetChartsResponse> getChartsByTradingDays(@t(a = "instrumentID") String instrumentID, @t(a = "compression") int compression, @t(a = "tradingDays") String tradingDays);

    /**
     * The path template is identical to cancelOrder's; only the method annotation tells the two
     * calls apart. Copying annotations between them would send a status lookup to the cancel
     * route, or the reverse.
     */
    @f_2(a = "orders/{orderID}")
    b_2<OrderStatusResponse> orderStatus(@s(a = "orderID") String orderID);

    /**
     * All four order-creation methods below use the same "orders" path and the same annotation. A
     * limit, market or stop order is told apart only by the body object sent. Each method expects
     * its own response type, so callers must pair each body class with its matching method.
     */
    @o(a = "orders")
    b_2<CreateLimitOrderResponse> createLimitOrder(@a_2 CreateLimitOrder limitOrder);

    /**
     * Same endpoint as createMarketOrderByQty. Whether the order is sized by amount or by quantity
     * is carried only in the CreateMarketOrderByAmount body fields, never in the URL.
     */
    @o(a = "orders")
    b_2<CreateMarketOrderByAmountResponse> createMarketOrderByAmount(@a_2 CreateMarketOrderByAmount marketOrder);

    /**
     * Counterpart of createMarketOrderByAmount on the same path. Swapping the body classes between
     * the two would send one kind of market order while reading the reply as the other response
     * type.
     */
    @o(a = "orders")
    b_2<CreateMarketOrderByQtyResponse> createMarketOrderByQty(@a_2 CreateMarketOrderByQty marketOrder);

    /**
     * Stop orders also go to "orders". As with the other creation calls, nothing in the request
     * line marks the order kind, so the CreateStopOrder body alone determines it.
     */
    @o(a = "orders")
    b_2<CreateStopOrderResponse> createStopOrder(@a_2 CreateStopOrder stopOrder);

    /**
     * Cancel an order using its ID.
     */
    @e.b.b_2(a = "orders/{orderID}")
    b_2<CancelOrderResponse> cancelOrder(@s(a = "orderID") String orderID);

    /**
     * Upload a document of a user as multipart form data.
     */
    @o(a = "documents")
    @l
    b_2<ResponseBody> addDocument(@q(a = "token") RequestBody sessionKey, @q(a = "documentType") RequestBody documentType, @q MultipartBody.Part file);

    // Request Forgotten User Password
    @o(a = "users/passwords")
    b_2<ForgotPasswordResponse> forgotPassword(@a_2 ForgotPassword resetKey);

    // Reset Forgotten User Password
    @p(a = "users/passwords/{passwordResetID}")
    b_2<ResponseBody> resetPassword(@s(a = "passwordResetID") String passwordResetID, @a_2 ResetPassword passwordPayload);

    /**
     * List trade confirmations.
     */
    @f_2(a = "statements?type=01")
    b_2<List<ListStatementResponse>> listTradeConfirm(@t(a = "accountID") String accountID, @t(a = "dateStart") String dateStart, @t(a = "dateEnd") String dateEnd);

    /**
     * List statements.
     */
    @f_2(a = "statements?type=02")
    b_2<List<ListStatementResponse>> listStatement(@t(a = "accountID") String accountID, @t(a = "dateStart") String dateStart, @t(a = "dateEnd") String dateEnd);

    /**
     * List 1099b document.
     */
    @f_2(a = "statements?type=03")
    b_2<List<ListStatementResponse>> list1099BDocument(@t(a = "accountID") String accountID, @t(a = "dateStart") String dateStart, @t(a = "dateEnd") String dateEnd);

    /**
     * Fetches a single statement file. The three listing calls above take accountID as a query
     * parameter beside a fixed type value (01, 02 or 03) in the template. This call instead puts
     * both accountID and fileKey into the path, so neither can be left out.
     */
    @f_2(a = "statements/{accountID}/{fileKey}")
    b_2<GetStatementResponse> getStatement(@s(a = "accountID") String accountID, @s(a = "fileKey") String fileKey);
}
