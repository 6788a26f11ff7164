package org.ixraro.jstock.trading;

import e.b.o;
import e.b.t;
import e.b.w;
import e.b_2;

import okhttp3.ResponseBody;

import org.ixraro.jstock.trading.financial_transaction_report.FinancialTransactionReportResponse;
import org.ixraro.jstock.trading.instrument_report.InstrumentReportResponse;
import org.ixraro.jstock.trading.order_transaction_report.OrderTransactionReportResponse;
import org.ixraro.jstock.trading.position_resting_order_report.PositionRestingOrderReportResponse;

public interface DriveWealthReport {
    /**
     * Financial/Cash transaction report.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=FinTrans")
    @w
    b_2<ResponseBody> financialTransaction(@t(a = "sessionKey") String sessionKeyID, @t(a = "ReportFormat") String format,
                                                    @t(a = "AccountNumber") String accountNumber,
                                                    @t(a = "DateStart") String dateStart, @t(a = "DateEnd") String dateEnd);

    /**
     * Financial/Cash transaction report, in JSON format.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=FinTrans&ReportFormat=JSON")
    b_2<FinancialTransactionReportResponse> financialTransactionAsJson(@t(a = "sessionKey") String sessionKeyID,
                                                                                          @t(a = "AccountNumber") String accountNumber,
                                                                                          @t(a = "DateStart") String dateStart, @t(a = "DateEnd") String dateEnd);

    /**
     * Instrument report.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=Instrument")
    b_2<ResponseBody> instrument(@t(a = "sessionKey") String sessionKeyID, @t(a = "ReportFormat") String format,
                                          @t(a = "AccountNumber") String accountNumber,
                                          @t(a = "TradeStatus") String tradeStatus,
                                          @t(a = "InstrumentType") String instrumentType);

    /**
     * Instrument report, in JSON format.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=Instrument&ReportFormat=JSON")
    b_2<InstrumentReportResponse> instrumentAsJson(@t(a = "sessionKey") String sessionKeyID,
                                                                      @t(a = "AccountNumber") String accountNumber,
                                                                      @t(a = "TradeStatus") String tradeStatus,
                                                                      @t(a = "InstrumentType") String instrumentType);

    /**
     * Order transaction report.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=OrderTrans")
    b_2<ResponseBody> orderTransaction(@t(a = "sessionKey") String sessionKeyID, @t(a = "ReportFormat") String format,
                                                @t(a = "AccountNumber") String accountNumber,
                                                @t(a = "DateStart") String dateStart,
                                                @t(a = "DateEnd") String dateEnd, @t(a = "Symbol") String symbol);

    /**
     * Order transaction report, in JSON format.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=OrderTrans&ReportFormat=JSON")
    b_2<OrderTransactionReportResponse> orderTransactionAsJson(@t(a = "sessionKey") String sessionKeyID,
                                                                                  @t(a = "AccountNumber") String accountNumber,
                                                                                  @t(a = "DateStart") String dateStart,
                                                                                  @t(a = "DateEnd") String dateEnd, @t(a = "Symbol") String symbol);

    /**
     * Position resting order report.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=PositionRestingOrder")
    b_2<ResponseBody> positionRestingOrder(@t(a = "sessionKey") String sessionKeyID,
                                                    @t(a = "ReportFormat") String format,
                                                    @t(a = "AccountNumber") String accountNumber);

    /**
     * Position resting order report, in JSON format.
     */
    @o(a = "DriveWealth?wlpID=DW&LanguageID=en_US&ReportName=PositionRestingOrder&ReportFormat=JSON")
    b_2<PositionRestingOrderReportResponse> positionRestingOrderAsJson(@t(a = "sessionKey") String sessionKeyID,
                                                                                          @t(a = "AccountNumber") String accountNumber);

}
