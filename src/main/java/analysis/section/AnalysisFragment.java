/*
 * Shows eighteen analysis sections for one stock in a sectioned RecyclerView, creating each in
 * LOADING and then moving groups of them to LOADED, FAILED or EMPTY as statement results arrive.
 * Each result is first looked up in the DetailedStockData fragment found by tag in onCreate, and a
 * loader with an id from 1010 to 1015 is started only when nothing is cached there; handled
 * results are written back to it. The template result picks one of two exclusive groups, loaded
 * through id 1014 or 1015. Failed groups are retried on an event-bus signal, and an ad banner
 * follows AdManager's setting.
 */
package analysis.section;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import ads.AdManager;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import financials.EarningsStatement;
import financials.LoanAssetResult;
import financials.LoanDepositResult;
import financials.PeResult;
import financials.RevenueStatement;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.LinkMessageDialogFragment;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import org.ixraro.jstock.gui.finance.statement.Template;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import androidx.loader.app.LoaderManager;

/**
 * Fragment that presents analysis sections for the selected stock.
 */
public class AnalysisFragment extends Fragment {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Section fields stay null until onCreateView builds them and adds them to adapter. The
     * apply...State helpers below set them in groups, and healthSection belongs to both the health
     * and the valuation groups, so its state reflects whichever template branch ran last.
     */
    public HealthScoreSectionAdapter healthSection;
    public AssetDebtSection valuationSection;
    public DebtEquitySection priceSection;
    public LoanAssetSection profitSection;
    public LoanDepositSection incomeSection;
    public AssetEquitySection ratioSummarySection;
    public DepositLiabilitySection fundamentalsSection;

    /**
     * Filled from the layout in onCreateView; refreshAdView checks it for null before each use.
     */
    public LinearLayout adContainer = null;

    /**
     * Holds a banner only after AdManager.loadAd has delivered one to a fragment that was not yet
     * destroyed; onPause, onResume and onDestroy pass the lifecycle on to it.
     */
    public AdView adView = null;
    public SectionedRecyclerViewAdapter adapter;
    public IncomeScoreSectionAdapter summarySection;
    public RevenueSection revenueSection;
    public NetIncomeSectionAdapter netIncomeSection;
    public EpsSectionAdapter epsSection;
    public RoeSection ratioSection;
    public DividendScoreSection dividendSection;
    public DividendSection shareholderSection;
    public DividendEpsSection debtSection;
    public ValuationScoreSection balanceSection;
    public PeSection cashFlowSection;
    public DividendYieldSection growthSection;
    public RecyclerView recyclerView;
    
