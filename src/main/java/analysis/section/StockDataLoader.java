/*
 * Runs one of three background fetches on an AsyncTaskLoader, chosen by an integer mode fixed at
 * construction: mode 0 maps a financial-statement template value for a Code to a Template
 * constant, mode 1 fetches a QuoteResponse for a symbol string, and any other mode builds a map
 * from PeerType to sorted PeerEntry lists for a stock and its related symbols. The data and result
 * fields hold both the input and the cached output, with roles swapped by mode: modes 0 and peers
 * read the Code from result and cache their output in data, while mode 1 reads the symbol from
 * data and caches the quote in result. The lifecycle callbacks use whichever field holds the
 * output as the cache: onStartLoading delivers it and forces a load when it is missing or content
 * changed, onReset clears it, and loadInBackground stores each successful output there before
 * returning it. Build modes 0 and peers with the Code constructor and mode 1 with the String
 * constructor.
 */
package analysis.section;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import androidx.loader.content.AsyncTaskLoader;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.FinancialDataApi;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.StockApi;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.finance.statement.Template;
import org.ixraro.jstock.gui.peer.PeerType;
import app.payload.ResponseEntry;
import app.payload.ResponseData;
import app.payload.ResponseEntry;
import app.peer.PeerEntry;
import relevant.Relevant;
import stockdata.Stats;
import stockdata.StatsResponse;

/**
 * Modes:<br>
 * 0 - TemplateLoader<br>
 * 1 - StatsLoader<br>
 * Any else - PeersLoader<br>
 */
public final class StockDataLoader extends AsyncTaskLoader {
    /**
     * Data to be updated/delivered
     */
    public Serializable data;
    /**
     * The code to load for in modes 0 and 2, the loaded quote in mode 1.
     */
    public Object result;
    /**
     * Represents which loader to use.
     */
    public final int mode;

    /**
     * Creates a template (mode 0) or peers (mode 2) loader for the given code.
     *
     * @param x Loader mode
     * @param context Context
     * @param shared_object Code to load for
     */
    public StockDataLoader(int x, Context context, Code shared_object) {
        super(context);
        // The mode is final, so each instance keeps one of the three behaviours for its whole life
        // and every switch below routes on it.
        mode = x;
        result = null;
        data = null;
        // For any mode passed here the Code ends up in result, which loadInBackground casts back
        // to Code in mode 0 and in the peer branch; data stays null so the first onStartLoading
        // always forces a load.
        if(mode == 2) result = shared_object;
        else result = shared_object;
    }

    /**
     * Creates a stats loader (mode 1).
     *
     * @param context   Context
     * @param mtsName   Symbol to fetch the quote for
     */
    public StockDataLoader(Context context, String mtsName) {
        super(context);
        // The symbol goes into data because result is the cache slot in this mode; result stays
        // null so the first start triggers a fetch.
        mode = 1;
        this.result = null;
        this.data = mtsName;
    }

    @Override
    public final void onReset() {
        // Each branch cancels any running load and then drops only the cached output field for its
        // mode, keeping the input field so a later start reloads for the same Code or symbol.
        switch(mode) {
            case 0:
                onStopLoading();
                data = null;
                break;
            case 1:
                onStopLoading();
                this.result = null;
                break;
            default:
                onStopLoading();
                data = null;
                break;
        }
    }

    @Override
    public final void onStartLoading() {
        switch(mode) {
            // Mode 0 caches the Template in data, while result keeps the Code that
            // loadInBackground reads.
            case 0:
                // Checks if cache is available
                if (data != null) {
                    // Deliver cache when it is available
                    deliverResult(data);
                }
                // Load when the content changed or nothing is cached
                if (takeContentChanged() || data == null) {
                    forceLoad();
                }
                break;
            // Mode 1 tests result rather than data, because data holds the input symbol and is
            // never null here, so testing it would never force the first load.
            case 1:
                // Checks if cache is available
                if (result != null) {
                    // Deliver cache when it is available
                    deliverResult(result);
                }
                // Load when the content changed or nothing is cached
                if (takeContentChanged() || result == null) {
                    forceLoad();
                }
                break;
            // The peer mode caches the PeerType map in data, like mode 0.
            default:
                // Checks if cache is available
                if (data != null) {
                    // Deliver cache when it is available
                    deliverResult(data);
                }
                // Load when the content changed or nothing is cached
                if (takeContentChanged() || data == null) {
                    forceLoad();
                }
                break;
        }
    }

