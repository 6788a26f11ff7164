/*
 * Looks up instruments matching a free-text query by URL-encoding it as UTF-8, appending it to the
 * finance match endpoint, and parsing the JSON reply with Gson into MatchType entries. Every
 * failure path, including a null parse, ends in an empty list rather than an exception.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import com.google.gson.Gson;

import network.NetworkUtils;
import org.ixraro.jstock.gui.GuiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class AjaxGoogleSearchEngine implements SearchEngine<MatchType> {

    private final Gson gson = new Gson();

    private static final String logTag = AjaxGoogleSearchEngine.class.getSimpleName();

    /**
     * Gson fills matches from the reply's top-level matches array; a reply without that array
     * leaves the field null.
     */
    private static final class Holder {
        List<MatchType> matches;
    }
    @Override
    public List<MatchType> search(String query) {
        StringBuilder finance = new StringBuilder(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.GOOGLE) + "finance/match?matchtype=matchall&q=");
        try {
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            String content = GuiUtils.readUrlAsString(finance.append(encodedQuery).toString());
            // An empty reply makes fromJson return null, so the holder check falls through to the
            // empty list.
            final Holder holder = gson.fromJson(content, Holder.class);
            if (holder != null) {
                return Collections.unmodifiableList(holder.matches);
            }
        } catch (UnsupportedEncodingException exp) {
            Log.e(logTag, "", exp);
        } catch (Exception exp) {
            Log.e(logTag, "", exp);
        }
        return Collections.emptyList();
    }
}
