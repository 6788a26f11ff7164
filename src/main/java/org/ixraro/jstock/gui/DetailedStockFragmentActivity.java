/*
 * Hosts the detail screen for one stock: it builds a stock info from the launch intent, a nested
 * bundle extra or a deep link, then shows a tabbed ViewPager or, when no stock info is found, an
 * error layout. The pager adapter creates one fragment per tab, each with its own copy of the
 * intent extras, and keeps weak references so the activity can later reach the live Info or News
 * fragment. Toolbar, tab strip and status bar colours follow the Info tab's chart colour; other
 * tabs use the theme defaults. Watchlist toggles and the incoming chart period are reported back
 * through a shared result intent.
 */
package org.ixraro.jstock.gui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.info.InfoFragment;
import app.info.SummaryChartSection;
import app.news.ItemAnimatorResetListener;
import app.news.MessageDateComparator;
import app.news.NewsAdapter2;
import app.news.NewsFragment;
import app.insider.InsiderFragment;
import app.earnings.FinanceFragment;
import app.dividend.DividendHistoryFragment;
import app.peer.PeerFragment;
import analysis.section.AnalysisFragment;
import note.NoteListFragment;
import config.AppConfig;
import org.ixraro.jstock.gui.portfolio.DetailedAnimation;

import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * Theme colours and icon resources are resolved once in onCreate into the int fields below, and
 * the pager, tab and menu fields are filled in later; in the error branch of onCreate the pager,
 * app bar, tab layout and adapter fields stay null.
 */
public class DetailedStockFragmentActivity extends AppCompatActivity {

    /**
     * The detailed stock tabs.
     */
    public enum Type implements Parcelable {
        /**
         * The declaration order matters: onCreate selects the initial tab from the chosen type's
         * ordinal, so reordering constants changes which tab opens first.
         */
        Info,
        News,
        Insider,
        Analysis,
        Finance,
        Dividend,
        Peer,
        Note
        ;

