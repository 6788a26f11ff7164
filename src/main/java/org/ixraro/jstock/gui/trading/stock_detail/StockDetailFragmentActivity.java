/*
 * Hosts the stock detail screen for the symbol and instrument id taken from the launching intent.
 * A StockDetailFragment is added on first creation and looked up again after recreation. A themed
 * toolbar sits over a colored background view that the fragment can recolor, and a menu action
 * toggles the symbol in the shared watched list held by JStockApplication. Watchlist toggles and
 * fragment results are collected in resultIntent and reported through setResult. The intent and
 * code are saved in the instance state, and event bus events reach the fragment only between
 * onResume and onPause.
 */
package org.ixraro.jstock.gui.trading.stock_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.trading.ColorTransitions;
import events.InternetAvailableEvent;
import events.EventBusHolder;
import org.ixraro.jstock.trading.get_market_data.GetMarketDataResponse;

public class StockDetailFragmentActivity extends androidx.appcompat.app.AppCompatActivity {
    private StockDetailFragment detailFragment;
    private Toolbar toolbar;
    private MenuItem watchlistMenuItem = null;
    private String symbol = null;
    private String instrumentId = null;
    /**
     * Collects the extras returned to the caller; it starts empty on first launch or is restored
     * from the saved bundle, and setResultData and the watchlist toggle rely on it being set once
     * onCreate has run.
     */
    private Intent resultIntent;
    private View backgroundView;

    private int addIconRes;
    private int checkIconRes;
    private int chartLineColor;

    /**
     * Holds the last code passed to setResult so that onSaveInstanceState can store it and
     * onCreate can apply it again after recreation.
     */
    private int resultCode = GuiUtils.defaultResultCode();

    private void showSnackbar(final String text) {
        Snackbar.make(findViewById(R.id.content), text, 0).show();
    }

    /**
     * Needs watchlistMenuItem, which is assigned only in onCreateOptionsMenu before its first call
     * here.
     */
    private void updateWatchlistMenuItem(boolean watched) {
        if (watched) {
            watchlistMenuItem.setIcon(checkIconRes);
            watchlistMenuItem.setTitle(R.string.remove_from_watchlist);
        } else {
            watchlistMenuItem.setIcon(addIconRes);
            watchlistMenuItem.setTitle(R.string.add_to_watchlist);
        }
    }

    /**
     * setResult and the field are updated together so the code reported to the caller matches the
     * one saved in the instance state.
     */
    private void setResultCode(int resultCode) {
        setResult(resultCode, resultIntent);
        this.resultCode = resultCode;
    }

