/*
 * Runs symbol autocomplete lookups on one background thread: the constructor starts QueryLoop on a
 * single-thread executor, and callers put SearchRequest objects into the bounded queue. The loop
 * takes each request, queries the Yahoo Finance autocomplete endpoint, parses the JSON with
 * searchEngine's client into a result list, and hands a ResultSetType to the request's replyTo
 * through the inherited dispatch. A failed download or parse still dispatches, with an empty
 * result list.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import com.google.android.gms.internal.ads.EventSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;

final public class AutoCompleteWorker extends EventSource {

    /**
     * Field initializers run before this body, so executor already exists when QueryLoop is
     * submitted, and the loop starts as soon as the worker is built.
     */
    public AutoCompleteWorker() {
        super(19);
        executor.execute(new QueryLoop());
    }

    public final static int SYMBOL_ORDER = 0;

    /**
     * One thread means requests are answered one at a time, in queue order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AjaxYahooSearchEngine searchEngine = new AjaxYahooSearchEngine();
    /**
     * Holds at most 128 pending requests; QueryLoop blocks on take while it is empty.
     */
    public final ArrayBlockingQueue<AutoCompleteService.SearchRequest> queue =
            new ArrayBlockingQueue<AutoCompleteService.SearchRequest>(128);

    public final class QueryLoop implements Runnable {
        @Override
        public final void run() {
            try {
                AutoCompleteService.SearchRequest request;
                while (true) {
                    // Shutdown is only noticed between requests; a loop blocked in take ends
                    // through the InterruptedException handled at the bottom, which shutdownNow
                    // would cause.
                    if (executor.isShutdown()) {
                        return;
                    }

                    request = queue.take();

                    List<ResultType> resultList = Collections.emptyList();
                    String url;
                    try {
                        url = NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.YAHOO_FINANCE) + "v7/finance/autocomplete?query="
                                + URLEncoder.encode(request.searchedText, "UTF-8") + "&region=US&lang=en-US";
                    } catch (UnsupportedEncodingException ex) {
                        Log.e("AjaxYahooSearchEngine", "", ex);
                        url = "";
                    }

                    final String response = GuiUtils.readUrlAsString(url);
                    if (response != null) {
                        // Keep only the outermost JSON object of the response.
                        final int begin = response.indexOf("{");
                        final int end = response.lastIndexOf("}");
                        final String json;
                        // Example: for a reply such as cb({...}); the text from the first {
                        // through the last } is kept; with no { at all, or a } only before it,
                        // json is left empty.
                        if (begin < 0 || begin > end) {
                            json = "";
                        } else {
                            json = response.substring(begin, end + 1);
                        }

                        try {
                            final AjaxYahooSearchEngine.Holder holder = (AjaxYahooSearchEngine.Holder)
                                    searchEngine.searchClient.parse(AjaxYahooSearchEngine.Holder.class, json);
                            if (holder != null) {
                                // The list is an unmodifiable view; ResultSetSender copies it
                                // before sorting.
                                resultList = Collections.unmodifiableList(holder.ResultSet.Result);
                            }
                        } catch (Exception ex) {
                            Log.e("AjaxYahooSearchEngine", "", ex);
                        }
                    }

                    final ResultSetType resultSet = ResultSetType.newInstance(request.searchedText, resultList);

                    dispatch(request.replyTo, resultSet);
                }
            } catch (InterruptedException ex) {
                Log.e("a", "", ex);
            }
        }
    }
}
