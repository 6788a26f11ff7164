/*
 * Shows the sell transactions of one stock. onCreate looks up a PortfolioRow in the
 * JStockApplication object store using the id passed in the intent. It then sizes the toolbar and
 * reveal views to sit under the status bar and hosts a DetailedSellPortfolioFragment that receives
 * the same extras. The toolbar menu opens stock details, a performance chart, settings, or a sort
 * dialog built from the fragment's ColumnType values and its adapter. The stock shown comes from
 * the row's first PortfolioEntry on a fresh start and from saved state after recreation, and both
 * object-store ids are released only once the activity is finishing.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.PerformanceChartFragmentActivity;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public class DetailedSellPortfolioFragmentActivity extends AppCompatActivity {

    /**
     * Set in onCreate, either newly created or found again in R.id.content after recreation; the
     * sort menu reads its adapter.
     */
    public DetailedSellPortfolioFragment sellFragment;
    public PortfolioRow transactionSummaries;
    /**
     * Ids into the application object store, kept as fields so onPause can remove those entries
     * when the activity finishes.
     */
    public long transactionSummaryId;
    public long sellArrayId;
    public Country country;
    /**
     * Saved in onSaveInstanceState because the restore path reads it back from the bundle rather
     * than from the row.
     */
    public StockInfo stockInfo;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public float titleTextSize;
    // Animation duration in milliseconds.
    public int shortAnimTime;
    public View revealView;
    public View revealBackgroundView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The dark theme is set before super.onCreate so it is in effect for the views inflated
        // below; otherwise the activity keeps its declared theme.
        if (JStockOptions.isDarkThemeEnabled()) {
            setTheme(R.style.Theme_JStock_Toolbar_Transparent_Animation_Dark);
        }

        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();

        this.country = (Country) bundle.getParcelable("INTENT_EXTRA_COUNTRY");

        this.transactionSummaryId = bundle.getLong("INTENT_EXTRA_TRANSACTION_SUMMARY_ID");
        this.sellArrayId = bundle.getLong("INTENT_EXTRA_SELL_ARRAY_ID");

        // Resolves the id to whatever is registered under it in the application object store; null
        // means nothing is there, so the activity closes before inflating any layout.
        this.transactionSummaries = (PortfolioRow)(JStockApplication.instance.getObject(this.transactionSummaryId));

        if (this.transactionSummaries == null) {
            this.finish();
            return;
        }

        this.shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.setContentView(R.layout.detailed_sell_portfolio_fragment_activity);
        this.revealView = findViewById(R.id.reveal);
        this.revealBackgroundView = findViewById(R.id.revealBackground);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);

        MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;

        final Resources res = getResources();
        int statusBarHeightTmp = 0;
        // Looks up the platform's status_bar_height dimension by name; an identifier of 0 means
        // not found, and the height then stays 0 so the views get only the toolbar height.
        int statusBarResourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResourceId > 0) {
            statusBarHeightTmp = res.getDimensionPixelSize(statusBarResourceId);
        }
        final int statusBarHeight = statusBarHeightTmp;
        // Extend the reveal views and the toolbar below the status bar.
        revealView.setPadding(0, statusBarHeight, 0, 0);
        revealBackgroundView.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        final int toolbarHeight = GuiUtils.getToolbarHeight(this);
        // Each of the three views spans status bar plus toolbar, with top padding equal to the
        // status bar so their content sits below it; a 63 px status bar and a 147 px toolbar give
        // a 210 px view padded by 63.
        final int height = statusBarHeight + toolbarHeight;
        revealView.getLayoutParams().height = height;
        revealBackgroundView.getLayoutParams().height = height;
        toolbar.getLayoutParams().height = height;

        this.setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.toolbarTitle = GuiUtils.findToolbarTitle(toolbar);
        // Keeps the title view and its text size in pixels in public fields.
        this.titleTextSize = toolbarTitle.getTextSize();

        // A fresh start builds the fragment and gives it this activity's extras; after recreation
        // the fragment manager has already restored the fragment, so it is only looked up and the
        // stock comes from the saved bundle.
        if (savedInstanceState == null) {
            this.stockInfo = ((PortfolioEntry) transactionSummaries.get(0)).transaction.stockInfo;
            this.sellFragment = new DetailedSellPortfolioFragment();
            this.sellFragment.setArguments(bundle);
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, this.sellFragment);
            // commitAllowingStateLoss does not throw if state was already saved; the transaction
            // may then be lost.
            ft.commitAllowingStateLoss();
        } else {
            this.stockInfo = (StockInfo) savedInstanceState.getParcelable("STOCK_INFO_KEY");
            this.sellFragment = (DetailedSellPortfolioFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detailed_sell_portfolio_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handled items fall through to return true after the switch, and any other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_info:
            {
                Intent intent = GuiUtils.createStockDetailIntent(this, stockInfo, null, null);
                startActivityForResult(intent, 35);
                GuiUtils.logAnalyticsEvent("DetailedSellPortfolioFragmentActivity", "menu", "info");
            }
            break;
            case android.R.id.home:
            {
                this.finish();
            }
            break;
            case R.id.menu_performance:
            {
                // Copies the extras so the chart screen gets the same ids and country plus the
                // stock code under INTENT_EXTRA_SHOPS, leaving this activity's own intent extras
                // unchanged.
                final Bundle bundle = new Bundle(this.getIntent().getExtras());
                bundle.putParcelable("INTENT_EXTRA_SHOPS", stockInfo.code);

                // Start a new activity for portfolio performance page of stock.
                final Intent intent = new Intent(this, PerformanceChartFragmentActivity.class);
                intent.putExtras(bundle);
                this.startActivity(intent);
                GuiUtils.logAnalyticsEvent("DetailedSellPortfolioFragmentActivity", "menu", "performance");
            }
            break;
            case R.id.menu_settings:
            {
                final Intent preference = new Intent(this, JStockPreferenceActivity.class);
                preference.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) country);
                this.startActivity(preference);
                GuiUtils.logAnalyticsEvent("DetailedSellPortfolioFragmentActivity", "menu", "settings");
            }
            break;
            case R.id.menu_sort:
            {
                // The adapter can still be null if the fragment has not set it; then no dialog is
                // shown, though the sort event is still logged.
                final DetailedSellPortfolioAdapter adapter = sellFragment.adapter;
                if (adapter != null) {
                    // Two entries per column, descending then ascending, so column k sits at index
                    // 2k and its ascending form at 2k + 1.
                    final List<String> items = new ArrayList<>();
                    for (DetailedSellPortfolioFragment.ColumnType c : DetailedSellPortfolioFragment.ColumnType.values()) {
                        final String descending = sellFragment.getString(R.string.sort_descending_template, c.toString());
                        final String ascending = sellFragment.getString(R.string.sort_ascending_template, c.toString());
                        items.add(descending);
                        items.add(ascending);
                    }

                    final org.ixraro.jstock.gui.JStockOptions.SortInfo si = JStockApplication.instance.options.getDetailedSellPortfolioSortInfo();
                    final String title = sellFragment.getString(R.string.sort);
                    // Maps the stored sort onto that layout: ordinal 2 ascending gives 2 * 2 + 1 =
                    // 5, and ordinal 0 descending gives 0.
                    final int selectedIndex = si.ordinal * 2 + (si.ascending ? 1 : 0);
                    new AlertDialog.Builder(sellFragment.getActivity())
                        .setTitle(title)
                        .setSingleChoiceItems(items.toArray(new String[0]), selectedIndex, new DetailedSellConfirmListener(sellFragment, adapter))
                        .create()
                        .show();
                }
                GuiUtils.logAnalyticsEvent("DetailedSellPortfolioFragmentActivity", "menu", "sort");
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Release only when finishing, because on a configuration change the activity is recreated
        // and onCreate must still find the row under the same id.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared objects.
            JStockApplication.instance.removeObject(this.transactionSummaryId);

            JStockApplication.instance.removeObject(this.sellArrayId);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Recreate this activity when its theme no longer matches the dark theme option.
        final TypedValue typedValue = new TypedValue();
        // Reads the themeName attribute of the theme in use; a value other than dark or light
        // never triggers recreation.
        getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (("dark".equals(typedValue.string) && !JStockOptions.isDarkThemeEnabled()) || ("light".equals(typedValue.string) && JStockOptions.isDarkThemeEnabled())) {
            // recreate rebuilds the activity, and onCreate then picks the theme matching the
            // current option.
            recreate();
            return;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate whenever savedInstanceState is non-null.
        outState.putParcelable("STOCK_INFO_KEY", this.stockInfo);
    }

}
