/*
 * Runs the app's main screen: a drawer of home menu rows and a content area that holds a
 * watchlist, portfolio or index fragment, plus a toolbar search box fed by a separately started
 * AutoCompleteService. selectMenuRow swaps the content fragment and tears down the old fragment's
 * monitor fragments, clears stored alerts, rebinds the search listeners and records the row in the
 * shared activeHomeMenuRowInfo. The service is started in onStart, bound through
 * OptionsServiceConnection and sent the options as message 1, while IncomingHandler applies search
 * results by message code, using them only while they still match the typed text. onPause saves
 * options and lists through saveState, schedules background alerts and refreshes widgets; onResume
 * cancels the alarm, registers on the event bus and may show the startup lock. Menu items are
 * captured in onCreateOptionsMenu, and their visibility follows the selected row type and
 * portfolio type.
 */
package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.internal.ads.IexStockInfoRefreshTask;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import haibison.android.lockpattern.LockPatternActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import callback.OpenFromCloudResultHandler;
import callback.PostNotificationsPermissionCallback;
import callback.SaveToCloudEventHandler;
import app.cloud.DriveBackupManager;
import app.cloudfiles.LoadFromCloudTaskFragment;
import app.cloudfiles.SaveToCloudTaskFragment;
import storage.PortfolioDao;
import com.squareup.otto.Subscribe;
import lockpattern.LockPatternPreferences;
import messaging.TopicSuccessCallback;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import network.NetworkUtils;
import app.news3.NewsServerRegistry;
import app.promo.PremiumPrompt;
import app.promo.ShopBillingListener;
import app.promo.ShopFeatures;
import app.info.EngineShutdownTask;
import app.info.SummaryChartLoader;
import app.sync.FileSyncQueue;

import org.ixraro.jstock.alert.AlarmBroadcastReceiver;
import org.ixraro.jstock.engine.AutoCompleteService;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryCodeLoader;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.HistoryResultEngine;
import org.ixraro.jstock.engine.MatchSetType;
import org.ixraro.jstock.engine.MatchType;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.ResultSetType;
import org.ixraro.jstock.engine.ResultType;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoSetType;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;
import org.ixraro.jstock.gui.charting.BuyPieChartFragmentActivity;
import org.ixraro.jstock.gui.charting.DividendBarChartFragmentActivity;
import org.ixraro.jstock.gui.charting.EngineShutdownRunnable;
import org.ixraro.jstock.gui.charting.HistoryChartFragment;
import org.ixraro.jstock.gui.charting.PerformanceChartFragmentActivity;
import org.ixraro.jstock.gui.charting.SellPieChartFragmentActivity;
import org.ixraro.jstock.gui.portfolio.AutoHideScrollListener;
import org.ixraro.jstock.gui.portfolio.NewDividendFragmentActivity;
import org.ixraro.jstock.gui.portfolio.NewSellPortfolioFragmentActivity;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import org.ixraro.jstock.gui.portfolio.ScrollableView;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.gui.widget.JStockAppWidgetIndexProvider;
import org.ixraro.jstock.gui.widget.JStockAppWidgetProvider;
import org.ixraro.jstock.network.ConnectivityChangeBroadcastReceiver;
import org.ixraro.jstock.notification.NotificationHelper;
import org.ixraro.jstock.portfolio.Transaction;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.watchlist.WatchlistInfo;

/**
 * Implements DialogResultListener so the cloud confirm dialogs report back through
 * onPositionSelected and onDismissed. Most state sits in public fields that listener classes and
 * fragments read and write directly.
 */