    @Override
    public final void onStopLoading() {
        // Cancel loader
        switch(mode) {
            // Every mode cancels the same way; cancelLoad on an idle loader simply has nothing to
            // stop.
            case 0:
                cancelLoad();
                break;
            case 1:
                cancelLoad();
                break;
            default:
                cancelLoad();
                break;
        }
    }

    @Override
    public final Object loadInBackground() {
        // Each branch returns its mode's output, or null when fetching fails, and writes a
        // successful output back into the cache field that onStartLoading checks.
        switch(mode) {
            case 0:
                // The Code is turned into the string form the financial data API expects, and the
                // data point named "template" is requested for it.
                String code_template = CountryUtils.getCodeString((Code)result);
                FinancialDataApi api = CountryUtils.getFinancialDataApi();

                Call<ResponseEntry> template_response = api.getDataPointValue(code_template, "template");
                ResponseEntry template_response_entry = null;
                // An IOException is only logged, while any other failure is also reported as an
                // analytics event tagged with the code; either way the entry stays null and the
                // method returns null below.
                try {
                    template_response_entry = (ResponseEntry) template_response.execute().body();
                } catch (IOException e) {
                    Log.e("TemplateLoader", "", e);
                } catch (Exception e) {
                    GuiUtils.logAnalyticsEvent("TemplateLoaderFatal", "dataPoint-" + code_template, e.getMessage());
                    Log.e("TemplateLoader", "", e);
                }

                if (null == template_response_entry) {
                    return null;
                }

                // The entry's value is compared by its string form with each Template's
                // intrinioString and the first match is stored in data; if none matches, data
                // keeps its earlier value, which is null after construction or reset.
                String ret = template_response_entry.getValue().toString();

                for (Template elem : Template.values()) {
                    if (elem.intrinioString.equals(ret)) {
                        data = elem;
                        break;
                    }
                }
                return data;
            case 1:
                // The symbol string stored in data by the mode 1 constructor selects the quote to
                // fetch.
                Call<QuoteResponse> stats_response = CrumbYahooFinanceApi.fetchQuote((String)data);
                // On an IOException or IllegalArgumentException result keeps its previous value;
                // other exceptions propagate out of loadInBackground, and an unsuccessful HTTP
                // response yields a null body and so a null result.
                try {
                    result = (QuoteResponse) stats_response.execute().body();
                } catch (IOException e) {
                    Log.e("StatsLoader", "", e);
                } catch (IllegalArgumentException e) {
                    GuiUtils.logAnalyticsEvent("StatsLoaderFatal", "loadInBackground", e.getMessage());
                    Log.e("StatsLoader", "", e);
                }
                return (QuoteResponse)result;
            default:
                EnumMap providerMap = CodeSplitter.providersByCountry;
                // Each iteration that has a stock provider runs the whole peer query on the same
                // Code held in result, so an attempt that ends without returning is repeated for
                // the next such provider.
                for (PriceProvider codeProvider : CodeSplitter.oldSplit((Code)result)) {
                    if (codeProvider.getStockProvider() == null) continue;
                    Code code = (Code) result;

                    final ArrayList<String> normalizedReturnedSymbols = new ArrayList<String>();
                    {
                        // The requested code goes in first, so it heads the comma-joined query
                        // string and is scored alongside its peers.
                        normalizedReturnedSymbols.add(code.toString());

                        final HashMap<PeerType, List<PeerEntry>> map = new HashMap<PeerType, List<PeerEntry>>();

                        final StockApi iex = CountryUtils.getStockApi();
                        final FinancialDataApi fin = CountryUtils.getFinancialDataApi();

                        boolean success = false;
                        // This normalized form is what the relevant-symbols request and its
                        // failure log use.
                        final String normalizedSymbol = CountryUtils.normalizeSymbol(code.toString());
                        {
                            // First, get list of relevant stocks
                            Call<Relevant> relevant_response = iex.getRelevant(normalizedSymbol, CountryUtils.getApiToken());
                            try {
                                // A null body throws a NullPointerException here, which the catch
                                // below absorbs, leaving success false.
                                List<String> returnedSymbols = ((Relevant) relevant_response.execute().body()).getSymbols();

                                if (returnedSymbols != null && !returnedSymbols.isEmpty()) {
                                    normalizedReturnedSymbols.addAll(returnedSymbols);
                                    success = true;
                                } else {
                                    // No relevant stocks: deliver the empty map
                                    data = map;
                                    // An empty or missing peer list is cached as an empty map, so
                                    // onStartLoading sees a non-null cache and does not refetch
                                    // it.
                                    return map;
                                }

                            } catch (Exception e) {
                                GuiUtils.logAnalyticsEvent("IEXPeerServerFatal", "relevant", normalizedSymbol + ": " + e.getMessage());
                                Log.e("IEXPeerServer", "", e);
                            }
                        }

                        if (success) {
                            // Build strings from first n values in normalizedSymbols, and
                            // separate each of them with ","
                            StringBuilder multiSymbols = new StringBuilder(CountryUtils.normalizeSymbol(normalizedReturnedSymbols.get(0)));
                            StringBuilder multiSymbols2 = new StringBuilder(CountryUtils.normalizeSymbol(normalizedReturnedSymbols.get(0)));
                            // Both strings hold at most 16 symbols, the requested code included:
                            // with the code plus 20 relevant symbols n is 21, i runs from 1 to 15,
                            // and 16 symbols are joined. Symbols past the cap still appear in the
                            // loop below but find no stats or data points, so they get no entries.
                            final int n = normalizedReturnedSymbols.size();
                            final int m = 16;
                            for (int i = 1; i < n && i < m; i++) {
                                multiSymbols.append(",").append(CountryUtils.normalizeSymbol(normalizedReturnedSymbols.get(i)));
                                multiSymbols2.append(",").append(CountryUtils.normalizeSymbol(normalizedReturnedSymbols.get(i)));
                            }

                            // symbol1,symbol2,symbol3...
                            final String statsIdentifier = multiSymbols.toString();
                            // The two identical strings feed the batch stats request and the data
                            // point request respectively.
                            final String dataPointIdentifier = multiSymbols2.toString();
                            // These tags are the item names later looked up in map2 for the roe,
                            // roa, price_to_book and price_to_revenue types.
                            final String tags = "roe,roa,pricetobook,pricetorevenue";

                            // Query stats and data points for all symbols
                            Call<Map<String, StatsResponse>> multiStatsResponse =
                                    iex.getBatchStats(statsIdentifier, CountryUtils.getApiToken());
                            Call<ResponseData> financialStatementDataPointResponse =
                                    fin.getDataPoint(dataPointIdentifier, tags);

                            Map<String, StatsResponse> body1 = null;
                            ResponseData body2 = null;

                            // Each request is executed and caught on its own, so one failing
                            // leaves its body null while the other can still supply values.
                            try {
                                body1 = (Map<String, StatsResponse>) multiStatsResponse.execute().body();
                            } catch (Exception e) {
                                GuiUtils.logAnalyticsEvent("IEXPeerServerFatal", "batchMultipleStats", statsIdentifier + ": " + e.getMessage());
                                Log.e("IEXPeerServer", "", e);
                            }

                            try {
                                body2 = (ResponseData) financialStatementDataPointResponse.execute().body();
                            } catch (Exception e) {
                                GuiUtils.logAnalyticsEvent("IEXPeerServerFatal", "multipleDataPoint", dataPointIdentifier + ": " + e.getMessage());
                                Log.e("IEXPeerServer", "", e);
                            }

                            // Work proceeds if at least one source answered; with both null this
                            // iteration ends without returning.
                            if (body1 != null || body2 != null) {
                                final HashMap<Pair<String, String>, Double> map2 = new HashMap<Pair<String, String>, Double>();
                                if (body2 != null) {
                                    // Data points are indexed by (identifier, item) pairs; a value
                                    // that is not a Double is logged and skipped, and a null value
                                    // is skipped as well.
                                    List<ResponseEntry> tmp = body2.getData();
                                    for (ResponseEntry entry : tmp) {
                                        String id = entry.getIdentifier();
                                        String item = entry.getItem();
                                        Double var = null;
                                        try {
                                            var = (Double)entry.getValue();
                                        } catch(ClassCastException e) {
                                            Log.e("IEXPeerServer", "", e);
                                        }

                                        if (var == null) {
                                            continue;
                                        }
                                        map2.put(Pair.create(id, item), var);
                                    }
                                }

                                // Types are the outer loop, so each type's list receives at most
                                // one entry per symbol in normalizedReturnedSymbols, in that order
                                // before sorting.
                                for (PeerType type : PeerType.values()) {
                                    for (String s : normalizedReturnedSymbols) {

                                        final String normalizedSymbol2 = CountryUtils.normalizeSymbol(s);
                                        final String statsSymbol = CountryUtils.normalizeSymbol(s);

                                        // The display name comes from the stats company name
                                        // first, then the local stock table, then the raw symbol.
                                        String symbol2 = null;
                                        if (body1 != null) {
                                            final StatsResponse statsResponse = body1.get(normalizedSymbol2);
                                            if (statsResponse != null) {
                                                final Stats stats = statsResponse.getStats();
                                                if (stats != null) {
                                                    symbol2 = stats.getCompanyName();
                                                }
                                            }
                                        }

                                        if (GuiUtils.isBlank(symbol2)) {
                                            /* Worst case scenario, let's look for the stock name
                                               from database. */
                                            final SQLiteDatabase db = StockDatabase.getInstance().getReadableDatabase();
                                            try {
                                                // The query is parameterized and limited to one row;
                                                // on an empty result moveToFirst leaves the cursor
                                                // after the last row, which the isAfterLast check
                                                // catches before getString.
                                                final Cursor c = db.rawQuery("select name from iex_stock_info where symbol = ? limit 1", new String[]{normalizedSymbol2});
                                                if (c != null) {
                                                    try {
                                                        c.moveToFirst();
                                                        if (c.isAfterLast() == false) {
                                                            symbol2 = c.getString(0);
                                                        }
                                                    } finally {
                                                        c.close();
                                                    }
                                                }
                                            } catch (SQLiteException e) {
                                                // A database error is logged and the raw symbol
                                                // fallback below supplies the name.
                                                Log.e("IEXStockInfoTable", "", e);
                                            }
                                        }

                                        if (GuiUtils.isBlank(symbol2)) {
                                            // Even worst case scenario, let's use the symbol itself.
                                            symbol2 = s;
                                        }

                                        // The Code is built from the symbol as returned, while the
                                        // Symbol carries the resolved display name.
                                        final StockInfo stockInfo = StockInfo.newInstance(Code.newInstance(s), Symbol.newInstance(symbol2));

                                        PeerEntry peerEntry = null;
                                        // P/E and dividend yield come from the stats response; the
                                        // other types come from map2. ROE and ROA are scaled by
                                        // 100, so a stored 0.153 becomes 15.3, while the price
                                        // ratios are used as stored. Any other PeerType throws an
                                        // IllegalArgumentException that is not caught here.
                                        if (type == PeerType.pe_ratio || type == PeerType.dividend_yield) {
                                            if (body1 != null) {
                                                final StatsResponse statsResponse = body1.get(normalizedSymbol2);
                                                if (statsResponse != null) {
                                                    final Stats stats = statsResponse.getStats();
                                                    if (stats != null) {
                                                        if (type == PeerType.pe_ratio) {
                                                            peerEntry = new PeerEntry(stockInfo, stats.getPeRatio());
                                                        } else if (type == PeerType.dividend_yield) {
                                                            peerEntry = new PeerEntry(stockInfo, stats.getDividendYield());
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (type == PeerType.roe) {
                                            final Double value = map2.get(Pair.create(statsSymbol, "roe"));
                                            if (value != null) {
                                                peerEntry = new PeerEntry(stockInfo, value * 100);
                                            }
                                        } else if (type == PeerType.roa) {
                                            final Double value = map2.get(Pair.create(statsSymbol, "roa"));
                                            if (value != null) {
                                                peerEntry = new PeerEntry(stockInfo, value * 100);
                                            }
                                        } else if (type == PeerType.price_to_book) {
                                            final Double value = map2.get(Pair.create(statsSymbol, "pricetobook"));
                                            if (value != null) {
                                                peerEntry = new PeerEntry(stockInfo, value);
                                            }
                                        } else if (type == PeerType.price_to_revenue) {
                                            final Double value = map2.get(Pair.create(statsSymbol, "pricetorevenue"));
                                            if (value != null) {
                                                peerEntry = new PeerEntry(stockInfo, value);
                                            }
                                        } else {
                                            throw new IllegalArgumentException(type.toString());
                                        }

                                        // Lists are created only when an entry is added, so a type
                                        // with no values has no key and every list in the map
                                        // holds at least one entry.
                                        if (peerEntry != null) {
                                            List<PeerEntry> list = map.get(type);
                                            if (list == null) {
                                                list = new ArrayList<PeerEntry>();
                                                map.put(type, list);
                                            }
                                            list.add(peerEntry);
                                        }
                                    }
                                }
                                // Sort the map entries
                                for(Map.Entry<PeerType, List<PeerEntry>> e : map.entrySet()) {
                                    final PeerType type = e.getKey();
                                    final List<PeerEntry> peerEntries = e.getValue();
                                    // After this sort the best value comes first: ascending for
                                    // types where smaller is better, descending otherwise.
                                    if (type.smallerIsBetter) {
                                        Collections.sort(peerEntries, new sorting.AscendingComparator(1));
                                    } else {
                                        Collections.sort(peerEntries, new sorting.DescendingComparator(1));
                                    }
                                }

                                // Remove peer types whose first entry has a zero value
                                Iterator<Map.Entry<PeerType, List<PeerEntry>>> it = map.entrySet().iterator();
                                while(it.hasNext()) {
                                    Map.Entry<PeerType, List<PeerEntry>> tmp2 = it.next();
                                    double test = tmp2.getValue().get(0).value;
                                    if(test == 0.f) {
                                        it.remove();
                                    }
                                }

                                // The finished map is cached in data so a restart delivers it
                                // without refetching.
                                data = map;
                                return map;
                            }
                        }
                    }
                }
                // Reached when no provider has a stock provider or every attempt failed before any
                // source answered.
                return null;
        }
    }

    @Override
    public final void onCanceled(Object object) {
        // Each branch casts the discarded result to its mode's output type and keeps no reference
        // to it, so nothing is retained once a load is cancelled.
        switch(mode) {
            case 0:
                Template res1 = (Template) object;
                break;
            case 1:
                QuoteResponse res2 = (QuoteResponse) object;
                break;
            default:
                Map<PeerType, List<PeerEntry>> res3 = (Map<PeerType, List<PeerEntry>>) object;
                break;
        }
    }

}
