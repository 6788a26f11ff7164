/*
 * Runs a tabbed portfolio screen whose buy, sell and dividend pages all work on the shared
 * portfolioManager held by the application object. onCreate reads the country and name arguments,
 * makes sure a manager exists and attaches the stock price scanner fragment. onCreateView builds
 * the pager and tabs, and on first layout builds per-page scroll states that slide the app bar.
 * onStart attaches or removes the exchange rate fragment, applies scan speed and price source, and
 * either starts loaders or requeues codes. Price batches (accept) and rate lists
 * (onCurrenciesChanged) update the shared real-time info, and persistPortfolioData queues saves
 * for dirty data.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.sync.FileSyncQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyPairRate;
import org.ixraro.jstock.engine.currency.CurrencyRateService;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.CurrencyFragment;
import org.ixraro.jstock.gui.CurrencyListCallback;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.IdGenerator;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.portfolio.Transaction;

/**
 * Portfolio page with buy, sell, dividend and cash tabs.
 */
public class PortfolioFragment extends Fragment implements ResultCallback<CodeScanner, CodeScanner.Batch>, CurrencyListCallback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Keys for the state Bundle written in onSaveInstanceState and read back in onCreate.
     */
    private static final String REFRESH_PRICE_IN_PROGRESS_KEY = "REFRESH_PRICE_IN_PROGRESS_KEY";
    private static final String PRICE_SOURCE_KEY = "PRICE_SOURCE_KEY";
    private static final String HIDING_SCROLL_INFOS_KEY = "HIDING_SCROLL_INFOS_KEY";
    /**
     * Tags under which onCreate and onStart look up the monitor fragments, so an instance already
     * in the fragment manager is reused instead of a second one being added.
     */
    private static final String REAL_TIME_STOCK_MONITOR_FRAGMENT = "REAL_TIME_STOCK_MONITOR_FRAGMENT";
    private static final String EXCHANGE_RATE_MONITOR_FRAGMENT = "EXCHANGE_RATE_MONITOR_FRAGMENT";
    /**
     * When true, onStart returns right after super.onStart and skips all monitor, loader and price
     * source setup.
     */
    public volatile boolean resumed = false;
    /**
     * Set by refreshPrices(true) and cleared by refreshTask; it is saved with the instance state
     * so onStart can start a spinner refresh again after recreation.
     */
    public boolean refreshPriceInProgress = false;
    /**
     * Single instance, so handler.removeCallbacks in refreshPrices and onDestroyView can cancel
     * the pending spinner timeout.
     */
    public final RefreshRunnable refreshTask = new RefreshRunnable();
    public String displayName;
    public Country country;
    /**
     * Runs refreshTask after its delay; pending posts are removed in onDestroyView.
     */
    public final Handler handler = new Handler();
    /**
     * Compared by reference in onStart with the source from the options; a different instance
     * counts as a change and restarts the scanner.
     */
    public PriceSource priceSource = null;
    public AppBarLayout appBarLayout;
    public ViewPager viewPager;
    /**
     * Cached page, updated at the end of onTabSelected and of the first layout pass;
     * finishActionMode reads this field, not the pager's live item.
     */
    public Fragment currentFragment = null;
    /**
     * Scroll listener per page position, built once the app bar has a height, attached by
     * updateScrollInfo and copied into savedScrollInfos on save.
     */
    public final SparseArray<AutoHideScrollListener> scrollStates = new SparseArray<>();
    /**
     * Scroll listener that slides the app bar: hide moves it up by its full height, show brings it
     * back to zero, applyOffset tracks a scroll directly.
     */
    public final class AppBarScrollInfo extends AutoHideScrollListener {
        public AppBarScrollInfo(boolean visible, int maxOffset, int totalScroll) {
            super(visible, maxOffset, totalScroll);
        }
        @Override
        public final void hide() {
            // Falls back to 48 dp when the bar has not been laid out yet, so hiding before layout
            // still moves it off screen.
            final int height = getAppBarHeight();
            appBarLayout.animate()
                    .translationY(-height)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
        }
        @Override
        public final void show() {
            appBarLayout.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
        }
        @Override
        public final void applyOffset(int offset) {
            // No animation here; an offset of 20 places the bar at a translation of -20 pixels,
            // following the scroll exactly.
            appBarLayout.setTranslationY(-offset);
        }
    }
    /**
     * Restored in onCreate and consumed by the first layout pass to rebuild scrollStates; it is
     * cleared and refilled on each save.
     */
    public SparseArray<HidingScrollInfo> savedScrollInfos = new SparseArray<>();

    /**
     * Added in onCreate with container id 0, so it has no place in the layout; its target fragment
     * is reset to this instance each time.
     */
    public CodeScanFragment realTimeStockMonitorFragment = null;
    @Nullable
    public CurrencyFragment exchangeRateMonitorFragment = null;

    /**
     * Pager adapter for the three pages; it keeps weak references to live page fragments by
     * position so getFragmentAt can reach them without keeping them alive.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {

        public final Bundle arguments;
        public final SparseArray<WeakReference<Fragment>> fragmentRefs =
                new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm, Bundle arguments) {
            super(fm);
            this.arguments = arguments;
        }

        @Override
        public int getCount() { return 3; }

        /**
         * Every page receives the same arguments Bundle instance; positions outside 0 to 2 give
         * null, but getCount keeps the pager inside that range.
         */
        @Override
        public Fragment getItem(int position) {

            final Bundle b = this.arguments;

            switch (position) {
                case 0: {
                    final Fragment f = new BuyPortfolioFragment();
                    f.setArguments(b);
                    return f;
                }
                case 1: {
                    final Fragment f = new SellPortfolioFragment();
                    f.setArguments(b);
                    return f;
                }
                case 2: {
                    final Fragment f = new DividendFragment();
                    f.setArguments(b);
                    return f;
                }
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return JStockApplication.instance.getString(R.string.buy);
                case 1:
                    return JStockApplication.instance.getString(R.string.sell);
                case 2:
                    return JStockApplication.instance.getString(R.string.dividend);
                default:
                    return JStockApplication.instance.getString(R.string.cash);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment the fragment manager already holds, or one made by getItem;
            // recording it here covers both cases, including pages restored without a call to
            // getItem.
            final Fragment f = (Fragment)super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(f));
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is dropped before detaching, so getFragmentAt falls back to the tag
            // lookup for a destroyed page.
            fragmentRefs.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    public final Fragment getCurrentFragment() {
        // May return null when the current page has not been instantiated yet; every caller checks
        // the type with instanceof.
        return getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Attaches the page's stored listener and snaps the bar to that listener's state, so moving to
     * a page that was scrolled with the bar hidden hides it again. Nothing happens for a page that
     * is not a ScrollableView or before the first layout has built scrollStates.
     */
    public final void updateScrollInfo(int pos) {
        final Fragment f = getFragmentAt(pos);

        if (f instanceof ScrollableView) {
            ScrollableView sv = (ScrollableView) f;
            AutoHideScrollListener scrollState = scrollStates.get(pos);

            if (scrollState != null) {
                sv.addScrollListener(scrollState);

                if (scrollState.visible) {
                    appBarLayout.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2))
                            .start();
                    return;
                }
                final int height = getAppBarHeight();
                appBarLayout.animate()
                        .translationY(-height)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        }
    }

    /**
     * Takes one code per row from its first entry; the set removes duplicates and empty rows are
     * skipped with an analytics event. Rows for codes A and B plus one empty row give {A, B} and
     * one logged event.
     */
    public static HashSet<Code> getCodes(final List<PortfolioRow> rows) {
        final HashSet<Code> codes = new HashSet<>();
        for (PortfolioRow portfolioRow : rows) {
            if (portfolioRow.isEmpty()) {
                GuiUtils.logAnalyticsEvent("PortfolioFragmentFatal", "getCodes", null);
                continue;
            }
            codes.add(portfolioRow.get(0).transaction.stockInfo.code);
        }
        return codes;
    }

    /**
     * Only buy portfolio codes. With no manager the result is the immutable Collections.emptySet;
     * with no buy portfolio it is a new mutable HashSet; otherwise it is the fresh set built by
     * getCodes.
     */
    public static Set<Code> getPortfolioCodes() {
        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
        if (pm == null) {
            return Collections.emptySet();
        }

        final Portfolio portfolioDatabase = pm.buyPortfolio;
        if (portfolioDatabase == null) {
            return new HashSet<>();
        }

        return getCodes(portfolioDatabase.rows);
    }

    /**
     * Removes every shared exchange rate whose pair is not in currencyPairs, then reloads the
     * visible buy or sell page on the UI thread. Nothing happens without a manager or real-time
     * info.
     */
    public final void pruneExchangeRates(Set<CurrencyPair> currencyPairs) {
        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
        if (pm == null) {
            return;
        }

        final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;
        if (realTimeInfo == null) {
            return;
        }

        final Set<Map.Entry<CurrencyPair, Double>> exchangeRates = realTimeInfo.exchangeRates.entrySet();
        final Iterator<Map.Entry<CurrencyPair, Double>> iter = exchangeRates.iterator();
        // Removal goes through the iterator, since removing through the map while iterating its
        // entry set would throw ConcurrentModificationException.
        while (iter.hasNext()) {
            final Map.Entry<CurrencyPair, Double> rate = iter.next();
            final CurrencyPair pair = rate.getKey();
            if (!currencyPairs.contains(pair)) {
                iter.remove();
            }
        }
        final Activity a = getActivity();
        if (null != a) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Fragment f = getCurrentFragment();
                    // The buy page also refreshes its status bar; a dividend page is not reloaded.
                    if (f instanceof BuyPortfolioFragment) {
                        final BuyPortfolioFragment bpf = (BuyPortfolioFragment)f;
                        bpf.reloadPortfolio();
                        bpf.updateStatusBar();
                    } else if (f instanceof SellPortfolioFragment) {
                        final SellPortfolioFragment spf = (SellPortfolioFragment) f;
                        spf.reloadPortfolio();
                    }
                }
            });
        }
    }

    /**
     * Receives updated prices and updates the UI.
     * @param scanner scanner
     * @param batch the batch of completed codes from the scan
     */
    @Override
    public void accept(final CodeScanner scanner, final CodeScanner.Batch batch) {
        // Scanner callback; the batch is applied on the UI thread by PortfolioPriceUpdater, and it
        // is dropped when the fragment is not attached to an activity.
        final Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new PortfolioPriceUpdater(this, scanner, batch));
        }
    }

    /**
     * Ends a spinner refresh: clears the flag and both refresh indicators on the buy page.
     * refreshPrices posts it 10 seconds after starting a scan.
     */
    public final class RefreshRunnable implements Runnable {
        @Override
        public final void run() {
            /* Refreshing has ended now. */
            refreshPriceInProgress = false;
            setBuyFragmentRefreshing(false);
            setSwipeRefreshing(false);
        }
    }

    /**
     * Only the buy page shows the status, and only when it is current; from a non-main thread the
     * change is posted to the main looper.
     */
    public final void setBuyFragmentRefreshing(boolean isRefreshing) {
        final Fragment f = getCurrentFragment();
        if (f instanceof BuyPortfolioFragment) {
            final BuyPortfolioFragment bpf = (BuyPortfolioFragment)f;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                bpf.showRefreshStatus(isRefreshing);
            } else {
                new Handler(Looper.getMainLooper()).post(new BuyPortfolioUpdater(bpf, isRefreshing));
            }
        }
    }

    /**
     * Activity.runOnUiThread runs at once on the UI thread and posts otherwise; nothing happens
     * when the buy page is not current or has no swipe layout yet.
     */
    public final void setSwipeRefreshing(boolean isRefreshing) {
        final Fragment f = getCurrentFragment();
        if (f instanceof BuyPortfolioFragment) {
            BuyPortfolioFragment bpf = ((BuyPortfolioFragment)f);
            if (bpf.swipeRefreshLayout != null) {
                final Activity a = bpf.getActivity();
                if (a != null) {
                    a.runOnUiThread(new SetRefreshingRunnable(bpf.swipeRefreshLayout, isRefreshing));
                }
            }
        }
    }

    /**
     * Refresh prices of all current portfolios.
     */
    public final boolean refreshPrices(boolean showSpinner) {
        // Currency updates resume whether or not a scan starts; a scan starts only when the
        // scanner fragment exists and is idle, and the return value says whether it started. With
        // showSpinner true while a scan is running, it returns false and shows no spinner.
        final CodeScanFragment sf = realTimeStockMonitorFragment;
        final CurrencyFragment cf = exchangeRateMonitorFragment;

        if (cf != null) {
            cf.resumeCurrencyUpdates();
        }
        if (sf != null && !sf.scanner.isScanning()) {
            if (showSpinner) {
                refreshPriceInProgress = true;
                setBuyFragmentRefreshing(true);
                setSwipeRefreshing(true);
                sf.startScanning();
                // Show the refresh spinner for 10 seconds.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 10*1000);
            } else {
                sf.startScanning();
            }
            return true;
        }
        return false;
    }

    /**
     * Persists Portfolio data
     */
    public final void persistPortfolioData() {
        // Each of the dividend, buy and sell data is queued for saving only when its dirty flag is
        // set; each task is added to pendingTasks before it goes to the executor. Dirty flags are
        // not cleared here.
        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
        if (pm == null) {
            return;
        }

        final DividendArray portfolioTransactions = pm.dividendSummary;
        final Portfolio portfolioDatabase = pm.buyPortfolio;
        final PortfolioDetail portfolio = pm.sellPortfolio;
        final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;

        final FileSyncQueue syncQueue = FileSyncQueue.INSTANCE;

        if (portfolioTransactions != null && portfolioTransactions.dirty) {
            final FileSyncQueue.DividendSaveTask task =
                    syncQueue.new DividendSaveTask(country, displayName, portfolioTransactions);
            syncQueue.pendingTasks.add(task);
            syncQueue.executor.execute(task);
        }

        if (portfolioDatabase != null && portfolioDatabase.dirty) {
            final FileSyncQueue.BuyPortfolioSaveTask task =
                    syncQueue.new BuyPortfolioSaveTask(country, displayName, portfolioDatabase);
            syncQueue.pendingTasks.add(task);
            syncQueue.executor.execute(task);
        }

        if (portfolio != null && portfolio.dirty) {
            final FileSyncQueue.SellPortfolioSaveTask task =
                    syncQueue.new SellPortfolioSaveTask(country, displayName, portfolio);
            syncQueue.pendingTasks.add(task);
            syncQueue.executor.execute(task);
        }

        // Real-time info is saved when any one of its seven dirty flags is set.
        if (realTimeInfo != null && (realTimeInfo.stockPricesDirty
                || realTimeInfo.exchangeRatesDirty
                || realTimeInfo.currenciesDirty
                || realTimeInfo.changePricesDirty
                || realTimeInfo.changePricePercentagesDirty
                || realTimeInfo.stockPricesTimestampDirty
                || realTimeInfo.exchangeRatesTimestampDirty)) {
            // Work on a copy.
            final PortfolioRealTimeInfo clone = new PortfolioRealTimeInfo(realTimeInfo);

            // Only keep real time information that belongs to the current portfolios.
            final Map<Code, Double> stockPrices = new HashMap<>();
            final Map<Code, Double> changePrices = new HashMap<>();
            final Map<Code, Double> changePricePercentages = new HashMap<>();
            final Map<Code, Currency> currencies = new HashMap<>();
            final Map<CurrencyPair, Double> exchangeRates = new HashMap<>();
            // Every buy code gets an entry in all three price maps, with 0.0 when nothing is
            // known, and codes outside the buy portfolio are dropped. Buy codes {A, B} with stored
            // prices {A: 1.5, C: 2.0} give {A: 1.5, B: 0.0}.
            for (Code c : getPortfolioCodes()) {
                final Double stockPrice = clone.stockPrices.get(c);
                final Double changePrice = clone.changePrices.get(c);
                final Double changePricePercentage = clone.changePricePercentages.get(c);
                if (stockPrice == null) {
                    stockPrices.put(c, 0.0);
                } else {
                    stockPrices.put(c, stockPrice);
                }
                if (changePrice == null) {
                    changePrices.put(c, 0.0);
                } else {
                    changePrices.put(c, changePrice);
                }
                if (changePricePercentage == null) {
                    changePricePercentages.put(c, 0.0);
                } else {
                    changePricePercentages.put(c, changePricePercentage);
                }
            }

            // Currencies, unlike prices, are kept for buy and sell codes together, and only where
            // one is known; no default is written. getPortfolioCodes returns a new set, so addAll
            // does not change the portfolio.
            final Set<Code> codes = getPortfolioCodes();
            final PortfolioFragmentBase currentPm = JStockApplication.instance.portfolioManager;
            final Set<Code> sellCodes;
            if (currentPm == null) {
                sellCodes = Collections.emptySet();
            } else {
                final PortfolioDetail sellPortfolio = currentPm.sellPortfolio;
                sellCodes = sellPortfolio == null ? new HashSet<Code>() : getCodes(sellPortfolio.rows);
            }
            codes.addAll(sellCodes);

            for (Code c : codes) {
                final Currency currency = clone.currencies.get(c);
                if (currency != null) {
                    currencies.put(c, currency);
                }
            }

            // Rates are limited to the pairs still needed to convert held stocks; pairs with no
            // stored rate are left out.
            for (CurrencyPair currencyPair : getCurrencyPairs()) {
                final Double exchangeRate = clone.exchangeRates.get(currencyPair);
                if (exchangeRate != null) {
                    exchangeRates.put(currencyPair, exchangeRate);
                }
            }

            // The clone's maps are emptied and refilled with the filtered maps before the save
            // task takes it.
            clone.stockPrices.clear();
            clone.currencies.clear();
            clone.exchangeRates.clear();
            clone.changePrices.clear();
            clone.changePricePercentages.clear();
            clone.stockPrices.putAll(stockPrices);
            clone.currencies.putAll(currencies);
            clone.exchangeRates.putAll(exchangeRates);
            clone.changePrices.putAll(changePrices);
            clone.changePricePercentages.putAll(changePricePercentages);

            final FileSyncQueue.RealTimeInfoSaveTask task =
                    syncQueue.new RealTimeInfoSaveTask(country, displayName, clone);
            syncQueue.pendingTasks.add(task);
            syncQueue.executor.execute(task);
        }
    }

    /**
     * Currency pairs needed to convert the buy and sell portfolio stocks
     * into the local currency.
     */
    public final Set<CurrencyPair> getCurrencyPairs() {
        // For buy and sell codes together, adds a pair from the stock's currency to the local
        // currency wherever they differ. With local currency X, stock A in X and stock B in Y, the
        // result is {Y to X}. It is empty when there is no manager, no real-time info or no local
        // currency for the country.
        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
        if (pm == null) {
            return Collections.emptySet();
        }

        final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;
        if (realTimeInfo == null) {
            return Collections.emptySet();
        }

        final Currency localCurrency = PortfolioUtils.getLocalCurrency(this.country);
        if (localCurrency == null) {
            return Collections.emptySet();
        }

        final Set<CurrencyPair> currencyPairs = new HashSet<>();
        final Set<Code> codes = getPortfolioCodes();
        final PortfolioFragmentBase currentPm = JStockApplication.instance.portfolioManager;
        final Set<Code> sellCodes;
        if (currentPm == null) {
            sellCodes = Collections.emptySet();
        } else {
            final PortfolioDetail sellPortfolio = currentPm.sellPortfolio;
            sellCodes = sellPortfolio == null ? new HashSet<Code>() : getCodes(sellPortfolio.rows);
        }
        codes.addAll(sellCodes);

        for (Code code : codes) {
            final Currency stockCurrency = PortfolioUtils.getStockCurrency(realTimeInfo, code);
            if (stockCurrency.equals(localCurrency)) {
                continue;
            }
            currencyPairs.add(CurrencyPair.create(stockCurrency, localCurrency));
        }
        return currencyPairs;
    }

    /**
     * Acts on the buy page footer only. Showing is delayed 500 ms through ShowViewRunnable, any
     * other value hides it at once as GONE (INVISIBLE also ends as GONE), and a footer already at
     * the requested visibility is left alone.
     */
    public final void setLayoutVisibility(int v) {
        final Fragment f = getCurrentFragment();
        if (f instanceof BuyPortfolioFragment) {
            final BuyPortfolioFragment bpf = (BuyPortfolioFragment)f;
            if (bpf.footerLinearLayout != null && v != bpf.footerLinearLayout.getVisibility()) {
                if (v == View.VISIBLE) {
                    bpf.footerLinearLayout.postDelayed(new ShowViewRunnable(bpf.footerLinearLayout), 500);
                } else {
                    bpf.footerLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void finishActionMode() {
        // Reads the cached field, so when called from onTabSelected it ends the action mode of the
        // page that was current before the switch, since the field is updated only at the end of
        // that handler.
        final Fragment f = currentFragment;
        if (f instanceof BuyPortfolioFragment) {
            final BuyPortfolioFragment bpf = (BuyPortfolioFragment) f;
            if (bpf.actionMode != null) {
                bpf.actionMode.finish();
            }
            if (bpf.buyPortfolioAdapter != null) {
                bpf.buyPortfolioAdapter.selectionEnabled = false;
            }
        } else if (f instanceof SellPortfolioFragment) {
            final SellPortfolioFragment spf = (SellPortfolioFragment) f;
            if (spf.actionMode != null) {
                spf.actionMode.finish();
            }
            if (spf.adapter != null) {
                spf.adapter.selectionEnabled = false;
            }
        } else if (f instanceof DividendFragment) {
            final DividendFragment df = (DividendFragment)f;
            if (df.actionMode != null) {
                df.actionMode.finish();
            }
        }
    }

    public final void selectBuyTab() {
        // Order matters: the page switches first, the previous page's action mode ends, the
        // selected type is stored, and only then is the menu updated from it. The host activity
        // must be a JStockFragmentActivity.
        viewPager.setCurrentItem(0);
        final JStockFragmentActivity a = (JStockFragmentActivity)getActivity();
        a.hideSearch();
        finishActionMode();
        JStockApplication.instance.options.setSelectedPortfolioType(Type.Buy);
        a.updateMenuItemVisibility();
        final Fragment f = getCurrentFragment();
        if (f instanceof BuyPortfolioFragment) {
            final BuyPortfolioFragment bpf = (BuyPortfolioFragment)f;
            bpf.reloadPortfolio();
            bpf.updateEmptyView();
            GuiUtils.setAnalyticsScreen(getActivity(), "BuyPortfolioFragment");
        }
        // Reattaches page 0's listener after onTabSelected has detached all of them.
        updateScrollInfo(0);
    }

    /**
     * Detaches the scroll listener from every page by passing null, so only the page attached
     * afterwards by updateScrollInfo moves the app bar.
     */
    public static void clearChildScrollInfo(PortfolioFragment fragment) {
        final TabPagerAdapter adapter = fragment.pagerAdapter;

        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            final Fragment f = fragment.getFragmentAt(i);
            if (f instanceof ScrollableView) {
                ((ScrollableView)f).addScrollListener(null);
            }
        }
    }

    /**
     * Applies a list of polled rates: a pair no longer needed marks the rates dirty and is removed
     * later on the UI thread, a needed pair is stored when new or changed. A stored change
     * triggers a prune against the pairs computed at the start. Nothing happens without a manager,
     * real-time info or exchange rate fragment.
     */
    @Override
    public void onCurrenciesChanged(final List<CurrencyPairRate> rates) {
        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
        if (pm == null) {
            return;
        }

        final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;
        if (realTimeInfo == null) {
            return;
        }

        final CurrencyFragment currencyFragment = this.exchangeRateMonitorFragment;
        if (currencyFragment == null) {
            return;
        }

        final Set<CurrencyPair> pairs = getCurrencyPairs();
        final Map<CurrencyPair, Double> exchangeRates = realTimeInfo.exchangeRates;
        boolean doPrune = false;

        for (final CurrencyPairRate rate : rates) {
            final CurrencyPair pair = rate.first;
            if (!pairs.contains(pair)) {
                realTimeInfo.exchangeRatesDirty = true;
                realTimeInfo.exchangeRatesTimestamp = System.currentTimeMillis();
                // Remove the pair later on the UI thread, if it is still unwanted.
                final Activity a = getActivity();
                if (null != a) {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, since the portfolio may have gained
                            // a stock needing this pair between scheduling and running.
                            if(!getCurrencyPairs().contains(pair)) {
                                final CurrencyRateService cm = currencyFragment.currencyManager;
                                if (cm != null) {
                                    synchronized (cm) {
                                        final Code code = CurrencyRateService.toCode(pair);
                                        // The converted code stops polling only when the removal
                                        // succeeded and currencyPairs has no entry left under that
                                        // converted code. Edits to currencyPairs and the poller happen
                                        // while holding the manager's lock.
                                        if (cm.currencyPairs.remove(code) != null) {
                                            final Code reverseCode = CurrencyRateService.toCode(CurrencyRateService.convertPair(pair));
                                            if (!cm.currencyPairs.containsKey(reverseCode)) {
                                                cm.poller.removeCode(reverseCode);
                                            }
                                        }
                                    }
                                }
                                // The shared map entry is removed even when the rate service is
                                // null.
                                exchangeRates.remove(pair);
                            }
                        }
                    });
                }
            }  else {
                final double exchangeRate = rate.getRate();
                final Double oldValue = exchangeRates.get(pair);
                if (oldValue == null) {
                    exchangeRates.put(pair, exchangeRate);
                    realTimeInfo.exchangeRatesDirty = true;
                    realTimeInfo.exchangeRatesTimestamp = System.currentTimeMillis();
                    doPrune = true;
                } else {
                    // oldValue is unboxed, so this is a numeric comparison; a repeated rate of 4.2
                    // writes nothing and leaves the dirty flag alone.
                    if (exchangeRate != oldValue) {
                        exchangeRates.put(pair, exchangeRate);
                        realTimeInfo.exchangeRatesDirty = true;
                        realTimeInfo.exchangeRatesTimestamp = System.currentTimeMillis();
                        doPrune = true;
                    }
                }
            }
        }

        // Prune only when an exchange rate has changed.
        if (doPrune) {
            pruneExchangeRates(pairs);
        }
    }

    public final void startNewBuyPortfolioActivity(final StockInfoType stockInfoType, final Boolean single) {
        // Opens the new buy screen only from the buy page, passing the stock, its known currency
        // (the extra is null when none is stored) and all fragment arguments. Request code 9 is
        // handled in onActivityResult.
        final StockInfo stockInfo = stockInfoType.stockInfo;
        final Fragment f = getCurrentFragment();
        if (f instanceof BuyPortfolioFragment) {
            final Intent intent = new Intent(getActivity(), NewBuyPortfolioFragmentActivity.class);

            final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
            if (pm != null) {
                final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;
                if (realTimeInfo != null) {
                    intent.putExtra("INTENT_EXTRA_CURRENCY", realTimeInfo.currencies.get(stockInfo.code));
                }
            }
            intent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
            intent.putExtras(getArguments());
            startActivityForResult(intent, 9);
            getActivity().overridePendingTransition(
                    R.anim.slide_in_right_fast,
                    R.anim.slide_out_left_slow);
        }
    }

    /**
     * Restarts the exchange rate monitor with the current currency pairs.
     */
    public final void restartExchangeRateMonitor() {
        // Resets the rate service, adds every pair currently needed, restarts the poller under the
        // manager's lock and resumes updates. Without an exchange rate fragment nothing happens.
        final CurrencyFragment f = exchangeRateMonitorFragment;
        if (f == null) {
            return;
        }

        CurrencyRateService cm = f.currencyManager;
        if (cm != null) {
            cm.reset();
        }
        for (final CurrencyPair currencyPair : getCurrencyPairs()) {
            f.addCurrencyPair(currencyPair);
        }

        // Reading currencyManager again means a manager that was null before the pairs were added
        // but set afterwards still has its poller restarted.
        cm = f.currencyManager;
        if (cm != null) {
            synchronized (cm) {
                cm.poller.restart();
            }
        }
        f.resumeCurrencyUpdates();
    }

    /**
     * Queues every buy code, then stops and starts the scan so the queue is picked up. It needs
     * the manager, its buy portfolio and the scanner fragment to exist; onStart calls it only once
     * the buy portfolio is loaded.
     */
    public final void refreshBuyMonitor() {
        for (Map.Entry<Code, PortfolioRow> entry :
                JStockApplication.instance.portfolioManager.buyPortfolio.rowsByCode.entrySet()) {
            realTimeStockMonitorFragment.queueCode(entry.getKey());
        }
        realTimeStockMonitorFragment.stopScanning();
        realTimeStockMonitorFragment.startScanning();
    }

    /**
     * Queues sold codes whose currency is not yet in the sell portfolio's real-time info; a code
     * with a known currency is not queued. The sell portfolio and its real-time info must exist.
     */
    public final void refreshSellMonitor() {
        final PortfolioDetail portfolio = JStockApplication.instance.portfolioManager.sellPortfolio;
        for (Map.Entry<Code, PortfolioRow> entry :
                portfolio.rowsByCode.entrySet()) {
            final Code code = entry.getKey();
            if (!portfolio.realTimeInfo.currencies.containsKey(code)) {
                realTimeStockMonitorFragment.queueCode(code);
            }
        }
        realTimeStockMonitorFragment.stopScanning();
        realTimeStockMonitorFragment.startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setSwipeRefreshingLater() {
    }

    /**
     * Handles results for request codes 9 (new buy), 10 (new sells), 14 (edited dividend) and 8
     * (new dividend); any other code goes to super. Large objects come by id through the
     * application's object store and each id is removed after it is read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:
                if (Activity.RESULT_OK == resultCode) {
                    // A missing extra gives -1 as the id.
                    final long parcelableId = data.getLongExtra("INTENT_EXTRA_NEW_BUY_TRANSACTION_ID", -1);
                    PortfolioEntry portfolioEntry = (PortfolioEntry)JStockApplication.instance.getObject(parcelableId);
                    JStockApplication.instance.removeObject(parcelableId);
                    final Fragment f = getCurrentFragment();
                    if (f instanceof BuyPortfolioFragment) {
                        final BuyPortfolioFragment bpf = (BuyPortfolioFragment)f;
                        final boolean added = bpf.addPortfolioEntry(portfolioEntry);
                        // A stock that was added is queued, and the scanner is cleared and
                        // restarted so its price is fetched on the next pass.
                        if (added) {
                            realTimeStockMonitorFragment.queueCode(portfolioEntry.transaction.stockInfo.code);
                            realTimeStockMonitorFragment.scanner.clear();
                            realTimeStockMonitorFragment.stopScanning();
                            realTimeStockMonitorFragment.startScanning();
                        }
                    }
                }
                break;
            case 10: {
                if (Activity.RESULT_OK == resultCode) {
                    // The two lists are matched by index: transactions[i] is a sale and fulfils[i]
                    // the buy entry it sells from. The code comes from the first sale, and a
                    // single buy row is looked up for it, so every sale here is for that stock.
                    final long transactionsId = data.getLongExtra("INTENT_EXTRA_NEW_SELL_TRANSACTIONS_ID", -1);
                    final long selectedIdsId = data.getLongExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID", -1);
                    @SuppressWarnings("unchecked")
                    final List<PortfolioEntry> transactions = (List<PortfolioEntry>) JStockApplication.instance.getObject(transactionsId);
                    @SuppressWarnings("unchecked")
                    final List<PortfolioEntry> fulfils = (List<PortfolioEntry>) JStockApplication.instance.getObject(selectedIdsId);
                    JStockApplication.instance.removeObject(transactionsId);
                    JStockApplication.instance.removeObject(selectedIdsId);
                    final Code code = transactions.get(0).transaction.stockInfo.code;
                    final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
                    final PortfolioRow portfolioRow = pm.buyPortfolio.rowsByCode.get(code);
                    final Fragment f = getCurrentFragment();
                    if (f instanceof SellPortfolioFragment) {
                        SellPortfolioFragment fragment = (SellPortfolioFragment)f;
                        int i, transactionsAmount = transactions.size();
                        for (i = 0; i < transactionsAmount; i++) {
                                final PortfolioEntry transaction = transactions.get(i);

                                final PortfolioEntry fulfil = fulfils.get(i);
                                // Units left on the buy entry: buying 100 and selling 30 leaves 70
                                // and a split; selling all 100 leaves 0 and the entry is removed.
                                final double deltaQuantity = fulfil.transaction.units - transaction.transaction.units;
                                // Only the last sale of the batch gets true.
                                boolean lastItemOnly = (i == transactionsAmount-1) ? true : false;
                                fragment.addSell(transaction, lastItemOnly);
                                if (deltaQuantity <= 0.0) {
                                    // Zero quantity, get rid of it from buy list!
                                    portfolioRow.remove(fulfil);
                                    if (portfolioRow.isEmpty()) {
                                        // Getting rid of the PortfolioRow altogether!
                                        pm.buyPortfolio.rows.remove(portfolioRow);
                                        pm.buyPortfolio.rowsByCode.remove(code);
                                    }
                                } else {
                                    // Keeping the rest of unsold stocks in the buy list.
                                    final double fee = transaction.transaction.purchaseClearingFee;
                                    final double commission = transaction.transaction.purchaseBroker;
                                    final double tax = transaction.transaction.purchaseStampDuty;
                                    // The remainder keeps the buy entry's fees minus the part
                                    // charged to the sale: a clearing fee of 10 with 3 recorded on
                                    // the sale leaves 7.
                                    final double deltaFee = fulfil.clearingFee - fee;
                                    final double deltaCommission = fulfil.broker - commission;
                                    final double deltaTax = fulfil.stampDuty - tax;

                                    // split yields an entry for the remaining units; the buy entry
                                    // then takes a copy of its transaction.
                                    final PortfolioEntry unmodifiedSplit = fulfil.split(deltaQuantity);
                                    // IdGenerator.counter is advanced three times here, so ids
                                    // drawn later skip three values.
                                    IdGenerator.counter.getAndIncrement();
                                    IdGenerator.counter.getAndIncrement();
                                    IdGenerator.counter.getAndIncrement();
                                    double deltaTotal = 0.0;
                                    // An amount of 700 with fee deltas of 7, 14 and 1 gives 722
                                    // for a buy; any other type gives 678.
                                    if (unmodifiedSplit.transaction.type == Transaction.TransactionType.Buy) {
                                        // For a buy, the deltas are extra expenditures.
                                        deltaTotal = unmodifiedSplit.transaction.amount + deltaFee + deltaCommission + deltaTax;
                                    } else {
                                        deltaTotal = unmodifiedSplit.transaction.amount - deltaFee - deltaCommission - deltaTax;
                                    }
                                    // The buy entry is changed in place, so the row keeps the same
                                    // object and only its figures and comment change.
                                    fulfil.transaction = new Transaction(unmodifiedSplit.transaction);
                                    fulfil.clearingFee = deltaFee;
                                    fulfil.broker = deltaCommission;
                                    fulfil.stampDuty = deltaTax;
                                    fulfil.netTotal = deltaTotal;
                                    fulfil.comment = "";
                                }
                                // Set for every sale, whether its entry was removed or split, so
                                // persistPortfolioData will queue a buy save.
                                pm.buyPortfolio.dirty = true;
                        }
                    }
                }
                break;
            }

            case 14: {
                if (Activity.RESULT_OK == resultCode) {
                    final Fragment f = getCurrentFragment();
                    if (f instanceof DividendFragment) {
                        // The edited dividend comes as a parcel and the dividend it replaces comes
                        // by id from the object store.
                        Dividend newDividend = data.getParcelableExtra("INTENT_EXTRA_NEW_DIVIDEND");
                        final long id = data.getLongExtra("INTENT_EXTRA_SELECTED_DIVIDEND_ID", -1);
                        Dividend dividend = (Dividend)JStockApplication.instance.getObject(id);
                        final DividendFragment df = (DividendFragment)f;
                        JStockApplication.instance.removeObject(id);
                        df.replaceDividend(newDividend, dividend);
                    }
                }
                break;
            }

            case 8: {
                if (Activity.RESULT_OK == resultCode) {
                    // The new dividend is added only when the dividend page is current.
                    final Dividend newDividend = data.getParcelableExtra("INTENT_EXTRA_NEW_DIVIDEND");
                    final Fragment f = getCurrentFragment();
                    if (f instanceof DividendFragment) {
                        final DividendFragment dividendFragment = (DividendFragment)f;
                        dividendFragment.addDividend(newDividend, true, true);
                    }
                }
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each scroll state is copied into a HidingScrollInfo keyed by page position; the same
        // savedScrollInfos object is cleared and refilled and then stored in the Bundle.
        outState.putBoolean(
                REFRESH_PRICE_IN_PROGRESS_KEY,
                this.refreshPriceInProgress);
        outState.putParcelable(PRICE_SOURCE_KEY, this.priceSource);
        this.savedScrollInfos.clear();
        for (int i = 0, sz = scrollStates.size(); i < sz; i++) {
            final int id = scrollStates.keyAt(i);
            final AutoHideScrollListener state = scrollStates.get(id);
            final HidingScrollInfo si = new HidingScrollInfo(
                    state.visible,
                    state.maxOffset,
                    state.totalScroll);
            this.savedScrollInfos.put(id, si);
        }
        outState.putSparseParcelableArray(HIDING_SCROLL_INFOS_KEY, this.savedScrollInfos);
    }

    /**
     * Set in onCreateView; getFragmentAt, clearChildScrollInfo and the layout listener dereference
     * it, so they need the view to exist.
     */
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments must hold the country and name. Saved state restores the spinner flag,
        // price source and scroll infos; without it the price source comes from the options.
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        this.country = arguments.getParcelable("INTENT_EXTRA_COUNTRY");
        this.displayName = arguments.getString("INTENT_EXTRA_NAME");

        if (savedInstanceState != null) {
            refreshPriceInProgress = savedInstanceState.getBoolean(REFRESH_PRICE_IN_PROGRESS_KEY);
            priceSource = savedInstanceState.getParcelable(PRICE_SOURCE_KEY);
            this.savedScrollInfos = savedInstanceState.getSparseParcelableArray(HIDING_SCROLL_INFOS_KEY);
        } else {
            priceSource = JStockApplication.instance.options.getPriceSource(country);
        }

        final FragmentManager fm = getFragmentManager();

        // The manager is created here when absent, before any other method of this fragment reads
        // it.
        if (JStockApplication.instance.portfolioManager == null) {
            final PortfolioFragmentBase pm = new PortfolioFragmentBase();
            JStockApplication.instance.portfolioManager = pm;
        }

        // A scanner fragment that outlived an earlier instance is found by tag and reused; its
        // target is set to this instance in both branches so scan results reach the current
        // fragment.
        realTimeStockMonitorFragment =
                (CodeScanFragment)fm.findFragmentByTag(REAL_TIME_STOCK_MONITOR_FRAGMENT);
        // Not created before, create a new one.
        if (realTimeStockMonitorFragment == null) {
            realTimeStockMonitorFragment = new CodeScanFragment();
            realTimeStockMonitorFragment.setTargetFragment(this, 0);
            try {
                final FragmentTransaction ft = fm.beginTransaction();
                ft.add(0, realTimeStockMonitorFragment, REAL_TIME_STOCK_MONITOR_FRAGMENT);
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // state has been saved; an IllegalStateException from the transaction is logged
                // and the fragment stays unattached.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                GuiUtils.logAnalyticsEvent("PortfolioFragmentFatal", "onCreate", e.getMessage());
            }
        }
        else {
            realTimeStockMonitorFragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.portfolio_fragment, container, false);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.appBarLayout = view.findViewById(R.id.app_bar_layout);

        final Bundle arguments = getArguments();
        final FragmentManager fragmentManager = getChildFragmentManager();
        final TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, arguments);

        this.pagerAdapter = adapter;
        viewPager.setAdapter(adapter);
        // With 3 pages the limit is 2, so every page stays alive whichever page is current, which
        // lets the layout listener reach all of them.
        viewPager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every page loses its listener first; each branch reattaches the new page's
                // listener through updateScrollInfo, and the cached currentFragment is updated
                // last.
                clearChildScrollInfo(PortfolioFragment.this);
                final int pos = tab.getPosition();
                final JStockFragmentActivity activity =
                        (JStockFragmentActivity)getActivity();
                switch (pos) {
                    case 0:
                        selectBuyTab();
                        break;

                    case 1: {
                        viewPager.setCurrentItem(pos);
                        activity.hideSearch();
                        finishActionMode();
                        JStockApplication.instance.options.setSelectedPortfolioType(Type.Sell);
                        activity.updateMenuItemVisibility();
                        final Fragment f = getCurrentFragment();
                        if (f instanceof SellPortfolioFragment) {
                            ((SellPortfolioFragment) f).reloadPortfolio();
                            GuiUtils.setAnalyticsScreen(getActivity(), "SellPortfolioFragment");
                        }
                        updateScrollInfo(pos);
                        break;
                    }

                    case 2: {
                        viewPager.setCurrentItem(pos);
                        activity.hideSearch();
                        finishActionMode();
                        JStockApplication.instance.options.setSelectedPortfolioType(Type.Dividend);
                        activity.updateMenuItemVisibility();

                        final Fragment f = getCurrentFragment();
                        if (f instanceof DividendFragment) {
                            final DividendFragment df = (DividendFragment)f;
                            final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;
                            // The page takes the manager's dividend summary, and its adapter is
                            // set up only once, when none exists and the page has a view.
                            if (pm != null && (df.portfolio = pm.dividendSummary) != null
                                    && df.adapter == null && df.getView() != null) {
                                df.setupAdapter();
                            }
                            GuiUtils.setAnalyticsScreen(getActivity(), "DividendFragment");
                        }

                        updateScrollInfo(pos);
                        break;
                    }

                    case 3:
                        viewPager.setCurrentItem(pos);
                        activity.hideSearch();
                        finishActionMode();
                        JStockApplication.instance.options.setSelectedPortfolioType(Type.Cash);
                        activity.updateMenuItemVisibility();
                        break;

                    default:
                        viewPager.setCurrentItem(pos);
                        break;
                }

                currentFragment = getCurrentFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs once: it removes itself at once, then uses the now measured bar height to give each
        // page its top offset and to build the scroll states.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int appBarHeight = getAppBarHeight();
                for (int i = 0, len = pagerAdapter.getCount(); i < len; i++) {
                    final Fragment f = getFragmentAt(i);
                    if (f instanceof ScrollableView) {
                        ((ScrollableView)f).setVisibleOffset(appBarHeight);
                    }
                }

                // Each state starts from the saved visibility; a saved hidden state is shown again
                // when the page's visible offset is below the bar height, e.g. an offset of 30
                // against a bar of 56.
                scrollStates.clear();
                final int appBarVisibleHeight = getAppBarHeight();
                for (int i = 0, len = pagerAdapter.getCount(); i < len; i++) {
                    final Fragment f = getFragmentAt(i);
                    if (f instanceof ScrollableView) {
                        final ScrollableView sv = (ScrollableView)f;
                        final HidingScrollInfo saved = savedScrollInfos.get(i);
                        final int visibleHeight = sv.getVisibleOffset();

                        final AppBarScrollInfo state;
                        if (saved == null) {
                            // We know this is a starting point, so assumes it's visible.
                            state = new AppBarScrollInfo(true, appBarVisibleHeight, visibleHeight);
                        } else if (!saved.mControlsVisible) {
                            // Hidden, but the visible height is now smaller than the app bar.
                            // Assume we aren't hiding then.
                            if (visibleHeight < appBarVisibleHeight) {
                                state = new AppBarScrollInfo(
                                        true,
                                        appBarVisibleHeight,
                                        visibleHeight);
                            }
                            else {
                                state = new AppBarScrollInfo(
                                        saved.mControlsVisible,
                                        appBarVisibleHeight,
                                        visibleHeight);
                            }
                        } else {
                            state = new AppBarScrollInfo(
                                    saved.mControlsVisible,
                                    appBarVisibleHeight,
                                    visibleHeight);
                        }
                        scrollStates.put(i, state);
                    }
                }

                // All listeners are detached, then only the current page's listener is attached
                // and the bar is set to its state.
                clearChildScrollInfo(PortfolioFragment.this);
                updateScrollInfo(viewPager.getCurrentItem());
                currentFragment = getCurrentFragment();
            }
        });

        // The Type order Buy, Sell, Dividend matches tab positions 0, 1 and 2.
        int selectedIndex = JStockApplication.instance.options.getSelectedPortfolioType().ordinal();

        // Coming from 'add to buy portfolio', always show the buy tab.
        if (arguments.containsKey("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO")) {
            selectedIndex = Type.Buy.ordinal();
        }

        // Selecting the tab calls onTabSelected.
        tabLayout.getTabAt(selectedIndex).select();

        // Tab 0 is already selected after setupWithViewPager, and selecting it again reports a
        // reselection instead of onTabSelected, so the buy setup is run directly.
        if (selectedIndex == 0) {
            selectBuyTab();
        }

        return view;
    }

    /**
     * Uses the weak reference from the adapter first; otherwise asks the child fragment manager
     * for the tag built from the pager id and position. A lookup that throws IllegalStateException
     * is logged and gives null.
     */
    public final Fragment getFragmentAt(int position) {
        final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(position);
        Fragment f = ref == null ? null : ref.get();

        if (f == null) {
            final String tag = GuiUtils.getFragmentTag(viewPager.getId(), position);
            try {
                f = getChildFragmentManager().findFragmentByTag(tag);
            } catch (IllegalStateException e) {
                GuiUtils.logAnalyticsEvent("PortfolioFragmentFatal", "getActiveFragment", e.getMessage());
                Log.e("PortfolioFragment", "", e);
            }
        }
        return f;
    }

    /**
     * Height is 0 before layout, so 48 dp converted by GuiUtils.dpToPx is used instead.
     */
    public final int getAppBarHeight() {
        final int appBarHeight = appBarLayout.getHeight();
        if (appBarHeight > 0) {
            return appBarHeight;
        }

        return GuiUtils.dpToPx(48f);
    }

    /**
     * Makes the manager and both portfolios share one real-time info object, under a lock on the
     * fragment. With none on the manager it adopts the buy portfolio's, else the sell portfolio's;
     * otherwise the manager's object is pushed to both portfolios.
     */
    public static void syncRealTimeInfo(PortfolioFragment pf, PortfolioFragmentBase pm) {
        synchronized (pf) {

            final PortfolioRealTimeInfo realTimeInfo = pm.realTimeInfo;
            final Portfolio portfolioDatabase = pm.buyPortfolio;
            final PortfolioDetail portfolio = pm.sellPortfolio;

            if (realTimeInfo == null) {
                // Take the real time info from whichever portfolio has one.
                if (null == realTimeInfo) {
                    if (portfolioDatabase != null) {
                        pm.realTimeInfo = portfolioDatabase.realTimeInfo;
                    }
                }

                if (pm.realTimeInfo == null) {
                    if (portfolio != null) {
                        pm.realTimeInfo = portfolio.realTimeInfo;
                    }
                }
            }
            else {
                if (portfolioDatabase != null) {
                    portfolioDatabase.realTimeInfo = realTimeInfo;
                }

                if (portfolio != null) {
                    portfolio.realTimeInfo = realTimeInfo;
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        if (resumed) return;

        // An exchange rate fragment left from an earlier instance is reused when currency exchange
        // is on for the country, and removed when it is off.
        final FragmentManager fm = getFragmentManager();
        exchangeRateMonitorFragment =
            (CurrencyFragment)fm.findFragmentByTag(EXCHANGE_RATE_MONITOR_FRAGMENT);
        if (JStockApplication.instance.options.isCurrencyExchangeEnable(country)) {
            if (exchangeRateMonitorFragment != null) {
                exchangeRateMonitorFragment.setTargetFragment(this, 0);
            } else {
                exchangeRateMonitorFragment = new CurrencyFragment();
                exchangeRateMonitorFragment.setTargetFragment(this, 0);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.add(0, exchangeRateMonitorFragment, EXCHANGE_RATE_MONITOR_FRAGMENT);
                ft.commitAllowingStateLoss();
                // A newly added exchange rate fragment gets the current pairs at once.
                restartExchangeRateMonitor();
            }
        } else if (exchangeRateMonitorFragment != null) {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.remove(exchangeRateMonitorFragment);
            ft.commitAllowingStateLoss();
            exchangeRateMonitorFragment = null;
        }

        // One scan speed from the options drives both the stock scanner and the rate poller; the
        // poller is changed under the manager's lock.
        final long scanSpeed = JStockApplication.instance.options.getScanSpeed();
        if (realTimeStockMonitorFragment != null) {
            final CodeScanner scanner = realTimeStockMonitorFragment.scanner;
            if (scanner != null) {
                scanner.setScanSpeed(scanSpeed);
            }
        }
        if (exchangeRateMonitorFragment != null) {
            final CurrencyRateService cm = exchangeRateMonitorFragment.currencyManager;
            if (cm != null) {
                synchronized (cm) {
                    cm.poller.setScanSpeed(scanSpeed);
                }
            }
        }

        final PriceSource newPriceSource =
                JStockApplication.instance.options.getPriceSource(country);
        final boolean priceSourceUnchanged = (newPriceSource == priceSource);
        boolean needsSprintBeforeRefresh = !priceSourceUnchanged;

        if (!priceSourceUnchanged) {
            priceSource = newPriceSource;
            // A new price source invalidates queued results, so the scanner is stopped, cleared
            // and started again; the scanner fragment must exist here.
            CodeScanner scanner = realTimeStockMonitorFragment.scanner;
            if (null != scanner) {
                scanner.stop();
                scanner.clear();
                realTimeStockMonitorFragment.startScanning();
            }
        }

        // After a price source change, currency updates are paused, the rates are refreshed, and
        // updates are resumed.
        if (needsSprintBeforeRefresh) {
            CurrencyFragment cf = exchangeRateMonitorFragment;
            if (null != cf) {
                cf.pauseCurrencyUpdates();
                CurrencyRateService cm = exchangeRateMonitorFragment.currencyManager;
                if (null != cm) {
                    cm.refresh();
                }
                exchangeRateMonitorFragment.resumeCurrencyUpdates();
            }
        }
        // Restarts a spinner refresh that was running when the state was saved.
        if (refreshPriceInProgress) {
            refreshPrices(true);
        }

        final PortfolioFragmentBase pm = JStockApplication.instance.portfolioManager;

        if (pm == null) {
            return;
        }

        // Loader ids 0, 1 and 2 load the buy, sell and dividend data. A loaded buy portfolio needs
        // its codes requeued; the sell codes are requeued unless the sell loader was just started.
        boolean requireRestartBuy = false;
        boolean requireRestartSell = true;

        if (pm.buyPortfolio == null) {
            getLoaderManager().initLoader(0, null, new PortfolioLoaderCallbacks2(this));
        } else {
            requireRestartBuy = true;
        }

        if (pm.sellPortfolio == null) {
            getLoaderManager().initLoader(1, null, new PortfolioLoaderCallbacks(this));
            requireRestartSell = false;
        }

        if (requireRestartBuy || requireRestartSell) {
            // The scanner is reset before the current portfolios' codes are queued again (reset
            // keeps queued codes, as the index screens need).
            realTimeStockMonitorFragment.scanner.reset();
            if (requireRestartBuy) {
                refreshBuyMonitor();
            }
            if (requireRestartSell) {
                refreshSellMonitor();
            }
        }

        if (pm.dividendSummary == null) {
            getLoaderManager().initLoader(2, null, new DividendLoaderCallbacks(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Turns the spinner off and drops a pending refreshTask so it cannot act after the views
        // are gone.
        super.onDestroyView();
        setSwipeRefreshing(false);
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Portfolio page type; Buy, Sell and Dividend have ordinals matching tab positions. It is
     * written to a Parcel by name, and valueOf throws IllegalArgumentException for an unknown
     * name.
     */
    public enum Type implements Parcelable {
        Buy,
        Sell,
        Dividend,
        Cash;

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel parcel) {
                return Type.valueOf(parcel.readString());
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(name());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