public class JStockFragmentActivity extends AppCompatActivity implements DialogResultListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * Created in onCreate and driven both by real drawer slides and by the search animations;
     * menu_search and collapseSearchAnimation set its searchOpen flag while they animate the icon.
     */
    public JStockDrawerToggle drawerToggle;

    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    public TextView titleView;
    public float titleTextSize;

    public int simpleLayoutIconRes;
    public int detailedLayoutIconRes;
    public int shoppingCartIconRes;
    public int snackbarActionTextColor;

    public ImageSpan shopImageSpan;

    /**
     * Created in onCreate, asked for subscription support by the shop item and
     * onPrepareOptionsMenu, and destroyed in onDestroy.
     */
    public BillingManager billingHelper;

    public HomeMenuFragment homeMenuFragment;

    /**
     * registerForActivityResult has to be called before the activity is started, and a field
     * initializer meets that. The launcher is used by onStockAlertClicked and by the fragment
     * result listener that onCreate registers.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new PostNotificationsPermissionCallback(this));

    /**
     * Cleared when the collapse animation ends. While it is set, onBackPressed calls closeSearch
     * instead of its normal handling.
     */
    public volatile boolean searchAnimating = false;

    // Deprecated. Better to abandon the writing of this field. When we need
    // information about active home menu row info, read it from
    // JStockOptions.
    @Deprecated
    public HomeMenuRowInfo activeHomeMenuRowInfo = null;

    /**
     * Every item field stays null until onCreateOptionsMenu runs. updateMenuItemVisibility treats
     * a null stockAlertItem as a sign that the menu is not built yet.
     */
    public MenuItem addItem = null;
    public MenuItem searchItem = null;
    public MenuItem buySummaryChartItem = null;
    public MenuItem sellSummaryChartItem = null;
    public MenuItem dividendChartItem = null;
    public MenuItem performanceChartItem = null;
    public MenuItem layoutItem = null;
    public MenuItem openFromCloudItem = null;
    public MenuItem saveToCloudItem = null;
    public MenuItem stockAlertItem = null;
    public MenuItem shopItem = null;
    public MenuItem settingsItem = null;
    public MenuItem feedbackItem = null;

    public Toolbar toolbar = null;

    public FrameLayout contentFrame = null;

    public JStockSearchView searchView = null;

    /**
     * Set when the stock alert screen, started with request 38, returns result code 7.
     */
    public volatile boolean stockAlertChanged = false;

    /**
     * A value of 0 means no pending item. handleIntentExtras fills it from launch extras, and
     * handlePendingMenuItem replays and then resets it once the options menu exists.
     */
    public int pendingMenuId = 0;
    /**
     * Used by selectMenuRow when it builds a PortfolioFragment. It is passed on as an argument and
     * then cleared, so it is used once.
     */
    public StockInfo pendingBuyStockInfo = null;
    public HomeMenuRowInfo pendingRowInfo = null;

    public Menu optionsMenu = null;

    /**
     * Starts true so that onResume does not show the lock on a fresh launch, where onCreate
     * already schedules it after the first layout. The settings item sets it to whether a pattern
     * exists before settings open, and onResume compares it with the pattern afterward. It
     * survives recreation through the saved instance state.
     */
    public boolean startupLockEnabled = true;

    /**
     * Created in onStart when null and handed to the next instance across configuration changes by
     * onRetainCustomNonConfigurationInstance. onStop nulls it once the activity is finishing and
     * the service has been stopped.
     */
    public Intent serviceIntent = null;

    /**
     * Bound in onStart, unbound in onStop and rebound by restartAutoCompleteService.
     */
    public final OptionsServiceConnection serviceConnection = new OptionsServiceConnection();

    /**
     * Messages delivered to this Messenger are dispatched to IncomingHandler on the looper of the
     * thread that constructs the activity.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler(this));

    /**
     * Registered on the search view in onCreate.
     */
    public final ImeBackListener imeBackListener = new ImeBackListener();

    /**
     * Applies a stock info search result to the toolbar autocomplete. When a watchlist is shown,
     * each entry's added flag first records whether its code is already in the watchlist. Under
     * the autocomplete's lock, the result is used only if its searched string equals the current
     * trimmed text. For example, a result for "AP" that arrives after the user has typed "APP" is
     * dropped.
     */
    public static void applyStockInfoSet(JStockFragmentActivity activity, StockInfoSetType stockInfoSetType) {
        final Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof WatchlistFragment) {
            // Incoming codes need to be consistent with watchlist's.
            final WatchlistFragment view = (WatchlistFragment) fragment;
            if (view.watchlistData != null) {
                for (StockInfoType stockInfoType : stockInfoSetType.stockInfoTypes) {
                    stockInfoType.added = view.isInWatchlist(stockInfoType.stockInfo.code);
                }
            }
        }
        final JStockAutoCompleteTextView autoComplete = activity.searchView.autoComplete;
        synchronized (autoComplete.lock) {
            final String text = autoComplete.getText().toString().trim();
            // Ignore stale results, which no longer match the typed text.
            if (stockInfoSetType.searchedString.equals(text)) {
                ListAdapter adapter = autoComplete.getAdapter();
                // The info adapter and its click listener are reinstalled only when a different
                // adapter is in place.
                if (adapter != autoComplete.infoAdapter) {
                    autoComplete.setAdapter(autoComplete.infoAdapter);
                    autoComplete.setOnItemClickListener(autoComplete.itemClickListener);
                }
                // Change notification is turned off on both adapters so that clear and addAll
                // don't each redraw the list; the single notifyDataSetChanged below publishes the
                // final contents. The stock adapter is emptied here but not refilled.
                autoComplete.infoAdapter.setNotifyOnChange(false);
                autoComplete.stockAdapter.setNotifyOnChange(false);
                autoComplete.infoAdapter.clear();
                autoComplete.stockAdapter.clear();
                JStockAutoCompleteTextView.StockInfoAdapter stockInfoAdapter = autoComplete.infoAdapter;
                // The adapter keeps the query it was filled for.
                stockInfoAdapter.query = stockInfoSetType.searchedString;
                stockInfoAdapter.addAll(stockInfoSetType.stockInfoTypes);
                autoComplete.infoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Follows the same flow as applyStockInfoSet for ResultSetType results. Watchlist membership
     * is tested with a Code built from each result's display code, and showSuggestions is called
     * only when result.Query still equals the trimmed input.
     */
    public static void applyResultSet(JStockFragmentActivity activity, ResultSetType result) {
        final Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof WatchlistFragment) {
            // Incoming codes need to be consistent with watchlist's.
            final WatchlistFragment view = (WatchlistFragment) fragment;
            if (view.watchlistData != null) {
                for (ResultType result1 : result.Result) {
                    result1.added = view.isInWatchlist(Code.newInstance(result1.getDispCode()));
                }
            }
        }
        final JStockAutoCompleteTextView autoComplete = activity.searchView.autoComplete;
        synchronized (autoComplete.lock) {
            final String text = autoComplete.getText().toString().trim();
            if (result.Query.equals(text)) {
                autoComplete.showSuggestions(result.Query, result.Result);
            }
        }
    }

    /**
     * Any id other than 41 or 42 is ignored. In both cases the stored credential state is cleared,
     * and the handler matching the chosen action is passed along.
     */
    @Override
    public final void onPositionSelected(int positionId) {
        // 41: open from cloud confirmed. 42: save to cloud confirmed.
        if (positionId == 41) {
            DriveBackupManager.clearCredentialState(new OpenFromCloudResultHandler(this));
        } else if (positionId == 42) {
            DriveBackupManager.clearCredentialState(new SaveToCloudEventHandler(this));
        }
    }

    /**
     * Hands the service intent to the recreated activity, which reads it in onCreate, so onStart
     * reuses it instead of starting the service again.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return serviceIntent;
    }

    /**
     * Animates the toolbar navigation icon back over 300 ms by feeding values from 1 down to 0
     * into drawerToggle.onDrawerSlide, with searchOpen set while it runs. When the animation ends,
     * the flag is cleared and the drawer is unlocked, since menu_search locked it closed.
     * searchAnimating is reset at the same time.
     */
    public final void collapseSearchAnimation() {
        drawerToggle.searchOpen = true;

        //animate the menu icon between states
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawerToggle.searchOpen = false;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        searchAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );

        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        drawerToggle.onDrawerSlide(navigationView, value);
                    }

                }
        );

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Hides the search box without the extra steps of closeSearch. The icon animation runs only if
     * the box was visible, so calling this while search is already hidden leaves the icon alone.
     * Menu items are restored, and a portfolio's layout, which menu_search hid, is shown again.
     */
    public final void hideSearch() {
        if (searchView.getVisibility() == View.VISIBLE) {
            collapseSearchAnimation();
        }

        // The keyboard is hidden before the view goes away, and the text is cleared so the next
        // search starts empty.
        searchView.setImeVisibility(false);
        searchView.setVisibility(View.GONE);
        searchView.setText("");
        updateMenuItemVisibility();
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof PortfolioFragment) {
            ((PortfolioFragment) fragment).setLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * The content fragment is whatever sits in R.id.content. selectMenuRow replaces it, so callers
     * test its type every time.
     */
    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Replays a menu selection requested through launch extras. It waits until the options menu
     * exists and the pending id is non-zero. If the id matches no item, the pending id is kept for
     * a later call. The id is cleared only after onOptionsItemSelected returns.
     */
    public final void handlePendingMenuItem() {
        final Menu optionsMenu = this.optionsMenu;
        if (optionsMenu == null) {
            return;
        }
        final int pendingMenuId = this.pendingMenuId;
        if (pendingMenuId == 0) {
            return;
        }
        final MenuItem item = optionsMenu.findItem(pendingMenuId);
        if (item == null) {
            return;
        }
        onOptionsItemSelected(item);
        this.pendingMenuId = 0;
    }

    /**
     * Reads one of two sets of extras from a launch or new intent into the pending fields. One set
     * is a HomeMenuRowInfo with an optional menu id and buy stock info; the other is a
     * WatchlistInfo, which is turned into a watchlist row of size 0. When both are present, the
     * home row set wins.
     */
    public final void handleIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        if (extras.containsKey("INTENT_EXTRA_HOME_MENU_ROW_INFO")) {
            final HomeMenuRowInfo homeMenuRowInfo = (HomeMenuRowInfo) extras.getParcelable("INTENT_EXTRA_HOME_MENU_ROW_INFO");
            if (homeMenuRowInfo != null) {
                pendingMenuId = extras.getInt("INTENT_EXTRA_CLICKED_OPTIONS_MENU");
                pendingBuyStockInfo = (StockInfo) extras.getParcelable("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO");
                pendingRowInfo = homeMenuRowInfo;
            }

            // The extras are removed whether or not a row was read, so the same intent, returned
            // again by getIntent, does not queue the action twice.
            intent.removeExtra("INTENT_EXTRA_HOME_MENU_ROW_INFO");
            intent.removeExtra("INTENT_EXTRA_CLICKED_OPTIONS_MENU");
            intent.removeExtra("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO");
        }
        else if (extras.containsKey("INTENT_EXTRA_BEST_WATCHLIST_INFO")) {
            final WatchlistInfo watchlistInfo = (WatchlistInfo) extras.get("INTENT_EXTRA_BEST_WATCHLIST_INFO");
            if (watchlistInfo != null) {
                pendingMenuId = extras.getInt("INTENT_EXTRA_CLICKED_OPTIONS_MENU");
                pendingRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, watchlistInfo.country, watchlistInfo.name, 0);
            }
            intent.removeExtra("INTENT_EXTRA_BEST_WATCHLIST_INFO");
            intent.removeExtra("INTENT_EXTRA_CLICKED_OPTIONS_MENU");
        }
    }

    /**
     * Unlike hideSearch, this always runs the collapse animation. For a portfolio, the layout is
     * shown again and a ScrollRunnable is posted to the header, so it runs after the current
     * layout pass. For a watchlist, a visible instruction view restarts its drag animation with
     * true, the opposite of the false that menu_search passes.
     */
    public final void closeSearch() {
        collapseSearchAnimation();
        searchView.setImeVisibility(false);
        searchView.setVisibility(View.GONE);
        searchView.setText("");
        updateMenuItemVisibility();
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof PortfolioFragment) {
            PortfolioFragment view = (PortfolioFragment) fragment;

            view.setLayoutVisibility(View.VISIBLE);

            final View headerView = view.appBarLayout;
            if (headerView != null) {
                headerView.post(new ScrollRunnable(this, headerView));
            }
        } else if (fragment instanceof WatchlistFragment) {
            WatchlistFragment view = (WatchlistFragment) fragment;
            if (view.instructionView != null && view.instructionView.getVisibility() == View.VISIBLE) {
                view.instructionView.startDragAnimation(true);
            }
        }
    }

    /**
     * Detaches every query click listener before attaching a new SearchSubmitListener. Because of
     * this, calling it from onCreate and again on each row change leaves exactly one listener.
     */
    public final void bindFirstSearchSource() {
        this.searchView.autoComplete.queryClickSignal.detachAll();
        final JStockSearchView searchView = this.searchView;
        final SearchSubmitListener searchSubmitListener = new SearchSubmitListener(this);
        searchView.autoComplete.queryClickSignal.attach(searchSubmitListener);
    }

    /**
     * Uses the same detach-then-attach pattern for text changes with SearchQueryListener. The
     * index row only detaches, so typing there reaches no query listener.
     */
    public final void bindSecondSearchSource() {
        this.searchView.autoComplete.textChangedSignal.detachAll();
        final JStockSearchView searchView = this.searchView;
        final SearchQueryListener searchQueryListener = new SearchQueryListener(this);
        searchView.autoComplete.textChangedSignal.attach(searchQueryListener);
    }

    /**
     * Dismissing the confirm dialogs needs no action.
     */
    @Override
    public final void onDismissed() {
    }

    /**
     * Used when a message to the service fails. The messenger is nulled first so that sendMessage
     * quietly drops messages until the new connection arrives, and onServiceConnected then resends
     * the options. Unbinding throws IllegalArgumentException when nothing is bound; that is logged
     * and ignored. The service is stopped and started again before binding, because bindService
     * with flags 0 does not create the service by itself.
     */
    public final void restartAutoCompleteService() {
        final OptionsServiceConnection serviceConnection = this.serviceConnection;
        serviceConnection.messenger = null;
        try {
            unbindService(serviceConnection);
        }
        catch (IllegalArgumentException exp) {
            // Association with the service isn't existed ? Log, and bypass the error.
            Log.e("JStockFragmentActivity", "", exp);
        }
        stopService(serviceIntent);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, 0);
    }

    /**
     * Without internet it returns early, with a toast only when showMessage is set. Otherwise the
     * shown fragment's refresh method is called; a false return, or a fragment of any other type,
     * counts as nothing to refresh. onInternetAvailable calls this with false, so an automatic
     * refresh stays silent.
     */
    public final void refresh(boolean showMessage) {
        if (!NetworkUtils.isInternetAvailable(JStockApplication.instance)) {
            if (showMessage) {
                GuiUtils.showShortToast(R.string.internet_connection_not_available);
            }
            return;
        }

        final Fragment fragment = getCurrentFragment();
        final boolean nothingToRefresh;
        if (fragment instanceof WatchlistFragment) {
            nothingToRefresh = !((WatchlistFragment) fragment).refreshPrices(showMessage);
        } else if (fragment instanceof PortfolioFragment) {
            nothingToRefresh = !((PortfolioFragment) fragment).refreshPrices(showMessage);
        } else if (fragment instanceof IndexFragment) {
            nothingToRefresh = !((IndexFragment) fragment).refreshIndices(showMessage);
        } else {
            nothingToRefresh = true;
        }

        if (nothingToRefresh && showMessage) {
            GuiUtils.showShortToast(R.string.nothing_to_refresh);
        }
    }

    /**
     * Updates the count shown beside the active row in the home menu from the data the current
     * fragment holds. A size of -1 means the count can't be known, for example because the shown
     * fragment does not match the row type or its data isn't loaded yet; in that case nothing
     * changes.
     */
    public final void refreshMenuRowSize() {
        final HomeMenuRowInfo activeHomeMenuRowInfo = this.activeHomeMenuRowInfo;
        final HomeMenuFragment homeMenuFragment = this.homeMenuFragment;
        if (homeMenuFragment == null || activeHomeMenuRowInfo == null) {
            return;
        }

        final Fragment fragment = getCurrentFragment();
        final HomeMenuRowInfo.Type type = activeHomeMenuRowInfo.type;
        int size;
        if (type == HomeMenuRowInfo.Type.Watchlist) {
            if (fragment instanceof WatchlistFragment && ((WatchlistFragment) fragment).watchlistData != null) {
                size = ((WatchlistFragment) fragment).watchlistData.stocks.size();
            } else {
                size = -1;
            }
        } else if (type == HomeMenuRowInfo.Type.Portfolio) {
            if (fragment instanceof PortfolioFragment) {
                final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                if (portfolioManager != null) {
                    // First non-empty of buy, sell and dividend decides the size.
                    if (portfolioManager.buyPortfolio == null || (size = portfolioManager.buyPortfolio.rows.size()) <= 0) {
                        if (portfolioManager.sellPortfolio == null || (size = portfolioManager.sellPortfolio.rows.size()) <= 0) {
                            if (portfolioManager.dividendSummary == null || (size = portfolioManager.dividendSummary.dividends.size()) <= 0) {
                                // All three lists are empty or null here. The size is 0 only if
                                // all three exist, otherwise -1. For example, buy with no rows,
                                // sell null and dividends empty gives -1, while buy null and sell
                                // with 3 rows gives 3, because the null test skips buy's
                                // assignment.
                                if (portfolioManager.buyPortfolio == null || portfolioManager.sellPortfolio == null || portfolioManager.dividendSummary == null) {
                                    size = -1;
                                } else {
                                    size = 0;
                                }
                            }
                        }
                    }
                } else {
                    size = -1;
                }
            } else {
                size = -1;
            }
        } else {
            if (type == HomeMenuRowInfo.Type.Index && fragment instanceof IndexFragment
                    && ((IndexFragment) fragment).indexList != null) {
                size = ((IndexFragment) fragment).indexList.indices.size();
            } else {
                size = -1;
            }
        }

        if (size == -1) {
            return;
        }

        final HomeMenuRowInfo homeMenuRowInfo = HomeMenuRowInfo.newInstance(activeHomeMenuRowInfo.type, activeHomeMenuRowInfo.country, activeHomeMenuRowInfo.name, size);
        // The lookup key is a fresh row carrying the new size. For a row whose count changed to be
        // found here and in the loops below, HomeMenuRowInfo equality has to match rows that store
        // a different size.
        final View rowView = (View) homeMenuFragment.rowViews.get(homeMenuRowInfo);
        if (rowView == null) {
            return;
        }

        final TextView sizeTextView = (TextView) rowView.findViewById(R.id.size);
        // Returns early when the text already shows the size, which also skips the list and option
        // updates below.
        final String oldText = sizeTextView.getText().toString();
        final String newText = "" + homeMenuRowInfo.getSize();
        if (oldText.equals(newText)) {
            return;
        }

        // The text is set directly on the main thread and posted to the main looper from any other
        // thread, since views may only be touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sizeTextView.setText(newText);
        } else {
            new Handler(Looper.getMainLooper()).post(new SetTextRunnable(sizeTextView, newText));
        }

        // Stores the new size on the matching entry of the watchlist or portfolio list and sets
        // loaded, which makes saveState queue that list for saving.
        final HomeMenuRowInfo.Type rowType = homeMenuRowInfo.type;
        if (rowType == HomeMenuRowInfo.Type.Watchlist) {
            Iterator iterator = homeMenuFragment.rows.watchlists.items.iterator();
            while (iterator.hasNext()) {
                HomeMenuRowInfo info = (HomeMenuRowInfo) iterator.next();
                if (info.equals(homeMenuRowInfo)) {
                    if (info.getSize() != homeMenuRowInfo.getSize()) {
                        info.setSize(homeMenuRowInfo.getSize());
                        homeMenuFragment.rows.watchlists.loaded = true;
                    }
                    return;
                }
            }
            return;
        }

        if (rowType == HomeMenuRowInfo.Type.Portfolio) {
            Iterator iterator = homeMenuFragment.rows.portfolios.items.iterator();
            while (iterator.hasNext()) {
                HomeMenuRowInfo info = (HomeMenuRowInfo) iterator.next();
                if (info.equals(homeMenuRowInfo)) {
                    if (info.getSize() != homeMenuRowInfo.getSize()) {
                        info.setSize(homeMenuRowInfo.getSize());
                        homeMenuFragment.rows.portfolios.loaded = true;
                    }
                    return;
                }
            }
            return;
        }

        // The index row is kept separately from the two lists, and its size is also written to
        // options.
        if (rowType == HomeMenuRowInfo.Type.Index) {
            final int oldSize = homeMenuFragment.indicesRowInfo.getSize();
            final int newSize = homeMenuRowInfo.getSize();
            if (oldSize != newSize) {
                homeMenuFragment.indicesRowInfo.setSize(newSize);
                JStockApplication.instance.options.setIndicesHomeMenuRowInfoSize(newSize);
            }
        }
    }

    /**
     * Sets item visibility from the selected row type in options and, for portfolios, from the
     * selected portfolio type. Before the menu is inflated, it only requests an invalidation,
     * which makes the framework run onCreateOptionsMenu and onPrepareOptionsMenu; the latter calls
     * back into this method. A portfolio type other than Buy, Sell or Dividend leaves every item
     * unchanged. onPrepareOptionsMenu overrides the shop visibility set here.
     */
    public final void updateMenuItemVisibility() {
        if (stockAlertItem == null) {
            // Menu is not created yet.
            getDelegate().invalidateOptionsMenu();
            return;
        }

        final JStockOptions jstockOptions = JStockApplication.instance.options;
        final HomeMenuRowInfo selectedHomeMenuRowInfo = jstockOptions.getSelectedHomeMenuRowInfo();
        final PortfolioFragment.Type selectedPortfolioType = jstockOptions.getSelectedPortfolioType();
        final HomeMenuRowInfo.Type type = selectedHomeMenuRowInfo.type;
        // Buy shows search and the buy chart, while Sell and Dividend show add and their own
        // chart. All three portfolio tabs show the performance chart.
        if (type == HomeMenuRowInfo.Type.Portfolio)
        {
            if (selectedPortfolioType == PortfolioFragment.Type.Buy) {
                addItem.setVisible(false);
                searchItem.setVisible(true);
                buySummaryChartItem.setVisible(true);
                sellSummaryChartItem.setVisible(false);
                dividendChartItem.setVisible(false);
                performanceChartItem.setVisible(true);
                layoutItem.setVisible(false);
                openFromCloudItem.setVisible(true);
                saveToCloudItem.setVisible(true);
                stockAlertItem.setVisible(false);
                shopItem.setVisible(true);
                settingsItem.setVisible(true);
                feedbackItem.setVisible(true);
            }
            else if (selectedPortfolioType == PortfolioFragment.Type.Sell) {
                addItem.setVisible(true);
                searchItem.setVisible(false);
                buySummaryChartItem.setVisible(false);
                sellSummaryChartItem.setVisible(true);
                dividendChartItem.setVisible(false);
                performanceChartItem.setVisible(true);
                layoutItem.setVisible(false);
                openFromCloudItem.setVisible(true);
                saveToCloudItem.setVisible(true);
                stockAlertItem.setVisible(false);
                shopItem.setVisible(true);
                settingsItem.setVisible(true);
                feedbackItem.setVisible(true);
            }
            else if (selectedPortfolioType == PortfolioFragment.Type.Dividend) {
                addItem.setVisible(true);
                searchItem.setVisible(false);
                buySummaryChartItem.setVisible(false);
                sellSummaryChartItem.setVisible(false);
                dividendChartItem.setVisible(true);
                performanceChartItem.setVisible(true);
                layoutItem.setVisible(false);
                openFromCloudItem.setVisible(true);
                saveToCloudItem.setVisible(true);
                stockAlertItem.setVisible(false);
                shopItem.setVisible(true);
                settingsItem.setVisible(true);
                feedbackItem.setVisible(true);
            }
        }
        else if (type == HomeMenuRowInfo.Type.Watchlist)
        {
            // Only the watchlist shows the layout switch and the stock alert item.
            addItem.setVisible(false);
            searchItem.setVisible(true);
            buySummaryChartItem.setVisible(false);
            sellSummaryChartItem.setVisible(false);
            dividendChartItem.setVisible(false);
            performanceChartItem.setVisible(false);
            layoutItem.setVisible(true);
            openFromCloudItem.setVisible(true);
            saveToCloudItem.setVisible(true);
            stockAlertItem.setVisible(true);
            shopItem.setVisible(true);
            settingsItem.setVisible(true);
            feedbackItem.setVisible(true);
        }
        else if (type == HomeMenuRowInfo.Type.Index)
        {
            // The index view shows add, which opens the new index dialog.
            addItem.setVisible(true);
            searchItem.setVisible(false);
            buySummaryChartItem.setVisible(false);
            sellSummaryChartItem.setVisible(false);
            dividendChartItem.setVisible(false);
            performanceChartItem.setVisible(false);
            layoutItem.setVisible(false);
            openFromCloudItem.setVisible(true);
            saveToCloudItem.setVisible(true);
            stockAlertItem.setVisible(false);
            shopItem.setVisible(true);
            settingsItem.setVisible(true);
            feedbackItem.setVisible(true);
        }
    }

    /**
     * The title comes from the selected row in options, not from activeHomeMenuRowInfo, and the
     * index row uses a fixed string. autoSizeText receives the title's original text size captured
     * in onCreate.
     */
    public final void updateTitle() {
        final HomeMenuRowInfo selectedHomeMenuRowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();
        final String title = (selectedHomeMenuRowInfo.type == HomeMenuRowInfo.Type.Index) ?
                getString(R.string.home_menu_world_indices) :
                selectedHomeMenuRowInfo.name;

        setTitle(title);
        GuiUtils.autoSizeText(titleView, titleTextSize);
    }

    /**
     * Runs when settings return result code 2. If the user data database directory exists, notes
     * and news subscription codes are copied from the database there into the app's own database,
     * and country data is refreshed. The finally block closes that database and deletes the
     * directory even if copying throws, so the copy is attempted only once.
     */
    public final void importUserData() {
        final UserDataDirectory databases = UserDataDirectory.Databases;
        if (new File(databases.get()).exists()) {
            final Context context = new UserDataContextWrapper(JStockApplication.instance);
            final JStockDatabaseHelper helper = new JStockDatabaseHelper(context, "jstock.db", null, 2);
            try {
                final ArrayList notes = PortfolioDao.loadNotes(helper);
                PortfolioDao.replaceNotes(JStockDatabaseHelper.getInstance(), notes);
                final HashSet codes = androidx.appcompat.widget.NewsSubscriptions.getCodes(helper);
                androidx.appcompat.widget.NewsSubscriptions.addAll(JStockDatabaseHelper.getInstance(), new ArrayList<>(codes));
                CountryUtils.refreshCountryData();
                CountryUtils.resetCountryStates();
            }
            finally {
                helper.close();
                GuiUtils.deleteRecursively(new File(UserDataDirectory.Databases.get()), true);
            }
        }

        // Avoid invalid cached value.
        if (!GuiUtils.isValidNotificationRingtone(JStockOptions.getStockAlertSound())) {
            JStockOptions.setStockAlertSound(GuiUtils.getDefaultRingtoneTitle());
        }

        // Clear and refresh present price source.
        for (Country country : Country.values()) {
            CodeSplitter.setPriceSource(
                    country,
                    JStockApplication.instance.options.getPriceSource(country));
        }

        // Clear and refresh present news source.
        for (Country country : Country.values()) {
            NewsServerRegistry.sortServers(country, JStockApplication.instance.options.getNewsSource(country));
        }

        // Cleared so that the next selectMenuRow treats its row as new. It then resends options to
        // the service and rebuilds the fragment instead of taking the same-row path.
        activeHomeMenuRowInfo = null;

        // The current row lists are stored in the application under ids, and those ids are passed
        // as arguments to loader 0 of the home menu fragment.
        HomeMenuFragment oldFragment = (HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);

        final long watchlistHomeMenuRowInfoArrayId = JStockApplication.instance.addObject(oldFragment.rows.watchlists);
        final long portfolioHomeMenuRowInfoArrayId = JStockApplication.instance.addObject(oldFragment.rows.portfolios);

        final Bundle data = new Bundle();

        data.putLong("INTENT_EXTRA_WATCHLIST_HOME_MENU_ROW_INFO_ARRAY_ID", watchlistHomeMenuRowInfoArrayId);
        data.putLong("INTENT_EXTRA_PORTFOLIO_HOME_MENU_ROW_INFO_ARRAY_ID", portfolioHomeMenuRowInfoArrayId);

        // With rows null, saveState (run by saveAndSyncNotifications below) skips queuing the home
        // menu lists when homeMenuFragment is this same fragment.
        oldFragment.rows = null;
        // Reload the home menu from scratch.
        final LoaderManager loaderManager = LoaderManager.getInstance(oldFragment);
        // An existing loader 0 is destroyed first, because initLoader would otherwise reuse the
        // old loader and ignore these arguments.
        if (loaderManager.getLoader(0) != null) {
            loaderManager.destroyLoader(0);
        }
        loaderManager.initLoader(0, data, oldFragment);
        // Forces a notification sync, with state saved first.
        saveAndSyncNotifications(true, true);
        JStockOptions.setUploadNotificationMeta(0L);
    }

    /**
     * Persists what the shown fragment holds through that fragment's own calls and updates the
     * active row's count. It then queues saving of the watchlist and portfolio row lists marked
     * loaded, and writes the options to shared preferences. Runs on every onPause and from
     * saveAndSyncNotifications.
     */
    public final void saveState() {
        final Fragment child = getCurrentFragment();
        if (child instanceof WatchlistFragment) {
            ((WatchlistFragment) child).refreshStatusText();
            ((WatchlistFragment) child).startStockInfoFetch();
        }
        else if (child instanceof PortfolioFragment) {
            ((PortfolioFragment) child).persistPortfolioData();
        }
        else if (child instanceof IndexFragment) {
            ((IndexFragment) child).startPriceScan();
        }

        // refreshMenuRowSize runs before the loaded checks because it can set loaded on the list
        // it updates.
        if (this.homeMenuFragment != null) {
            refreshMenuRowSize();
            final HomeMenuFragment homeMenuFragment = this.homeMenuFragment;
            if (homeMenuFragment.rows != null) {
                if (homeMenuFragment.rows.watchlists.loaded) {
                    FileSyncQueue.INSTANCE.queueWatchlistSave(homeMenuFragment.rows.watchlists);
                }
                if (homeMenuFragment.rows.portfolios.loaded) {
                    FileSyncQueue.INSTANCE.queuePortfolioSave(homeMenuFragment.rows.portfolios);
                }
            }
        }

        final JStockApplication application = JStockApplication.instance;
        final SharedPreferences preferences = application.preferences;
        final JStockOptions jstockOptions = application.options;
        // updateVersionCode runs before the save, so the stored options carry it. onCreate reads
        // the stored version code for its cleanup steps.
        jstockOptions.updateVersionCode();
        jstockOptions.saveToSharedPreferences(preferences);
    }

    /**
     * Switches the content area to the given row. Reselecting the active row only closes the
     * drawer (when disableScanning is set), fixes the toolbar elevation and refreshes the title.
     * Otherwise it resends options and clears caches when the country changes, removes the old
     * fragment's monitor fragments, and clears stored alerts and their notifications. It then
     * records the row as active and replaces the content fragment. When onPause is set, the old
     * fragment saves or refreshes its data before it goes.
     */
    public final void selectMenuRow(HomeMenuRowInfo homeMenuRowInfo, boolean disableScanning, boolean onPause) {
        if (homeMenuRowInfo.equals(activeHomeMenuRowInfo)) {
            if (disableScanning) {
                if (navigationView != null) {
                    drawerLayout.closeDrawer(navigationView);
                }
            }

            if (homeMenuRowInfo.type != HomeMenuRowInfo.Type.Portfolio) {
                int elevation = (int) getResources().getDimension(R.dimen.toolbar_elevation);
                toolbar.setElevation(elevation);
            } else {
                toolbar.setElevation(0f);
            }

            updateTitle();
            return;
        }

        // For watchlist and portfolio rows, suggestions are cleared and options are resent to the
        // service on the first selection or when the country differs from the active row's.
        if (homeMenuRowInfo.type == HomeMenuRowInfo.Type.Watchlist ||
            homeMenuRowInfo.type == HomeMenuRowInfo.Type.Portfolio) {
            if (activeHomeMenuRowInfo == null) {
                if (searchView != null) {
                    searchView.autoComplete.clearSuggestions();
                }
                sendOptionsToService();
            } else if (homeMenuRowInfo.country != activeHomeMenuRowInfo.country) {
                if (searchView != null) {
                    searchView.autoComplete.clearSuggestions();
                }
                sendOptionsToService();
            }
        }

        // Make sure country related cached data is refreshed.
        if (activeHomeMenuRowInfo != null) {
            final Country country = homeMenuRowInfo.country;
            if (country != activeHomeMenuRowInfo.country) {
                CountryUtils.countryCache.clear();
                CountryUtils.clearCache();
                CountryUtils.refreshCountryData();
                CountryUtils.resetCountryStates();
            }
            else if (country == null &&
                     homeMenuRowInfo.type != activeHomeMenuRowInfo.type) {
                // Two rows that both have a null country still flush the country caches when their
                // types differ.
                CountryUtils.countryCache.clear();
                CountryUtils.clearCache();
                CountryUtils.refreshCountryData();
                CountryUtils.resetCountryStates();
            }
        }

        // Backup old fragment
        final Fragment oldFragment = getCurrentFragment();

        if (oldFragment instanceof WatchlistFragment) {
            WatchlistFragment view = (WatchlistFragment) oldFragment;
            if (onPause) {
                view.refreshStatusText();
            }
            final FragmentManager fragmentManager = view.getFragmentManager();

            // Monitor fragments are removed with commitAllowingStateLoss, because this can run
            // after the state has been saved, where commit would throw.
            if (view.monitorFragment != null) {
                fragmentManager.beginTransaction().remove(view.monitorFragment).commitAllowingStateLoss();
                view.monitorFragment = null;
            }

            // Application-wide objects tied to the old fragment are dropped: priceSourceScope for
            // a watchlist, portfolioManager for a portfolio, and newsManager for an index.
            JStockApplication.instance.priceSourceScope = null;
        } else if (oldFragment instanceof PortfolioFragment) {
            PortfolioFragment view = (PortfolioFragment) oldFragment;
            if (onPause) {
                view.persistPortfolioData();
            }
            final FragmentManager fragmentManager = view.getFragmentManager();

            JStockApplication.instance.portfolioManager = null;

            final CodeScanFragment realTimeStockMonitorFragment = view.realTimeStockMonitorFragment;
            if (realTimeStockMonitorFragment != null) {
                fragmentManager.beginTransaction().remove(realTimeStockMonitorFragment).commitAllowingStateLoss();
                view.realTimeStockMonitorFragment = null;
            }

            final CurrencyFragment exchangeRateMonitorFragment = view.exchangeRateMonitorFragment;
            if (exchangeRateMonitorFragment != null) {
                fragmentManager.beginTransaction().remove(exchangeRateMonitorFragment).commitAllowingStateLoss();
                view.exchangeRateMonitorFragment = null;
            }
        } else if (oldFragment instanceof IndexFragment) {
            IndexFragment view = (IndexFragment) oldFragment;
            if (onPause) {
                view.startPriceScan();
            }
            final FragmentManager fragmentManager = view.getFragmentManager();
            fragmentManager.beginTransaction().remove(view.monitorFragment).commitAllowingStateLoss();
            view.monitorFragment = null;

            JStockApplication.instance.newsManager = null;
        }

        // Every row change deletes all stored stock price and news alerts and cancels their
        // notifications, the same reset that onCreate does on a fresh launch.
        StockDatabase.getInstance().getWritableDatabase().delete("stock_price_alert", null, null);
        StockDatabase.getInstance().getWritableDatabase().delete("news_alert", null, null);
        NotificationHelper.cancelStockAlertNotifications();
        NotificationHelper.cancelNewsNotifications();

        // Set only after the comparisons above, which need the previous row.
        activeHomeMenuRowInfo = homeMenuRowInfo;

        Fragment newFragment = null;

        if (homeMenuRowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
            newFragment = new WatchlistFragment();

            Bundle args = new Bundle();
            args.putParcelable("INTENT_EXTRA_COUNTRY", homeMenuRowInfo.country);
            args.putString("INTENT_EXTRA_NAME", homeMenuRowInfo.name);
            newFragment.setArguments(args);

            // Both search listeners are rebound for watchlists and portfolios, but only watchlists
            // show the add/remove image in results.
            bindFirstSearchSource();
            bindSecondSearchSource();
            searchView.setShowAddRemoveImageView(true);
        } else if (homeMenuRowInfo.type == HomeMenuRowInfo.Type.Portfolio) {
            newFragment = new PortfolioFragment();

            Bundle args = new Bundle();
            // The pending stock from the launch extras is handed to the portfolio once and then
            // cleared.
            final StockInfo pendingBuyStockInfo = this.pendingBuyStockInfo;
            if (pendingBuyStockInfo != null) {
                args.putParcelable("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO", pendingBuyStockInfo);
                this.pendingBuyStockInfo = null;
            }
            args.putParcelable("INTENT_EXTRA_COUNTRY", homeMenuRowInfo.country);
            args.putString("INTENT_EXTRA_NAME", homeMenuRowInfo.name);
            newFragment.setArguments(args);

            bindFirstSearchSource();
            bindSecondSearchSource();
            searchView.setShowAddRemoveImageView(false);
        } else if (homeMenuRowInfo.type == HomeMenuRowInfo.Type.Index) {
            newFragment = new IndexFragment();

            // Index rows get no text change listener, so typing there starts no queries; the
            // submit listener from an earlier bind stays attached.
            searchView.autoComplete.textChangedSignal.detachAll();
            searchView.setShowAddRemoveImageView(false);
        }

        if (oldFragment instanceof WatchlistFragment) {
            ((WatchlistFragment) oldFragment).stopped = true;
        } else if (oldFragment instanceof PortfolioFragment) {
            ((PortfolioFragment) oldFragment).resumed = true;
        }

        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, newFragment).commitAllowingStateLoss();

        if (disableScanning) {
            if (navigationView != null) {
                drawerLayout.closeDrawer(navigationView);
            }
        }

        // Portfolio rows get no toolbar elevation, and every other row uses the toolbar_elevation
        // dimension.
        if (homeMenuRowInfo.type != HomeMenuRowInfo.Type.Portfolio) {
            int elevation = (int) getResources().getDimension(R.dimen.toolbar_elevation);
            toolbar.setElevation(elevation);
        } else {
            toolbar.setElevation(0f);
        }

        updateTitle();
    }

    /**
     * Sends the current options to the service as message 1. sendMessage returns true when no
     * service is connected yet, so only a failed send to a connected service triggers a restart,
     * and the new connection then sends the options itself.
     */
    public final void sendOptionsToService() {
        final JStockOptions jstockOptions = JStockApplication.instance.options;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.getData().putParcelable("JSTOCK_OPTIONS_KEY", jstockOptions);
        if (!serviceConnection.sendMessage(msg)) {
            restartAutoCompleteService();
        }
    }

    /**
     * Shows the lock screen only when a pattern is stored. Request code 15 makes onActivityResult
     * finish this activity if the check is cancelled.
     */
    public final void showStartupLockPattern() {
        final char[] pat = JStockApplication.instance.options.getStartupLockPattern();
        if (pat != null) {
            Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
            // Unlimited retries,
            LockPatternPreferences.getPreferences(this).edit()
                    .putInt(getString(R.string.alp_42447968_pkey_display_max_retries), Integer.MAX_VALUE).commit();
            intent.putExtra(LockPatternActivity.EXTRA_PATTERN, pat);
            // The no-animation flag together with overridePendingTransition(0, 0) makes the lock
            // screen appear without a transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 15);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Optionally saves state, then clears the stock price upload meta and asks Firebase Messaging
     * for the token. StockPriceUploadCallback runs only if the token is obtained, and it receives
     * the forced flag.
     */
    public final void saveAndSyncNotifications(boolean forced, boolean saveState) {
        if (saveState) {
            saveState();
        }
        JStockOptions.setStockPriceUploadNotificationMeta(0L);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new StockPriceUploadCallback(forced));
    }

    /**
     * With background alerts enabled on API 33 or higher and the notification permission not
     * granted, the permission is requested and the method returns, so the alert screen needs
     * another tap. A rationale dialog comes first when Android reports that one should be shown.
     * Its result key matches the listener registered in onCreate, which launches the request.
     */
    public final void onStockAlertClicked() {
        // Stock alert needs notification permission.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            final int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0 && sdk >= 23) {
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                    AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder("POST_NOTIFICATIONS_THEN_STOCK_ALERT_RESULT");
                    builder.setMessage(R.string.get_post_notifications_permission_rationale_stock_alert)
                            .setCancelable(true).setPositiveButton(android.R.string.ok);
                    builder.create().show(getSupportFragmentManager(), "POST_NOTIFICATIONS_THEN_STOCK_ALERT_RESULT");
                } else {
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
                return;
            }
        }

        // Only a watchlist with at least one stock opens the alert screen, and request 38 lets
        // onActivityResult record a change.
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof WatchlistFragment) {
            final WatchlistArrayRecyclerViewAdapter adapter = ((WatchlistFragment) fragment).adapter;
            if (adapter == null || adapter.watchlist.stocks.isEmpty()) {
                GuiUtils.showShortToast(R.string.watchlist_is_empty);
                return;
            }
            Intent intent = new Intent(this, StockAlertFragmentActivity.class);
            intent.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) JStockApplication.instance.options.getSelectedHomeMenuRowInfo().country);
            startActivityForResult(intent, 38);
            overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
        }
    }

    /**
     * The item offers the other layout: in Simple it shows the detailed title and icon, and the
     * reverse in Detailed. It needs layoutItem to exist, so it is called only after the menu is
     * built.
     */
    public final void updateLayoutMenuIcon() {
        if (JStockApplication.instance.options.getWatchlistLayout() == Layout.Simple) {
            layoutItem.setTitle(R.string.menu_detailed_layout);
            layoutItem.setIcon(detailedLayoutIconRes);
        } else {
            // Layout.Detailed.
            layoutItem.setTitle(R.string.menu_simple_layout);
            layoutItem.setIcon(simpleLayoutIconRes);
        }
    }

    /**
     * Recomputes the app bar scroll state of the current portfolio page after its content moved.
     * Nothing happens unless the page has a scroll listener, the child can report its offset, and
     * that offset differs from the listener's totalScroll. A visible app bar stays visible, and a
     * hidden one is made visible when the child's offset is smaller than the app bar height. For
     * example, an app bar of 168 px with an offset of 40 gives a visible AppBarScrollInfo.
     */
    public final void applyPortfolioSortOrder() {
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof PortfolioFragment) {
            final PortfolioFragment view = (PortfolioFragment) fragment;
            final int currentItem = view.viewPager.getCurrentItem();
            final SparseArray<AutoHideScrollListener> scrollStates = view.scrollStates;
            final AutoHideScrollListener autoHideScrollListener = scrollStates.get(currentItem);
            if (autoHideScrollListener != null) {
                final Fragment child = view.getCurrentFragment();
                if (child instanceof ScrollableView) {
                    final int fromHeaderOffset = view.getAppBarHeight();
                    final int toHeaderOffset = ((ScrollableView) child).getVisibleOffset();
                    if (toHeaderOffset != autoHideScrollListener.totalScroll) {
                        final boolean visible = autoHideScrollListener.visible;
                        AutoHideScrollListener scrollInfo;
                        if (visible) {
                            scrollInfo = view.new AppBarScrollInfo(visible, fromHeaderOffset, toHeaderOffset);
                        }
                        else {
                            if (toHeaderOffset < fromHeaderOffset) {
                                scrollInfo = view.new AppBarScrollInfo(true, fromHeaderOffset, toHeaderOffset);
                            }
                            else {
                                scrollInfo = view.new AppBarScrollInfo(visible, fromHeaderOffset, toHeaderOffset);
                            }
                        }
                        // The new info replaces the stored entry, and updateScrollInfo applies it
                        // to the current page.
                        scrollStates.setValueAt(currentItem, scrollInfo);
                        view.updateScrollInfo(view.viewPager.getCurrentItem());
                    }
                }
            }
        }
    }

    /**
     * Dispatches by request code. Codes 1 and 2 start the cloud load or save task fragment, or
     * show a Snackbar on failure. Code 15 closes the app when the lock check is cancelled, 18
     * follows settings and 38 follows the alert screen. Other codes go to the superclass, which
     * routes results started by fragments.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Open from cloud.
                if (resultCode == Activity.RESULT_OK) {
                    LoadFromCloudTaskFragment taskFragment = new LoadFromCloudTaskFragment();
                    // The task runs in a headless fragment added under its tag.
                    getSupportFragmentManager().beginTransaction().add(taskFragment, "LOAD_FROM_CLOUD_TASK_FRAGMENT").commitAllowingStateLoss();
                } else {
                    String text = getString(R.string.cloud_file_downloading_failed);
                    final FrameLayout contentFrame = this.contentFrame;
                    // The Snackbar needs contentFrame as its anchor, so nothing is shown before
                    // onCreate has set it.
                    if (contentFrame != null) {
                        Snackbar.make(contentFrame, text, Snackbar.LENGTH_LONG).show();
                    }
                }
                return;
            case 2:
                // Save to cloud.
                if (resultCode == Activity.RESULT_OK) {
                    SaveToCloudTaskFragment taskFragment = new SaveToCloudTaskFragment();
                    getSupportFragmentManager().beginTransaction().add(taskFragment, "SAVE_TO_CLOUD_TASK_FRAGMENT").commitAllowingStateLoss();
                } else {
                    String text = getString(R.string.cloud_file_uploading_failed);
                    final FrameLayout contentFrame = this.contentFrame;
                    if (contentFrame != null) {
                        Snackbar.make(contentFrame, text, Snackbar.LENGTH_LONG).show();
                    }
                }
                return;
            case 15:
                // Startup lock.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                return;
            case 18: {
                // Preferences.
                final Country country = JStockApplication.instance.options.getSelectedHomeMenuRowInfo().country;
                PriceSource priceSource = JStockApplication.instance.options.getPriceSource(country);
                // After settings, the service receives message 6 with the selected row's country
                // and that country's price source, whatever the result code.
                Message msg = Message.obtain();
                msg.what = 6;
                Bundle bundle = msg.getData();
                bundle.putParcelable("COUNTRY_KEY", country);
                bundle.putParcelable("PRICE_SOURCE_KEY", priceSource);
                if (!serviceConnection.sendMessage(msg)) {
                    restartAutoCompleteService();
                }

                // Result code 2 imports user data, which also forces a notification sync; result 7
                // runs a non-forced sync with state saved.
                if (resultCode == 2) {
                    importUserData();
                }
                else if (resultCode == 7) {
                    saveAndSyncNotifications(false, true);
                }
                return;
            }
            case 38:
                // Stock alert.
                if (resultCode == 7) {
                    stockAlertChanged = true;
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back first closes search while searchAnimating is set, then closes an open drawer, and
     * otherwise falls back to default handling. An IllegalStateException from the default handling
     * is logged and sent to analytics instead of crashing the app.
     */
    @Override
    public final void onBackPressed() {
        if (searchAnimating) {
            closeSearch();
            return;
        }

        final NavigationView navigationView = this.navigationView;
        if (navigationView == null) {
            super.onBackPressed();
            return;
        }

        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException exp) {
                GuiUtils.logAnalyticsEvent("JStockFragmentActivityFatal", "onBackPressed", exp.getMessage());
                Log.e("JStockFragmentActivity", "", exp);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshing the drawer state ensures that appropriate updates are made
        // to the toggle.
        final androidx.appcompat.app.ActionBarDrawerToggle cToggle = drawerToggle;
        cToggle.onConfigurationChanged(newConfig);
    }

    /**
     * applyTheme runs before super.onCreate, so the views and fragments created afterward use the
     * chosen theme.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        // When the launcher starts this activity in a task where it is not the root, the new copy
        // finishes instead of stacking a second main screen on top.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.w("JStockFragmentActivity", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // One TypedValue is reused for all four attributes: the icon attributes give a resource
        // id, and the Snackbar colour gives the raw data value.
        final TypedValue outValue = new TypedValue();
        final Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.simpleLayoutIcon, outValue, true);
        simpleLayoutIconRes = outValue.resourceId;
        theme.resolveAttribute(R.attr.detailedLayoutIcon, outValue, true);
        detailedLayoutIconRes = outValue.resourceId;
        theme.resolveAttribute(R.attr.shoppingCartIcon, outValue, true);
        shoppingCartIconRes = outValue.resourceId;
        theme.resolveAttribute(R.attr.snackbarActionTextColor, outValue, true);
        snackbarActionTextColor = outValue.data;

        // The cleanups below run only for a stored version above 0 and below each bound. For
        // example, a stored 213 meets both conditions, while 240 meets only the 252 ones.
        final int versionCode = JStockApplication.instance.options.getVersionCode();

        // BackwardCompatible
        if (versionCode > 0 && versionCode < 214) {
            for (Country country : Country.values()) {
                final String directory = GuiUtils.getHistoryDirectory(country);
                GuiUtils.deleteRecursively(new File(directory), true);
            }

            GuiUtils.logAnalyticsEvent("BackwardCompatible", "removeHistoryDirectoriesIfNecessary", Integer.toString(versionCode));
        }

        // BackwardCompatible
        if (versionCode > 0 && versionCode < 252) {
            JStockApplication.instance.deleteDatabase("iex_stock_info.db");
            JStockOptions.setIEXStockInfoDBMeta(0L);

            GuiUtils.logAnalyticsEvent("BackwardCompatible", "removeIEXStockInfoDatabaseIfNecessary", Integer.toString(versionCode));
        }

        // BackwardCompatible
        if (versionCode > 0 && versionCode < 252) {
            JStockApplication.instance.deleteDatabase("google_code.db");
            // Delete old metatimestamp.
            JStockApplication.instance.options.setGoogleCodeDatabaseMetaTimestamp(Country.Malaysia, 0L);

            GuiUtils.logAnalyticsEvent("BackwardCompatible", "removeGoogleCodeDatabaseIfNecessary", Integer.toString(versionCode));
        }

        // The billing manager is built on the application context rather than the activity, and
        // ShopBillingListener receives its events.
        billingHelper = new BillingManager(JStockApplication.instance, new ShopBillingListener());

        setContentView(R.layout.jstock_fragment_activity);

        contentFrame = (FrameLayout) findViewById(R.id.content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchView = (JStockSearchView) toolbar.findViewById(R.id.search_view);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        homeMenuFragment = (HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer toggle links DrawerLayout with the toolbar's navigation icon.
        drawerToggle = new JStockDrawerToggle(
                this,
                this,
                drawerLayout,
                toolbar);
        // Registering the toggle as the drawer listener makes real drawer slides drive its icon.
        drawerLayout.setDrawerListener(drawerToggle);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        // Search listeners are bound here once and rebound on each row change.
        bindFirstSearchSource();
        bindSecondSearchSource();

        // It is used to control add-in & delete-from button visibility.
        searchView.setShowAddRemoveImageView(JStockApplication.instance.options.getSelectedHomeMenuRowInfo().type == HomeMenuRowInfo.Type.Watchlist);

        searchView.autoComplete.stockSelectedSignal.attach(new FragmentUpdateListener(this));
        searchView.autoComplete.infoSelectedSignal.attach(new StockInfoChangeListener(this));
        searchView.setOnEditTextImeBackListener(imeBackListener);

        // The first TextView child of the toolbar is taken as the title view. It may wrap to two
        // lines, and its initial text size is kept for updateTitle.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            final View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                titleView = (TextView) view;
                titleTextSize = titleView.getTextSize();
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
                titleView.setLineSpacing(GuiUtils.spToPx(4.0f), 1.0f);
                break;
            }
        }

        // After recreation, the active row and the startup lock flag come from the saved state. A
        // fresh start with no storage directory only shows a warning.
        if (savedInstanceState != null) {
            activeHomeMenuRowInfo = (HomeMenuRowInfo) savedInstanceState.getParcelable("ACTIVE_HOME_MENU_ROW_INFO_KEY");
            startupLockEnabled = savedInstanceState.getBoolean("STARTUP_LOCK_ENABLE_BEFORE_SETTINGS_KEY");
        }
        else if (GuiUtils.getStorageDirectory() == null) {
            // Oh no, we do not have valid USB storage
            GuiUtils.showLongToast(R.string.enable_usb_storage);
        }

        // The service intent retained from the previous instance, if any, keeps onStart from
        // starting a second service.
        final Object lastCustomNonConfigurationInstance = getLastCustomNonConfigurationInstance();
        if (lastCustomNonConfigurationInstance != null) {
            serviceIntent = (Intent) lastCustomNonConfigurationInstance;
        }

        // The launching intent's extras become pending actions.
        handleIntentExtras(getIntent());

        // Only on a fresh start are stored alerts and their notifications cleared and the rate-app
        // check run.
        if (savedInstanceState == null)
        {
            // Delete all alert first.
            StockDatabase.getInstance().getWritableDatabase().delete("stock_price_alert", null, null);
            // Delete all news alert also.
            StockDatabase.getInstance().getWritableDatabase().delete("news_alert", null, null);
            NotificationHelper.cancelStockAlertNotifications();
            NotificationHelper.cancelNewsNotifications();

            // The don't-show-again flag in the rater preferences and the one in options are kept
            // in step, so either one being set sets the other.
            final SharedPreferences eulaPrefs = AppRaterPreferences.preferences;
            if (eulaPrefs.getBoolean("SHARED_PREFERENCES_DONT_SHOW_AGAIN", false)) {
                JStockApplication.instance.options.turnOnDontShowRateAppDialog();
            }
            else if (JStockApplication.instance.options.isDontShowRateAppDialog()) {
                final SharedPreferences.Editor editor = eulaPrefs.edit();
                editor.putBoolean("SHARED_PREFERENCES_DONT_SHOW_AGAIN", true);
                editor.apply();
            }
            else {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                // Launches are counted only when the rate dialog is not already showing.
                if (fragmentManager.findFragmentByTag("RATE_APP_DIALOG_FRAGMENT") == null) {
                    // Increment launch counter
                    final long launch_count = eulaPrefs.getLong("SHARED_PREFERENCES_LAUNCH_COUNT", 0L) + 1L;
                    SharedPreferences.Editor editor = eulaPrefs.edit();
                    editor.putLong("SHARED_PREFERENCES_LAUNCH_COUNT", launch_count);
                    editor.apply();

                    // Get date of first launch
                    final long now = System.currentTimeMillis();
                    // A first-launch time of 0, or one later than now such as after the clock was
                    // set back, is reset to now, which restarts the four-day wait.
                    long date_first_launch = eulaPrefs.getLong("SHARED_PREFERENCES_DATE_FIRST_LAUNCH", 0L);
                    if (date_first_launch == 0L) {
                        editor = eulaPrefs.edit();
                        editor.putLong("SHARED_PREFERENCES_DATE_FIRST_LAUNCH", now);
                        editor.apply();
                        date_first_launch = now;
                    }
                    else if (now < date_first_launch) {
                        editor = eulaPrefs.edit();
                        editor.putLong("SHARED_PREFERENCES_DATE_FIRST_LAUNCH", now);
                        editor.apply();
                        date_first_launch = now;
                    }

                    // At least 7 launches and 4 days since first launch.
                    if (launch_count >= 7L && now >= date_first_launch + 345600000L) {
                        // For example, the 7th counted launch 5 days after the first shows the
                        // dialog, while the same launch 3 days after the first does not.
                        new RateAppDialogFragment().show(fragmentManager, "RATE_APP_DIALOG_FRAGMENT");
                    }
                }
            }
        }

        // On a fresh start, the lock pattern is shown after the first layout pass. The listener
        // removes itself so it fires only once, and later resumes rely on onResume's
        // startupLockEnabled check.
        if (savedInstanceState == null) {
            final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showStartupLockPattern();
                }
            });
        }

        // Only Malaysia's code list is loaded here. The loader is skipped when its meta timestamp
        // already equals the one stored in options. If metaTimestamps is null or has no entry for
        // the country, the loader runs.
        for (Country country : Country.values()) {
            if (country == Country.Malaysia) {
                final Map metaTimestamps = CountryCodeLoader.metaTimestamps;
                if (metaTimestamps != null) {
                    final Long metaTimestamp = (Long) metaTimestamps.get(country);
                    // Skip if the stored codes are already up to date.
                    if (metaTimestamp != null && metaTimestamp.equals(JStockApplication.instance.options.getGoogleCodeDatabaseMetaTimestamp(country))) {
                        continue;
                    }
                }
                GuiUtils.threadPool.execute(new CountryCodeLoader(country));
            }
        }

        final long current = System.currentTimeMillis();
        final long meta = JStockOptions.getIEXStockInfoDBMeta();
        // Refresh at most once a day.
        if (meta > current || current - meta > 86400000L) {
            // A meta later than now, as after a clock change, also triggers a refresh. For
            // example, a meta 25 hours old gives current - meta > 86400000, so the task is queued.
            GuiUtils.threadPool.execute(new IexStockInfoRefreshTask());
        }

        // Each Firebase token request has its own success callback, which runs only if the token
        // is obtained.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new TopicSuccessCallback());
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new UploadTokenSuccessCallback());

        // Pairs with the rationale dialog that onStockAlertClicked shows: any result under this
        // key launches the notification permission request.
        getSupportFragmentManager().setFragmentResultListener("POST_NOTIFICATIONS_THEN_STOCK_ALERT_RESULT", this,
                (requestKey, result) -> permissionLauncher.launch("android.permission.POST_NOTIFICATIONS"));

        // Installs first launched after this fixed timestamp are marked as having seen the notice,
        // so it is shown once, and only to earlier installs.
        if (JStockOptions.getAppFirstLaunchedTimestamp() > 1725148800000L) {
            JStockOptions.setHasShownByeDialog(true);
        }

        if (!JStockOptions.hasShownByeDialog()) {
            new AlertDialog.Builder(this)
                    .setTitle("Important Update")
                    .setMessage("\ud83d\ude4f\ud83d\ude14 It is with a heavy heart that we inform you of changes to our service. Due to the increasing costs of premium US stock information, we can no longer provide certain features, including analytics, dividend details, peer comparisons, and stock alerts. We sincerely apologize for any inconvenience this may cause.")
                    .setPositiveButton("OK", new DismissDialogListener())
                    .create()
                    .show();
            JStockOptions.setHasShownByeDialog(true);
        }
    }

    /**
     * Keeps the menu and its items in fields; visibility and titles are set in
     * onPrepareOptionsMenu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        addItem = menu.findItem(R.id.menu_add);
        searchItem = menu.findItem(R.id.menu_search);
        buySummaryChartItem = menu.findItem(R.id.menu_buy_summary_chart);
        sellSummaryChartItem = menu.findItem(R.id.menu_sell_summary_chart);
        dividendChartItem = menu.findItem(R.id.menu_dividend_chart);
        performanceChartItem = menu.findItem(R.id.menu_performance_chart);
        openFromCloudItem = menu.findItem(R.id.menu_open_from_cloud);
        saveToCloudItem = menu.findItem(R.id.menu_save_to_cloud);
        stockAlertItem = menu.findItem(R.id.menu_stock_alert);
        shopItem = menu.findItem(R.id.menu_shop);
        settingsItem = menu.findItem(R.id.menu_settings);
        feedbackItem = menu.findItem(R.id.menu_feedback);
        layoutItem = menu.findItem(R.id.menu_layout);

        return true;
    }

    /**
     * Releases billing before the superclass teardown. billingHelper is null when onCreate
     * finished early for a launch that was not the task root.
     */
    @Override
    public final void onDestroy() {
        final BillingManager billingHelper = this.billingHelper;
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called by the Otto bus while the activity is registered, between onResume and onPause. The
     * refresh shows no message.
     */
    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        refresh(false);
    }

    /**
     * For an already running activity, the new intent's extras become pending actions the same way
     * as at launch; getIntent still returns the old intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentExtras(intent);
    }

    /**
     * Handles menu items and the toolbar home button. Every handled item logs an analytics event
     * with its id name and returns true, even when a guard inside stops the action. Premium items
     * show a purchase prompt while their feature is locked.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final androidx.appcompat.app.ActionBarDrawerToggle toggle = drawerToggle;
        // Let the drawer toggle handle the home button.
        if (item != null && item.getItemId() == android.R.id.home && toggle.isDrawerIndicatorEnabled()) {
            toggle.onOptionsItemSelected(item);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_add: {
                final PortfolioFragment.Type selectedPortfolioType = JStockApplication.instance.options.getSelectedPortfolioType();

                final Fragment fragment = getCurrentFragment();
                // Add only does something for a portfolio on the Sell or Dividend tab, or for the
                // index list.
                if (fragment instanceof PortfolioFragment) {
                    if (selectedPortfolioType == PortfolioFragment.Type.Sell
                            || selectedPortfolioType == PortfolioFragment.Type.Dividend) {
                        final PortfolioFragment view = (PortfolioFragment) fragment;
                        final PortfolioFragment.Type portfolioType = JStockApplication.instance.options.getSelectedPortfolioType();
                        if (portfolioType == PortfolioFragment.Type.Sell) {
                            // Builds the list of stocks that can be sold from the buy portfolio.
                            // It takes one StockInfo per code from the first transaction of each
                            // row, and the HashSet drops repeated codes.
                            final ArrayList<StockInfo> stockInfos = new ArrayList<>();
                            final HashSet<Code> codes = new HashSet<>();
                            final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                            if (portfolioManager != null) {
                                if (portfolioManager.buyPortfolio != null) {
                                    for (Object object : portfolioManager.buyPortfolio.rowsByCode.entrySet()) {
                                        final Map.Entry entry = (Map.Entry) object;
                                        final StockInfo stockInfo = ((PortfolioRow) entry.getValue()).get(0).transaction.stockInfo;
                                        if (codes.contains(stockInfo.code)) {
                                            continue;
                                        }
                                        stockInfos.add(stockInfo);
                                        codes.add(stockInfo.code);
                                    }
                                }
                            }
                            if (stockInfos.isEmpty()) {
                                GuiUtils.showShortToast(R.string.please_buy_stock_before_selling_stock);
                            } else {
                                Intent intent = new Intent(view.getActivity(), NewSellPortfolioFragmentActivity.class);
                                final JStockApplication application = JStockApplication.instance;
                                // The buy portfolio is registered with the application and only
                                // its id goes in the intent. Request 10 is started from the
                                // fragment so that the result is delivered to the fragment.
                                final long buyArrayId = application.addObject(application.portfolioManager.buyPortfolio);
                                intent.putParcelableArrayListExtra("INTENT_EXTRA_STOCK_INFOS", stockInfos);
                                intent.putExtras(view.getArguments());
                                intent.putExtra("INTENT_EXTRA_BUY_ARRAY_ID", buyArrayId);
                                view.startActivityForResult(intent, 10);
                                view.getActivity().overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
                            }
                        } else if (portfolioType == PortfolioFragment.Type.Dividend) {
                            // Dividend candidates come from both the buy and sell portfolios, buy
                            // first, with each code once. A missing portfolio manager is logged to
                            // analytics and leads to the empty-list toast.
                            final ArrayList<StockInfo> stockInfos = new ArrayList<>();
                            final HashSet<Code> codes = new HashSet<>();
                            final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                            if (portfolioManager == null) {
                                GuiUtils.logAnalyticsEvent("PortfolioFragmentFatal", "getAvailableStockInfos", null);
                            } else {
                                if (portfolioManager.buyPortfolio != null) {
                                    for (Object object : portfolioManager.buyPortfolio.rowsByCode.entrySet()) {
                                        final Map.Entry entry = (Map.Entry) object;
                                        final StockInfo stockInfo = ((PortfolioRow) entry.getValue()).get(0).transaction.stockInfo;
                                        if (codes.contains(stockInfo.code)) {
                                            continue;
                                        }
                                        stockInfos.add(stockInfo);
                                        codes.add(stockInfo.code);
                                    }
                                }
                                if (portfolioManager.sellPortfolio != null) {
                                    for (Object object : portfolioManager.sellPortfolio.rowsByCode.entrySet()) {
                                        final Map.Entry entry = (Map.Entry) object;
                                        final StockInfo stockInfo = ((PortfolioRow) entry.getValue()).get(0).transaction.stockInfo;
                                        if (codes.contains(stockInfo.code)) {
                                            continue;
                                        }
                                        stockInfos.add(stockInfo);
                                        codes.add(stockInfo.code);
                                    }
                                }
                            }
                            if (stockInfos.isEmpty()) {
                                GuiUtils.showShortToast(R.string.please_buy_stock_before_adding_dividend);
                            } else {
                                Intent intent = new Intent(view.getActivity(), NewDividendFragmentActivity.class);
                                intent.putParcelableArrayListExtra("INTENT_EXTRA_STOCK_INFOS", stockInfos);
                                view.startActivityForResult(intent, 8);
                                view.getActivity().overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
                            }
                        }
                    }
                } else if (fragment instanceof IndexFragment) {
                    final IndexFragment view = (IndexFragment) fragment;
                    if (view.indexList != null) {
                        // The indices already in the list are both filtered against and passed to
                        // the dialog as excluded. If no index is left, the dialog is skipped.
                        final ArrayList indices = new ArrayList<>(view.indexList.indices);
                        if (NewIndexDialogFragment.filterAvailableIndices(indices).isEmpty()) {
                            GuiUtils.showShortToast(R.string.all_indices_already_added);
                        } else {
                            final FragmentManager fragmentManager = view.getActivity().getSupportFragmentManager();
                            final NewIndexDialogFragment newIndexDialogFragment = new NewIndexDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable("INTENT_EXTRA_EXCLUDED_INDICES", indices);
                            newIndexDialogFragment.setArguments(bundle);
                            // The dialog targets the index fragment so its choice goes back there.
                            // show can throw IllegalStateException after the state is saved; that
                            // is logged.
                            newIndexDialogFragment.setTargetFragment(view, 0);
                            try {
                                newIndexDialogFragment.show(fragmentManager, "NEW_INDEX_DIALOG_FRAGMENT");
                            } catch (IllegalStateException exp) {
                                GuiUtils.logAnalyticsEvent("IndexFragmentFatal", "showNewIndexDialogFragment", exp.getMessage());
                                Log.e("IndexFragment", "", exp);
                            }
                        }
                    }
                }

                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_add");
                return true;
            }
            case R.id.menu_buy_summary_chart: {
                Feature feature = Feature.BuySummaryChart;
                // The buy chart opens only when the feature is unlocked, a portfolio is on the Buy
                // tab and the buy data is loaded.
                if (!ShopFeatures.isFeatureUnlocked(feature)) {
                    PremiumPrompt.showPremiumPrompt(this, feature);
                }
                else {
                    final Fragment fragment = getCurrentFragment();
                    if (fragment instanceof PortfolioFragment
                            && JStockApplication.instance.options.getSelectedPortfolioType() == PortfolioFragment.Type.Buy) {
                        final PortfolioFragment view = (PortfolioFragment) fragment;
                        final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                        if (portfolioManager != null && portfolioManager.buyPortfolio != null) {
                            Intent intent = new Intent(view.getActivity(), BuyPieChartFragmentActivity.class);
                            intent.putExtras(view.getArguments());
                            view.startActivity(intent);
                        } else {
                            GuiUtils.showShortToast(R.string.buy_data_not_ready);
                        }
                    }
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_buy_summary_chart");
                return true;
            }
            case R.id.menu_dividend_chart: {
                Feature feature = Feature.DividendChart;
                if (!ShopFeatures.isFeatureUnlocked(feature)) {
                    PremiumPrompt.showPremiumPrompt(this, feature);
                }
                else {
                    final PortfolioFragment.Type selectedPortfolioType = JStockApplication.instance.options.getSelectedPortfolioType();
                    final Fragment fragment = getCurrentFragment();
                    if (fragment instanceof PortfolioFragment
                            && selectedPortfolioType == PortfolioFragment.Type.Dividend) {
                        final PortfolioFragment view = (PortfolioFragment) fragment;
                        final JStockApplication application = JStockApplication.instance;
                        final PortfolioFragmentBase portfolioManager = application.portfolioManager;
                        if (portfolioManager == null) {
                            GuiUtils.showShortToast(R.string.dividend_data_not_ready);
                            GuiUtils.logAnalyticsEvent("PortfolioFragmentFatal", "dividendBarChart", null);
                        } else if (portfolioManager.dividendSummary == null) {
                            GuiUtils.showShortToast(R.string.dividend_data_not_ready);
                        } else {
                            // The dividend summary is registered with the application and passed
                            // to the chart by id.
                            final long dividendArrayId = application.addObject(portfolioManager.dividendSummary);
                            Intent intent = new Intent(view.getActivity(), DividendBarChartFragmentActivity.class);
                            intent.putExtra("INTENT_EXTRA_DIVIDEND_ARRAY_ID", dividendArrayId);
                            intent.putExtras(view.getArguments());
                            view.startActivity(intent);
                        }
                    }
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_dividend_chart");
                return true;
            }
            case R.id.menu_feedback: {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                new FeedbackDialogFragment().show(fragmentManager, "FEEDBACK_DIALOG_FRAGMENT");
                GuiUtils.setAnalyticsScreen(this, "FeedbackDialogFragment");
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_feedback");
                return true;
            }
            case R.id.menu_layout: {
                final Fragment fragment = getCurrentFragment();
                if (fragment instanceof WatchlistFragment) {
                    final WatchlistFragment view = (WatchlistFragment) fragment;
                    final JStockOptions jstockOptions = JStockApplication.instance.options;
                    // Toggles the watchlist layout in options, then redraws the list with the item
                    // animator removed so the rows change at once.
                    if (jstockOptions.getWatchlistLayout() == Layout.Simple) {
                        jstockOptions.setWatchlistLayout(Layout.Detailed);
                    } else {
                        jstockOptions.setWatchlistLayout(Layout.Simple);
                    }
                    final RecyclerView recyclerView = view.recyclerView;
                    final WatchlistArrayRecyclerViewAdapter adapter = view.adapter;
                    if (recyclerView != null) {
                        recyclerView.setItemAnimator(null);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs for any fragment, so the icon follows the option even when no watchlist is
                // shown.
                updateLayoutMenuIcon();
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_layout");
                return true;
            }
            case R.id.menu_open_from_cloud: {
                Feature feature = Feature.OpenFromCloud;
                if (!ShopFeatures.isFeatureUnlocked(feature)) {
                    PremiumPrompt.showPremiumPrompt(this, feature);
                }
                else {
                    TypedValue outValue = new TypedValue();
                    Resources.Theme theme = getTheme();
                    theme.resolveAttribute(R.attr.cloudDownloadIcon, outValue, true);
                    int iconRes = outValue.resourceId;
                    theme.resolveAttribute(R.attr.buyPortfolioNegativeColorLabelBackground, outValue, true);
                    // Confirm dialog with id 41, whose choice reaches onPositionSelected. Its icon
                    // and label colour come from theme attributes.
                    MessageDialogFragment.newInstance(
                            R.string.open_from_cloud_confirm_dialog_title,
                            R.string.open_from_cloud_confirm_dialog_message,
                            R.string.open_from_cloud_confirm_dialog_button, iconRes, outValue.data,
                            41).show(getSupportFragmentManager(), "GENERIC_CONFIRM_DIALOG_FRAGMENT");
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_open_from_cloud");
                return true;
            }
            case R.id.menu_performance_chart: {
                final Fragment fragment = getCurrentFragment();
                if (fragment instanceof PortfolioFragment) {
                    final PortfolioFragment view = (PortfolioFragment) fragment;
                    // The performance chart needs the buy, sell and dividend data all loaded, and
                    // the first missing one decides which toast is shown.
                    final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                    if (portfolioManager == null) {
                        GuiUtils.showShortToast(R.string.portfolio_data_not_ready);
                    } else if (portfolioManager.buyPortfolio == null) {
                        GuiUtils.showShortToast(R.string.buy_data_not_ready);
                    } else if (portfolioManager.sellPortfolio == null) {
                        GuiUtils.showShortToast(R.string.sell_data_not_ready);
                    } else if (portfolioManager.dividendSummary == null) {
                        GuiUtils.showShortToast(R.string.dividend_data_not_ready);
                    } else {
                        Intent intent = new Intent(view.getActivity(), PerformanceChartFragmentActivity.class);
                        intent.putExtras(view.getArguments());
                        view.startActivity(intent);
                    }
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_performance_chart");
                return true;
            }
            case R.id.menu_save_to_cloud: {
                Feature feature = Feature.SaveToCloud;
                if (!ShopFeatures.isFeatureUnlocked(feature)) {
                    PremiumPrompt.showPremiumPrompt(this, feature);
                }
                else {
                    TypedValue outValue = new TypedValue();
                    Resources.Theme theme = getTheme();
                    theme.resolveAttribute(R.attr.cloudUploadIcon, outValue, true);
                    int iconRes = outValue.resourceId;
                    theme.resolveAttribute(R.attr.buyPortfolioPositiveColorLabelBackground, outValue, true);
                    // Id 42 routes the confirmation to the save branch of onPositionSelected.
                    MessageDialogFragment.newInstance(
                            R.string.save_to_cloud_confirm_dialog_title,
                            R.string.save_to_cloud_confirm_dialog_message,
                            R.string.save_to_cloud_confirm_dialog_button, iconRes, outValue.data,
                            42).show(getSupportFragmentManager(), "GENERIC_CONFIRM_DIALOG_FRAGMENT");
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_save_to_cloud");
                return true;
            }
            case R.id.menu_search: {
                // Opening search hides every menu item; hideSearch and closeSearch restore them
                // through updateMenuItemVisibility.
                addItem.setVisible(false);
                searchItem.setVisible(false);
                buySummaryChartItem.setVisible(false);
                sellSummaryChartItem.setVisible(false);
                dividendChartItem.setVisible(false);
                performanceChartItem.setVisible(false);
                layoutItem.setVisible(false);
                openFromCloudItem.setVisible(false);
                saveToCloudItem.setVisible(false);
                stockAlertItem.setVisible(false);
                shopItem.setVisible(false);
                settingsItem.setVisible(false);
                feedbackItem.setVisible(false);

                searchView.setVisibility(View.VISIBLE);
                searchView.setText("");
                searchView.autoComplete.requestFocus();
                searchView.setImeVisibility(true);
                searchView.setProgressBar(false);

                final Fragment fragment = getCurrentFragment();
                // A portfolio hides its layout while search is open.
                if (fragment instanceof PortfolioFragment) {
                    ((PortfolioFragment) fragment).setLayoutVisibility(View.GONE);
                } else if (fragment instanceof WatchlistFragment) {
                    WatchlistFragment view = (WatchlistFragment) fragment;
                    if (view.instructionView != null && view.instructionView.getVisibility() == View.VISIBLE) {
                        view.instructionView.startDragAnimation(false);
                    }
                }

                //animate the menu icon between states
                drawerToggle.searchOpen = true;
                // The drawer is locked closed and the icon is animated from 0 to 1 over 300 ms;
                // collapseSearchAnimation reverses both.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addListener(new SearchAnimationListener(this));
                animator.addUpdateListener(new ActivityAnimationUpdateListener(this));
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                animator.start();

                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_search");
                return true;
            }
            case R.id.menu_sell_summary_chart: {
                Feature feature = Feature.SellSummaryChart;
                if (!ShopFeatures.isFeatureUnlocked(feature)) {
                    PremiumPrompt.showPremiumPrompt(this, feature);
                }
                else {
                    final PortfolioFragment.Type selectedPortfolioType = JStockApplication.instance.options.getSelectedPortfolioType();
                    final Fragment fragment = getCurrentFragment();
                    if (fragment instanceof PortfolioFragment
                            && selectedPortfolioType == PortfolioFragment.Type.Sell) {
                        final PortfolioFragment view = (PortfolioFragment) fragment;
                        final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
                        if (portfolioManager != null && portfolioManager.sellPortfolio != null) {
                            Intent intent = new Intent(view.getActivity(), SellPieChartFragmentActivity.class);
                            intent.putExtras(view.getArguments());
                            view.startActivity(intent);
                        } else {
                            GuiUtils.showShortToast(R.string.sell_data_not_ready);
                        }
                    }
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_sell_summary_chart");
                return true;
            }
            case R.id.menu_settings: {
                // Remember whether startup lock was enabled before entering settings.
                startupLockEnabled = JStockApplication.instance.options.getStartupLockPattern() != null;
                Intent intent = new Intent(this, JStockPreferenceActivity.class);
                intent.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) JStockApplication.instance.options.getSelectedHomeMenuRowInfo().country);
                // Request 18 comes back to onActivityResult, which updates the service and may
                // import data or sync notifications.
                startActivityForResult(intent, 18);
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_settings");
                return true;
            }
            case R.id.menu_shop: {
                final JStockOptions jstockOptions = JStockApplication.instance.options;
                // There is nothing to buy once Premium or the ad-free subscription is owned, or
                // when subscriptions aren't supported. Otherwise the shop dialog offers only the
                // ad-free subscription.
                if (jstockOptions.isBought(Shop.Premium)) {
                    GuiUtils.showLongToast(R.string.nothing_to_shop_premium);
                } else {
                    final Shop shop = Shop.AdFreeSubscription;
                    if (jstockOptions.isBought(shop)) {
                        GuiUtils.showLongToast(R.string.nothing_to_shop_subscriber);
                    } else if (!billingHelper.areSubscriptionsSupported()) {
                        GuiUtils.showLongToast(R.string.nothing_to_shop_subscription_not_supported);
                    } else {
                        ShopDialogFragmentActivity.startShopDialog(this, new ArrayList<>(Arrays.asList(new Shop[]{shop})), 0);
                    }
                }
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_shop");
                return true;
            }
            case R.id.menu_stock_alert:
                onStockAlertClicked();
                GuiUtils.logAnalyticsEvent("JStockFragmentActivity", "onOptionsItemSelected", "menu_stock_alert");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves what the app needs while in the background: state, alert managers, a background alert
     * alarm when enabled, pending file writes and widget refreshes. When finishing, it also shuts
     * down the chart engines, clears the country caches, may queue the database cleanup work and
     * drains the file sync executor.
     */
    @Override
    public final void onPause() {
        super.onPause();

        searchView.setProgressBar(false);

        saveState();

        JStockOptions.saveAlertStateManagers();

        JStockOptions.saveBackgroundStockAlertType();
        // The alarm is scheduled only when background alerts are enabled; onResume cancels it and
        // clears the runnable flag again.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            // Start alarm.
            JStockOptions.setAlarmBroadcastReceiverRunnable(true);
            ConnectivityChangeBroadcastReceiver.scheduleAlarm(JStockApplication.instance, 0L);
        }

        final FileSyncQueue fileSyncQueue = FileSyncQueue.INSTANCE;
        // Called after saveState, which may have queued watchlist and portfolio saves, and before
        // the widget broadcasts.
        fileSyncQueue.awaitAll();

        // The widget country lists are saved as null, and then each of the three widget providers
        // receives its update action as an explicit broadcast.
        JStockOptions.saveAppWidgetCountries(null);
        JStockOptions.saveAppWidgetBuyPortfolioCountries(null);
        JStockOptions.saveAppWidgetIndexCountries(null);
        {
            final Intent intent = new Intent(this, JStockAppWidgetProvider.class);
            intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.MAIN_APP_UPDATE_ACTION");
            final Intent indexIntent = new Intent(this, JStockAppWidgetIndexProvider.class);
            indexIntent.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.MAIN_APP_UPDATE_ACTION");
            final Intent buyPortfolioIntent = new Intent(this, JStockAppWidgetBuyPortfolioProvider.class);
            buyPortfolioIntent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider.MAIN_APP_UPDATE_ACTION");
            sendBroadcast(intent);
            sendBroadcast(indexIntent);
            sendBroadcast(buyPortfolioIntent);
        }

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new TopicSuccessCallback());
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new UploadTokenSuccessCallback());

        // Only when finishing: the history engines are shut down on the thread pool, so onPause
        // does not do that work itself.
        if (isFinishing()) {
            final HistoryResultEngine historyEngine = HistoryChartFragment.HistoryChartLoader.sharedProvider;
            if (historyEngine != null) {
                GuiUtils.threadPool.execute(new EngineShutdownRunnable(historyEngine));
            }

            final HistoryResultEngine summaryEngine = SummaryChartLoader.engine;
            if (summaryEngine != null) {
                GuiUtils.threadPool.execute(new EngineShutdownTask(summaryEngine));
            }

            CountryCodeLoader.metaTimestamps = null;
            CountryUtils.countryCache.clear();
            CountryUtils.clearCache();
            CountryUtils.refreshCountryData();
            CountryUtils.resetCountryStates();

            // The cleanup worker is queued under a unique name with REPLACE only while its meta is
            // 0 or less, and the cancel before it clears any earlier request under that name.
            if (JStockOptions.getJStockDBCleanupMeta() <= 0L) {
                WorkManager.getInstance(JStockApplication.instance).cancelUniqueWork("org.ixraro.jstock.gui.JStockDBCleanupWorker");
                final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(JStockDBCleanupWorker.class).build();
                WorkManager.getInstance(JStockApplication.instance).enqueueUniqueWork("org.ixraro.jstock.gui.JStockDBCleanupWorker", ExistingWorkPolicy.REPLACE, workRequest);
            }

            // Wait for all pending file operations before shutting down.
            fileSyncQueue.executor.shutdown();
            try {
                // After shutdown, the wait is effectively unbounded, so onPause blocks until the
                // queued file work ends. A new executor is then installed so the queue still
                // accepts work if the process lives on.
                fileSyncQueue.executor.awaitTermination(100L, TimeUnit.DAYS);
            }
            catch (InterruptedException exp) {
                Log.e(FileSyncQueue.TAG, "", exp);
            }

            fileSyncQueue.executor = Executors.newSingleThreadExecutor();
        }

        // Pairs with the registration in onResume. onResume skips registering when it returns
        // early to recreate for a theme change, so unregistering can throw here, and the exception
        // is logged.
        try {
            EventBusHolder.bus.unregister(this);
        }
        catch (Exception exp) {
            GuiUtils.logAnalyticsEvent("JStockFragmentActivityFatal", "onPause", exp.getMessage());
            Log.e("JStockFragmentActivity", "", exp);
        }
    }

    /**
     * Syncs the toggle icon with the drawer state once the restored state is applied.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Runs each time the menu is shown or invalidated. updateMenuItemVisibility goes first because
     * it sets the shop item visible, and the shop rules below must override that. Premium items
     * use their premium titles while locked.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        updateMenuItemVisibility();

        if (shopItem == null) {
            return super.onPrepareOptionsMenu(menu);
        }

        final JStockOptions jstockOptions = JStockApplication.instance.options;
        // The shop is offered unless Premium, both PremiumLite and AdFree, or the ad-free
        // subscription is owned, and only if subscriptions are supported. For example, PremiumLite
        // alone still shows the shop, while PremiumLite with AdFree hides it.
        if (!jstockOptions.isBought(Shop.Premium)
                && (!jstockOptions.isBought(Shop.PremiumLite) || !jstockOptions.isBought(Shop.AdFree))
                && !jstockOptions.isBought(Shop.AdFreeSubscription)) {
            if (billingHelper.areSubscriptionsSupported()) {
                shopItem.setVisible(true).setEnabled(true);
                // The cart icon is added once: a space is put in front of the title and then
                // covered by the ImageSpan over characters 0 to 1. Keeping the span in a field
                // stops the title from gaining another prefix on every call.
                if (shopImageSpan == null) {
                    // Prefix the shop title with a shopping cart icon.
                    shopImageSpan = new ImageSpan(this, shoppingCartIconRes);
                    final String title = " " + shopItem.getTitle();
                    final SpannableString spannableString = new SpannableString(title);
                    spannableString.setSpan(shopImageSpan, 0, 1, 0);
                    shopItem.setTitle(spannableString);
                }
            } else {
                shopItem.setVisible(false).setEnabled(false);
            }
        } else {
            shopItem.setVisible(false).setEnabled(false);
        }

        openFromCloudItem.setTitle(ShopFeatures.isFeatureUnlocked(Feature.OpenFromCloud) ? R.string.menu_open_from_cloud
                : R.string.menu_premium_open_from_cloud);
        saveToCloudItem.setTitle(ShopFeatures.isFeatureUnlocked(Feature.SaveToCloud) ? R.string.menu_save_to_cloud
                : R.string.menu_premium_save_to_cloud);
        buySummaryChartItem.setTitle(ShopFeatures.isFeatureUnlocked(Feature.BuySummaryChart) ? R.string.menu_buy_summary_chart
                : R.string.menu_premium_buy_summary_chart);
        sellSummaryChartItem.setTitle(ShopFeatures.isFeatureUnlocked(Feature.SellSummaryChart) ? R.string.menu_sell_summary_chart
                : R.string.menu_premium_sell_summary_chart);
        dividendChartItem.setTitle(ShopFeatures.isFeatureUnlocked(Feature.DividendChart) ? R.string.menu_dividend_chart
                : R.string.menu_premium_dividend_chart);
        updateLayoutMenuIcon();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * If the theme attribute no longer matches the dark theme option, a recreation is posted after
     * 1 ms and the method returns early, so nothing else here runs for this instance.
     */
    @Override
    @SuppressLint("NewApi")
    public final void onResume() {
        super.onResume();

        {
            final TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.themeName, outValue, true);

            // Theme setting changed. Recreate the activity.
            if (("dark".equals(outValue.string) && !JStockOptions.isDarkThemeEnabled()) ||
                    ("light".equals(outValue.string) && JStockOptions.isDarkThemeEnabled())) {
                new Handler().postDelayed(new ActivityRecreateRunnable(this), 1L);
                return;
            }
        }

        try {
            EventBusHolder.bus.register(this);
        }
        catch (Exception exp) {
            GuiUtils.logAnalyticsEvent("JStockFragmentActivityFatal", "onResume", exp.getMessage());
            Log.e("JStockFragmentActivity", "", exp);
        }

        /* Cancel old background alarm if it exists */
        {
            JStockOptions.setAlarmBroadcastReceiverRunnable(false);

            final Context context = JStockApplication.instance;
            // Builds the PendingIntent for AlarmBroadcastReceiver with request code 0 and cancels
            // any alarm that uses a matching one. It then clears the saved alert countries and the
            // last scan time.
            final PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AlarmBroadcastReceiver.class), GuiUtils.withTranslucentNavigation(0));
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
            JStockOptions.saveAlertCountries(null);
            JStockOptions.saveBackgroundAlertLastScanTimestamp(0L);
        }

        // When bit 4 of the action bar display options is clear, the home menu's scroll view gets
        // its vertical scroll bar.
        if (4 != (getSupportActionBar().getDisplayOptions() & 4)) {
            homeMenuFragment.scrollView.setVerticalScrollBarEnabled(true);
        }

        // Show startup lock, if it was turned on while in settings.
        if (!startupLockEnabled && JStockApplication.instance.options.getStartupLockPattern() != null) {
            startupLockEnabled = true;
            showStartupLockPattern();
        }
    }

    /**
     * Stores the active row, if there is one, and the startup lock flag under the keys that
     * onCreate reads back.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final HomeMenuRowInfo activeHomeMenuRowInfo = this.activeHomeMenuRowInfo;
        if (activeHomeMenuRowInfo != null) {
            outState.putParcelable("ACTIVE_HOME_MENU_ROW_INFO_KEY", activeHomeMenuRowInfo);
        }
        outState.putBoolean("STARTUP_LOCK_ENABLE_BEFORE_SETTINGS_KEY", startupLockEnabled);
    }

    /**
     * Starts the service once per intent and binds on every start. startService can throw
     * SecurityException or IllegalStateException; both are logged, and the bind is still
     * attempted. With flags 0, bindService does not create the service on its own.
     */
    @Override
    public final void onStart() {
        super.onStart();

        if (serviceIntent == null) {
            serviceIntent = new Intent(this, AutoCompleteService.class);
            try {
                startService(serviceIntent);
            }
            catch (SecurityException | IllegalStateException exp) {
                Log.e("JStockFragmentActivity", "", exp);
                GuiUtils.logAnalyticsEvent("JStockFragmentActivityFatal", "onStart", exp.getMessage());
            }
        }

        bindService(serviceIntent, serviceConnection, 0);
    }

    /**
     * Unbinds on every stop and logs an IllegalArgumentException if no binding exists. The service
     * is stopped only when the activity is finishing, and the intent is nulled so the next onStart
     * creates and starts a new one.
     */
    @Override
    public final void onStop() {
        super.onStop();

        try {
            unbindService(serviceConnection);
        }
        catch (IllegalArgumentException exp) {
            Log.e("JStockFragmentActivity", "", exp);
            GuiUtils.logAnalyticsEvent("JStockFragmentActivityFatal", "onStop", exp.getMessage());
        }

        if (this.isFinishing()) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * Swallows any failure to start an activity, so the caller gets neither a result nor an error.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        }
        catch (Exception exp) {
            // For example, android.content.ActivityNotFoundException.
            Log.e("JStockFragmentActivity", "", exp);
        }
    }

    /**
     * A drawer toggle whose icon follows slide positions only while searchOpen is set.
     */
    public static class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

        public volatile boolean searchOpen;

        @Override
        public final void onDrawerSlide(View drawerView, float position) {
            // Slides are flattened to 0 unless searchOpen is set, so only callers that set the
            // flag first can move the icon.
            if (!searchOpen) {
                position = 0f;
            }

            // The position is clamped to [0, 1]. For example, an overshoot of 1.2 becomes 1 and
            // -0.1 becomes 0. Without slide animation the icon stays a plain "hamburger".
            super.onDrawerSlide(drawerView, position);
        }

        /**
         * The drawer_open and drawer_close strings are the descriptions the toggle announces for
         * accessibility.
         */
        public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        }
    }

    /**
     * Holds the Messenger of the bound AutoCompleteService.
     */
    public static final class OptionsServiceConnection implements ServiceConnection {

        /**
         * Null before a connection exists and after restartAutoCompleteService clears it.
         * onServiceDisconnected leaves it set, so a later send to the dead service throws
         * RemoteException; sendMessage then returns false and callers restart the service.
         */
        public Messenger messenger;

        // Returns false only if sending to a connected service failed.
        public final boolean sendMessage(Message msg) {
            final Messenger messenger = this.messenger;
            if (messenger == null) {
                return true;
            }

            try {
                messenger.send(msg);
                return true;
            }
            catch (RemoteException exp) {
                Log.e("JStockFragmentActivity", "", exp);
                return false;
            }
        }

        /**
         * On each connection, including after a restart, the current options are sent to the
         * service as message 1. A failed send here is only logged.
         */
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            messenger = new Messenger(service);

            final JStockOptions jstockOptions = JStockApplication.instance.options;

            Message msg = Message.obtain();
            msg.what = 1;
            msg.getData().putParcelable("JSTOCK_OPTIONS_KEY", jstockOptions);
            try {
                messenger.send(msg);
            }
            catch (RemoteException exp) {
                Log.e("JStockFragmentActivity", "", exp);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) { }
    }

    /**
     * Handles messages on the looper it was created on. The activity is held weakly so that queued
     * messages don't keep a destroyed activity alive, and messages that arrive after it is
     * collected are dropped.
     */
    public static final class IncomingHandler extends Handler {

        public final WeakReference<JStockFragmentActivity> activityRef;

        public IncomingHandler(JStockFragmentActivity act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public final void handleMessage(Message msg) {
            final JStockFragmentActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
                case 2:
                    {
                        // The bundle's class loader is set before reading so that the Parcelable
                        // can be rebuilt with this app's classes.
                        msg.getData().setClassLoader(StockInfoSetType.class.getClassLoader());
                        JStockFragmentActivity.applyStockInfoSet(activity, (StockInfoSetType) msg.getData().get("STOCK_INFO_SET_TYPE_KEY"));
                        JStockSearchView searchView = activity.searchView;
                        if (searchView != null) {
                            searchView.setProgressBar(false);
                        }
                    }
                    break;
                case 3:
                    {
                        // Message 3 only toggles the progress bar, while messages 2, 4 and 5 apply
                        // results and turn it off.
                        boolean busyFlag = msg.getData().getBoolean("BUSY_FLAG_KEY");
                        JStockSearchView searchView = activity.searchView;
                        if (searchView != null) {
                            searchView.setProgressBar(busyFlag);
                        }
                    }
                    break;
                case 4:
                    {
                        msg.getData().setClassLoader(ResultSetType.class.getClassLoader());
                        JStockFragmentActivity.applyResultSet(activity, (ResultSetType) msg.getData().get("RESULT_SET_TYPE_KEY"));
                        JStockSearchView searchView = activity.searchView;
                        if (searchView != null) {
                            searchView.setProgressBar(false);
                        }
                    }
                    break;
                case 5:
                    {
                        msg.getData().setClassLoader(MatchSetType.class.getClassLoader());
                        // Match sets go through the same steps as applyResultSet, done inline
                        // here.
                        MatchSetType match = (MatchSetType) msg.getData().get("MATCH_SET_TYPE_KEY");
                        final Fragment fragment = activity.getCurrentFragment();
                        if (fragment instanceof WatchlistFragment) {
                            // Incoming codes need to be consistent with watchlist's.
                            final WatchlistFragment view = (WatchlistFragment) fragment;
                            if (view.watchlistData != null) {
                                for (MatchType eachMatch : match.Match) {
                                    eachMatch.added = view.isInWatchlist(Code.newInstance(eachMatch.getDispCode()));
                                }
                            }
                        }
                        final JStockAutoCompleteTextView autoComplete = activity.searchView.autoComplete;
                        synchronized (autoComplete.lock) {
                            final String text = autoComplete.getText().toString().trim();
                            if (match.Query.equals(text)) {
                                autoComplete.showSuggestions(match.Query, match.Match);
                            }
                        }
                        JStockSearchView searchView = activity.searchView;
                        if (searchView != null) {
                            searchView.setProgressBar(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final class ImeBackListener implements JStockSearchView.ImeBackListener {
        /**
         * Back with the search keyboard shown closes the search.
         */
        @Override
        public void onImeBack(JStockAutoCompleteTextView view, String text) {
            // Only a visible search box is closed, so back after search is gone does nothing here.
            if (searchView.getVisibility() == View.VISIBLE) {
                closeSearch();
            }
        }
    }
}