    /**
     * Loads member data from theme.
     */
    private void loadThemeResources() {
        // One TypedValue serves all three lookups, so each field is copied out right after its
        // resolve call, before the next call overwrites it.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.addCircleOutlineIcon, typedValue, true);
        addIconRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.checkCircleIcon, typedValue, true);
        checkIconRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.greenHistorySummaryChartLineColor, typedValue, true);
        // Unlike the two icons, this attribute is read through data and used directly as a color,
        // not as a resource id.
        chartLineColor = typedValue.data;
    }

    /**
     * Find watched data from symbol.
     *
     * @return The watched data. Null if not found.
     */
    private GetMarketDataResponse findWatchedResponse() {
        // A linear search by exact symbol match where the first matching entry wins; a null shared
        // list counts as not found.
        final List<GetMarketDataResponse> responses = JStockApplication.instance.tradingInfo.watchedResponses;
        if (responses == null) {
            return null;
        }

        for (GetMarketDataResponse response : responses) {
            if (response.getSymbol().equals(symbol)) {
                return response;
            }
        }

        return null;
    }

    /**
     * Apply member data to toolbar.
     */
    private void setupToolbar() {
        this.backgroundView = (View) findViewById(R.id.background_view);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The status bar height becomes top padding on both views so their content starts below
        // the status bar; before KitKat the padding is zero.
        final int statusBarHeightIfAny;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeightIfAny = GuiUtils.getStatusBarHeight(this);
        } else {
            statusBarHeightIfAny = 0;
        }

        backgroundView.setBackgroundColor(this.chartLineColor);
        backgroundView.setPadding(0, statusBarHeightIfAny, 0, 0);

        toolbar.setPadding(0, statusBarHeightIfAny, 0, 0);

        // For example, a 24 px status bar and a 56 px action bar give both views a height of 80
        // px, so the background covers the toolbar and its padded band.
        final int targetSize = statusBarHeightIfAny + GuiUtils.getActionBarHeight(this);
        backgroundView.getLayoutParams().height = targetSize;
        toolbar.getLayoutParams().height = targetSize;
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(symbol);
    }

    /**
     * Called by {@link StockDetailFragment}
     */
    public void setResultData(int resultCode, Intent intent) {
        // Merges the fragment's extras into the collected intent instead of replacing it, so a
        // symbol extra written by a watchlist toggle survives unless the fragment sends the same
        // key.
        resultIntent.putExtras(intent);
        setResultCode(resultCode);
    }

    /**
     * Called by {@link StockDetailFragment}
     */
    public void animateBackgroundColor(int toColor) {
        // The start color is read back from the view rather than stored, so the first call after
        // setupToolbar starts from chartLineColor.
        final int fromColor = GuiUtils.getBackgroundColor(backgroundView);
        // No change.
        if (fromColor == toColor) {
            return;
        }
        // No color to animate from, so set the target color directly.
        if (fromColor == Color.TRANSPARENT) {
            backgroundView.setBackgroundColor(toColor);
            return;
        }
        ColorTransitions.animateBackgroundColor(backgroundView, fromColor, toColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dark theme has to be set before super.onCreate and setContentView so that the layout
        // and the attributes resolved later in loadThemeResources use it.
        if (JStockOptions.isDarkThemeEnabled()) {
            setTheme(R.style.Theme_JStock_Toolbar_Transparent_Dark);
        }
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            resultIntent = (Intent) savedInstanceState.getParcelable("RESULT_KEY");
            resultCode = savedInstanceState.getInt("RESULT_CODE_KEY");
            // The restored code is always kept in the field, but it is passed to setResult again
            // only when GuiUtils accepts it as valid.
            if (GuiUtils.isValidResultCode(resultCode)) {
                setResultCode(resultCode);
            }
        } else {
            resultIntent = new Intent();
        }

        setContentView(R.layout.trading_stock_detail_fragment_activity);
        // symbol and instrumentId are read before setupToolbar, which uses symbol as the title,
        // and before the fragment is built from both.
        symbol = getIntent().getStringExtra("INTENT_EXTRA_SYMBOL");
        instrumentId = getIntent().getStringExtra("INTENT_EXTRA_INSTRUMENT_ID");
        loadThemeResources();
        setupToolbar();

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            detailFragment = StockDetailFragment.newInstance(instrumentId, symbol);
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, detailFragment)
                .commit();
        } else {
            // After recreation the fragment manager has already put the saved fragment back into
            // R.id.content, so the existing one is fetched rather than a second one added.
            detailFragment = (StockDetailFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trading_stock_detail_menu, menu);
        watchlistMenuItem = menu.findItem(R.id.menu_toggle_add_to_watchlist);

        // The icon reflects the shared list at the moment the menu is built; an absent symbol or a
        // null list shows the add state.
        final boolean watched = null != findWatchedResponse();
        updateWatchlistMenuItem(watched);

        return true;
    }

    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        if (detailFragment == null) {
            return;
        }
        detailFragment.reloadData();
        detailFragment.reloadChart();
        detailFragment.refreshViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();        
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_toggle_add_to_watchlist) {
            final List<GetMarketDataResponse> responses = JStockApplication.instance.tradingInfo.watchedResponses;
            // A null shared list means there is nothing to toggle, so the selection is consumed
            // and the result code stays unchanged.
            if (responses == null) {
                // Do nothing here.
                return true;
            }
            final GetMarketDataResponse watchedResponse = findWatchedResponse();
            if (watchedResponse == null) {
                // If the fragment already holds market data, that object is reused and given this
                // screen's instrument id; otherwise a bare response built from symbol and
                // instrument id is added.
                GetMarketDataResponse someNewResponse = null;
                if (detailFragment != null) {
                    someNewResponse = detailFragment.getMarketDataResponse();
                    if (someNewResponse != null) {
                        someNewResponse.setInstrumentID(instrumentId);
                    }
                }
                responses.add(null == someNewResponse ? new GetMarketDataResponse(this.symbol, this.instrumentId) : someNewResponse);
                updateWatchlistMenuItem(true);
                showSnackbar(getString(R.string.watching_now_template, this.symbol));
            } else {
                responses.remove(watchedResponse);
                updateWatchlistMenuItem(false);
                showSnackbar(getString(R.string.stop_watching_template, this.symbol));
            }
            // Adding and removing both report RESULT_OK with the symbol, so these extras alone do
            // not say which way the watchlist changed.
            this.resultIntent.putExtra("INTENT_EXTRA_SYMBOL", this.symbol);
            setResultCode(Activity.RESULT_OK);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume so the bus drops this activity whenever it leaves the
        // foreground.
        EventBusHolder.bus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHolder.bus.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the collected result so that onCreate can restore both the intent and the code
        // after a configuration change.
        outState.putParcelable("RESULT_KEY", resultIntent);
        outState.putInt("RESULT_CODE_KEY", resultCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop reports are tied to onStart and onStop so they bracket the time
        // the screen is visible.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context) this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context) this).reportActivityStop(this);
    }
}
