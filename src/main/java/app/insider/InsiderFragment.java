/*
 * Shows a stock's insider transactions as two sections of one RecyclerView: a summary section and
 * a list section. Data comes either from the filingsResponse already held by the DetailedStockData
 * fragment or from the loader with id 1016. Either way it passes through onInsiderLoaded, which
 * stores it and moves both sections to LOADED, EMPTY or FAILED through setSectionState. onResume
 * starts or reapplies the load at most once per resume, guarded by the loading flag that onPause
 * clears. While resumed, the fragment is registered on the event bus, so an internet-available
 * event can retry a failed load. The view also hosts an optional banner ad.
 */
package app.insider;

import android.os.Bundle;

import filings.FilingsResponse;

import events.EventBusHolder;
import events.InternetAvailableEvent;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * This implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and must cast
 * it.
 */
public class InsiderFragment extends androidx.fragment.app.Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Its minimum height is the action bar size while an ad is expected, and 0 when ads are off or
     * no ad arrives.
     */
    public android.widget.LinearLayout adContainer = null;
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter sectionAdapter;
    public InsiderSummarySection summarySection;
    public InsiderSectionAdapter insiderSection;

    public static final int DEFAULT_MODE = 0;
    public com.google.android.gms.ads.AdView adView = null;
    public org.ixraro.jstock.engine.StockInfo stockInfo;
    public org.ixraro.jstock.gui.DetailedStockData stockDataFragment = null;
    /**
     * Set once onResume has started or applied the load, and cleared in onPause, so every new
     * resume evaluates the load again.
     */
    public volatile boolean loading = false;
    /**
     * Restored in onCreate and saved in onSaveInstanceState under CHART_ANIMATED_KEY.
     */
    public boolean chartAnimated = false;

    /**
     * Both sections get the same state. The list section is visible only for LOADED and hidden for
     * every other state. The adapter is notified of an insert or removal only when visibility
     * actually changes, so repeating a state never signals twice.
     */
    public final void setSectionState(Section.State state) {
        org.ixraro.jstock.gui.GuiUtils.setItemState(sectionAdapter, summarySection, state);
        org.ixraro.jstock.gui.GuiUtils.setItemState(sectionAdapter, insiderSection, state);

        // The insider list section is only shown once its data has loaded
        if (state == Section.State.LOADED) {
            if (!insiderSection.isVisible()) {
                insiderSection.setVisible(true);
                sectionAdapter.notifyItemInserted(sectionAdapter.getSectionPosition(insiderSection));
            }
        } else {
            if (insiderSection.isVisible()) {
                insiderSection.setVisible(false);
                sectionAdapter.notifyItemRemoved(sectionAdapter.getSectionPosition(insiderSection));
            }
        }
    }

    public FilingsResponse insiderData;
    /**
     * A null response means the load failed. Otherwise the response is stored here and on the
     * DetailedStockData fragment, so a later onResume can apply it without reloading. A null or
     * empty filings list counts as EMPTY rather than LOADED.
     */
    public final void onInsiderLoaded(FilingsResponse insider) {
        if (insider == null) {
            setSectionState(Section.State.FAILED);
            return;
        }

        insiderData = insider;
        stockDataFragment.filingsResponse = insider;

        java.util.List<filings.InsiderTransaction> response = insider.getFilings();
        if (response != null && !response.isEmpty()) {
            setSectionState(Section.State.LOADED);
        } else {
            setSectionState(Section.State.EMPTY);
        }
    }

    /**
     * Acts only while the summary section shows FAILED, so a retry during loading or after success
     * does nothing. restartLoader drops any earlier loader 1016 and runs a fresh one.
     */
    public final void retry() {
        if (summarySection.getState() != Section.State.FAILED) {
            return;
        }
        setSectionState(Section.State.LOADING);
        // 1016 is the loader id of the insider data
        LoaderManager.getInstance(this).restartLoader(1016, null, this);
        org.ixraro.jstock.gui.GuiUtils.logAnalyticsEvent( "InsiderFragment",  "retry", null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry the StockInfo, because onCreateLoader reads its code.
        stockInfo = (org.ixraro.jstock.engine.StockInfo) getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");
        if (savedInstanceState != null) {
            this.chartAnimated = savedInstanceState.getBoolean("CHART_ANIMATED_KEY");
        }
        // onInsiderLoaded and onResume dereference this fragment, so it must be found under this
        // tag.
        stockDataFragment = (org.ixraro.jstock.gui.DetailedStockData) getFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
    }

    @Override
    public final android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(org.ixraro.jstock.gui.R.layout.insider_fragment, container, false);
        adContainer = view.findViewById(org.ixraro.jstock.gui.R.id.ad_linear_layout);

        sectionAdapter = new SectionedRecyclerViewAdapter();
        summarySection = new InsiderSummarySection(this, sectionAdapter);
        summarySection.setState(Section.State.LOADING);
        insiderSection = new InsiderSectionAdapter(this);
        insiderSection.setState(Section.State.LOADING);
        // The list section starts hidden, so only the summary shows until setSectionState reaches
        // LOADED.
        insiderSection.setVisible(false);
        sectionAdapter.addSection(summarySection);
        sectionAdapter.addSection(insiderSection);

        recyclerView = view.findViewById(org.ixraro.jstock.gui.R.id.recycler_view);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getActivity(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(sectionAdapter);
        recyclerView.setItemAnimator(null);
        // The ad is set up only when this fragment is the visible page at the time its view is
        // created.
        if (getUserVisibleHint()) {
            // With ads off, any ad kept from before is detached and destroyed, and the container
            // collapses to height 0.
            if (!ads.AdManager.isAdEnabled()) {
                if (adView != null) {
                    if (adContainer != null) {
                        adContainer.removeView(adView);
                    }
                    adView.destroy();
                    adView = null;
                }
                if (adContainer != null) {
                    adContainer.setMinimumHeight(0);
                }
            } else {
                if (adContainer != null) {
                    // Space equal to the theme's action bar size is reserved while the ad loads.
                    android.content.res.TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                            new int[] { android.R.attr.actionBarSize }
                    );
                    int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
                    styledAttributes.recycle();
                    if (adContainer != null) {
                        adContainer.setMinimumHeight(actionBarHeight);
                    }
                    if (adView == null) {
                        // A non-null ad is stored and added on the main looper. A null result
                        // instead collapses the container to height 0, on whatever thread the
                        // callback runs.
                        ads.AdManager.loadAd(requireContext(), (@androidx.annotation.Nullable com.google.android.gms.ads.AdView view_) -> {
                            if (view_ != null) {
                                com.google.android.gms.common.util.concurrent.HandlerExecutor mainExecutor = new com.google.android.gms.common.util.concurrent.HandlerExecutor(android.os.Looper.getMainLooper());
                                mainExecutor.execute(() -> {
                                    adView = view_;
                                    adContainer.addView(adView);
                                });
                            } else {
                                adContainer.setMinimumHeight(0);
                            }
                        });
                    } else {
                        // An ad kept from an earlier view is detached from its old parent first,
                        // since a view can be added to only one parent.
                        if (adView.getParent() instanceof android.view.ViewGroup) {
                            ((android.view.ViewGroup) adView.getParent()).removeView(adView);
                        }
                        adContainer.addView(adView);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public final Loader<FilingsResponse> onCreateLoader(int i, Bundle bundle) {
        // Backs loader id 1016 and loads data for the stock's code.
        return new IntrinioInsiderLoader(getActivity(), stockInfo.code);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object insider) {
        // The raw callback delivers an Object, and the cast expects a FilingsResponse or null.
        onInsiderLoaded((FilingsResponse) insider);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onPause() {
        // Pausing the ad, leaving the bus and clearing loading means the next onResume loads or
        // reapplies the data once more.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // Stop receiving bus events while paused
        EventBusHolder.bus.unregister(this);
        loading = false;
    }

    @Override
    public final void onDestroy() {
        // The ad is detached and destroyed so that no reference outlives the fragment.
        if (this.adView != null) {
            if (this.adView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

        // A load happens only when this page is showing (or both panes are), no load has run
        // during this resume, and the view exists. Cached data on DetailedStockData is applied
        // directly. Otherwise loader 1016 is initialised, and initLoader reuses an existing loader
        // and its last result if one is held.
        if ((org.ixraro.jstock.gui.DetailedStockFragmentActivity.isTwoPane || getUserVisibleHint()) && !loading && recyclerView != null) {
            if (this.insiderData == null) {
                if (this.stockDataFragment.filingsResponse != null) {
                    onInsiderLoaded(this.stockDataFragment.filingsResponse);
                } else {
                    LoaderManager.getInstance(this).initLoader(1016, null, InsiderFragment.this);
                }
            } else {
                // When data is already held, the shared fragment's copy is applied again to
                // refresh the section states.
                onInsiderLoaded(this.stockDataFragment.filingsResponse);
            }
            loading = true;
        }

        // Receive bus events while resumed
        EventBusHolder.bus.register(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the chart flag is saved. After recreation, the insider data comes from the shared
        // fragment or the loader.
        outState.putBoolean("CHART_ANIMATED_KEY", this.chartAnimated);
    }

    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        // The event is ignored unless this page is showing, and retry then ignores it unless the
        // last load failed.
        if (!(org.ixraro.jstock.gui.DetailedStockFragmentActivity.isTwoPane || getUserVisibleHint())) {
            return;
        }

        retry();
    }
}