        // Parcelable implementation.
        @Override public int describeContents() { return 0; }
        /**
         * Parcels by constant name. Renaming a constant breaks values already written this way,
         * because valueOf in CREATOR throws IllegalArgumentException for an unknown name.
         */
        @Override public void writeToParcel(final Parcel dest, final int flags) { dest.writeString(name()); }
        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override public Type createFromParcel(Parcel source) { return Type.valueOf(source.readString()); }
            @Override public Type[] newArray(int size) { return new Type[size]; }
        };
    }

    public final SparseBooleanArray tabFlags = new SparseBooleanArray();

    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public TabLayout tabLayout;

    public DetailedStockPagerAdapter pagerAdapter;
    /**
     * A single result intent is reused for the whole activity lifetime, so the chart period echoed
     * in onCreate and the watchlist extras added on toggle end up in the same result.
     */
    public final Intent resultIntent = new Intent();

    public CoordinatorLayout coordinatorLayout;

    /**
     * true if the stock is in the Watchlist, false if it is not, null if the feature is not available.
     */
    public Boolean addRemoveFlag = null;
    public MenuItem watchlistMenuItem;
    public MenuItem sortMenuItem;
    public Toolbar toolbar;
    public StockInfo stockInfo;
    public TextView toolbarTitle;
    public float toolbarTitleSize;
    public Country country;

    public int defaultToolbarColor;

    public int defaultStatusBarColor;
    public int addIconRes;
    public int checkIconRes;

    public int accentColor;

    public int greenLineColor;
    public int redLineColor;

    public int positiveStatusBarColor;
    public int negativeStatusBarColor;

    public int snackbarActionColor;

    // Read from remote config in onCreate().
    public static boolean loadIntrinioDataFast = true;

    // This screen has a single pane on every device, so tabs load only while they are shown.
    public static final boolean isTwoPane = false;

    /**
     * Maps pager positions to tab fragments. Only positions 0 to getCount() - 1 are ever
     * requested. Position 2 switches between Insider and Note depending on extendedTabs, so
     * getItem and getPageTitle must change together.
     */
    public static final class DetailedStockPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        // Whether all tabs are shown, or only Info, News and Note.
        public final boolean extendedTabs;
        public final Bundle extras;

        // Weak references to the fragments created so far, keyed by position.
        public final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

        /**
         * The extras bundle is held without copying; getItem copies it per fragment instead, so
         * the fragments never share one arguments bundle.
         */
        public DetailedStockPagerAdapter(FragmentManager fm, final Bundle extras, final boolean extendedTabs) {
            super(fm);
            this.extras = extras;

            final StockInfo stockInfo = extras.getParcelable("INTENT_EXTRA_STOCK_INFO");

            this.extendedTabs = extendedTabs;
        }

        /**
         * With extended tabs this is one page per Type constant, 8 in all; otherwise Info, News
         * and Note, 3 pages.
         */
        @Override
        public final int getCount() {
            if (this.extendedTabs) {
                return Type.values().length;
            }
            return 3;
        }

        /**
         * Each case copies the shared extras into a fresh Bundle before calling setArguments. Any
         * position with no case falls through to null, which only happens if getCount() reports
         * more pages than there are cases.
         */
        @Override
        public final Fragment getItem(int position) {
            final Bundle args = extras;
            switch (position) {
                case 0: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new InfoFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 1: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new NewsFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 2: {
                    if (extendedTabs) {
                        final Bundle bundle = new Bundle();
                        bundle.putAll(args);
                        final Fragment fragment = new InsiderFragment();
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new NoteListFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 3: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new AnalysisFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 4: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new FinanceFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 5: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new DividendHistoryFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 6: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new PeerFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 7: {
                    final Bundle bundle = new Bundle();
                    bundle.putAll(args);
                    final Fragment fragment = new NoteListFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
            }
            return null;
        }

        /**
         * FragmentPagerAdapter may hand back a fragment that the FragmentManager already holds,
         * for example after the activity is recreated. Recording it here is what lets getFragment
         * find either a new fragment or a restored one.
         */
        @Override
        public final Fragment instantiateItem(ViewGroup container, int position) {
            // Remember the fragment, so that getFragment() can find it.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        /**
         * The weak reference is dropped first, so a position whose fragment has been torn down no
         * longer resolves through fragmentRefs.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            fragmentRefs.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Titles are read through the application instance rather than an activity context, so
         * this works from the static nested class.
         */
        @Override
        public final String getPageTitle(int position) {
            switch (position) {
            case 0: return JStockApplication.instance.getString(R.string.info);
            case 1: return JStockApplication.instance.getString(R.string.news);
            // With three tabs the third page is the notes list, so its title must be Note rather
            // than Insider, matching getItem case 2.
            case 2: return extendedTabs ? JStockApplication.instance.getString(R.string.insider) : JStockApplication.instance.getString(R.string.note);
            case 3: return JStockApplication.instance.getString(R.string.analysis);
            case 4: return JStockApplication.instance.getString(R.string.finance);
            case 5: return JStockApplication.instance.getString(R.string.dividend);
            case 6: return JStockApplication.instance.getString(R.string.peer);
            case 7: return JStockApplication.instance.getString(R.string.note);
            }
            return null;
        }
    }

    /**
     * Picks the starting bar colour before any chart colour is known. Only when the selected type
     * is Info is the colour stock specific: red line colour for a highlighted country, green
     * otherwise, including when the stock info or its country is missing. Every other type gets
     * defaultToolbarColor, so that field must be read before the first call in onCreate.
     */
    public final int getInitialColor() {
        final Type type = JStockApplication.instance.options.getSelectedDetailedStockType(country);

        if (type == Type.Info) {
            final StockInfo stockInfo = getIntent().getParcelableExtra("INTENT_EXTRA_STOCK_INFO");

            if (stockInfo != null) {
                final Country country = CountryUtils.findCountry(stockInfo.code);

                if (country != null) {
                    if (CountryUtils.isHighlighted(country)) {
                        return redLineColor;
                    } else {
                        return greenLineColor;
                    }
                } else {
                    return greenLineColor;
                }
            } else {
                return greenLineColor;
            }


        } else {
            return defaultToolbarColor;
        }
    }

    /**
     * Moves toolbar, tab strip and status bar toward newColor. Each one is skipped when it already
     * matches, set at once when its current colour reads as 0, and animated otherwise. The status
     * bar colour is not newColor itself but a mapped one: green line gives the positive colour,
     * red line the negative colour, and anything else the saved default.
     */
    public final void applyColor(int newColor) {
        final int toolbarColor = GuiUtils.getBackgroundColor(toolbar);

        if (toolbarColor != newColor) {
            if (toolbarColor == 0) {
                toolbar.setBackgroundColor(newColor);
            } else {
                GuiUtils.animateBackground(toolbar, toolbarColor, newColor);
            }
        }

        final int tabColor = GuiUtils.getBackgroundColor(tabLayout);

        if (tabColor != newColor) {
            if (tabColor == 0) {
                tabLayout.setBackgroundColor(newColor);
            } else {
                GuiUtils.animateBackground(tabLayout, tabColor, newColor);
            }
        }

        final Window window = getWindow();
        final int statusBarColor = window.getStatusBarColor();
        final int statusBarNewColor;

        // The comparisons use exact int equality, so a chart colour that differs from both
        // resolved line colours, even slightly, yields the default status bar colour.
        if (newColor == greenLineColor) {
            statusBarNewColor = positiveStatusBarColor;
        } else if (newColor == redLineColor) {
            statusBarNewColor = negativeStatusBarColor;
        } else {
            statusBarNewColor = defaultStatusBarColor;
        }

        if (statusBarColor != statusBarNewColor) {
            if (statusBarColor == 0) {
                window.setStatusBarColor(statusBarNewColor);
            } else {
                // ObjectAnimator sets the window's statusBarColor property through its setter, and
                // ArgbEvaluator blends per channel. Without it the int would be interpolated as a
                // plain number and pass through unrelated colours.
                final ObjectAnimator animator = ObjectAnimator.ofInt(window, "statusBarColor", statusBarColor, statusBarNewColor);
                animator.setEvaluator(new ArgbEvaluator());
                animator.addListener(new StatusBarColorListener(window, statusBarNewColor));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The duration is the platform's short animation time, read from the decor view's
                // resources.
                animator.setDuration(window.getDecorView().getResources().getInteger(android.R.integer.config_shortAnimTime));
                animator.start();
            }
        }
    }

    /**
     * Returns the fragment shown at a pager position, or null. The adapter's weak reference is
     * tried first. If it is absent or already cleared, the fragment is looked up by the tag
     * GuiUtils builds from the pager id and position.
     */
    public final Fragment getFragment(int position) {
        Fragment fragment = null;

        if (pagerAdapter != null) {
            final Reference<Fragment> ref = pagerAdapter.fragmentRefs.get(position);
            if (ref != null) {
                fragment = ref.get();
            }
        }

        if (fragment == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final String tag = GuiUtils.getFragmentTag(viewPager.getId(), position);
            // An IllegalStateException from the lookup is logged and reported to analytics and not
            // rethrown, so callers just see null.
            try {
                fragment = fm.findFragmentByTag(tag);
            } catch (IllegalStateException ex) {
                GuiUtils.logAnalyticsEvent("DetailedStockFragmentActivity", "getActiveFragment", ex.getMessage());
                Log.e("DetailedStockFragmentActivity", "", ex);
            }
        }

        return fragment;
    }

    /**
     * Resolves the page now selected in the pager. It needs viewPager, which is only set when
     * onCreate found a stock info.
     */
    public final Fragment getCurrentFragment() {
        return getFragment(viewPager.getCurrentItem());
    }

    /**
     * Re-colours the bars from the Info tab's chart when Info is the selected type; for any other
     * type it returns without changing colours.
     */
    public final void applyInfoColor() {
        final Type type = JStockApplication.instance.options.getSelectedDetailedStockType(country);

        if (type != Type.Info) {
            return;
        }

        // The Info tab is always at position 0.
        final Fragment fragment = getFragment(0);

        // Nothing happens if position 0 has no live InfoFragment yet. When the fragment exists but
        // its chart section is null, or reports colour 0, the stock based initial colour is used
        // instead.
        if (fragment instanceof InfoFragment) {
            int color = 0;

            final InfoFragment infoFragment = (InfoFragment)fragment;

            final SummaryChartSection summaryChartSection = infoFragment.chartSection;

            if (summaryChartSection != null) {
                color = summaryChartSection.currentColor();
            }

            if (color == 0) {
                // No chart color yet. Fall back to the initial color.
                applyColor(getInitialColor());
            } else {
                applyColor(color);
            }
        }
    }

    /**
     * The true state means the stock is already watched, so the item shows the check icon and
     * offers removal; false shows the add icon and offers adding.
     */
    public final void updateWatchlistIcon(final boolean flag) {
        if (flag) {
            watchlistMenuItem.setIcon(checkIconRes);
            watchlistMenuItem.setTitle(R.string.remove_from_watchlist);
        } else {
            watchlistMenuItem.setIcon(addIconRes);
            watchlistMenuItem.setTitle(R.string.add_to_watchlist);
        }
    }

    /**
     * Shows the sort item only for the News type. The watchlist item is shown for every other
     * type, but only when addRemoveFlag is non-null, meaning the caller passed the flag.
     */
    public final void updateMenuItems() {
        // Before the menu is inflated the items are null. Invalidating the menu makes the system
        // run onCreateOptionsMenu and then onPrepareOptionsMenu, which calls back in here with the
        // items set.
        if (sortMenuItem == null) {
            getDelegate().invalidateOptionsMenu();
            return;
        }

        final Type type = JStockApplication.instance.options.getSelectedDetailedStockType(country);

        if (type == Type.Info) {
            sortMenuItem.setVisible(false);
            watchlistMenuItem.setVisible(addRemoveFlag != null);
        } else if (type == Type.News) {
            sortMenuItem.setVisible(true);
            watchlistMenuItem.setVisible(false);
        } else {
            sortMenuItem.setVisible(false);
            watchlistMenuItem.setVisible(addRemoveFlag != null);
        }
    }

    /**
     * The order of steps is fixed. The theme is set before super.onCreate, and the theme
     * attributes resolved below depend on it. The stock info is settled in the intent before any
     * reader uses it. Colours are resolved before getInitialColor is first used. The adapter is
     * attached before the TabLayout is linked and a tab is selected.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (JStockOptions.isDarkThemeEnabled()) {
            setTheme(R.style.Theme_JStock_FitSystemWindows_Dark);
        } else {
            setTheme(R.style.Theme_JStock_FitSystemWindows_Light);
        }
        super.onCreate(savedInstanceState);

        // The remote flag is stored in a static field, so it is shared by every instance and
        // overwritten each time this screen is created.
        final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = AppConfig.getInstance();
        loadIntrinioDataFast = remoteConfig.getBoolean("load_intrinio_data_fast");
        GuiUtils.logAnalyticsEvent("load_intrinio_data_fast", Boolean.toString(loadIntrinioDataFast), null);

        // A stock info passed inside the bundle extra is moved into the intent.
        final Bundle extras = getIntent().getBundleExtra("INTENT_BUNDLE_EXTRA");
        // A stock info in the nested bundle extra is copied to the top-level
        // INTENT_EXTRA_STOCK_INFO, the key every later step reads.
        if (extras != null) {
            StockInfo extraStockInfo = extras.getParcelable("INTENT_EXTRA_STOCK_INFO");
            if (extraStockInfo != null) {
                getIntent().putExtra("INTENT_EXTRA_STOCK_INFO", extraStockInfo);
            }
        }

        final Uri uri = getIntent().getData();
        // A deep link is used only when it carries both code and symbol. It runs after the bundle
        // copy, so it overrides any stock info passed by extras.
        if (uri != null && uri.isHierarchical()) {
            String code = uri.getQueryParameter("code");
            String symbol = uri.getQueryParameter("symbol");

            if (code != null && symbol != null) {
                GuiUtils.logAnalyticsEvent("DetailedStockFragmentActivity", "deeplink", code);
                getIntent().putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)));
            }
        }

        // The incoming chart period is returned as is with RESULT_OK, so a caller gets its period
        // back even if the user changes nothing here.
        final Period period = getIntent().getParcelableExtra("INTENT_EXTRA_OLD_HISTORY_SUMMARY_CHART_PERIOD");
        if (period != null) {
            resultIntent.putExtra("INTENT_EXTRA_OLD_HISTORY_SUMMARY_CHART_PERIOD", (Parcelable) period);
            setResult(RESULT_OK, resultIntent);
        }

        // Reading the flag only when the extra is present keeps addRemoveFlag null otherwise,
        // which hides the watchlist item and makes the toggle a no-op.
        if (getIntent().hasExtra("INTENT_EXTRA_ADD_REMOVE_FLAG")) {
            addRemoveFlag = getIntent().getBooleanExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", true);
        }

        final FragmentManager fm = getSupportFragmentManager();

        {
            // The data fragment is found by tag first. After recreation the existing one is kept,
            // and a new one is added only on first creation.
            DetailedStockData detailedStockData = (DetailedStockData)fm.findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
            if (detailedStockData == null) {
                // The stock is moved into the data fragment and then removed from the intent. It
                // is therefore absent from getIntent().getExtras() when those extras are handed to
                // the pager adapter and on to every tab fragment.
                final Stock stock = getIntent().getParcelableExtra("INTENT_EXTRA_STOCK");
                getIntent().removeExtra("INTENT_EXTRA_STOCK");
                detailedStockData = new DetailedStockData();
                detailedStockData.stock = stock;
                fm.beginTransaction().add(detailedStockData, "DETAILED_STOCK_DATA_FRAGMENT").commit();
            }
        }

        setContentView(R.layout.detailed_stock_fragment_activity);

        // The stock info settled above also sets the country, which is the key for looking up the
        // selected detail type throughout the activity.
        stockInfo = getIntent().getParcelableExtra("INTENT_EXTRA_STOCK_INFO");
        if (stockInfo != null) {
            country = CountryUtils.findCountry(stockInfo.code);
        } else {
            country = null;
        }

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // One TypedValue is reused for every lookup. For colour attributes the resolved value is
        // read from data, and for the two icon attributes from resourceId.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = getTheme();

        accentColor = ContextCompat.getColor(this, R.color.accent_material_dark);

        theme.resolveAttribute(R.attr.addCircleOutlineIcon, typedValue, true);
        addIconRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.checkCircleIcon, typedValue, true);
        checkIconRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.greenHistorySummaryChartLineColor, typedValue, true);
        greenLineColor = typedValue.data;

        theme.resolveAttribute(R.attr.redHistorySummaryChartLineColor, typedValue, true);
        redLineColor = typedValue.data;

        theme.resolveAttribute(R.attr.statusBarPositiveColor, typedValue, true);
        positiveStatusBarColor = typedValue.data;

        theme.resolveAttribute(R.attr.statusBarNegativeColor, typedValue, true);
        negativeStatusBarColor = typedValue.data;

        theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        snackbarActionColor = typedValue.data;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The layout's own toolbar background is captured before it is replaced, and it becomes
        // the colour for non-Info types.
        defaultToolbarColor = GuiUtils.getBackgroundColor(toolbar);

        toolbar.setBackgroundColor(getInitialColor());

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        // Add up navigation.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // The title view and its original text size are kept, so the long symbol text set below
        // can be auto-sized from that starting size.
        toolbarTitle = GuiUtils.findToolbarTitle(toolbar);
        toolbarTitleSize = toolbarTitle.getTextSize();

        {
            final StockInfo stockInfo = getIntent().getParcelableExtra("INTENT_EXTRA_STOCK_INFO");
            if (stockInfo != null) {
                setTitle(GuiUtils.trimToWordBoundary(stockInfo.symbol.toString()));
                GuiUtils.autoSizeText(toolbarTitle, toolbarTitleSize);
            }
        }

        final Window window = getWindow();
        // The theme's status bar colour is saved before any change and becomes the fallback colour
        // used by applyColor.
        defaultStatusBarColor = window.getStatusBarColor();

        // The starting status bar colour follows the same rules as getInitialColor: negative for a
        // highlighted country under Info, positive for any other Info case, default otherwise.
        if (JStockApplication.instance.options.getSelectedDetailedStockType(country) == Type.Info) {
            final StockInfo stockInfo = getIntent().getParcelableExtra("INTENT_EXTRA_STOCK_INFO");

            if (stockInfo != null) {
                final Country country = CountryUtils.findCountry(stockInfo.code);

                if (country != null) {
                    if (CountryUtils.isHighlighted(country)) {
                        window.setStatusBarColor(negativeStatusBarColor);
                    } else {
                        window.setStatusBarColor(positiveStatusBarColor);
                    }
                } else {
                    window.setStatusBarColor(positiveStatusBarColor);
                }
            } else {
                window.setStatusBarColor(positiveStatusBarColor);
            }
        } else {
            window.setStatusBarColor(defaultStatusBarColor);
        }

        // Without a stock info the pager and app bar are hidden and an error panel with a feedback
        // button is shown instead; no adapter is created.
        if (stockInfo == null) {
            final View viewPager = findViewById(R.id.view_pager);
            viewPager.setVisibility(View.GONE);
            final View appBarLayout = findViewById(R.id.app_bar_layout);
            appBarLayout.setVisibility(View.GONE);

            final View errorLinearLayout = findViewById(R.id.error_linear_layout);
            errorLinearLayout.setVisibility(View.VISIBLE);
            final Button feedbackButton = errorLinearLayout.findViewById(R.id.feedback_button);

            GuiUtils.setTypefaceRecursive(errorLinearLayout.findViewById(R.id.primary_text_view), GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(errorLinearLayout.findViewById(R.id.secondary_text_view), GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(feedbackButton, GuiUtils.robotoLight);

            feedbackButton.setOnClickListener(new FeedbackClickListener(DetailedStockFragmentActivity.this));
        } else {
            final View errorLinearLayout = findViewById(R.id.error_linear_layout);
            errorLinearLayout.setVisibility(View.GONE);

            viewPager = (ViewPager)findViewById(R.id.view_pager);

            appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);

            tabLayout = (TabLayout)findViewById(R.id.tab_layout);

            // The full intent extras go to the adapter, including the stock info and the add and
            // remove flag, but not the stock, which was removed earlier.
            final Bundle args = getIntent().getExtras();
            pagerAdapter = new DetailedStockPagerAdapter(
                    getSupportFragmentManager(),
                    args,
                    false);

            viewPager.setAdapter(pagerAdapter);
            // The adapter is built with extendedTabs false, so itemCount here is 3.
            final int itemCount = pagerAdapter.getCount();

            final int offscreenPageLimit;

            if (loadIntrinioDataFast) {
                final int boundary = (int)remoteConfig.getLong("max_offscreen_page_limit_for_load_intrinio_data_fast");
                // The limit is bounded by both the remote value and itemCount - 1, with a floor of
                // 1. For example, a remote value of 5 with 3 pages gives min(5, max(1, 2)) = 2,
                // keeping every other page alive.
                offscreenPageLimit = Math.min(boundary, Math.max(1, itemCount - 1));

                GuiUtils.logAnalyticsEvent("max_offscreen_page_limit_for_load_intrinio_data_fast", Integer.toString(boundary), null);
            } else {
                // Without the remote flag the cap is 3. With 3 pages this gives min(3, 2) = 2.
                offscreenPageLimit = Math.min(3, Math.max(1, itemCount - 1));
            }

            viewPager.setOffscreenPageLimit(offscreenPageLimit);

            // More than 4 tabs would not fit side by side, so they scroll; with 3 tabs the strip
            // uses fixed mode.
            if (itemCount > 4) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            tabLayout.setupWithViewPager(viewPager);

            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );

            // The tab strip starts in the same colour as the toolbar, set above, so both bars
            // match before any chart colour arrives.
            tabLayout.setBackgroundColor(getInitialColor());
            final Type type = JStockApplication.instance.options.getSelectedDetailedStockType(country);

            // Listeners are attached before the tab is selected below, so a page change caused by
            // that selection already reaches the page listener.
            final AppBarOffsetListener appBarOffsetListener = new AppBarOffsetListener(this);
            appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);

            final DetailedStockPageListener detailedStockPageListener = new DetailedStockPageListener(this);
            viewPager.addOnPageChangeListener(detailedStockPageListener);

            // The type's ordinal is clamped into the range of existing tabs. With 3 tabs, Info (0)
            // and News (1) open their own pages, while Note (7) or any later type such as Analysis
            // (3) is clamped to 2, the third tab.
            final int selectedIndex = Math.max(0, Math.min(tabLayout.getTabCount() - 1, type.ordinal()));
            tabLayout.getTabAt(selectedIndex).select();
        }
    }

    /**
     * Keeps references to the sort and watchlist items for updateMenuItems and the toggle handler.
     * The icon is set only when a flag was passed; otherwise the watchlist item keeps its menu
     * resource state.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detailed_stock_menu, menu);

        sortMenuItem = menu.findItem(R.id.menu_sort);
        watchlistMenuItem = menu.findItem(R.id.menu_toggle_add_to_watchlist);

        if (addRemoveFlag != null)
        {
            updateWatchlistIcon(addRemoveFlag);
        }
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed each time the menu is prepared, so it follows the currently
        // selected type.
        updateMenuItems();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up navigation goes through onBackPressed. Sort and the watchlist toggle are consumed here.
     * Any other item goes to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Handling home on our end instead of system.
            onBackPressed();
            return true;
        } else if (id == R.id.menu_sort) {
            // Sorting applies only when the current page is the news fragment with a live list.
            final Fragment fragment = getCurrentFragment();
            if (fragment instanceof NewsFragment) {
                NewsFragment newsFragment = (NewsFragment)fragment;
                final RecyclerView recyclerView = newsFragment.recyclerView;

                if (recyclerView != null) {

                    // A sort is accepted only once the news section has loaded and has messages,
                    // and no load triggered by a pull or press is running. The recycler view must
                    // also have no item animator, so a tap while one is still attached does
                    // nothing.
                    if ((newsFragment.newsItems != null && newsFragment.newsItems.getState() == Section.State.LOADED) &&
                            (newsFragment.messages != null && !newsFragment.messages.isEmpty()) &&
                            (newsFragment.loadState != DetailedStockData.FetchState.PressedVirtual && newsFragment.loadState != DetailedStockData.FetchState.PressedReal) &&
                            recyclerView.getItemAnimator() == null
                            ) {
                        // The animator installed here is handed a reset listener tied to the
                        // recycler view, which is how the guard above can be satisfied again
                        // later.
                        final DetailedAnimation animation = new DetailedAnimation();
                        animation.animationListener = new ItemAnimatorResetListener(recyclerView);
                        recyclerView.setItemAnimator(animation);
                        final NewsAdapter2 adapter = newsFragment.newsItems;
                        // The adapter's own message list is sorted in place, then copied into the
                        // fragment and shared with the data fragment so they hold the same order.
                        final List<Message> messages = adapter.messages;
                        // Sort by date; the direction flips on every sort.
                        Collections.sort(messages, new MessageDateComparator(newsFragment.direction));
                        newsFragment.messages = new ArrayList<>(messages);
                        newsFragment.stockDataFragment.newsMessages = newsFragment.messages;
                        // Negating the direction reverses the next sort, for example newest first
                        // on one tap and oldest first on the next.
                        newsFragment.direction = -newsFragment.direction;
                        // A remove of every row followed by an insert of every row makes the
                        // animator play the whole section out and in, rather than sending a single
                        // data-changed event.
                        newsFragment.adapter.notifyItemRangeRemovedFromSection(newsFragment.newsItems, 0, newsFragment.newsItems.messages.size());
                        newsFragment.adapter.notifyItemRangeInsertedInSection(newsFragment.newsItems, 0, newsFragment.newsItems.getContentItemsTotal());
                    }
                }
            }

            GuiUtils.logAnalyticsEvent("DetailedStockFragmentActivity", "menu", "sort");
            return true;
        } else if (id == R.id.menu_toggle_add_to_watchlist) {
            // The toggle does nothing when the caller passed no flag, though the item is still
            // consumed.
            if (addRemoveFlag != null) {
                addRemoveFlag = !addRemoveFlag;
                // The stock info and the new state are written together, and setResult runs after
                // each toggle. The caller therefore sees only the final state, and the chart
                // period stored earlier stays in the same intent.
                resultIntent.putExtra("INTENT_EXTRA_STOCK_INFO", this.stockInfo);
                resultIntent.putExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", addRemoveFlag.booleanValue());
                updateWatchlistIcon(addRemoveFlag);
                // The snackbar text is built from a template chosen by the new state, with the
                // stock code in the accent colour.
                final SpannableStringBuilder ssb = GuiUtils.buildCodeSpan(this, addRemoveFlag ? R.string.watching_now_template : R.string.stop_watching_template, stockInfo.code, accentColor);
                Snackbar.make(coordinatorLayout, ssb, Snackbar.LENGTH_LONG).show();
                setResult(RESULT_OK, resultIntent);

                GuiUtils.logAnalyticsEvent("DetailedStockFragmentActivity", "menu", addRemoveFlag ? "add" : "remove");
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
