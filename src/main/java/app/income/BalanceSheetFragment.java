/*
 * Shows one stock's balance sheet for one reporting Period as sections of a RecyclerView,
 * optionally with an ad section. The data arrives in two steps. First, onResume gets the statement
 * (its list of fiscal period lines and a template) from the shared StatementDataFragment or from
 * loader 1. Then setStatement picks a fiscal period, and that period's data comes from the cache
 * or loader 2 and reaches showPeriodData. Both results are written back to the shared cache, so a
 * recreated view or another fragment with the same keys skips the reload. Spinner choices, retry
 * clicks and the network-available bus event all lead into selectPeriod or retryLoad.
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

public class BalanceSheetFragment extends Fragment {
    
    public static final int fragmentId = 0;
    
    /**
     * The statement sections are created lazily in showPeriodData according to the template; they
     * live in fields so onCreateView can put them into a fresh adapter when the view is rebuilt.
     */
    public BalanceSheetIndustrialSection industrialAdapter = null;
    public BalanceSheetSection financialAdapter = null;
    /**
     * Ad section, created only while ads are enabled; it is paused, resumed and destroyed with the
     * fragment rather than with its view.
     */
    public AdView2 loadingDialog = null;
    public SectionedRecyclerViewAdapter adapter;
    public View progressBar;
    public RecyclerView recyclerView;
    public LinearLayout contentFailed;
    public TextView tapToRetryView;
    
    /**
     * stockInfo and period come from the arguments. fiscalPeriod is the selected line's string
     * form and is kept across recreation through saved state.
     */
    public StockInfo stockInfo;
    public Period period;
    public String fiscalPeriod = null;

    /**
     * statementData is the shared cache; statement holds the last valid statement; periodData
     * holds the last delivered period result, which may be null or empty.
     */
    public StatementDataFragment statementData = null;
    public StatementData statement = null;
    public FinancialStatement periodData = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The arguments must carry both the stock info and the period; StatementPagerAdapter puts
        // both into the bundle it sets.
        Bundle args = getArguments();
        stockInfo = args.getParcelable("INTENT_EXTRA_STOCK_INFO");
        period = args.getParcelable("INTENT_EXTRA_PERIOD");
        
        // Restoring the selection lets setStatement keep the user's choice instead of falling back
        // to the first line.
        if (savedInstanceState != null) {
            fiscalPeriod = savedInstanceState.getString("FISCAL_PERIOD");
        }
        
        // The cache is looked up by tag, not created here, so a StatementDataFragment with this
        // tag must already be in the parent manager: onResume and setStatement use it without a
        // null check.
        statementData = (StatementDataFragment)getParentFragmentManager().findFragmentByTag("STATEMENT_DATA_FRAGMENT");
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the selection is saved; the statement and period data are recovered from the shared
        // cache or reloaded.
        outState.putString("FISCAL_PERIOD", fiscalPeriod);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.financial_statement_fragment, container, false);
        
        // A new adapter is needed for each view because the old RecyclerView is gone, while the
        // section objects outlive it.
        adapter = new SectionedRecyclerViewAdapter();
        // Sections kept from an earlier view go into the new adapter in their original order.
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
        contentFailed = (LinearLayout)v.findViewById(R.id.content_failed);
        tapToRetryView = (TextView)v.findViewById(R.id.tap_to_retry_text_view);
        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        recyclerView.setAdapter(adapter);
        // With no item animator, refreshSection redraws rows in place without change animations.
        recyclerView.setItemAnimator(null);
        
        GuiUtils.setTypefaceRecursive(contentFailed, GuiUtils.robotoLight);
        
        // The view starts with only the progress bar showing; setStatement later switches to the
        // list through showContent or to the full-screen error view.
        contentFailed.setEnabled(false);
        contentFailed.setClickable(false);
        contentFailed.setVisibility(View.GONE);
        
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        return v;
    }
    
    /**
     * The ad section is released here, at fragment end, not in a view callback, because it is
     * reused across view recreations.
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
        // Bus registration is paired with onResume, so connectivity events trigger retryLoad only
        // while the fragment is resumed.
        EventBusHolder.bus.unregister(this);
        if (loadingDialog != null) {
            loadingDialog.pause();
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // A held statement means data was already shown, for example before the view was
        // recreated; replaying setStatement rebuilds the screen from it without loading.
        if (this.statement == null) {
            StatementData statement = this.statementData.statementsByPeriod.get(this.period);
            if (statement != null) {
                // We can set the statement immediately
                this.setStatement(statement);
            }
            else {
                // Async retrieval using loader to get statement
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                // initLoader reuses an existing loader with id 1 and redelivers its finished
                // result, so repeated resumes start no duplicate fetch; the result ends up in
                // setStatement.
                loaderManager.initLoader(1, null, new BalanceSheetLoaderCallbacks(this));
            }
        }
        else {
            this.setStatement(statement);
        }
        EventBusHolder.bus.register(this);
        if (loadingDialog != null) {
            loadingDialog.resume();
            if (loadingDialog != null) {
                // Ad visibility is checked again on every resume, so a change to the ad setting
                // while paused shows or hides the existing section.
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
        GuiUtils.setAnalyticsScreen(getActivity(), "BalanceSheetFragment");
    }
    
    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        // retryLoad does nothing unless the screen or a section is in a failed state.
        retryLoad();
    }
    
    public final void setStatement(final StatementData statement) {
        // A statement is usable only with at least one line and a template; a null, empty or
        // template-less result, such as a failed load, goes to the error branch.
        if (statement != null && statement.lines != null && !statement.lines.isEmpty() && statement.template != null) {
            this.statement = statement;
            // Cached under this fragment's Period, so later resumes and any reader of the same key
            // skip loader 1.
            this.statementData.statementsByPeriod.put(this.period, statement);
            
            List<FundamentalsResponse.Item> periods = this.statement.lines;
            
            if (this.fiscalPeriod == null) {
                // First time, select the first period
                this.fiscalPeriod = periods.get(0).toString();
            }
            
            // Period data is keyed only by the fiscal period string. A hit is shown at once; a
            // miss starts loader 2, whose result reaches showPeriodData.
            FinancialStatement periodData = this.statementData.getPeriodData(this.fiscalPeriod);
            if (periodData != null) {
                // We can display immediately
                showPeriodData(periodData);
            }
            else {
                // Async retrieval using loader to get period details
                restartStatementLoader();
            }
        }
        else {
            // Handle retry when error occurred
            contentFailed.setOnClickListener(new RetryClickListener(this));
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
        // Period data cannot be rendered before a valid statement is set, because the template
        // decides which section shows it.
        if (this.statement == null) {
            return;
        }
        final Template template = this.statement.template;
        if (template == null) {
            return;
        }
        
        // The ad section is created once, the first time data is shown with ads enabled; in that
        // call it is added before the statement section, so it sits above it.
        if (AdManager.isAdEnabled() && loadingDialog == null) {
            this.loadingDialog = new AdView2(getActivity(), -1, -1);
            adapter.addSection(loadingDialog);
            loadingDialog.setListener(new BalanceSheetLoadingListener(this));
        }
        
        // Set up appropriate template
        if (template == Template.Industrial && this.industrialAdapter == null) {
            this.industrialAdapter = new BalanceSheetIndustrialSection(this);
            // The library state is set to LOADED once; loading, loaded and failed are then carried
            // by the section's own loadState field.
            this.industrialAdapter.setState(Section.State.LOADED);
            adapter.addSection(this.industrialAdapter);
        }
        else if (template == Template.Financial && financialAdapter == null) {
            this.financialAdapter = new BalanceSheetSection(this);
            this.financialAdapter.setState(Section.State.LOADED);
            adapter.addSection(this.financialAdapter);
        }
        
        // The list is made visible before the result is checked. A bad period result therefore
        // shows as a FAILED section inside the list, not as the full-screen error view used for a
        // failed statement.
        showContent();
        
        Section.State loadState = Section.State.LOADED;
        
        this.periodData = periodData;
        // Null or data-less results are not cached, so selecting or retrying that period goes back
        // to loader 2. Valid results are stored under the currently selected fiscalPeriod.
        if (this.periodData != null && this.periodData.getData() != null) {
            // Cache the period data against the fiscal period key
            this.statementData.periodDataByFiscal.put(this.fiscalPeriod, periodData);
        }
        else {
            loadState = Section.State.FAILED;
        }
        
        // Only one section is refreshed; if both exist, the industrial one is chosen.
        if (this.industrialAdapter != null) {
            this.industrialAdapter.loadState = loadState;
            adapter.refreshSection(this.industrialAdapter);
        }
        else if (this.financialAdapter != null) {
            this.financialAdapter.loadState = loadState;
            adapter.refreshSection(this.financialAdapter);
        }
    }
    
    public final void restartStatementLoader() {
        // If either data is missing, we need to fetch the rest of the statement
        try {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            // restartLoader replaces any running load with id 2, so only the most recently
            // requested period is delivered to showPeriodData.
            loaderManager.restartLoader(2, null, new BalanceSheetPeriodLoaderCallbacks(this));
        }
        catch(IllegalStateException ex) {
            // An IllegalStateException from LoaderManager is logged, reported to analytics and
            // swallowed; no load starts and the sections keep their current state.
            Log.e("BalanceSheetFragment", "", ex);
            GuiUtils.logAnalyticsEvent("BalanceSheetFragmentFatal", "restartStatementLoader", ex.getMessage());
        }
    }
    
    public final void retryLoad() {
        // Nothing happens unless the full-screen error is visible or a section is marked FAILED,
        // so connectivity events during normal display change nothing.
        if (contentFailed.getVisibility() == View.VISIBLE || 
                (this.industrialAdapter != null && this.industrialAdapter.loadState == Section.State.FAILED) || 
                (this.financialAdapter != null && this.financialAdapter.loadState == Section.State.FAILED)) {
            // Only retry if theres an issue
            if (this.statement != null && this.fiscalPeriod != null) {
                // Use cached statement to work out what to retry
                selectPeriod(this.fiscalPeriod);
            }
            else {
                // Assume we're retrying the statement load
                showContent();
                // Loader 1 is restarted rather than initialised, so a finished failed result is
                // not simply handed back again.
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                loaderManager.restartLoader(1, null, new BalanceSheetLoaderCallbacks(this));
            }
        }
    }
    
    public final void selectPeriod(String period) {
        // Stored before the lookup, because showPeriodData caches its result under this value.
        this.fiscalPeriod = period;
        
        // Try to fetch cached data against period
        FinancialStatement periodData = this.statementData.getPeriodData(this.fiscalPeriod);
        if (periodData != null) {
            // We can display immediately
            showPeriodData(periodData);
        }
        else {
            // Async retrieval using loader to get period details
            restartStatementLoader();
            // The section shows its loading state while loader 2 runs.
            if (this.industrialAdapter != null) {
                this.industrialAdapter.loadState = Section.State.LOADING;
                adapter.refreshSection(this.industrialAdapter);
            }
            else if (this.financialAdapter != null) {
                this.financialAdapter.loadState = Section.State.LOADING;
                adapter.refreshSection(this.financialAdapter);
            }
        }
        
        // Log user interaction
        GuiUtils.logAnalyticsEvent("BalanceSheetFragment", "selectPeriod", stockInfo.code.toString() + "-" + this.fiscalPeriod);
    }
    
    public final void showContent() {
        // Retry clicks are disabled together with hiding the error view; the list becomes visible
        // even if it has no sections yet.
        contentFailed.setEnabled(false);
        contentFailed.setClickable(false);
        
        progressBar.setVisibility(View.GONE);
        contentFailed.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
