/*
 * Shows the buy transactions for one stock by hosting a fragment, with the transaction summary
 * fetched from the application-wide object store by the id passed in the intent. onCreate reads
 * the country and summary id, stops early if the summary is missing, sizes the toolbar and reveal
 * views to sit under the status bar, and then creates or re-finds the fragment. Menu actions open
 * other screens. A new buy comes back through onActivityResult with request code 9; the new entry
 * is put into the fragment's summary and the inserted row is scrolled into view. The stock info is
 * kept across recreation through saved state.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.PerformanceChartFragmentActivity;
import org.ixraro.jstock.gui.preference.JStockPreferenceActivity;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public class DetailedBuyPortfolioFragmentActivity extends AppCompatActivity {

  /**
   * Set in onCreate, either newly created or found again by container id after recreation;
   * onActivityResult and the sort menu both use it directly.
   */
  public DetailedBuyPortfolioFragment detailedBuyPortfolioFragment;
  public Country country;
  public long transactionSummaryId;
  public StockInfo stockInfo;
  /**
   * Looked up in the object store by transactionSummaryId; onPause removes that id from the store
   * only when the activity is finishing.
   */
  public PortfolioRow transactionSummary;

  public Toolbar toolbar;
  public TextView titleTextView;
  public float titleTextSize;
  public View revealView;
  public View revealBackgroundView;
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 9:
        if (resultCode == RESULT_OK) {
          // The new entry is passed by store id rather than inside the intent, and its store slot
          // is removed as soon as it has been read.
          final long transactionId = data.getLongExtra("INTENT_EXTRA_NEW_BUY_TRANSACTION_ID", -1);
          final PortfolioEntry newPortfolioEntry = (PortfolioEntry)JStockApplication.instance.getObject(transactionId);
          JStockApplication.instance.removeObject(transactionId);
          DetailedBuyPortfolioFragment fragment = this.detailedBuyPortfolioFragment;
          fragment.transactionSummary.add(newPortfolioEntry);
          // Marking the buy portfolio dirty and setting RESULT_OK on the activity tells whoever
          // started this screen that the portfolio changed.
          fragment.portfolioState.buyPortfolio.dirty = true;
          fragment.getActivity().setResult(RESULT_OK);
          // Sorting runs before the search below, so the index found is the entry's place in
          // sorted order.
          fragment.applySortInfo();
          fragment.animateFirstItemReveal();
          fragment.animateActivityBackground();
          fragment.updateTitle();
          fragment.updateEmptyView();
          // The search compares by identity. If the entry is third in the list, index becomes 2
          // and position becomes 3. If it is not found, index ends at the last entry's index.
          int index = -1;
          for (PortfolioEntry entry : fragment.transactionSummary) {
            index++;
            if (entry == newPortfolioEntry) {
              break;
            }
          }
          // The adapter position is one past the entry's index.
          final int position = index + 1;
          // With the item animator cleared, RecyclerView does not run its default insert animation
          // for this change.
          fragment.recyclerView.setItemAnimator(null);
          fragment.adapter.setHasStableIds(true);
          fragment.adapter.notifyItemInserted(position);
          // Row 0 comes before the entries and is refreshed so it reflects the added entry.
          fragment.adapter.notifyItemChanged(0);
          ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
          // Posting runs the refresher on a later pass of the message queue, after the insert and
          // scroll requested above.
          fragment.recyclerView.post(new DetailedBuyPortfolioItemRefresher(fragment, position));
        }
        break;
      default:
        // Other request codes, including 35 from the info menu, are handed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }
  }

  public int shortAnimationDuration;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate so that it is in effect when the views are
    // inflated.
    if (JStockOptions.isDarkThemeEnabled()) {
      setTheme(R.style.Theme_JStock_Toolbar_Transparent_Animation_Dark);
    }
    super.onCreate(savedInstanceState);

    final Bundle bundle = getIntent().getExtras();
    this.country = (Country) bundle.getParcelable("INTENT_EXTRA_COUNTRY");
    this.transactionSummaryId = bundle.getLong("INTENT_EXTRA_TRANSACTION_SUMMARY_ID");
    this.transactionSummary = (PortfolioRow)JStockApplication.instance.getObject(this.transactionSummaryId);
    // A null from the store means there is nothing to show, so the activity closes before any view
    // is built.
    if (this.transactionSummary == null) {
      // The transaction summary is gone. No point to proceed.
      finish();
      return;
    }
    Resources resources = getResources();
    shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime);
    setContentView(R.layout.detailed_buy_portfolio_fragment_activity);
    revealView = findViewById(R.id.reveal);
    revealBackgroundView = findViewById(R.id.revealBackground);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    // Stays 0 if the system has no status_bar_height dimension. With a 24px status bar and a 56px
    // toolbar, each of the three views is 80px tall with 24px of top padding.
    int statusBarHeight = 0;
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = resources.getDimensionPixelSize(resourceId);
    }
    revealView.setPadding(0, statusBarHeight, 0, 0);
    revealBackgroundView.setPadding(0, statusBarHeight, 0, 0);
    toolbar.setPadding(0, statusBarHeight, 0, 0);
    final int toolBarHeight = GuiUtils.getToolbarHeight(this);
    revealView.getLayoutParams().height = statusBarHeight + toolBarHeight;
    revealBackgroundView.getLayoutParams().height = statusBarHeight + toolBarHeight;
    toolbar.getLayoutParams().height = statusBarHeight + toolBarHeight;
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    titleTextView = GuiUtils.findToolbarTitle(toolbar);
    titleTextSize = titleTextView.getTextSize();
    // On a fresh start the stock info is read from the first entry, so the summary must hold at
    // least one entry.
    if (savedInstanceState == null) {
      this.stockInfo = ((PortfolioEntry) this.transactionSummary.get(0)).transaction.stockInfo;
      // Create the detail fragment and add it to the activity
      // using a fragment transaction.
      this.detailedBuyPortfolioFragment = new DetailedBuyPortfolioFragment();
      // The fragment receives the same extras this activity was started with.
      this.detailedBuyPortfolioFragment.setArguments(bundle);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.content, this.detailedBuyPortfolioFragment);
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      // After recreation the fragment manager has already restored the fragment, so it is looked
      // up by container id instead of being created again.
      this.stockInfo = savedInstanceState.getParcelable("STOCK_INFO_KEY");
      this.detailedBuyPortfolioFragment = (DetailedBuyPortfolioFragment)getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.detailed_buy_portfolio_menu, menu);
    return true;
  }
  
  @Override
  public final void onPause() {
    super.onPause();
    // Removing only when finishing keeps the summary in the store through a recreation, where
    // onCreate needs it again.
    if (isFinishing()) {
      JStockApplication.instance.removeObject(this.transactionSummaryId);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    TypedValue typedValue = new TypedValue();
    // Recreates when the current theme's themeName does not match the option, for example when
    // dark mode was switched on in settings while this screen was showing the "light" theme.
    getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
    if ("dark".equals(typedValue.string) && !JStockOptions.isDarkThemeEnabled() ||
        "light".equals(typedValue.string) && JStockOptions.isDarkThemeEnabled()) {
      recreate();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putParcelable("STOCK_INFO_KEY", this.stockInfo);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    final Intent intent;
    switch (item.getItemId()) {
      case android.R.id.home:
        // After finish, the break falls through to the final return true.
        finish();
        break;
      case R.id.menu_info:
        intent = GuiUtils.createStockDetailIntent(this, this.stockInfo, null, null);
        // Its result uses request code 35, which onActivityResult passes to the superclass.
        startActivityForResult(intent, 35);
        GuiUtils.logAnalyticsEvent("DetailedBuyPortfolioFragmentActivity", "menu", "info");
        break;
      case R.id.menu_add:
        intent = new Intent(DetailedBuyPortfolioFragmentActivity.this, NewBuyPortfolioFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", this.stockInfo);
        // The original extras are copied along with the stock info; the result comes back as
        // request code 9.
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, 9);
        GuiUtils.logAnalyticsEvent("DetailedBuyPortfolioFragmentActivity", "menu", "add");
        return true;
      case R.id.menu_performance:
        // Copies this activity's extras and adds the stock code under INTENT_EXTRA_SHOPS.
        final Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putParcelable("INTENT_EXTRA_SHOPS", this.stockInfo.code);
        intent = new Intent(DetailedBuyPortfolioFragmentActivity.this, PerformanceChartFragmentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        GuiUtils.logAnalyticsEvent("DetailedBuyPortfolioFragmentActivity", "menu", "performance");
        return true;
      case R.id.menu_settings:
        intent = new Intent(this, JStockPreferenceActivity.class);
        intent.putExtra("INTENT_EXTRA_COUNTRY", (Parcelable) country);
        startActivity(intent);
        GuiUtils.logAnalyticsEvent("DetailedBuyPortfolioFragmentActivity", "menu", "settings");
        return true;
      case R.id.menu_sort:
        // The dialog opens only once the fragment has an adapter, but the analytics event is
        // logged either way.
        DetailedBuyPortfolioAdapter adapter = detailedBuyPortfolioFragment.adapter;
        if (adapter != null) {
          final List<String> sortDialogList = new ArrayList<String>();
          // Each column adds two entries, descending and then ascending, so the dialog index is
          // ordinal*2, plus 1 when ascending. For example, ordinal 2 ascending gives 5, and
          // ordinal 0 descending gives 0.
          for (DetailedBuyPortfolioFragment.ColumnType ct : DetailedBuyPortfolioFragment.ColumnType.values()) {
            String descending = detailedBuyPortfolioFragment.getString(R.string.sort_descending_template, ct.toString());
            String ascending = detailedBuyPortfolioFragment.getString(R.string.sort_ascending_template, ct.toString());
            sortDialogList.add(descending);
            sortDialogList.add(ascending);
          }
          final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getDetailedBuyPortfolioSortInfo();
          final String title =  detailedBuyPortfolioFragment.getString(R.string.sort);
          int selectedSortDialogListIdx = sortInfo.ordinal * 2 + (sortInfo.ascending ? 1 : 0);
          // Selections go to DeleteDividendDialogListener, which receives the fragment and the
          // adapter.
          AlertDialog dialog = new AlertDialog.Builder(detailedBuyPortfolioFragment.getActivity())
              .setTitle(title)
              .setSingleChoiceItems(sortDialogList.toArray(new String[0]), selectedSortDialogListIdx, new DeleteDividendDialogListener(detailedBuyPortfolioFragment, adapter))
              .create();
          dialog.show();
        }
        GuiUtils.logAnalyticsEvent("DetailedBuyPortfolioFragmentActivity", "menu", "sort");
        return true;
      default:
        // Let the system handle all other menu items.
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

}
