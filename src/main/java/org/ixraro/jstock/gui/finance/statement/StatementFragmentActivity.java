/*
 * Shows a stock's financial statements in tabs for the statement type passed in the intent.
 * onCreate reads the stock and type from the intent extras and makes sure one
 * StatementDataFragment exists under its tag. It then titles the toolbar with the symbol, hands
 * the whole extras bundle to the pager adapter and links the tabs to the pager. The tab selected
 * at start is the saved finance period for this type.
 */
package org.ixraro.jstock.gui.finance.statement;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.income.StatementDataFragment;
import app.income.StatementPagerAdapter;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;

public class StatementFragmentActivity extends AppCompatActivity {
    public TextView titleView;
    public float textSize;
    public StockInfo stockInfo;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public Type type;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This method will be called whenever screen rotation.
        GuiUtils.applyTheme(this);
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The extras must be present; without the stock info, the title step below fails on a null
        // stockInfo.
        this.stockInfo = extras.getParcelable("INTENT_EXTRA_STOCK_INFO");
        this.type = extras.getParcelable("INTENT_EXTRA_TYPE");

        FragmentManager fm = getSupportFragmentManager();
        StatementDataFragment fragment
                = (StatementDataFragment)fm.findFragmentByTag("STATEMENT_DATA_FRAGMENT");
        // After recreation the fragment manager has restored the fragment under this tag, so a new
        // one is added only on the first creation.
        if (fragment == null) {
            fragment = new StatementDataFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragment, "STATEMENT_DATA_FRAGMENT");
            transaction.commit();
        }

        this.setContentView(org.ixraro.jstock.gui.R.layout.financial_statement_fragment_activity);

        final Toolbar toolbar = (Toolbar)this.findViewById(org.ixraro.jstock.gui.R.id.toolbar);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.titleView = GuiUtils.findToolbarTitle(toolbar);
        // Records the toolbar title's size before any resizing, so autoSizeText starts from the
        // original size.
        this.textSize = this.titleView.getTextSize();

        this.setTitle(GuiUtils.trimToWordBoundary(this.stockInfo.symbol.toString()));
        GuiUtils.autoSizeText(this.titleView, this.textSize);

        viewPager = (ViewPager) this.findViewById(org.ixraro.jstock.gui.R.id.view_pager);
        final AppBarLayout appBarLayout = (AppBarLayout)this.findViewById(org.ixraro.jstock.gui.R.id.app_bar_layout);
        tabLayout = (TabLayout)this.findViewById(org.ixraro.jstock.gui.R.id.tab_layout);

        Bundle statementDataFragmentBundle
                = getIntent().getExtras();
        StatementPagerAdapter pagerAdapter = new StatementPagerAdapter(
                this.getSupportFragmentManager(), statementDataFragmentBundle, this.type);
        this.viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(this.viewPager);

        final org.ixraro.jstock.engine.finance.Period selectedPeriod =
                JStockApplication.instance.options.getSelectedFinancePeriod(this.type);
        // The tab position is the Period's ordinal, e.g. the first Period constant selects tab 0.
        // getTabAt returns null if the ordinal is past the last tab.
        tabLayout.getTabAt(selectedPeriod.ordinal()).select();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
