/*
 * Shows a stock's income statement for one reporting period in a sectioned RecyclerView, with a
 * progress view and a tap-to-retry failure view. Loading runs in two stages. Loader 1
 * (StatementLoaderCallbacks) fetches the statement lines and template and ends in applyStatement.
 * Loader 2 (PeriodLoaderCallbacks) then fetches the figures for the chosen fiscalPeriod and ends
 * in showData. Both results are cached in the shared StatementDataFragment so a recreated fragment
 * can skip the network. Spinner listeners call selectPeriod, and retry taps or an
 * InternetAvailableEvent call retryLoad.
 */
package app.income;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import serialized.FinancialStatement;
import fundamentals.FundamentalsResponse;
import ads.AdManager;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.finance.statement.Template;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import androidx.loader.app.LoaderManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public class IncomeStatementFragment extends Fragment {

  public StockInfo stockInfo;
  public Period period;

  public TextView retryTextView;
  public View progressBar;
  public LinearLayout failedContent;

  public RecyclerView recyclerView;

  public SectionedRecyclerViewAdapter statementAdapter;
  /**
   * Created lazily in showData according to the statement's template, then kept for the fragment's
   * lifetime.
   */
  public IncomeStatementAdapter industrialAdapter = null;
  public FinancialAdapter financialAdapter = null;
  /**
   * Added as a section only while AdManager.isAdEnabled() holds; it outlives the view and is
   * re-added in onCreateView.
   */
  public AdView2 chartView = null;
  public boolean chartAnimated = false;

  //用户循环到某一个季报
  public String fiscalPeriod = null;

  /**
   * Shared cache looked up by tag in the parent fragment manager. onResume, selectPeriod and
   * applyStatement dereference it without a null check, so it must exist before they run.
   */
  public StatementDataFragment statementData = null;
  /**
   * Set only by applyStatement once a statement with lines and a template arrives; showData does
   * nothing while it is null.
   */
  public StatementData statement = null;
  public FinancialStatement periodData = null;

  public IncomeStatementFragment() {
    // Required empty public constructor
  }

  public static final int DEFAULT_VALUE;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = this.getArguments();
    this.stockInfo = arguments.getParcelable("INTENT_EXTRA_STOCK_INFO");
    this.period = arguments.getParcelable("INTENT_EXTRA_PERIOD");
    final Bundle savedState = savedInstanceState;
    if (savedState != null) {
      this.fiscalPeriod = savedState.getString("FISCAL_PERIOD");
      this.chartAnimated = savedState.getBoolean("CHART_HAS_ANIMATED");
    }
    this.statementData = (StatementDataFragment) this.getParentFragmentManager().findFragmentByTag("STATEMENT_DATA_FRAGMENT");
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View result = inflater.inflate(R.layout.financial_statement_fragment, container, false);
    // Sections created before the previous view was destroyed are re-added in the same order
    // (chart, industrial, financial) so the new RecyclerView shows them again.
    this.statementAdapter = new SectionedRecyclerViewAdapter();
    if (this.chartView != null) {
      this.statementAdapter.addSection(this.chartView);
    }
    if (this.industrialAdapter != null) {
      this.statementAdapter.addSection(this.industrialAdapter);
    }
    if (this.financialAdapter != null) {
      this.statementAdapter.addSection(this.financialAdapter);
    }

    this.progressBar = result.findViewById(R.id.progress_bar);
    this.failedContent = result.findViewById(R.id.content_failed);
    this.retryTextView = result.findViewById(R.id.tap_to_retry_text_view);
    final RecyclerView recyclerView = (RecyclerView) result.findViewById(R.id.recycler_view);
    this.recyclerView = recyclerView;
    requireContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setAdapter(this.statementAdapter);
    recyclerView.setItemAnimator(null);

    GuiUtils.setTypefaceRecursive(this.failedContent, GuiUtils.robotoLight);

    // The view always starts in the progress state; onResume then chooses between cached data and
    // a network load.
    showProgress();
    return result;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    final AdView2 chartView = this.chartView;
    if (chartView != null) {
      chartView.pause();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Pairs with the register call in onResume, so connectivity events trigger retries only while
    // the fragment is resumed.
    EventBusHolder.bus.unregister(this);

    final AdView2 chartView = this.chartView;
    if (chartView != null) {
      chartView.stop();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    final StatementData data = this.statement;
    // Sources are tried in this order: the statement already held by this instance, then the one
    // cached per period in StatementDataFragment, and only then loader 1.
    if (data == null) {
      final StatementData cachedStatement =
          (StatementData) this.statementData.statementsByPeriod.get(this.period);
      if (cachedStatement != null) {
        this.applyStatement(cachedStatement);
      } else {
        // initLoader reuses a live loader 1 and its last result rather than fetching again.
        LoaderManager.getInstance(IncomeStatementFragment.this).initLoader(1, null, new StatementLoaderCallbacks(IncomeStatementFragment.this));
      }
    } else {
      this.applyStatement(data);
    }

    EventBusHolder.bus.register(this);

    final AdView2 chartView = this.chartView;
    if (chartView != null) {
      chartView.resume();
      final AdView2 currentChartView = this.chartView;
      if (currentChartView != null) {
        // The chart section is shown or hidden according to AdManager.isAdEnabled(), which is
        // checked on each resume.
        if (AdManager.isAdEnabled()) {
          GuiUtils.showSection(statementAdapter, currentChartView);
        } else {
          GuiUtils.hideSection(statementAdapter, currentChartView);
        }
      }
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    GuiUtils.setAnalyticsScreen(getActivity(), "IncomeStatementFragment");
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    final Bundle outState2 = outState;
    // onCreate reads these keys back after recreation to keep the chosen period and chart flag.
    outState2.putString("FISCAL_PERIOD", this.fiscalPeriod);
    outState2.putBoolean("CHART_HAS_ANIMATED", this.chartAnimated);
  }

  public final void restartStatementLoader() {
    try {
      // restartLoader discards any running loader 2, so the new StatementLoader is built from the
      // current fiscalPeriod. An IllegalStateException from the LoaderManager is logged and
      // reported instead of crashing.
      LoaderManager.getInstance(this).restartLoader(2, null, new PeriodLoaderCallbacks(this));
    } catch (final IllegalStateException e) {
      Log.e("IncomeStatementFragment", "", e);
      GuiUtils.logAnalyticsEvent("IncomeStatementFragmentFatal", "restartStatementLoader", e.getMessage());
    }
  }

  /**
   * Cached figures for the period are shown at once. Otherwise loader 2 is restarted and the
   * active section is put into LOADING until showData gives it LOADED or FAILED.
   */
  public final void selectPeriod(final String fiscalPeriod) {
    this.fiscalPeriod = fiscalPeriod;

    final FinancialStatement periodData = this.statementData.getPeriodData(fiscalPeriod);
    if (periodData != null) {
      showData(periodData);
    } else {
      restartStatementLoader();
      if (this.industrialAdapter != null) {
        this.industrialAdapter.state = Section.State.LOADING;
        statementAdapter.refreshSection(this.industrialAdapter);
      } else if (this.financialAdapter != null) {
        this.financialAdapter.state = Section.State.LOADING;
        statementAdapter.refreshSection(this.financialAdapter);
      }
    }

    GuiUtils.logAnalyticsEvent("IncomeStatementFragment", "selectPeriod", this.stockInfo.code.toString() + '-' + this.fiscalPeriod);
  }

  public final void retryLoad() {
    // Does nothing unless something is in a failed state, meaning the failure view is visible or
    // an adapter section is FAILED. An InternetAvailableEvent therefore leaves a working screen
    // alone.
    if (this.failedContent.getVisibility() != View.VISIBLE
        && (this.industrialAdapter == null || this.industrialAdapter.state != Section.State.FAILED)
        && (this.financialAdapter == null || this.financialAdapter.state != Section.State.FAILED)) {

      return;
    }

    // With the statement already loaded, only the period figures are fetched again; otherwise the
    // whole two-stage load restarts from loader 1.
    if (this.statement != null && this.fiscalPeriod != null) {
      selectPeriod(this.fiscalPeriod);
    } else {
      showProgress();
      LoaderManager.getInstance(this).restartLoader(1, null, new StatementLoaderCallbacks(IncomeStatementFragment.this));
    }
  }

  @com.squareup.otto.Subscribe
  public void onInternetAvailable(InternetAvailableEvent event) {
    retryLoad();
  }

  static {
    DEFAULT_VALUE = 0;
  }

  public final void showProgress() {
    this.failedContent.setEnabled(false);
    this.failedContent.setClickable(false);

    this.failedContent.setVisibility(View.GONE);
    this.recyclerView.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.VISIBLE);
  }

  public final void applyStatement(StatementData statement) {
    // A null result from FundamentalLoader, an empty line list or an unmatched template all land
    // here. The statement is not stored, so a retry goes back to loader 1.
    if (statement == null || statement.lines == null || statement.lines.isEmpty() || statement.template == null) {
      // show failure
      failedContent.setOnClickListener(new RetryClickListener3(this));
      failedContent.setOnTouchListener(new ScaleTouchListener(retryTextView));
      failedContent.setEnabled(true);
      failedContent.setClickable(true);

      this.progressBar.setVisibility(View.GONE);
      this.recyclerView.setVisibility(View.GONE);
      this.failedContent.setVisibility(View.VISIBLE);
      return;
    }
    this.statement = statement;
    // Cached per period so that onResume of a recreated fragment can skip loader 1.
    this.statementData.statementsByPeriod.put(this.period, statement);
    final List<FundamentalsResponse.Item> items = this.statement.lines;
    if (this.fiscalPeriod == null) {
      // Without a saved or chosen period, the first line item's string becomes the default; for
      // items [A, B], A is selected.
      this.fiscalPeriod = items.get(0).toString();
    }

    final FinancialStatement periodData = this.statementData.getPeriodData(this.fiscalPeriod);
    if (periodData != null) {
      showData(periodData);
    } else {
      restartStatementLoader();
    }
  }

  public final void showData(final FinancialStatement data) {
    if (this.statement == null) {
      return;
    }
    final Template template = this.statement.template;
    if (template == null) {
      return;
    }

    // The chart section is created at most once per fragment and only when ads are enabled. Its
    // listener callback shows the section through GuiUtils.showSection.
    if (AdManager.isAdEnabled() && this.chartView == null) {
      final AdView2 chartView = new AdView2(getActivity(), -1, -1);
      this.chartView = chartView;
      this.statementAdapter.addSection(chartView);

      chartView.setListener(() -> GuiUtils.showSection(statementAdapter, chartView));
    }

    final Section.State state = Section.State.LOADED;
    final boolean industrial = template == Template.Industrial;
    // Only the adapter matching the template is created, and only if it does not exist yet; any
    // other template adds no statement section.
    if (industrial && this.industrialAdapter == null) {
      this.industrialAdapter = new IncomeStatementAdapter(IncomeStatementFragment.this);
      this.industrialAdapter.setState(state);
      this.statementAdapter.addSection(this.industrialAdapter);
    } else if (template == Template.Financial && this.financialAdapter == null) {
      this.financialAdapter = new FinancialAdapter(IncomeStatementFragment.this);
      this.financialAdapter.setState(state);
      this.statementAdapter.addSection(this.financialAdapter);
    }

    this.failedContent.setEnabled(false);
    this.failedContent.setClickable(false);

    this.progressBar.setVisibility(View.GONE);
    this.failedContent.setVisibility(View.GONE);
    this.recyclerView.setVisibility(View.VISIBLE);

    // Stored even when null. Only data with a non-null getData() is cached by fiscalPeriod, so a
    // failed period is fetched again on its next selection.
    this.periodData = data;
    Section.State status = state;
    if (data == null || data.getData() == null) {
      status = Section.State.FAILED;
    } else {
      this.statementData.periodDataByFiscal.put(this.fiscalPeriod, data);
    }

    // Only one section receives the state, and the industrial one takes precedence when both
    // exist.
    if (this.industrialAdapter != null) {
      this.industrialAdapter.state = status;
      this.statementAdapter.refreshSection(this.industrialAdapter);
    } else if (this.financialAdapter != null) {
      this.financialAdapter.state = status;
      this.statementAdapter.refreshSection(this.financialAdapter);
    }
  }
}
