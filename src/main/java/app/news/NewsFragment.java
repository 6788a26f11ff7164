/*
 * Shows a stock's news list, loading one page per news server of the stock's country, with each
 * loader id used as the server index. Page number, fetch state, the accumulated message list and
 * the last loaded id are mirrored onto the DetailedStockData fragment, so a recreated fragment
 * replays them through onLoadFinished with a null loader. Loader results are appended, topped up
 * while fewer than 10 messages exist, then passed to showMessages, which fills the adapter section
 * and re-arms the scroll listener that requests further pages.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.AdManager;
import com.squareup.otto.Subscribe;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import app.news3.NewsServerRegistry;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public class NewsFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<Message>> {
    
    public RecyclerView recyclerView;
    public NewsAdapter adapter;
    public NewsAdapter2 newsItems;
    /**
     * registerForActivityResult must be called before the fragment is created, hence the field
     * initializer.
     */
    public final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new NewsPermissionCallback(this));
    public AdView adView = null;
    /**
     * Static re-arms scroll paging in showMessages, Done leaves it off; PressedReal marks a
     * scroll-requested page, PressedVirtual an automatic top-up.
     */
    public DetailedStockData.FetchState loadState = DetailedStockData.FetchState.Static;
    
    /**
     * Id of the newest requested loader, seeded from the stored page number; onCreateLoader uses
     * it as the server index.
     */
    public int loaderId = 0;
    public DetailedStockData stockDataFragment = null;
    /**
     * Null until the first delivery; the same list object is stored as
     * stockDataFragment.newsMessages.
     */
    public List<Message> messages = null;
    
    public StockInfo stockInfo;
    public Country country;
    public PagingScrollListener scrollListener;
    public int startPage = 1;
    /**
     * Sort direction of the next News sort from the menu: 1 or -1, flipped after every sort.
     */
    public int direction = 1;
    public static final int INITIAL_LOADER_ID = 0;

    /**
     * Ads load asynchronously, so a view arriving after the fragment is destroyed is destroyed
     * instead of kept.
     */
    final public void updateAdView() {
        if (!AdManager.isAdEnabled()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } else {
            if (adView == null) {
                AdManager.loadAd(getActivity(), loadedAdView -> {
                    if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        loadedAdView.destroy();
                        return;
                    }
                    adView = loadedAdView;
                    // The news rows bind the ad view, so they are bound again now that it exists.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * For example loaderId 1 becomes 2, page 2 is stored, and loader 2 reads server index 2;
     * callers first check that the server count exceeds pageNumber + 1. An existing loader is
     * restarted so it fetches again.
     */
    public final void loadNextPage() {
        loaderId++;
        stockDataFragment.pageNumber = loaderId;

        // Restart the loader if one already exists for this id, otherwise create it
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader<List<Message>> loaderInfo = loaderManager.getLoader(loaderId);
        if (loaderInfo == null) {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        }
        
    }
    
    /**
     * Requires non-null messages; an empty list marks the section FAILED and leaves the scroll
     * listener untouched.
     */
    public final void showMessages() {
        if (messages.isEmpty()) {
            GuiUtils.setItemState(adapter, newsItems, Section.State.FAILED);
            adapter.refreshSection(newsItems);
            return;
        }
        
        NewsAdapter2 items = newsItems;
        ArrayList itemMessages = items.messages;
        int previousSize = itemMessages.size();
        itemMessages.clear();
        itemMessages.addAll(messages);
        // Unless all messages are shown, keep only the first 5
        if (!items.newsEnabled && itemMessages.size() > 5) {
            // Removing backwards keeps indices valid: with 12 messages, indices 11 down to 5 go.
            for (int i = itemMessages.size() - 1; i >= 5; i--) {
                itemMessages.remove(i);
            }
            items.showingMoreNews = true;
            items.fragment.loadState = DetailedStockData.FetchState.Done;
        }
        if (itemMessages.size() > previousSize) {
            items.reachedEnd = false;
        }
        GuiUtils.setItemState(adapter, newsItems, Section.State.LOADED);
        adapter.refreshSection(newsItems);
        
        // Remove the scroll listener, reset it, stop scrolling, and add it back if more pages may be loaded
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener.previousTotal = 0;
        scrollListener.loading = true;

        recyclerView.stopScroll();

        // Done and both Pressed states leave paging detached until a later showMessages.
        if (loadState == DetailedStockData.FetchState.Static) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public final void onLoadFinished(Loader<List<Message>> loader, List<Message> news) {
        if (loader == null) {
            // A null loader means the messages come from the stored fragment state.
            this.messages = news;
            this.stockDataFragment.newsMessages = this.messages;
            
            // A load was pending when the view was rebuilt: initLoader with the current id
            // reconnects to it or starts it; a top-up shows the loading state rather than the
            // partial list.
            if (this.loadState == DetailedStockData.FetchState.PressedReal) {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
                showMessages();
            } else if (this.loadState == DetailedStockData.FetchState.PressedVirtual) {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
                GuiUtils.setItemState(adapter, newsItems, Section.State.LOADING);
                adapter.refreshSection(newsItems);
            } else {
                showMessages();
            }
        } else {
            boolean anotherPage = false;
            
            // The first delivery adopts the loader's list itself, skipping the id check.
            if (this.messages == null) {
                this.messages = news;
            } else {
                // Only append messages of a loader newer than the last loaded one,
                // so that messages are not added twice.
                if (loader.getId() > this.stockDataFragment.lastLoadedId) {
                    // With lastLoadedId 2, a redelivery from loader 2 after reconnecting is
                    // skipped, while loader 3 is appended.
                    this.messages.addAll(news);
                }
            }
            
            this.stockDataFragment.newsMessages = this.messages;
            
            this.stockDataFragment.lastLoadedId = Math.max(loader.getId(), this.stockDataFragment.lastLoadedId);
            
            // Check if there is yet another page.
            anotherPage = NewsServerRegistry.serversByCountry.get(country).size() 
                          > this.stockDataFragment.pageNumber + 1;
            // With 4 servers, anotherPage is true at pageNumber 1 and false at 3. Below 10
            // messages the next server is fetched without showing anything yet.
            if (this.messages.size() < 10 && anotherPage == true) {
                // If we don't have sufficient messages, and we know there are still pages to be loaded.
                this.loadState = DetailedStockData.FetchState.PressedVirtual;
                this.stockDataFragment.fetchState = this.loadState;
                loadNextPage();
                return;
            }
            
            // NewsLoader sorts each page newest first, but concatenated pages are not, so top-ups
            // re-sort the whole list.
            if (this.loadState == DetailedStockData.FetchState.PressedVirtual) {
                Collections.sort(this.messages, new NewsNewestFirstComparator());
                this.stockDataFragment.newsMessages = this.messages;                
            }
            
            // An empty scroll-requested page is skipped by loading the next server; the toast
            // shows only when none is left.
            if (this.loadState == DetailedStockData.FetchState.PressedReal && news.isEmpty()) {
                if (anotherPage == true) { 
                    loadNextPage();
                    return;
                }
                GuiUtils.showLongToast(R.string.no_news_data_found);
            }

            if (anotherPage == true) {
                this.loadState = DetailedStockData.FetchState.Static;
                this.stockDataFragment.fetchState = this.loadState;
            } else {
                this.loadState = DetailedStockData.FetchState.Done;
                this.stockDataFragment.fetchState = this.loadState;
            }
            showMessages();
        }
    }
    
    @Override
    public final void onLoaderReset(Loader loader) {
    }

    /**
     * The id indexes the country's server list, so it must be below that list's size.
     */
    @Override
    public final Loader<List<Message>> onCreateLoader(int id, Bundle args) {
        NewsLoader loader = new NewsLoader(getActivity(), country, stockInfo, id);

        return loader;
    }

    /**
     * Copying the stored fetch state and page number lets a recreated fragment resume paging where
     * the last instance stopped; both lookups throw if the argument or tagged fragment is missing.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.stockInfo = (StockInfo)getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");
        this.country = CountryUtils.getCountry(this.stockInfo.code);

        this.stockDataFragment = (DetailedStockData)getParentFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
        this.loadState = this.stockDataFragment.fetchState;
        this.loaderId = this.stockDataFragment.pageNumber;
        
        // The notification permission request is launched when the parent manager delivers this
        // result key.
        getParentFragmentManager().setFragmentResultListener("POST_NOTIFICATIONS_THEN_NEWS_ALERT_RESULT", this,
                (requestKey, result) -> requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS"));
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_list_fragment, container, false);

        // Built once per fragment instance, so a rebuilt view reattaches the existing section and
        // its messages.
        if (adapter == null) {
            adapter = new NewsAdapter();
            newsItems = new NewsAdapter2(this, stockInfo);
            adapter.addSection(newsItems);
            newsItems.setState(Section.State.LOADING);
        }

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        
        requireContext();
        // Vertical orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        
        // Attached later by showMessages, only in the Static state.
        this.scrollListener = new PagingScrollListener(this, layoutManager);
        updateAdView();

        // Give the recycler view 10 extra pixels of space at the top and bottom.
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                GuiUtils.dpToPx(10.0F),
                recyclerView.getPaddingRight(),
                GuiUtils.dpToPx(10.0F));
        
        return root;
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Paired with register in onResume, so Otto events arrive only while resumed.
        EventBusHolder.bus.unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Stored messages are replayed through onLoadFinished's null-loader path; with none
        // stored, loading starts at id 0, the first server.
        if (null == this.messages) {
            List<Message> messages = this.stockDataFragment.newsMessages;
            if (messages != null)
            {
                onLoadFinished(null, messages);
            }
            else
            {
                // Prepare the loader.  Either re-connect with an existing one,
                // or start a new one.
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
        } else {
            List<Message> messages2 = this.stockDataFragment.newsMessages;
            onLoadFinished(null, messages2);
        }
        EventBusHolder.bus.register(this);
        if (adView != null) {
            adView.resume();
            // Rows are rebound when ads were switched off while an ad view is still held.
            if (!AdManager.isAdEnabled()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing is written; the state lives on the DetailedStockData fragment.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }
    
    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        if (newsItems != null) {
            newsItems.retryLoad();
        }
    }

    /**
     * With threshold 5 and 20 rows plus the loading row, a last visible position of 16 gives 21 >
     * 20 and triggers a load when servers remain. EndlessScrollListener reaches the fragment
     * through this class's field.
     */
    static final class PagingScrollListener extends EndlessScrollListener {
        final NewsFragment fragment;

        PagingScrollListener(NewsFragment fragment, LinearLayoutManager layoutManager) {
            this.fragment = fragment;
            this.visibleThreshold = 5;
            this.previousTotal = 0;
            this.loading = true;
            this.mLayoutManager = layoutManager;
        }
    }
}
