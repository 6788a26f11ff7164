package app.news;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.news3.NewsServerRegistry;
import org.ixraro.jstock.gui.DetailedStockData;

/**
 * Scroll listener that loads the next page of news once the list is scrolled close to its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The total number of items in the dataset after the last load
    public int previousTotal;

    // The minimum amount of items to have below your current scroll position before loading more.
    public int visibleThreshold;

    // True if we are still waiting for the last set of data to load.
    public boolean loading;

    public LinearLayoutManager mLayoutManager;

    /**
     * Called on each scroll. It asks for the next page once the last visible row comes within
     * visibleThreshold rows of the end and no load is pending.
     */
    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        LinearLayoutManager layoutManager = mLayoutManager;

        int totalItemCount = layoutManager.getItemCount();

        // Leave the 'loading' item out of the count
        if (totalItemCount > 0) {
            // The trailing loading row is not counted, so 21 rows count as 20.
            totalItemCount -= 1;
        }

        int lastVisibleItemPosition = 0;
        if ((Object) layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) (Object) layoutManager;
            // Each span reports its own last visible position, and the largest of these is
            // used below.
            int[] lastVisibleItemPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
            lastVisibleItemPosition = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                }
                else {
                    int value = lastVisibleItemPositions[i];
                    if (value > lastVisibleItemPosition) {
                        lastVisibleItemPosition = value;
                    }
                }
            }
        }
        else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        }
        else {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        }

        // The pending flag clears only once the count has grown past previousTotal, that is, after
        // a page has actually arrived.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: last visible 16, threshold 5, total 20. Then 21 > 20, so the next page is
        // requested.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // This cast means PagingScrollListener is the only subclass that works here; any other
            // subclass throws ClassCastException.
            NewsFragment fragment = ((NewsFragment.PagingScrollListener) this).fragment;
            int n = NewsServerRegistry.serversByCountry.get(fragment.country).size();
            // A page is requested only while another server remains past the current page number.
            if (n > fragment.stockDataFragment.pageNumber + 1) {
                fragment.loadState = DetailedStockData.FetchState.PressedReal;
                fragment.stockDataFragment.fetchState = fragment.loadState;
                fragment.loadNextPage();

                fragment.recyclerView.post(new FragmentRefresher(fragment));
            }

            // This is set even when no page was requested, so nothing triggers again until the
            // count grows or the fragment resets the listener.
            loading = true;
        }
    }
}
