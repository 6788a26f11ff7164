package org.ixraro.jstock.engine;

import chart.ChartPoint;
import chart.IntradayChartPoint;
import data.UrlConfig;
import dividend.Dividend2;
import ge.b_2;
import ie.f_2;
import ie.s_2;
import ie.t_2;
import app.model.CompanyFinancials;
import app.news2.NewsArticle;
import relevant.Relevant;
import splits.Split;
import stockdata.Quote2;
import stockdata.QuoteResponse2;
import stockdata.Stats;
import stockdata.StatsResponse;
import meldalix.MeldaLix;
import symbols.Symbol2;

import java.util.List;
import java.util.Map;

/**
 * Stock data REST endpoints.
 */
public interface StockApi {

    /**
     * The {symbol} and {period} names in each path match the names on the code and period
     * parameters. The key is always passed under the name token.
     */
    @f_2("stock/{symbol}/chart/{period}") b_2<List<ChartPoint>> getChart(@s_2("symbol") String code, @s_2("period") String period, @t_2("token") String key);

    @f_2("stock/{symbol}/company") b_2<MeldaLix> getCompany(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/stats") b_2<Stats> getStats(@s_2("symbol") String code, @t_2("token") String key);

    /**
     * Batch calls take one symbols string instead of a path symbol, fix the types value in the
     * path, and return a map keyed by String.
     */
    @f_2("stock/market/batch?types=quote") b_2<Map<String, QuoteResponse2>> getBatchQuotes(@t_2("symbols") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/news") b_2<List<NewsArticle>> getNews(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/logo") b_2<UrlConfig> getLogo(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/dividends/5y") b_2<List<Dividend2>> getDividends(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/relevant") b_2<Relevant> getRelevant(@s_2("symbol") String code, @t_2("token") String key);

    /**
     * This is getChart with the period fixed to 1d, typed to intraday points.
     */
    @f_2("stock/{symbol}/chart/1d") b_2<List<IntradayChartPoint>> getIntradayChart(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/market/batch?types=stats") b_2<Map<String, StatsResponse>> getBatchStats(@t_2("symbols") String codes, @t_2("token") String key);

    @f_2("stock/{symbol}/financials") b_2<CompanyFinancials> getFinancials(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/splits/5y") b_2<List<Split>> getSplits(@s_2("symbol") String code, @t_2("token") String key);

    @f_2("stock/{symbol}/quote") b_2<Quote2> getQuote(@s_2("symbol") String code, @t_2("token") String key);

    /**
     * This is the only call that takes no symbol.
     */
    @f_2("ref-data/symbols") b_2<List<Symbol2>> getSymbols(@t_2("token") String key);

}
