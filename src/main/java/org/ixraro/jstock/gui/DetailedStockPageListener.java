package org.ixraro.jstock.gui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import analysis.section.AnalysisFragment;
import app.dividend.DividendHistoryFragment;
import app.earnings.FinanceFragment;
import app.peer.PeerFragment;

/**
 * Handles page changes in the detailed stock view. It remembers the chosen page, sets the app bar,
 * reports the analytics screen and triggers per-page loading.
 */
public final class DetailedStockPageListener implements ViewPager.OnPageChangeListener {
    public final DetailedStockFragmentActivity activity;

    public DetailedStockPageListener(@NonNull DetailedStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int state) {

    }

    @Override
    public final void b(int position) {
        // The position indexes Type.values(), so the page order must match the enum order. A
        // position beyond the last constant throws.
        JStockApplication.instance.
                options.
                setSelectedDetailedStockType(activity.latestSelectedCode, DetailedStockFragmentActivity.Type.values()[position]);
        activity.onSelectedTypeChanged();
        // The first flag depends on whether this page has already loaded.
        if (activity.loadedPages.get(position)) {
            activity.appBarLayout.e(false, true, true);
        } else {
            activity.appBarLayout.e(true, true, true);
        }
        // Positions 2 and 7 both report NoteFragment as the analytics screen.
        if (position == 0) {
            GuiUtils.setAnalyticsScreen(activity, "InfoFragment");
            activity.onInfoPageSelected();
        } else if (position == 1) {
            GuiUtils.setAnalyticsScreen(activity, "NewsListFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 2) {
            GuiUtils.setAnalyticsScreen(activity, "NoteFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 3) {
            // Data loads only when the current fragment has the expected type. Otherwise, only
            // analytics and page state are updated.
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof AnalysisFragment) {
                AnalysisFragment analysisFragment = (AnalysisFragment)fragment;
                analysisFragment.loadAllData();
                analysisFragment.refreshAdView();
            }
            GuiUtils.setAnalyticsScreen(activity, "AnalysisFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 4) {
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof FinanceFragment) {
                FinanceFragment financeFragment = (FinanceFragment) fragment;
                financeFragment.loadFinanceData();
                // Chart work is deferred until the chart view is ready, and skipped when it is
                // null.
                if (financeFragment.c0) {
                    if (financeFragment.chartView != null) {
                        financeFragment.chartView.runWhenReady(new androidx.credentials.playservices.controllers.BeginSignIn.c_2(financeFragment, 6, financeFragment.chartView));
                    }
                }
            }

            GuiUtils.setAnalyticsScreen(activity, "FinanceFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 5) {
            final Fragment fragment = activity.getCurrentFragment();

            if (fragment instanceof DividendHistoryFragment) {
                DividendHistoryFragment dividendFragment = (DividendHistoryFragment) fragment;
                // Chart work is deferred until the container is ready, and skipped when it is
                // null.
                if (dividendFragment.c0) {
                    if (dividendFragment.chartContainer != null) {
                        dividendFragment.chartContainer.runWhenReady(new g2.s0_2(dividendFragment, 2, dividendFragment.chartContainer));
                    }
                }
            }

            GuiUtils.setAnalyticsScreen(activity, "DividendHistoryFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 6) {
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof PeerFragment) {
                PeerFragment peerFragment = (PeerFragment)fragment;
                peerFragment.loadAd();
            }

            GuiUtils.setAnalyticsScreen(activity, "PeerFragment");
            activity.applyPageState(activity.defaultPageState);
        } else if (position == 7) {
            GuiUtils.setAnalyticsScreen(activity, "NoteFragment");
            activity.applyPageState(activity.defaultPageState);
        }

    }

    @Override
    public final void c(int first, int second, float fraction) {

    }
}
