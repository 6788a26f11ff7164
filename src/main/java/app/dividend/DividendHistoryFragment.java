/*
 * Loads a stock's dividend data and last price, then shows them in a RecyclerView built from
 * sections. The first section, DividendHistoryAdapter, starts as LOADING, and onStockDataLoaded
 * moves it to FAILED, EMPTY or LOADED. Results are also stored in the parent DetailedStockData
 * fragment's dividendHistoryData, so onResume reuses them instead of starting loader 1005 again.
 * Once dividends or splits exist, an optional ad section and a DividendHistoryAdapter2 section are
 * appended, once per view. While resumed, the fragment is registered on the event bus, so
 * returning connectivity retries a failed load.
 */
package app.dividend;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import events.EventBusHolder;
import events.InternetAvailableEvent;

import com.squareup.otto.Subscribe;

import org.ixraro.jstock.engine.DividendData;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.R;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public class DividendHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    public static final int DEFAULT_LOADER_ID = 0;
    /**
     * Set from the arguments in onCreate; its code drives both the loader and the adapter.
     */
    public StockInfo stockInfo;
    public SectionedRecyclerViewAdapter sectionAdapter;
    public DividendHistoryAdapter dividendAdapter;
    /**
     * The DividendHistoryAdapter2 section. It stays null until data with dividends or splits
     * arrives, which keeps it from being added twice.
     */
    public DividendHistoryAdapter2 dividendLoader;
    public RecyclerView recyclerView;
    public DetailedStockData detailedStockDataFragment = null;
    /**
     * Last loaded pair of dividend data and stock; null until a load completes.
     */
    public Pair<DividendData, Stock> stockData = null;
    /**
     * Ad section, created only when ads are enabled and destroyed with the view or the fragment.
     */
    public AdView2 chartContainer = null;

    public DividendHistoryFragment() {
    }

    @Override
    public final Loader<Pair<DividendData, Stock>> onCreateLoader(int id, Bundle bundle) {
        // The loader id is ignored, so the same loader serves both initLoader and restartLoader
        // with id 1005.
        return new DividendLoader(0, this.requireContext(), this.stockInfo.code);
    }

    public final void onStockDataLoaded(Pair stockData) {
        // A null result means the load failed; the section switches to FAILED, whose holder offers
        // a tap to retry.
        if (stockData == null) {
            this.dividendAdapter.setState(Section.State.FAILED);
            this.sectionAdapter.refreshSection(this.dividendAdapter);
            return;
        }
        this.stockData = stockData;
        // Cached on the parent so that a recreated view or a later resume can skip loading.
        this.detailedStockDataFragment.dividendHistoryData = stockData;
        Section.State previousState = this.dividendAdapter.getState();
        boolean empty = ((DividendData) stockData.first).dividends.isEmpty();
        Section.State loaded = Section.State.LOADED;
        if (empty) {
            this.dividendAdapter.setState(Section.State.EMPTY);
        } else {
            this.dividendAdapter.setState(loaded);
        }

        // Receives the state held before this call together with the new state set above.
        GuiUtils.dispatchStateChange(this.sectionAdapter, this.dividendAdapter, previousState, 1);
        // Runs only while dividendLoader is null, so repeated calls from onResume add the extra
        // sections just once per view.
        if ((!((DividendData) stockData.first).dividends.isEmpty() || !((DividendData) stockData.first).splits.isEmpty()) && this.dividendLoader == null) {
            this.dividendLoader = new DividendHistoryAdapter2(this);
            this.dividendLoader.setState(loaded);
            // The ad section is added before the second section so that it appears above it.
            if (AdManager.isAdEnabled() && this.chartContainer == null) {
                AdView2 adView = this.chartContainer = new AdView2(this.getActivity(), -1, -1);
                this.sectionAdapter.addSection(adView);
                // The reveal listener is attached only when the fragment is visible to the user at
                // this moment.
                if (getUserVisibleHint()) {
                    AdView2 container = this.chartContainer;
                    if (container != null) {
                        container.setListener(() -> GuiUtils.showSection(this.sectionAdapter, container));
                    }
                }
            }

            this.sectionAdapter.addSection(this.dividendLoader);
            this.sectionAdapter.notifyDataSetChanged();
        }
    }

    public final void retryLoading() {
        Section.State failed = Section.State.FAILED;
        // Only a FAILED section is reloaded, so connectivity events during loading or after
        // success do nothing.
        if (this.dividendAdapter.getState() != failed) {
            return;
        }

        this.dividendAdapter.setState(Section.State.LOADING);
        // Passes the old FAILED state so the adapter redraws the section as LOADING.
        this.sectionAdapter.notifyNotLoadedStateChanged(this.dividendAdapter, failed);
        LoaderManager.getInstance(this).restartLoader(1005, null, this);
        GuiUtils.logAnalyticsEvent("DividendHistoryFragment", "retry", null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.stockInfo = (StockInfo) this.getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");
        // Parent fragment that caches dividendHistoryData across recreations. onResume reads it
        // without a null check, so it must be found here.
        this.detailedStockDataFragment = (DetailedStockData) getParentFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.dividend_history_fragment, container, false);
        // A new view gets fresh adapters, so dividendLoader is reset and any old ad section
        // destroyed, letting onStockDataLoaded add them again.
        this.sectionAdapter = new SectionedRecyclerViewAdapter();
        this.dividendAdapter = new DividendHistoryAdapter(this);
        this.sectionAdapter.addSection(this.dividendAdapter);
        this.dividendAdapter.setState(Section.State.LOADING);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        requireContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.recyclerView.setAdapter(this.sectionAdapter);
        this.recyclerView.setItemAnimator(null);
        this.dividendLoader = null;
        if (this.chartContainer != null) {
            this.chartContainer.destroy();
        }
        this.chartContainer = null;
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdView2 adView = this.chartContainer;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        this.onStockDataLoaded((Pair) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBusHolder.bus.unregister(this);
        AdView2 chartContainer = this.chartContainer;
        if (chartContainer != null) {
            chartContainer.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.stockData == null) {
            Pair<DividendData, Stock> cachedData = this.detailedStockDataFragment.dividendHistoryData;
            if (cachedData != null) {
                this.onStockDataLoaded(cachedData);
            } else {
                // With no cached data, initLoader either starts loader 1005 or reattaches to an
                // existing one and delivers its result.
                LoaderManager.getInstance(this).initLoader(1005, null, this);
            }
        } else {
            // Rebinding from the parent's cache restores the sections on a newly created view.
            this.onStockDataLoaded(this.detailedStockDataFragment.dividendHistoryData);
        }
        // Registered only between onResume and onPause, matching the unregister call there.
        EventBusHolder.bus.register(this);
        AdView2 chartContainer = this.chartContainer;
        if (chartContainer != null) {
            chartContainer.resume();
            // Ad visibility follows the current ad setting on each resume.
            if (AdManager.isAdEnabled()) {
                GuiUtils.showSection(this.sectionAdapter, this.chartContainer);
            } else {
                GuiUtils.hideSection(this.sectionAdapter, this.chartContainer);
            }
        }
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        this.retryLoading();
    }
}
