/*
 * Shows one stock's cash flow statement for one reporting Period as RecyclerView sections plus an
 * optional ad section. onResume gets the statement of fiscal period lines from the shared
 * StatementDataFragment or from loader 1 (CashFlowStatementLoaderCallbacks), and setStatement
 * chooses a fiscal period. The data for that period comes from the shared cache or from loader 2
 * (CashFlowPeriodLoaderCallbacks, which parses fiscalPeriod) and is rendered by showPeriodData.
 * Retry clicks, spinner choices and the network-available event go through retryLoad and
 * selectPeriod.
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
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.finance.statement.Template;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import androidx.loader.app.LoaderManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public class CashFlowFragment extends Fragment {

    public static final int fragmentId = 0;
    /**
     * Statement sections are built lazily from the template and kept across view recreation so
     * onCreateView can re-add them.
     */
    public CashFlowSectionAdapter industrialAdapter = null;
    public CashFlowAdapter financialAdapter = null;
    /**
     * Ad section, present only if ads were enabled when data was first shown; tied to the
     * fragment's lifetime, not the view's.
     */
    public AdView2 loadingDialog = null;
    public SectionedRecyclerViewAdapter adapter;
    public View progressBar;
    public RecyclerView recyclerView;
    public LinearLayout contentFailed;
    public TextView tapToRetryView;
    /**
     * stockInfo and period come from the arguments; fiscalPeriod is the selected line's string and
     * must have the form that CashFlowPeriodLoaderCallbacks parses.
     */
    public StockInfo stockInfo;
    public Period period;
    public String fiscalPeriod = null;
    /**
     * Shared retained cache, last valid statement, and last delivered period result (possibly null
     * or empty).
     */
    public StatementDataFragment statementData = null;
    public StatementData statement = null;
    public FinancialStatement periodData = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both argument entries are required; StatementPagerAdapter supplies them.
        Bundle args = getArguments();
        stockInfo = args.getParcelable("INTENT_EXTRA_STOCK_INFO");
        period = args.getParcelable("INTENT_EXTRA_PERIOD");

        // A restored selection survives recreation, so setStatement does not reset it to the first
        // line.
        if (savedInstanceState != null) {
            fiscalPeriod = savedInstanceState.getString("FISCAL_PERIOD");
        }

        // The cache fragment must already be registered under this tag, because later calls
        // dereference it without checking.
        statementData = (StatementDataFragment) getParentFragmentManager().findFragmentByTag("STATEMENT_DATA_FRAGMENT");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the selection is saved; everything else is rebuilt from the shared cache or the
        // loaders.
        outState.putString("FISCAL_PERIOD", fiscalPeriod);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.financial_statement_fragment, container, false);

        // Each new view gets a new adapter, refilled with the section objects kept in fields: ad
        // first, then the statement section.
        adapter = new SectionedRecyclerViewAdapter();
        if (loadingDialog != null) {
            adapter.addSection(loadingDialog);
        }
        if (industrialAdapter != null) {
            adapter.addSection(industrialAdapter);
        }
        if (financialAdapter != null) {
            adapter.addSection(financialAdapter);
        }
        progressBar = v.findViewById(R.id.progress_bar);
        contentFailed = (LinearLayout) v.findViewById(R.id.content_failed);
        tapToRetryView = (TextView) v.findViewById(R.id.tap_to_retry_text_view);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // No item animator, so section refreshes redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        GuiUtils.setTypefaceRecursive(contentFailed, GuiUtils.robotoLight);

        // Initial state is the progress bar alone, until setStatement shows the list or the error
        // view.
        contentFailed.setEnabled(false);
        contentFailed.setClickable(false);
        contentFailed.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * The ad section is released when the fragment ends, since it is reused across view
     * recreations.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume limits connectivity retries to the
        // resumed period.
        EventBusHolder.bus.unregister(this);
        if (loadingDialog != null) {
            loadingDialog.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With no statement yet, the shared cache is tried before loader 1; initLoader hands back
        // an existing loader's finished result instead of fetching again.
        if (statement == null) {
            StatementData cached = statementData.statementsByPeriod.get(period);
            if (cached != null) {
                setStatement(cached);
            } else {
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                loaderManager.initLoader(1, null, new CashFlowStatementLoaderCallbacks(this));
            }
        } else {
            setStatement(statement);
        }
        EventBusHolder.bus.register(this);
        if (loadingDialog != null) {
            loadingDialog.resume();
            if (loadingDialog != null) {
                // Rechecked on every resume, so a change to the ad setting while paused takes
                // effect.
                if (AdManager.isAdEnabled()) {
                    GuiUtils.showAd(adapter, loadingDialog);
                } else {
                    GuiUtils.hideAd(adapter, loadingDialog);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        GuiUtils.setAnalyticsScreen(getActivity(), "CashFlowFragment");
    }

    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        // Does nothing unless something is in a failed state.
        retryLoad();
    }

    public final void setStatement(final StatementData statement) {
        // A null statement, or one with no lines or no template, is treated as a failed load and
        // shows the full-screen error view.
        if (statement != null && statement.lines != null && !statement.lines.isEmpty() && statement.template != null) {
            this.statement = statement;
            // Cached under this Period, so later resumes and readers of the same key skip loader
            // 1.
            this.statementData.statementsByPeriod.put(this.period, statement);

            List<FundamentalsResponse.Item> periods = this.statement.lines;

            // The default must split into a year and a quarter at a space, because the period
            // loader parses it that way.
            if (this.fiscalPeriod == null) {
                // First time, select the first period
                this.fiscalPeriod = periods.get(0).toString();
            }

            // A cache hit renders at once; a miss goes to loader 2.
            FinancialStatement periodData = this.statementData.getPeriodData(this.fiscalPeriod);
            if (periodData != null) {
                // We can display immediately
                showPeriodData(periodData);
            } else {
                // Async retrieval using loader to get period details
                restartStatementLoader();
            }
        } else {
            // Handle retry when error occurred
            contentFailed.setOnClickListener(new CashFlowRetryListener(this));
            contentFailed.setOnTouchListener(new ScaleTouchListener(tapToRetryView));
            contentFailed.setEnabled(true);
            contentFailed.setClickable(true);

            // Error view, no data, so fullscreen.
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            contentFailed.setVisibility(View.VISIBLE);
        }
    }

    public final void showPeriodData(final FinancialStatement periodData) {
        // Nothing can render without a statement, because its template picks the section.
        if (this.statement == null) {
            return;
        }
        final Template template = this.statement.template;
        if (template == null) {
            return;
        }

        // Created once; when it is made in the same call as the statement section, it is added
        // first and so appears above it.
        if (AdManager.isAdEnabled() && loadingDialog == null) {
            this.loadingDialog = new AdView2(getActivity(), -1, -1);
            adapter.addSection(loadingDialog);
            loadingDialog.setListener(new CashFlowLoadingListener(this));
        }

        // Set up appropriate template
        if (template == Template.Industrial && this.industrialAdapter == null) {
            this.industrialAdapter = new CashFlowSectionAdapter(this);
            // The library state stays LOADED; progress and failure are signalled through the
            // section's own loadState field.
            this.industrialAdapter.setState(Section.State.LOADED);
            adapter.addSection(this.industrialAdapter);
        } else if (template == Template.Financial && financialAdapter == null) {
            this.financialAdapter = new CashFlowAdapter(this);
            this.financialAdapter.setState(Section.State.LOADED);
            adapter.addSection(this.financialAdapter);
        }

        // Showing the list first means a bad period result appears as a FAILED section, not as the
        // full-screen error view.
        showContent();

        Section.State loadState = Section.State.LOADED;

        this.periodData = periodData;
        // Only results with data are cached, under the current fiscalPeriod; a null or empty
        // result leaves the cache untouched, so a retry reloads it.
        if (this.periodData != null && this.periodData.getData() != null) {
            // Cache the period data against the fiscal period key
            this.statementData.periodDataByFiscal.put(this.fiscalPeriod, periodData);
        } else {
            loadState = Section.State.FAILED;
        }

        // Only one section is refreshed, and industrial wins if both exist.
        if (this.industrialAdapter != null) {
            this.industrialAdapter.loadState = loadState;
            adapter.refreshSection(this.industrialAdapter);
        } else if (this.financialAdapter != null) {
            this.financialAdapter.loadState = loadState;
            adapter.refreshSection(this.financialAdapter);
        }
    }

    public final void restartStatementLoader() {
        // If either data is missing, we need to fetch the rest of the statement
        try {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            // restartLoader cancels any earlier load with id 2, so only the latest selection's
            // result reaches showPeriodData.
            loaderManager.restartLoader(2, null, new CashFlowPeriodLoaderCallbacks(this));
        } catch (IllegalStateException ex) {
            // The exception is logged and reported, then swallowed; no load is started.
            Log.e("CashFlowFragment", "", ex);
            GuiUtils.logAnalyticsEvent("CashFlowFragmentFatal", "restartStatementLoader", ex.getMessage());
        }
    }

    public final void retryLoad() {
        // Retries only when the error view is showing or a section has FAILED.
        if (contentFailed.getVisibility() == View.VISIBLE
                || (industrialAdapter != null && industrialAdapter.loadState == Section.State.FAILED)
                || (financialAdapter != null && financialAdapter.loadState == Section.State.FAILED)) {

            // Only retry if theres an issue
            if (statement != null && fiscalPeriod != null) {
                // Use cached statement to work out what to retry
                selectPeriod(fiscalPeriod);
            } else {
                // Assume we're retrying the statement load
                showContent();
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                // Restarted, not initialised, so a finished failed statement result is fetched
                // again rather than redelivered.
                loaderManager.restartLoader(1, null, new CashFlowStatementLoaderCallbacks(this));
            }
        }
    }

    public final void selectPeriod(String period) {
        // Must be set before restartStatementLoader, because CashFlowPeriodLoaderCallbacks reads
        // fiscalPeriod when the loader is created.
        this.fiscalPeriod = period;

        // Try to fetch cached data against period
        FinancialStatement periodData = this.statementData.getPeriodData(this.fiscalPeriod);
        if (periodData != null) {
            // We can display immediately
            showPeriodData(periodData);
        } else {
            // Async retrieval using loader to get period details
            restartStatementLoader();
            // The section shows loading while loader 2 runs.
            if (industrialAdapter != null) {
                industrialAdapter.loadState = Section.State.LOADING;
                adapter.refreshSection(industrialAdapter);
            } else if (financialAdapter != null) {
                financialAdapter.loadState = Section.State.LOADING;
                adapter.refreshSection(financialAdapter);
            }
        }

        // Log user interaction
        GuiUtils.logAnalyticsEvent("CashFlowFragment", "selectPeriod", stockInfo.code.toString() + "-" + fiscalPeriod);
    }

    public final void showContent() {
        // Turning off retry clicks goes together with hiding the error view.
        contentFailed.setEnabled(false);
        contentFailed.setClickable(false);

        progressBar.setVisibility(View.GONE);
        contentFailed.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
