/*
 * Handles tab changes in the detailed stock pager. It saves the chosen tab in the application
 * options for the activity's country, refreshes the activity's menu, collapses or expands the app
 * bar, and then does work for that position. Each position from 0 to 7 reports an analytics screen
 * name and sets the toolbar color. Positions 3 to 6 also ask the now-current fragment to load data
 * or ads, but only when that fragment is of the expected type.
 */
package org.ixraro.jstock.gui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import analysis.section.AnalysisFragment;
import app.dividend.DividendHistoryFragment;
import app.earnings.FinanceFragment;
import app.peer.PeerFragment;

public final class DetailedStockPageListener implements ViewPager.OnPageChangeListener {
    /**
     * The activity whose options, menu, app bar, toolbar color and current fragment every page
     * change touches.
     */
    public final DetailedStockFragmentActivity activity;

    public DetailedStockPageListener(@NonNull DetailedStockFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll state and scroll offsets are ignored; only the settled selection matters here.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        // The position is mapped to DetailedStockFragmentActivity.Type by ordinal, so the pager's
        // tab order must match the enum's declaration order. A position past the last constant
        // throws ArrayIndexOutOfBoundsException.
        JStockApplication.instance.
                options.
                setSelectedDetailedStockType(activity.country, DetailedStockFragmentActivity.Type.values()[position]);
        activity.updateMenuItems();
        // A set flag for this tab collapses the app bar; otherwise the bar is expanded. Both
        // changes are animated.
        if (activity.tabFlags.get(position)) {
            activity.appBarLayout.setExpanded(false, true);
        } else {
            activity.appBarLayout.setExpanded(true, true);
        }
        if (position == 0) {
            GuiUtils.setAnalyticsScreen(activity, "InfoFragment");
            // Only the first tab uses the info-specific color; every other position uses the
            // default toolbar color.
            activity.applyInfoColor();
        } else if (position == 1) {
            GuiUtils.setAnalyticsScreen(activity, "NewsListFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 2) {
            GuiUtils.setAnalyticsScreen(activity, "NoteFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 3) {
            // getCurrentFragment should return the fragment of the page just selected. The
            // instanceof check skips the loading when it is null or of another type.
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof AnalysisFragment) {
                AnalysisFragment analysisFragment = (AnalysisFragment)fragment;
                analysisFragment.loadAllData();
                analysisFragment.refreshAdView();
            }
            GuiUtils.setAnalyticsScreen(activity, "AnalysisFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 4) {
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof FinanceFragment) {
                FinanceFragment financeFragment = (FinanceFragment) fragment;
                financeFragment.loadFinanceData();
                // The ad listener is attached only when the fragment reports itself visible to the
                // user and its chart view already exists.
                if (financeFragment.getUserVisibleHint()) {
                    if (financeFragment.chartView != null) {
                        financeFragment.chartView.setListener(financeFragment.chartView::loadAd);
                    }
                }
            }

            GuiUtils.setAnalyticsScreen(activity, "FinanceFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 5) {
            final Fragment fragment = activity.getCurrentFragment();

            if (fragment instanceof DividendHistoryFragment) {
                DividendHistoryFragment dividendFragment = (DividendHistoryFragment) fragment;
                // Same guard as the finance tab: the fragment must report itself visible and its
                // chart container must exist.
                if (dividendFragment.getUserVisibleHint()) {
                    if (dividendFragment.chartContainer != null) {
                        dividendFragment.chartContainer.setListener(dividendFragment.chartContainer::loadAd);
                    }
                }
            }

            GuiUtils.setAnalyticsScreen(activity, "DividendHistoryFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 6) {
            final Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof PeerFragment) {
                PeerFragment peerFragment = (PeerFragment)fragment;
                peerFragment.loadAd();
            }

            GuiUtils.setAnalyticsScreen(activity, "PeerFragment");
            activity.applyColor(activity.defaultToolbarColor);
        } else if (position == 7) {
            GuiUtils.setAnalyticsScreen(activity, "NoteFragment");
            activity.applyColor(activity.defaultToolbarColor);
        }

    }

    @Override
    public final void onPageScrolled(int first, float fraction, int second) {

    }
}