    /**
     * Does nothing while the fragment is not the visible page. With ads turned off it detaches and
     * destroys any banner and lets the container shrink to zero height. With ads on it reserves
     * one action-bar height in the container and requests a banner only when none is held.
     */
    public final void refreshAdView() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (!AdManager.isAdEnabled()) {
            if (adView != null) {
                if (adContainer != null) {
                    adContainer.removeView(adView);
                }
                adView.destroy();
                adView = null;
            }

            if (adContainer != null) {
                adContainer.setMinimumHeight(0);
            }
        } else {
            // Without a container there is nowhere to place a banner, so no ad is requested.
            if (adContainer == null) {
                return;
            }

            // Reads the theme's action bar height; getDimension falls back to 0 when the attribute
            // is absent, and recycle hands the array back to the framework.
            TypedArray styledAttributes = requireContext().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            final int actionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            if (adContainer != null) {
                adContainer.setMinimumHeight(actionBarSize);
            }

            if (adView == null) {
                AdManager.loadAd(getActivity(), loadedAdView -> {
                    // The load finishes asynchronously, possibly after onDestroy; a banner
                    // arriving then is destroyed rather than stored in adView, where nothing would
                    // release it afterwards.
                    if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        loadedAdView.destroy();
                        return;
                    }
                    adView = loadedAdView;
                    if (adContainer != null) {
                        adContainer.addView(loadedAdView);
                    }
                });
            }
        }
    }

    /**
     * Records which chart types have already animated; it is saved in onSaveInstanceState and
     * restored in onCreate, so the record survives recreation of the fragment.
     */
    public final EnumMap<ChartType, Boolean> chartAnimated = new EnumMap<>(ChartType.class);

    /**
     * A chart type with no entry counts as not animated, so a fresh map reports false for every
     * type.
     */
    public final boolean isChartAnimated(ChartType chartType) {
        Boolean isAnimated = chartAnimated.get(chartType);
        return isAnimated != null ? isAnimated : false;
    }

    public final void markChartAnimated(ChartType chartType) {
        chartAnimated.put(chartType, true);
    }

    public StockInfo stockInfo;

    /**
     * Set at the end of loadAllData so repeat calls while resumed do nothing, and cleared in
     * onPause so the next onResume applies the results again.
     */
    public volatile boolean dataLoaded = false;

    /**
     * Health group: healthSection plus the four sections shown for non-Industrial templates.
     */
    public final void applyHealthState(Section.State state) {
        GuiUtils.setItemState(adapter, healthSection, state);
        GuiUtils.setItemState(adapter, profitSection, state);
        GuiUtils.setItemState(adapter, incomeSection, state);
        GuiUtils.setItemState(adapter, ratioSummarySection, state);
        GuiUtils.setItemState(adapter, fundamentalsSection, state);
    }

    /**
     * Income group: the five sections fed by the LoanAssetResult from loader 1010; retryIncomeInfo
     * reads summarySection as the group's status.
     */
    public final void applyIncomeState(Section.State state) {
        GuiUtils.setItemState(adapter, summarySection, state);
        GuiUtils.setItemState(adapter, revenueSection, state);
        GuiUtils.setItemState(adapter, netIncomeSection, state);
        GuiUtils.setItemState(adapter, epsSection, state);
        GuiUtils.setItemState(adapter, ratioSection, state);
    }

    /**
     * Valuation group for the Industrial template: the shared healthSection plus the two sections
     * fed by the RevenueStatement from loader 1014.
     */
    public final void applyValuationState(Section.State state) {
        GuiUtils.setItemState(adapter, healthSection, state);
        GuiUtils.setItemState(adapter, valuationSection, state);
        GuiUtils.setItemState(adapter, priceSection, state);
    }

    /**
     * Price group: the three sections fed by the PeResult from loader 1012; retryValuationInfo
     * reads balanceSection as the group's status.
     */
    public final void applyPriceState(Section.State state) {
        GuiUtils.setItemState(adapter, balanceSection, state);
        GuiUtils.setItemState(adapter, cashFlowSection, state);
        GuiUtils.setItemState(adapter, growthSection, state);
    }

    /**
     * Latest results held by this fragment; each handler also writes its result into
     * detailFragment, which loadAllData, onTemplateLoaded and retryHealthInfo consult before
     * starting any loader.
     */
    public LoanAssetResult incomeData = null;
    public LoanDepositResult cashFlowData = null;
    public PeResult dividendData = null;
    public Template template = null;
    public RevenueStatement valuationData = null;
    public EarningsStatement healthData = null;

    public DetailedStockData detailFragment = null;

    /**
     * Empties the four non-Industrial sections but leaves healthSection alone, since the valuation
     * group shares it.
     */
    public final void resetStates() {
        GuiUtils.setItemState(adapter, profitSection, Section.State.EMPTY);
        GuiUtils.setItemState(adapter, incomeSection, Section.State.EMPTY);
        GuiUtils.setItemState(adapter, ratioSummarySection, Section.State.EMPTY);
        GuiUtils.setItemState(adapter, fundamentalsSection, Section.State.EMPTY);
    }

    /**
     * The dialog receives only string resource ids; tag names the dialog in the parent
     * FragmentManager.
     */
    public final void showMessageDialog(int titleId, int messageId, String tag) {
        final FragmentManager fragmentManager = getParentFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_TITLE", titleId);
        bundle.putInt("INTENT_EXTRA_MESSAGE", messageId);
        LinkMessageDialogFragment linkMessageDialogFragment = new LinkMessageDialogFragment();
        linkMessageDialogFragment.setArguments(bundle);
        linkMessageDialogFragment.show(fragmentManager, tag);
    }

    /**
     * Handler for the non-Industrial branch. The two Industrial-only sections are emptied first
     * whatever the result, so a failure leaves only the health group showing FAILED. On success
     * the statement is kept here and in detailFragment, which onCreate must already have found.
     */
    public final void onHealthDataLoaded(EarningsStatement result) {
        GuiUtils.setItemState(adapter, valuationSection, Section.State.EMPTY);
        GuiUtils.setItemState(adapter, priceSection, Section.State.EMPTY);

        if (result == null) {
            applyHealthState(Section.State.FAILED);
            return;
        }
        this.healthData = result;
        this.detailFragment.earningsResult = result;

        applyHealthState(Section.State.LOADED);
    }

    /**
     * A null result marks all five income sections FAILED; otherwise the result is cached in both
     * places before the group is shown as loaded.
     */
    public final void onIncomeDataLoaded(LoanAssetResult result) {
        if (result == null) {
            applyIncomeState(Section.State.FAILED);
            return;
        }
        this.incomeData = result;
        this.detailFragment.incomeResult = result;
        applyIncomeState(Section.State.LOADED);
    }

    /**
     * resetStates runs first, so the non-Industrial sections end up empty whether or not a
     * statement arrived; null then fails the valuation group, healthSection included.
     */
    public final void onValuationDataLoaded(RevenueStatement result) {
        resetStates();
        if (result == null) {
            applyValuationState(Section.State.FAILED);
            return;
        }
        this.valuationData = result;
        this.detailFragment.valuationResult = result;

        applyValuationState(Section.State.LOADED);
    }

    /**
     * A null template fails both groups, which leaves healthSection FAILED and so lets
     * retryHealthInfo start over. Otherwise the template picks one branch, and in each the
     * statement comes from this fragment, from detailFragment, or from a new loader, in that
     * order.
     */
    public final void onTemplateLoaded(Template result) {
        if (result == null) {
            applyValuationState(Section.State.FAILED);
            applyHealthState(Section.State.FAILED);
            return;
        }
        
        this.template = result;
        this.detailFragment.template = result;

        // Example: an Industrial template with no cached RevenueStatement starts loader 1014, and
        // the four non-Industrial sections are emptied right away below instead of waiting for
        // onValuationDataLoaded.
        if (result == Template.Industrial) {
            if (this.valuationData == null) {
                final RevenueStatement result2 = detailFragment.valuationResult;
                if (result2 != null) {
                    onValuationDataLoaded(result2);
                } else {
                    LoaderManager.getInstance(this).initLoader(1014, null, new RevenueLoaderCallbacks(this));
                }
            } else {
                // valuationData and detailFragment.valuationResult are set together in
                // onValuationDataLoaded, so this re-applies the cached statement.
                onValuationDataLoaded(detailFragment.valuationResult);
            }

            GuiUtils.setItemState(adapter, profitSection, Section.State.EMPTY);
            GuiUtils.setItemState(adapter, incomeSection, Section.State.EMPTY);
            GuiUtils.setItemState(adapter, ratioSummarySection, Section.State.EMPTY);
            GuiUtils.setItemState(adapter, fundamentalsSection, Section.State.EMPTY);
        } else {
            // Mirrors the Industrial branch with loader 1015, then empties the two Industrial-only
            // sections right away instead of waiting for onHealthDataLoaded.
            if (healthData == null) {
                final EarningsStatement result2 = detailFragment.earningsResult;
                if (result2 != null) {
                    onHealthDataLoaded(result2);
                } else {
                    LoaderManager.getInstance(this).initLoader(1015, null, new StatementLoaderCallbacks(this));
                }
            } else {
                onHealthDataLoaded(detailFragment.earningsResult);
            }

            GuiUtils.setItemState(adapter, valuationSection, Section.State.EMPTY);
            GuiUtils.setItemState(adapter, priceSection, Section.State.EMPTY);
        }
    }

    /**
     * The three sections fed by LoanDepositResult from loader 1011 share one outcome;
     * retryDividendInfo reads dividendSection to see whether it failed.
     */
    private void onCashFlowDataLoaded(LoanDepositResult loanDepositResult) {
        if (loanDepositResult == null) {
            GuiUtils.setItemState(adapter, dividendSection, Section.State.FAILED);
            GuiUtils.setItemState(adapter, shareholderSection, Section.State.FAILED);
            GuiUtils.setItemState(adapter, debtSection, Section.State.FAILED);
            return;
        }
        this.cashFlowData = loanDepositResult;
        this.detailFragment.cashFlowResult = loanDepositResult;

        GuiUtils.setItemState(adapter, dividendSection, Section.State.LOADED);
        GuiUtils.setItemState(adapter, shareholderSection, Section.State.LOADED);
        GuiUtils.setItemState(adapter, debtSection, Section.State.LOADED);
    }

    /**
     * A null result fails the price group; otherwise the result is cached in both places and the
     * group is marked LOADED.
     */
    public final void onDividendDataLoaded(PeResult dividendResult) {
        if (dividendResult == null) {
            applyPriceState(Section.State.FAILED);
            return;
        }
        this.dividendData = dividendResult;
        this.detailFragment.dividendResult = dividendResult;

        applyPriceState(Section.State.LOADED);

        final PeResult peResult = this.dividendData;
        int defaultValue = MissingData.DEFAULT_VALUE;
        peResult.getClass();
        // Always ends in a NullPointerException.
        throw null;
    }

    /**
     * Handles four independent sources in a fixed order: income, cash flow, price, then template.
     * For each, a result already held here is re-applied from detailFragment; otherwise a copy
     * cached in detailFragment is applied, or else a loader is started with initLoader, which
     * reuses a live loader with the same id instead of creating another.
     */
    public final void loadAllData() {
        if (this.dataLoaded) {
            return;
        }

        // No view has been built yet, so the sections do not exist; dataLoaded stays false and a
        // later onResume tries again.
        if (this.recyclerView == null) {
            return;
        }

        if (this.incomeData == null) {
            final LoanAssetResult result = detailFragment.incomeResult;
            if (result != null) {
                onIncomeDataLoaded(result);
            } else {
                LoaderManager.getInstance(this).initLoader(1010, null, new LoanAssetLoaderCallbacks(this));
            }
        } else {
            onIncomeDataLoaded(detailFragment.incomeResult);
        }

        if (this.cashFlowData == null) {
            final LoanDepositResult result = detailFragment.cashFlowResult;
            if (result != null) {
                onCashFlowDataLoaded(result);
            } else {
                LoaderManager.getInstance(this).initLoader(1011, null, new LoanDepositLoaderCallbacks(this));
            }
        } else {
            onCashFlowDataLoaded(detailFragment.cashFlowResult);
        }

        if (this.dividendData == null) {
            final PeResult peResult = detailFragment.dividendResult;
            if (peResult != null) {
                onDividendDataLoaded(peResult);
            } else {
                LoaderManager.getInstance(this).initLoader(1012, null, new PeLoaderCallbacks(this));
            }
        } else {
            onDividendDataLoaded(detailFragment.dividendResult);
        }

        if (this.template == null) {
            final Template templateResult = detailFragment.template;
            if (templateResult != null) {
                onTemplateLoaded(templateResult);
            } else {
                LoaderManager.getInstance(this).initLoader(1013, null, new TemplateLoaderCallbacks(this));
            }
        } else {
            onTemplateLoaded(detailFragment.template);
        }

        // Set only after every source has been applied or requested.
        this.dataLoaded = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the stock under this key; onCreateView passes it to most
        // sections.
        stockInfo = getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");

        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("CHART_ANIMATED_KEY");
            if (serializable != null) {
                // The restored map replaces the current entries instead of merging with them.
                chartAnimated.clear();
                // The cast matches what onSaveInstanceState stores under this key, the
                // chartAnimated EnumMap.
                chartAnimated.putAll((Map<ChartType, Boolean>) serializable);
            }
        }

        // Looked up by tag in the parent FragmentManager; every result handler dereferences it, so
        // that fragment must be added before results arrive.
        this.detailFragment = (DetailedStockData) getParentFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("CHART_ANIMATED_KEY", chartAnimated);
    }

    @Override
    public final void onDestroy() {
        // Destroys the banner and drops the reference so no later call reaches the destroyed view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Unregistering stops connectivity retries while paused, and clearing dataLoaded makes the
        // next onResume run loadAllData again.
        EventBusHolder.bus.unregister(this);

        dataLoaded = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // In two-pane layout data loads on every resume; in single-pane only when this fragment is
        // the visible page.
        if (DetailedStockFragmentActivity.isTwoPane || getUserVisibleHint()) {
            loadAllData();
        }

        // Registered after loading, so bus-driven retries reach the fragment only while it is
        // resumed.
        EventBusHolder.bus.register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every section starts in LOADING before any result is applied, and the addSection order
        // below fixes the display order: income, cash flow, price, then the health and valuation
        // sections.
        View rootView = inflater.inflate(R.layout.analysis_fragment, container, false);
        adContainer = rootView.findViewById(R.id.ad_linear_layout);

        summarySection = new IncomeScoreSectionAdapter(this);
        summarySection.setState(Section.State.LOADING);
        revenueSection = new RevenueSection(this, stockInfo);
        revenueSection.setState(Section.State.LOADING);
        netIncomeSection = new NetIncomeSectionAdapter(this, stockInfo);
        netIncomeSection.setState(Section.State.LOADING);
        epsSection = new EpsSectionAdapter(this, stockInfo);
        epsSection.setState(Section.State.LOADING);
        ratioSection = new RoeSection(this, stockInfo);
        ratioSection.setState(Section.State.LOADING);
        dividendSection = new DividendScoreSection(this);
        dividendSection.setState(Section.State.LOADING);
        shareholderSection = new DividendSection(this, stockInfo);
        shareholderSection.setState(Section.State.LOADING);
        debtSection = new DividendEpsSection(this, stockInfo);
        debtSection.setState(Section.State.LOADING);
        balanceSection = new ValuationScoreSection(this);
        balanceSection.setState(Section.State.LOADING);
        cashFlowSection = new PeSection(this, stockInfo);
        cashFlowSection.setState(Section.State.LOADING);
        growthSection = new DividendYieldSection(this, stockInfo);
        growthSection.setState(Section.State.LOADING);
        healthSection = new HealthScoreSectionAdapter(this);
        healthSection.setState(Section.State.LOADING);
        valuationSection = new AssetDebtSection(this, stockInfo);
        valuationSection.setState(Section.State.LOADING);
        priceSection = new DebtEquitySection(this, stockInfo);
        priceSection.setState(Section.State.LOADING);
        profitSection = new LoanAssetSection(this, stockInfo);
        profitSection.setState(Section.State.LOADING);
        incomeSection = new LoanDepositSection(this, stockInfo);
        incomeSection.setState(Section.State.LOADING);
        ratioSummarySection = new AssetEquitySection(this, stockInfo);
        ratioSummarySection.setState(Section.State.LOADING);
        fundamentalsSection = new DepositLiabilitySection(this, stockInfo);
        fundamentalsSection.setState(Section.State.LOADING);

        adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(summarySection);
        adapter.addSection(revenueSection);
        adapter.addSection(netIncomeSection);
        adapter.addSection(epsSection);
        adapter.addSection(ratioSection);
        adapter.addSection(dividendSection);
        adapter.addSection(shareholderSection);
        adapter.addSection(debtSection);
        adapter.addSection(balanceSection);
        adapter.addSection(cashFlowSection);
        adapter.addSection(growthSection);
        adapter.addSection(healthSection);
        adapter.addSection(valuationSection);
        adapter.addSection(priceSection);
        adapter.addSection(profitSection);
        adapter.addSection(incomeSection);
        adapter.addSection(ratioSummarySection);
        adapter.addSection(fundamentalsSection);
        
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, section state changes redraw at once.
        recyclerView.setItemAnimator(null);
        
        // Runs after adContainer is set, so an enabled ad has a place to go.
        refreshAdView();

        return rootView;
    }

    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        // Same visibility rule as onResume. Each retry below acts only on a group currently in
        // FAILED, so groups already loaded or loading are left alone.
        if (!DetailedStockFragmentActivity.isTwoPane && !getUserVisibleHint()) {
            return;
        }

        retryIncomeInfo();
        retryDividendInfo();
        retryValuationInfo();
        retryHealthInfo();
    }

    public final void retryIncomeInfo() {
        if (summarySection.getState() != Section.State.FAILED) {
            return;
        }
        applyIncomeState(Section.State.LOADING);
        // restartLoader discards the failed loader and its result, whereas initLoader would hand
        // the same result back.
        LoaderManager.getInstance(this).restartLoader(1010, null, new LoanAssetLoaderCallbacks(this));

        GuiUtils.logAnalyticsEvent("AnalysisFragment", "retryIncomeInfo", null);
    }

    /**
     * Retries the LoanDepositResult sections through loader 1011 when dividendSection shows
     * failure.
     */
    public final void retryDividendInfo() {
        if (dividendSection.getState() != Section.State.FAILED) {
            return;
        }
        GuiUtils.setItemState(adapter, dividendSection, Section.State.LOADING);
        GuiUtils.setItemState(adapter, shareholderSection, Section.State.LOADING);
        GuiUtils.setItemState(adapter, debtSection, Section.State.LOADING);
        LoaderManager.getInstance(this).restartLoader(1011, null, new LoanDepositLoaderCallbacks(this));

        GuiUtils.logAnalyticsEvent("AnalysisFragment", "retryDividendInfo", null);
    }

    /**
     * Retries the PeResult price group through loader 1012 when balanceSection shows failure.
     */
    public final void retryValuationInfo() {
        if (balanceSection.getState() != Section.State.FAILED) {
            return;
        }
        applyPriceState(Section.State.LOADING);
        LoaderManager.getInstance(this).restartLoader(1012, null, new PeLoaderCallbacks(this));

        GuiUtils.logAnalyticsEvent("AnalysisFragment", "retryValuationInfo", null);
    }

    /**
     * healthSection belongs to both template branches, so its FAILED state covers a failed
     * template as well as a failed statement in either branch.
     */
    public final void retryHealthInfo() {
        if (healthSection.getState() != Section.State.FAILED) {
            return;
        }

        // Destroying both statement loaders makes the initLoader calls inside onTemplateLoaded
        // create fresh loaders instead of returning the failed result.
        LoaderManager.getInstance(this).destroyLoader(1014);
        LoaderManager.getInstance(this).destroyLoader(1015);

        // With a known template only the statement for its branch is fetched again; otherwise both
        // groups show LOADING while the template is requested again through loader 1013.
        if (template != null) {
            onTemplateLoaded(template);
        } else {
            final Template templateResult = detailFragment.template;
            if (templateResult != null) {
                onTemplateLoaded(templateResult);
            } else {
                applyValuationState(Section.State.LOADING);
                applyHealthState(Section.State.LOADING);

                LoaderManager.getInstance(this).restartLoader(1013, null, new TemplateLoaderCallbacks(this));
            }
        }

        GuiUtils.logAnalyticsEvent("AnalysisFragment", "retryHealthInfo", null);
    }
}
