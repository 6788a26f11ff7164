/*
 * Shows a dividend bar chart, with a toolbar spinner that picks either all stocks or a single
 * stock. onCreate looks up a DividendArray held by the application under the id passed in the
 * intent. It takes one StockInfo per code, sorts them by code or by symbol according to the
 * country's display option, and fills the spinner with an "all" entry followed by those labels.
 * Each spinner selection is mapped back to a Code, null for all, and pushed into the
 * DividendBarChartFragment, which rebuilds its month and year charts. When the activity finishes,
 * the shared dividend array is removed from the application store.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;

public class DividendBarChartFragmentActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Sorted StockInfo list whose order matches the spinner: spinner position p, for p of 1 or
     * more, is index p - 1 here, because position 0 is the "all stocks" entry.
     */
    public ArrayList stockInfos = null;
    public DividendBarChartFragment dividendFragment = null;
    /**
     * Last chosen spinner position, saved under ITEM_POSITION_KEY so a recreated activity can
     * restore it.
     */
    public int selectedItemPosition = 0;
    public Spinner spinner = null;
    /**
     * Key of the dividend array in the application object store, kept so onPause can remove that
     * entry when the activity finishes.
     */
    public long dividendArrayId;
    public Country country;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Bundle args = getIntent().getExtras();
        final long dividendArrayId = args.getLong("INTENT_EXTRA_DIVIDEND_ARRAY_ID");
        this.dividendArrayId = dividendArrayId;

        // The dividend array arrives through the application object store, looked up by the id
        // from the intent, not inside the intent itself.
        final DividendArray dividendArray = (DividendArray)JStockApplication.instance.getObject(dividendArrayId);
        // If the entry is gone, onCreate returns before setContentView, leaving no layout, no
        // spinner and stockInfos null.
        if (dividendArray == null) {
            return;
        }

        country = args.getParcelable("INTENT_EXTRA_COUNTRY");

        stockInfos = new ArrayList();
        for (Map.Entry<Code, List<Dividend>> entry : dividendArray.codeToDividends.entrySet()) {
            final List<Dividend> dividends = entry.getValue();

            // Only the first dividend of each code is read, and only to get its StockInfo; a code
            // mapped to an empty list would make get(0) throw.
            final Dividend dividend = dividends.get(0);
            stockInfos.add(dividend.stockInfo);
        }

        // The same option decides both the sort key here and the label shown below, so the labels
        // appear in sorted order.
        if (JStockApplication.instance.options.isShowStockCodeEnable(country)) {
            Collections.sort(stockInfos, new CodeComparator());
        } else {
            Collections.sort(stockInfos, new SymbolComparator());
        }

        this.setContentView(R.layout.dividend_bar_chart_fragment_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dividend_bar_chart_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        final List<String> strings = new ArrayList<String>();

        {
            final Bundle extras = getIntent().getExtras();
            if (extras.getBoolean("INTENT_EXTRA_IS_DEMO")) {
                strings.add(getString(R.string.all_demo_stocks));
            } else {
                strings.add(getString(R.string.all_stocks));
            }
        }

        final boolean isShowStockCodeEnabled = JStockApplication.instance.options.isShowStockCodeEnable(country);
        // Labels are added in the sorted order of stockInfos, which keeps spinner position p
        // aligned with stockInfos index p - 1.
        for (StockInfo stockInfo : (ArrayList<StockInfo>)stockInfos) {
            if (isShowStockCodeEnabled) {
                strings.add(stockInfo.code.toString());
            } else {
                strings.add(stockInfo.symbol.toString());
            }            
        }

        this.spinner = (Spinner)toolbar.findViewById(R.id.spinner);
        
        // The adapter is built with the action bar's themed context so the spinner items take the
        // toolbar's theme.
        final Context context = getSupportActionBar().getThemedContext();
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, strings);

        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        this.spinner.setAdapter(dataAdapter);
        this.spinner.setOnItemSelectedListener(this);        

        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            DividendBarChartFragment f = new DividendBarChartFragment();

            // Extra from the caller Intent gets forwarded to the details
            // fragment in its initial set of arguments.  We will also change
            // the 'code' extra in arguments to the one the user has currently
            // selected.
            final Bundle fragmentArgs = new Bundle();
            // A null code means all stocks. putAll below merges the caller's extras afterwards, so
            // an INTENT_EXTRA_CODE in the intent would replace this null.
            fragmentArgs.putParcelable("INTENT_EXTRA_CODE", null);            

            f.setArguments(fragmentArgs);
            this.dividendFragment = f;            

            f.getArguments().putAll(args);

            FragmentManager ft = getSupportFragmentManager();
            FragmentTransaction ea = ft.beginTransaction();
            ea.replace(R.id.content, dividendFragment);
            // commitAllowingStateLoss lets the transaction run even if the activity's state has
            // already been saved.
            ea.commitAllowingStateLoss();
        } else {
            // On recreation the fragment manager has already restored the fragment, so it is found
            // by container id rather than created again; the saved spinner position is then
            // reapplied.
            this.dividendFragment = (DividendBarChartFragment)getSupportFragmentManager().findFragmentById(R.id.content);            
            this.selectedItemPosition = savedInstanceState.getInt("ITEM_POSITION_KEY");
            this.spinner.setSelection(this.selectedItemPosition);
        }        
    }

    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // Position 0 gives a null code (all stocks); position 3, for example, selects stockInfos
        // index 2 and its code.
        this.selectedItemPosition = arg2;
        
        Code code = null;

        if (arg2 == 0) {
            code = null;
        } else {
            final int idx = (int)arg2 - 1;
            final StockInfo stockInfo = (StockInfo)stockInfos.get(idx);
            code = stockInfo.code;
        }
        
        final DividendBarChartFragment fragment = this.dividendFragment;

        final Code oldCode = fragment.code;
        
        // Returns early when the code is unchanged, including null to null, so selecting the same
        // entry again does not rebuild the charts.
        if (oldCode == code || (oldCode != null && oldCode.equals(code))) {
            return;
        }
        
        // The year spinner's listener is detached while the charts are rebuilt, so repopulating it
        // fires no selection callback. The finally block then posts a BarChartSelectionRunnable
        // for the month chart to the year spinner's queue, which runs after this pass even if a
        // rebuild step throws.
        fragment.monthChart.yearSpinner.setOnItemSelectedListener(null);
        try {
            // The code is written into the fragment arguments as well as its field, so a recreated
            // fragment starts with the current selection.
            fragment.getArguments().putParcelable("INTENT_EXTRA_CODE", code);
            fragment.code = code;
            fragment.monthChart.populateYearSpinner(fragment);
            fragment.monthChart.setDividendData(fragment);
            fragment.yearChart.setDividendData(fragment);
            fragment.yearChart.resumeCurrentFragment();
            fragment.monthChart.resumeCurrentFragment();
        } finally {
            final BarChartCompositeView monthChart = fragment.monthChart;
            monthChart.yearSpinner.post(new BarChartSelectionRunnable(monthChart));
        }
    }
    
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate to restore the spinner's selected position after recreation.
        savedInstanceState.putInt("ITEM_POSITION_KEY", this.selectedItemPosition);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {

    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only a real finish drops the shared dividend array; a pause without finishing, such as
        // during a configuration change, keeps it, so the recreated activity can find it again by
        // the same id.
        if (isFinishing()) {
            JStockApplication.instance.removeObject(dividendArrayId);
        }
    }
}
