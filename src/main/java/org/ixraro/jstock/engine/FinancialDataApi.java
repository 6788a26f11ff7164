package org.ixraro.jstock.engine;

import app.payload.ResponseData;
import app.payload.ResponseEntry;
import financials.FinancialStatement;
import fundamentals.FundamentalsResponse;
import news.NewsResponse2;

/**
 * FinancialDataApi is an interface for financial data.
 */
public interface FinancialDataApi {

    /**
     * Uses the same endpoint and parameters as getDataPointValue and differs only in the response
     * type it is read into.
     */
    @ie.f_2("data_point")
    ge.b_2<ResponseData> getDataPoint(
            @ie.t_2("identifier") String identifier, @ie.t_2("item") String item);

    @ie.f_2("data_point")
    ge.b_2<ResponseEntry> getDataPointValue(
            @ie.t_2("identifier") String identifier, @ie.t_2("item") String item);

    @ie.f_2("news?")
    ge.b_2<NewsResponse2> getNews(
            @ie.t_2("identifier") String identifier);

    @ie.f_2("fundamentals/standardized")
    ge.b_2<FundamentalsResponse> getFundamentals(
            @ie.t_2("identifier") String identifier,
            @ie.t_2("statement") String statement,
            @ie.t_2("type") String type,
            @ie.t_2("page_size") Integer pageSize);

    /**
     * fiscalYear is a primitive int, so it is always supplied, unlike the boxed pageSize of
     * getFundamentals.
     */
    @ie.f_2("financials/standardized")
    ge.b_2<FinancialStatement> getStandardizedFinancials(
            @ie.t_2("identifier") String identifier,
            @ie.t_2("statement") String statement,
            @ie.t_2("fiscal_year") int fiscalYear,
            @ie.t_2("fiscal_period") String fiscalPeriod);
}
