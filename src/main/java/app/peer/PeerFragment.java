package app.peer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import analysis.section.StockDataLoader;
import com.squareup.otto.Subscribe;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.peer.PeerType;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that displays peer companies for the selected stock in a collapsible list,
 * grouped by metric type.
 *
 * <p>The layout uses a {@link RecyclerView} backed by a {@link ChartSectionList} adapter
 * with the following sections:
 * <ol>
 *   <li>{@link PeerSection} — one per {@link PeerType} that has data; shows a header,
 *       up to 10 rows in expanded mode or 3 rows in collapsed mode, and a footer toggle</li>
 *   <li>{@link AdView2} — an ad section added when {@link AdManager#isAdEnabled()}</li>
 * </ol>
 *
 * <p>The fragment expects a {@link StockInfo} at {@code INTENT_EXTRA_STOCK_INFO} and listens for
 * {@link InternetAvailableEvent} via the event bus to retry a failed load.
 */
public class PeerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Map<PeerType, List<PeerEntry>>> {
    public static final int INITIAL_INDEX = 0;

    public StockInfo stockInfo;

    /**
     * Shared cache of loaded peers. onResume and onPeersLoaded use it without a null check, so the
     * tagged fragment must exist.
     */
    public DetailedStockData stockDataFragment = null;

    public SectionedRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;
    // Peer data: populated in onPeersLoaded from either a fresh load or the stockDataFragment cache.
    public Map<PeerType, List<PeerEntry>> peersByType;
    /**
     * The first section, created in onCreateView. It alone carries the loading, failed and empty
     * states.
     */
    public PeerSection peerSection;
    public AdView2 adSection = null;
    // Sections already added to the adapter, keyed by peer type.
    public final HashMap<PeerType, Section> sectionMap = new HashMap<>();

    @Override
    public final Loader<Map<PeerType, List<PeerEntry>>> onCreateLoader(int id, Bundle args) {
        // Loader id 1006 is shared by onResume and retryLoad.
        return new StockDataLoader(2, requireActivity(), this.stockInfo.code);
    }

    // Shows the ad section once its ad has loaded.
    public final void loadAd() {
        // Skips the work if the fragment is detached or no ad section exists.
        if (!isAdded()) return;
        final AdView2 adView = this.adSection;
        if (adView == null) return;
        adView.setListener(() -> {
            // Ignores the callback if the ad section was replaced before the ad loaded.
            if (adView != this.adSection) return;
            GuiUtils.showSection(adapter, adView);
        });
    }

    @Override
    public final void onLoadFinished(Loader<Map<PeerType, List<PeerEntry>>> loader, Map<PeerType, List<PeerEntry>> data) {
        onPeersLoaded(data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {}

    public final void onPeersLoaded(Map<PeerType, List<PeerEntry>> data) {
        if (data == null) {
            // Null data means the load failed.
            final Section.State oldState = peerSection.getState();
            final int oldItemCount = peerSection.getContentItemsTotal();
            peerSection.setState(Section.State.FAILED);
            GuiUtils.dispatchStateChange(adapter, peerSection, oldState, oldItemCount);
            return;
        }
        this.peersByType = data;
        // Also fills the shared cache, so a later onResume reuses it instead of reloading.
        this.stockDataFragment.peersByType = data;
        final SectionedRecyclerViewAdapter _adapter = this.adapter;
        // If the current type has no data, switch to the first type, in enum order, that has data.
        // With an empty map the type stays unchanged.
        if (!data.containsKey(peerSection.peerType)) {
            final PeerType[] values = PeerType.values();
            for (PeerType peerType : values) {
                if (data.containsKey(peerType)) {
                    peerSection.peerType = peerType;
                    break;
                }
            }
        }
        // The old state and row count are read before setState so the dispatch can work out the
        // change.
        if (data.isEmpty()) {
            final Section.State oldState = peerSection.getState();
            final int oldItemCount = peerSection.getContentItemsTotal();
            peerSection.setState(Section.State.EMPTY);
            GuiUtils.dispatchStateChange(_adapter, peerSection, oldState, oldItemCount);
            return;
        }
        peerSection.setState(Section.State.LOADED);
        peerSection.setHasHeader(true);
        peerSection.setVisible(true);
        final HashMap<PeerType, Section> sectionMap = this.sectionMap;
        // Registers the first section under its possibly new type, so the loop below adds no
        // duplicate for that type.
        sectionMap.put(peerSection.peerType, peerSection);
        for (final PeerType peerType : PeerType.values()) {
            if (!data.containsKey(peerType)) continue;
            // Extra sections are added in enum order. Types already present are skipped, so
            // calling this again on every resume adds nothing.
            if (!sectionMap.containsKey(peerType)) {
                // The ad is added just before the first extra peer section, after the first
                // section in addition order.
                if (AdManager.isAdEnabled() && this.adSection == null) {
                    final AdView2 adView = this.adSection = new AdView2(requireContext(), GuiUtils.dpToPx(18.0F), GuiUtils.dpToPx(6.0F));
                    _adapter.addSection(adView);
                    loadAd();
                }
                final PeerSection newPeerSection = new PeerSection(this, peerType);
                newPeerSection.setState(Section.State.LOADED);
                sectionMap.put(peerType, newPeerSection);
                _adapter.addSection(newPeerSection);
            }
        }
        // Covers data with a single type, where the loop adds no section.
        if (AdManager.isAdEnabled() && this.adSection == null) {
            final AdView2 adView = this.adSection = new AdView2(requireContext(), GuiUtils.dpToPx(18.0F), GuiUtils.dpToPx(6.0F));
            _adapter.addSection(adView);
            loadAd();
        }
        _adapter.notifyDataSetChanged();
    }

    /**
     * Resets the load state for the peer section to {@link SectionAdapter.LoadState#LOADING} and
     * restarts the peer loader via {@link LoaderManager#restartLoader}.
     *
     * <p>Logs a {@code "retry"} analytics event with no label.
     *
     * <p>Has no effect if the load state is not {@link SectionAdapter.LoadState#FAILED}.
     */
    public final void retryLoad() {
        // Only a failed load can be retried, so repeated taps or events during a load do nothing.
        if (peerSection.getState() != Section.State.FAILED) return;

        peerSection.setState(Section.State.LOADING);
        // Passes the previous state, FAILED, so the adapter can update the rows.
        adapter.notifyNotLoadedStateChanged(peerSection, Section.State.FAILED);
        LoaderManager.getInstance(this).restartLoader(1006, null, this);
        GuiUtils.logAnalyticsEvent("PeerFragment", "retry", null);
    }

    /**
     * Expands or collapses the peer list for the given section, persists the
     * new collapsed state to {@link JStockOptions}, and notifies the adapter of the change.
     *
     * <p>Triggers {@link GuiUtils#dispatchStateChange} on the supplied section
     * and, when ads are enabled, on the ad section.
     *
     * @param section  the {@link PeerSection} instance to collapse or expand
     * @param ptype    the {@link PeerType} whose collapsed state is updated
     * @param collapse {@code true} to show only 3 items,
     *                 {@code false} to expand to up to 10 peers for this type
     */
    public final void toggleMorePeers(final PeerSection section, final PeerType ptype, final boolean collapse) {
        final Section.State state = section.getState();
        // Read before the option changes, since getItemCount reads that option. Example: 8 entries
        // go from 3 rows to 8.
        final int oldItemCount = section.getContentItemsTotal();

        final JStockOptions options = JStockApplication.instance.options;
        options.setMorePeerCollapsed(ptype, collapse);

        GuiUtils.dispatchStateChange(adapter, section, state, oldItemCount);
        adapter.notifyItemChanged(adapter.getSectionPosition(section));
        adapter.refreshSection(section);
        if (AdManager.isAdEnabled()) {
            final AdView2 adView = this.adSection;
            if (adView != null) {
                // The ad section is dispatched with its own state and a count of 1.
                GuiUtils.dispatchStateChange(adapter, adView, adView.getState(), 1);
            }
        }
    }

    /**
     * Handles the result returned by {@link DetailedStockFragmentActivity} when the user
     * returns from a peer stock's detail screen (request code {@code 37}).
     *
     * <p>Sets {@link JStockOptions}'s selected detailed stock type for the stock's country
     * to {@code Peer}, and updates the history summary chart period if one is returned in
     * the result intent.
     *
     * @param requestCode the request code originally passed to
     *                    {@link #startActivityForResult}; other codes go to the superclass
     * @param resultCode  the result code returned by the child activity; not examined
     * @param data        the result intent containing an optional history summary chart period;
     *                    may be {@code null}
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code used by a bar row click.
            case 37:
                JStockApplication.instance.options.setSelectedDetailedStockType(
                        CountryUtils.findCountryByCode(this.stockInfo.code),
                        DetailedStockFragmentActivity.Type.Peer
                );
                if (data != null) {
                    // Same key the launch put the period under; it is applied only if present.
                    final Period historySummaryChartPeriod = data.getParcelableExtra("INTENT_EXTRA_OLD_HISTORY_SUMMARY_CHART_PERIOD");
                    if (historySummaryChartPeriod != null) {
                        JStockApplication.instance.options.setHistorySummaryChartPeriod(historySummaryChartPeriod);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reads the {@link StockInfo} argument and looks up the {@link DetailedStockData}
     * fragment by its tag.
     *
     * @param savedInstanceState the saved-instance bundle, if any
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        // Requires arguments; getArguments returns null when none were set.
        this.stockInfo = arguments.getParcelable("INTENT_EXTRA_STOCK_INFO");
        this.stockDataFragment = (DetailedStockData)getParentFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
    }

    /**
     * Inflates the peer fragment layout and initialises the {@link RecyclerView} and its
     * {@link ChartSectionList} adapter, adding a loading {@link PeerSection} for the
     * default peer type. Data is populated later in {@link #onResume} and {@link #onPeersLoaded}.
     *
     * @param inflater           the LayoutInflater used to inflate the layout
     * @param container          the parent ViewGroup into which the fragment is inserted
     * @param savedInstanceState the saved-instance bundle (unused)
     * @return the inflated root {@link View} of this fragment
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.peer_fragment, container, false);

        // The adapter and its sections outlive view recreation. Only the RecyclerView is rebuilt
        // around them.
        if (this.adapter == null) {
            this.adapter = new SectionedRecyclerViewAdapter();
            this.peerSection = new PeerSection(this, PeerType.pe_ratio);
            this.adapter.addSection(this.peerSection);
            // Hidden until data arrives in onPeersLoaded.
            this.peerSection.setState(Section.State.LOADING);
            this.peerSection.setHasHeader(false);
            this.peerSection.setVisible(false);
        }

        this.recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(
                new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // Default item animations are off; bar growth comes from BarAnimator.
        this.recyclerView.setItemAnimator(null);

        return layout;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with register in onResume, so events arrive only while resumed.
        EventBusHolder.bus.unregister(this);
        if (adSection != null) adSection.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cached peers only: reuse them. Nothing loaded: start the loader. Already loaded: apply
        // the cache again, which onPeersLoaded set to the same map.
        if (this.peersByType == null && this.stockDataFragment.peersByType != null) {
            // Reuse the peers cached by the detailed stock data fragment.
            onPeersLoaded(this.stockDataFragment.peersByType);
        } else if (this.peersByType == null) {
            LoaderManager.getInstance(this).initLoader(1006, null, this);
        } else {
            onPeersLoaded(this.stockDataFragment.peersByType);
        }
        EventBusHolder.bus.register(this);
        if (adSection != null) {
            adSection.resume();
            // Ad visibility is checked again on each resume, since ads may have been turned off.
            if (AdManager.isAdEnabled()) GuiUtils.showSection(adapter, adSection);
            else GuiUtils.hideSection(adapter, adSection);
        }
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent ignored) {
        // Ignored unless the last load failed; see retryLoad.
        retryLoad();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (adSection != null) adSection.stop();
    }

}
