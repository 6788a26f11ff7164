/*
 * Declares the report requests as a Retrofit interface, in pairs: one method takes a ReportFormat
 * query value and returns the raw ResponseBody, and its JSON twin fixes ReportFormat=JSON in the
 * relative URL and returns a typed response object. Every request is a POST with no body. All
 * arguments, including the session key, go out as query parameters. The white-label ID, language
 * and report name are fixed in each URL. Only financialTransaction is marked @Streaming, so
 * Retrofit hands back its body without buffering it, and the caller must read and close it.
 */
package org.ixraro.jstock.trading;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.Call;

import okhttp3.ResponseBody;

import org.ixraro.jstock.trading.financial_transaction_report.FinancialTransactionReportResponse;
import org.ixraro.jstock.trading.instrument_report.InstrumentReportResponse;
import org.ixraro.jstock.trading.order_transaction_report.OrderTransactionReportResponse;
import org.ixraro.jstock.trading.position_resting_order_report.PositionRestingOrderReportResponse;

public interface DriveWealthReport {
    /**
     * Financial/Cash transaction report.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=FinTrans")
    @Streaming
    Call<ResponseBody> financialTransaction(@Query("sessionKey") String sessionKeyID, @Query("ReportFormat") String format,
                                                    @Query("AccountNumber") String accountNumber,
                                                    @Query("DateStart") String dateStart, @Query("DateEnd") String dateEnd);

    /**
     * Financial/Cash transaction report, in JSON format.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=FinTrans&ReportFormat=JSON")
    Call<FinancialTransactionReportResponse> financialTransactionAsJson(@Query("sessionKey") String sessionKeyID,
                                                                                          @Query("AccountNumber") String accountNumber,
                                                                                          @Query("DateStart") String dateStart, @Query("DateEnd") String dateEnd);

    /**
     * Instrument report.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=Instrument")
    Call<ResponseBody> instrument(@Query("sessionKey") String sessionKeyID, @Query("ReportFormat") String format,
                                          @Query("AccountNumber") String accountNumber,
                                          @Query("TradeStatus") String tradeStatus,
                                          @Query("InstrumentType") String instrumentType);

    /**
     * Instrument report, in JSON format.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=Instrument&ReportFormat=JSON")
    Call<InstrumentReportResponse> instrumentAsJson(@Query("sessionKey") String sessionKeyID,
                                                                      @Query("AccountNumber") String accountNumber,
                                                                      @Query("TradeStatus") String tradeStatus,
                                                                      @Query("InstrumentType") String instrumentType);

    /**
     * Order transaction report.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=OrderTrans")
    Call<ResponseBody> orderTransaction(@Query("sessionKey") String sessionKeyID, @Query("ReportFormat") String format,
                                                @Query("AccountNumber") String accountNumber,
                                                @Query("DateStart") String dateStart,
                                                @Query("DateEnd") String dateEnd, @Query("Symbol") String symbol);

    /**
     * Order transaction report, in JSON format.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=OrderTrans&ReportFormat=JSON")
    Call<OrderTransactionReportResponse> orderTransactionAsJson(@Query("sessionKey") String sessionKeyID,
                                                                                  @Query("AccountNumber") String accountNumber,
                                                                                  @Query("DateStart") String dateStart,
                                                                                  @Query("DateEnd") String dateEnd, @Query("Symbol") String symbol);

    /**
     * Position resting order report.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=PositionRestingOrder")
    Call<ResponseBody> positionRestingOrder(@Query("sessionKey") String sessionKeyID,
                                                    @Query("ReportFormat") String format,
                                                    @Query("AccountNumber") String accountNumber);

    /**
     * Position resting order report, in JSON format.
     */
    @POST("DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=PositionRestingOrder&ReportFormat=JSON")
    Call<PositionRestingOrderReportResponse> positionRestingOrderAsJson(@Query("sessionKey") String sessionKeyID,
                                                                                          @Query("AccountNumber") String accountNumber);

}
