package app.news;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.List;

import app.news3.NewsServer;
import app.news3.NewsServerRegistry;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;

/**
 * Loads one page of news, where index selects which of the country's servers is asked.
 */
public final class NewsLoader extends androidx.loader.content.AsyncTaskLoader {
    public final Country country;
    public final StockInfo stockInfo;
    public final int index;
    public List<Message> messages = null;

    public NewsLoader(FragmentActivity context, Country country, StockInfo stockInfo, int index) {
        super(context);
        this.country = country;
        this.stockInfo = stockInfo;
        this.index = index;
    }

    @Override
    public final Object loadInBackground() {
        // index must lie within the country's server list; page n reads the nth server.
        NewsServer server = NewsServerRegistry.serversByCountry.get(country).get(index);
        messages = server.getMessages(stockInfo);
        // The list is sorted in place, so getMessages must return a mutable list.
        Collections.sort(messages, new MessageDateDescComparator());
        return messages;
    }

    @Override
    public final void onCanceled(Object messages) {
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    public final void onStartLoading() {
        // Cached messages are delivered at once. A new load starts only if the content changed or
        // nothing is cached yet.
        List<Message> messages = this.messages;
        if (messages != null) {
            deliverResult(messages);
        }

        if (takeContentChanged() || this.messages == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    public final void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public final void onReset() {
        // Ensure the loader is stopped
        cancelLoad();

        // The cache is cleared so the next start loads again instead of redelivering.
        messages = null;
    }
}
