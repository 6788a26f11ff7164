/*
 * Hosts the performance chart fragment behind a toolbar with an up button. It adds toolbar menu
 * actions that open two dialogs: one to exclude stocks from the chart and one to pick the sort
 * order. Both dialogs read the shared options on JStockApplication.instance. They hand the choices
 * to listener objects, which receive the fragment, so what happens after confirmation is handled
 * there. The "codes" extra decides whether those menu actions appear at all.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public class PerformanceChartFragmentActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated during creation
        // already use it.
        GuiUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.performance_chart_fragment_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.performance_chart_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry extras, since they are read without a null check. The same bundle
        // becomes the fragment's arguments.
        final Bundle extras = getIntent().getExtras();
        codes = extras.getParcelable("INTENT_EXTRA_SHOPS");
        // A saved state means the fragment manager has already restored the fragment, so it is
        // looked up rather than added again. Adding it again would stack a duplicate in
        // R.id.content.
        if (savedInstanceState == null) {
            fragment = new PerformanceChartFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .commitAllowingStateLoss();
        } else {
            fragment = (PerformanceChartFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The add and sort actions are only offered when no "INTENT_EXTRA_SHOPS" value was passed
        // in.
        if (codes == null) {
            inflater.inflate(R.menu.performance_chart_menu, menu);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_add:
                if (fragment != null) {
                    // Multiple choice dialog for excluding stocks from the chart.
                    final JStockOptions options = JStockApplication.instance.options;
                    final HomeMenuRowInfo selectedHomeMenuRowInfo = options.getSelectedHomeMenuRowInfo();
                    // The excluded set is copied from the options for the currently selected home
                    // row. The adapter and the OK listener receive this same set instance.
                    final HashSet excludedCodes = new HashSet<>(options.getPerformanceChartExcludedCodes(selectedHomeMenuRowInfo));
                    // A sorted copy is made so that the fragment's own item order is left
                    // untouched.
                    final ArrayList sortedItems = new ArrayList<>(fragment.items);
                    Collections.sort(sortedItems, new SymbolNameComparator());
                    final PerformanceSymbolAdapter adapter = new PerformanceSymbolAdapter(fragment, sortedItems, excludedCodes);
                    // The dialog title comes from the fragment and is computed from the current
                    // exclusions.
                    final String title = fragment.addButtonLabel(excludedCodes);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle(title);
                    builder.setAdapter(adapter, null);
                    final String okText = fragment.getString(android.R.string.ok);
                    final PerformanceChartExcludeListener okListener = new PerformanceChartExcludeListener(fragment, options, selectedHomeMenuRowInfo, excludedCodes);
                    builder.setPositiveButton(okText, okListener);
                    builder.setNegativeButton(fragment.getString(android.R.string.cancel), null);
                    // The created dialog is kept in the fragment's field so that the fragment can
                    // reach it. Multiple choice mode is set on its list after create() and before
                    // show(), once the list view exists.
                    fragment.activity = builder.create();
                    fragment.activity.getListView().setItemsCanFocus(false);
                    fragment.activity.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    fragment.activity.show();
                }
                break;
            case R.id.menu_sort:
                if (fragment != null) {
                    // Single choice dialog for the sort order.
                    final ArrayList<String> sortTypeNames = new ArrayList<>();
                    for (PerformanceChartSection.SortType sortType : PerformanceChartSection.SortType.values()) {
                        sortTypeNames.add(sortType.toString());
                    }
                    final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getPerformanceChartSortInfo();
                    final String title = fragment.getString(R.string.sort);
                    final int checkedItem = sortInfo.ordinal;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle(title);
                    builder.setSingleChoiceItems(sortTypeNames.toArray(new String[0]), checkedItem, new PerformanceChartSortListener(fragment));
                    builder.create().show();
                }
                break;
            default:
                // Unhandled items go to the superclass. Handled ones fall through to return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * This is set in onCreate either to a new fragment or to the restored one. It can be null if
     * the lookup finds none, which is why the menu handlers check it.
     */
    public PerformanceChartFragment fragment;
    /**
     * This is read from the intent extras. When it is non-null the options menu stays empty.
     */
    public Code codes;
}
