/*
 * Shows a stock's earnings history, income statement, balance sheet and cash flow as sections of
 * one RecyclerView, with an ad section between earnings and the statements when ads are enabled.
 * For each section, loadFinanceData tries this fragment's field first, then the shared
 * DetailedStockData maps for the user's selected Period, and restarts a loader only when both are
 * empty. Each apply method stores incoming data under its own period and then re-reads by the
 * selected period, so only data for the current selection is shown. onResume and onPause bracket
 * both the one-shot initialLoadDone guard and the Otto bus registration. An InternetAvailableEvent
 * then retries sections that failed.
 */
package app.earnings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ads.AdManager;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import quote.EarningHistory;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import androidx.loader.app.LoaderManager;

/**
 * 财务信息 Fragment。
 * 展示盈利历史、利润表、资产负债表和现金流量表。
 * 使用单个 RecyclerView 管理所有图表。
 */
public class FinanceFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "FinanceFragment";

    // Loader ids.
    private static final int UNDEFINED_INCOME_STATEMENT_LOADER_ID = 1007;
    /**
     * Each section has its own loader id, so restarting one section's loader never replaces
     * another section's running load.
     */
    private static final int UNDEFINED_BALANCE_SHEET_LOADER_ID = 1008;
    private static final int UNDEFINED_CASH_FLOW_LOADER_ID = 1009;
    private static final int UNDEFINED_EARNINGS_LOADER_ID = 1017;

    /**
     * Sections are added in onCreateView in display order: earnings, optional ad, income
     * statement, balance sheet, cash flow.
     */
    public SectionedRecyclerViewAdapter adapter;

    /**
     * Read from the fragment arguments in onCreate and handed to the three statement sections.
     */
    public StockInfo stockInfo;
    public RecyclerView recyclerView;

    // Cached/loaded data
    public List<EarningHistory> earningHistories = null;
    /**
     * A non-null field makes loadFinanceData skip the DetailedStockData lookup and pass this value
     * straight back to the matching apply method. The retry methods null it so the next load looks
     * again.
     */
    public PeriodItems incomeStatement = null;
    public BalanceSheetResult balanceSheet = null;
    public FinancePeriodData cashFlow = null;
    public DetailedStockData detailedStockData = null;
    /**
     * Saved under CHART_ANIMATED_KEY in onSaveInstanceState and restored in onCreate, so the
     * per-Type flags survive recreation; EnumMap is Serializable, which lets it go into the
     * Bundle.
     */
    public final EnumMap<Type, Boolean> chartAnimated = new EnumMap<Type, Boolean>(Type.class);


    // SectionAdapter instances
    public EarningHistoryAdapter earningHistoryState;
    /**
     * Each section receives this fragment, giving it access to the adapter and the retry and
     * collapse methods.
     */
    public IncomeChartAdapter incomeStatementState;
    public BalanceChartAdapter balanceSheetState;
    public CashFlowAdapter cashFlowState;

    /** 是否已完成前台初始化加载（首次 loadFinanceData 完成后置为 true） */
    public volatile boolean initialLoadDone = false;

    /**
     * Expects arguments carrying INTENT_EXTRA_STOCK_INFO, because getArguments() is dereferenced
     * directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockInfo = getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");

        if (savedInstanceState != null) {
            // Recover animation state.
            final Serializable serializable = savedInstanceState.getSerializable("CHART_ANIMATED_KEY");
            if (serializable != null) {
                // The unchecked cast relies on the value having been written by
                // onSaveInstanceState as an EnumMap keyed by Type. The restored entries replace
                // any current ones rather than merging with them.
                @SuppressWarnings("unchecked")
                final Map<Type, Boolean> map = (Map<Type, Boolean>) serializable;
                chartAnimated.clear();
                chartAnimated.putAll(map);
            }
        }

        // The per-period data maps read and written by every load and apply method live in this
        // fragment, found by tag. loadFinanceData dereferences it without a check, so a fragment
        // with that tag must already be added.
        detailedStockData = (DetailedStockData) getFragmentManager().findFragmentByTag("DETAILED_STOCK_DATA_FRAGMENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.finance_fragment, container, false);

        // The earnings section starts hidden with hasData false. applyEarningHistories makes it
        // visible only when a list exists, so a failed load keeps it hidden instead of showing an
        // error row.
        earningHistoryState = new EarningHistoryAdapter(this);
        earningHistoryState.setState(Section.State.LOADING);
        earningHistoryState.hasData = false;
        earningHistoryState.setVisible(false); // 初始隐藏，等加载有数据时再显示

        // The statement sections start visible in LOADING, so the user sees placeholders until
        // data or a failure arrives.
        incomeStatementState = new IncomeChartAdapter(this, stockInfo);
        incomeStatementState.setState(Section.State.LOADING);

        balanceSheetState = new BalanceChartAdapter(this, stockInfo);
        balanceSheetState.setState(Section.State.LOADING);

        cashFlowState = new CashFlowAdapter(this, stockInfo);
        cashFlowState.setState(Section.State.LOADING);

        // 初始化 adapter 并注册所有 Section
        adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(earningHistoryState);

        // 广告 Section（仅在启用广告时添加）
        if (AdManager.isAdEnabled()) {
            // chartView is created only with ads enabled; otherwise it stays null, and every later
            // ad call is skipped by its null checks.
            chartView = new AdView2(getActivity(), -1, -1);
            adapter.addSection(chartView);
            // The ad gets a load listener only if the fragment is user-visible when its view is
            // built. The lambda captures adToLoad, not the field, so it still works after
            // onDestroyView sets chartView to null.
            if (getUserVisibleHint()) {
                if (chartView != null) {
                    final AdView2 adToLoad = chartView;
                    chartView.setListener(() -> adToLoad.loadAd());
                }
            }
        }
        adapter.addSection(incomeStatementState);
        adapter.addSection(balanceSheetState);
        adapter.addSection(cashFlowState);

        recyclerView = view.findViewById(R.id.recycler_view);
        // requireContext throws if the fragment is not attached, which cannot happen while
        // onCreateView runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // 禁用 ItemAnimator
        recyclerView.setItemAnimator(null);

        return view;
    }

    /**
     * Destroying the ad and clearing the field makes later pause and resume calls skip it until a
     * new view creates another one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chartView != null) {
            chartView.destroy();
            chartView = null;
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so internet events never trigger
     * retries while paused. Clearing initialLoadDone lets the next resume reapply the cached
     * fields, which needs no network when they are set.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.bus.unregister(this);
        if (chartView != null) {
            chartView.pause();
        }
        // 重置初始化标记，下次 onResume 时重新加载
        initialLoadDone = false;
    }

    /**
     * In single-pane mode a page the user cannot see skips loading. It loads later if the
     * user-visible hint is true at a following resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DetailedStockFragmentActivity.isTwoPane || getUserVisibleHint()) {
            loadFinanceData();
        }
        // else: 后台：不触发加载

        EventBusHolder.bus.register(this);

        // The ad section's visibility is checked against AdManager on every resume, so a change in
        // the setting shows up without rebuilding the view.
        if (chartView != null) {
            chartView.resume();
            // 按广告开关显示或隐藏广告 Section
            if (chartView != null) {
                if (AdManager.isAdEnabled()) {
                    GuiUtils.showSection(adapter, chartView);
                } else {
                    GuiUtils.hideSection(adapter, chartView);
                }
            }
        }
    }

    /**
     * Stores chartAnimated for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("CHART_ANIMATED_KEY", chartAnimated);
    }

    /**
     * Returns at once if a load already ran since the last onResume, or if onCreateView has not
     * yet built the RecyclerView. initialLoadDone is set once loads have been started, not when
     * they finish. For example, with no cached income statement and no entry for the selected
     * period, the income loader is restarted and the section stays LOADING.
     */
    public void loadFinanceData() {
        // 防止重复触发：如果已经初始化过（初始加载完成），直接跳过
        if (initialLoadDone) {
            return;
        }

        // 检查 RecyclerView 是否已初始化
        if (recyclerView == null) {
            return;
        }

        final JStockOptions jStockOptions = JStockApplication.instance.options;

        // 1. 加载 Earnings History
        if (earningHistories == null) {
            // This local shadows the field; the value comes from the shared DetailedStockData.
            final List<EarningHistory> earningHistories =
                detailedStockData.getEarningHistories();

            if (earningHistories != null) {
                applyEarningHistories(earningHistories);
            } else {
                // Earnings are always requested quarterly, while the three statements use the
                // user's selected period for their Type.
                final Period fp = Period.Quarterly;

                try {
                    final LoaderManager manager = LoaderManager.getInstance(this);
                    manager.restartLoader(UNDEFINED_EARNINGS_LOADER_ID, null, new EarningHistoryCallbacks(this, fp));
                } catch (IllegalStateException e) {
                    Log.e(TAG, "", e);
                    GuiUtils.logAnalyticsEvent("FinanceFragmentFatal", "restartEarningHistoriesLoader", e.getMessage());
                }
            }
        } else {
            applyEarningHistories(earningHistories);
        }

        // 2. 加载 Income Statement
        if (incomeStatement == null) {
            final Period fp = jStockOptions.getSelectedFinancePeriod(Type.IncomeStatement);
            final PeriodItems periodItems = detailedStockData.getIncomeStatements().get(fp);
            if (periodItems != null) {
                applyIncomeStatement(periodItems);
            } else {
                restartIncomeStatementLoader(fp);
            }
        } else {
            applyIncomeStatement(incomeStatement);
        }

        // 3. 加载 Balance Sheet
        if (balanceSheet == null) {
            final Period fp = jStockOptions.getSelectedFinancePeriod(Type.BalanceSheet);
            final BalanceSheetResult data = detailedStockData.getBalanceSheets().get(fp);
            if (data != null) {
                applyBalanceSheet(data);
            } else {
                restartBalanceSheetLoader(fp);
            }
        } else {
            applyBalanceSheet(balanceSheet);
        }

        // 4. 加载 Cash Flow
        if (cashFlow == null) {
            final Period fp = jStockOptions.getSelectedFinancePeriod(Type.CashFlow);
            final FinancePeriodData data = detailedStockData.getCashFlows().get(fp);
            if (data != null) {
                applyCashFlow(data);
            } else {
                restartCashFlowLoader(fp);
            }
        } else {
            applyCashFlow(cashFlow);
        }

        // 标记初始加载完成，防止 onResume 重复触发
        initialLoadDone = true;
    }

    //region Earnings History

    public void applyEarningHistories(final List<EarningHistory> data) {
        // Null input leaves any stored list in place, because the section is rebuilt from what
        // DetailedStockData holds. So a null result shows an earlier list as LOADED, and is FAILED
        // only when nothing was ever stored.
        if (data != null) {
            detailedStockData.setEarningHistories(data);
        }
        final List<EarningHistory> currentData = detailedStockData.getEarningHistories();

        if (currentData != null) {
            earningHistories = currentData;
            earningHistoryState.hasData = true;
            earningHistoryState.setVisible(true);
            earningHistoryState.setState(Section.State.LOADED);
        } else {
            earningHistoryState.hasData = false;
            earningHistoryState.setVisible(false);
            earningHistoryState.setState(Section.State.FAILED);
        }
        // A full refresh is used because showing or hiding this first section shifts the positions
        // of every section after it.
        adapter.notifyDataSetChanged();
    }

    //endregion

    //region Income Statement

    public void applyIncomeStatement(final PeriodItems data) {
        // Data is stored under its own period, then looked up by the selected one. For example,
        // Annual data arriving while Quarterly is selected, with no Quarterly entry, gives FAILED
        // but keeps the Annual data for a later switch.
        if (data != null) {
            detailedStockData.getIncomeStatements().put(data.period, data);
        }
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.IncomeStatement);
        final PeriodItems periodItems = detailedStockData.getIncomeStatements().get(fp);

        if (periodItems != null) {
            incomeStatement = periodItems;
            incomeStatementState.setState(Section.State.LOADED);
            GuiUtils.setItemState(adapter, incomeStatementState, Section.State.LOADED);
        } else {
            incomeStatementState.setState(Section.State.FAILED);
            GuiUtils.setItemState(adapter, incomeStatementState, Section.State.LOADED);
        }
    }

    //endregion

    //region Balance Sheet

    public void applyBalanceSheet(final BalanceSheetResult data) {
        if (data != null) {
            detailedStockData.getBalanceSheets().put(data.period, data);
        }
        // The state is captured before it changes so dispatchStateChange can compare old and new.
        // The 1 fills the slot that setEarningHistoryCollapsed fills with the old content item
        // count.
        final Section.State oldState = balanceSheetState.getState();
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.BalanceSheet);
        final BalanceSheetResult result = detailedStockData.getBalanceSheets().get(fp);

        if (result != null) {
            balanceSheet = result;
            balanceSheetState.setState(Section.State.LOADED);
            balanceSheetState.setState(Section.State.LOADED);
        } else {
            balanceSheetState.setState(Section.State.LOADED);
            balanceSheetState.setState(Section.State.FAILED);
        }
        GuiUtils.dispatchStateChange(adapter, balanceSheetState, oldState, 1);
    }

    //endregion

    //region Cash Flow

    public void applyCashFlow(final FinancePeriodData data) {
        if (data != null) {
            detailedStockData.getCashFlows().put(data.period, data);
        }
        // Same flow as applyBalanceSheet: the data is stored by its own period, the state is
        // chosen by the selected period, and the change is dispatched from the captured state.
        final Section.State oldState = cashFlowState.getState();
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.CashFlow);
        final FinancePeriodData result = detailedStockData.getCashFlows().get(fp);

        if (result != null) {
            cashFlow = result;
            cashFlowState.setState(Section.State.LOADED);
            cashFlowState.setState(Section.State.LOADED);
        } else {
            cashFlowState.setState(Section.State.LOADED);
            cashFlowState.setState(Section.State.FAILED);
        }
        GuiUtils.dispatchStateChange(adapter, cashFlowState, oldState, 1);
    }

    //endregion

    //region Loader Restart Helpers

    public void restartIncomeStatementLoader(final Period fp) {
        // restartLoader drops any load running under this id and starts a fresh one with callbacks
        // for period fp. An IllegalStateException is logged and reported, and the section state is
        // left unchanged.
        try {
            final LoaderManager manager = LoaderManager.getInstance(this);
            manager.restartLoader(UNDEFINED_INCOME_STATEMENT_LOADER_ID, null, new StatementCallbacks(this, fp));
        } catch (IllegalStateException e) {
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("FinanceFragmentFatal", "restartIncomeStatementInfosLoader", e.getMessage());
        }
    }

    public void restartBalanceSheetLoader(final Period fp) {
        try {
            final LoaderManager manager = LoaderManager.getInstance(this);
            manager.restartLoader(UNDEFINED_BALANCE_SHEET_LOADER_ID, null, new RatioCallbacks(this, fp));
        } catch (IllegalStateException e) {
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("FinanceFragmentFatal", "restartBalanceSheetInfosLoader", e.getMessage());
        }
    }

    public void restartCashFlowLoader(final Period fp) {
        try {
            final LoaderManager manager = LoaderManager.getInstance(this);
            manager.restartLoader(UNDEFINED_CASH_FLOW_LOADER_ID, null, new CashFlowCallbacks(this, fp));
        } catch (IllegalStateException e) {
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("FinanceFragmentFatal", "restartCashFlowInfosLoader", e.getMessage());
        }
    }

    //endregion

    //region Retry Methods

    public void retryEarningHistories() {
        // Only a FAILED section is retried; it is set to LOADING through GuiUtils before the
        // quarterly loader restarts.
        if (earningHistoryState.getState() != Section.State.FAILED) {
            return;
        }

        GuiUtils.setItemState(adapter, earningHistoryState, Section.State.LOADING);
        final LoaderManager manager = LoaderManager.getInstance(this);
        final Period fp = Period.Quarterly;
        manager.restartLoader(UNDEFINED_EARNINGS_LOADER_ID, null, new EarningHistoryCallbacks(this, fp));
        GuiUtils.logAnalyticsEvent(TAG, "retryEarningHistories", null);
    }

    /**
     * Retries in two cases: FAILED, or LOADED with no stored data for the selected period. The
     * first tells the adapter the section left FAILED; the second refreshes the whole section.
     * Both clear the cached field and restart the loader for the selected period.
     */
    public void retryIncomeStatement() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.IncomeStatement);

        if (incomeStatementState.getState() == Section.State.FAILED) {
            incomeStatementState.setState(Section.State.LOADING);
            adapter.notifyNotLoadedStateChanged(incomeStatementState, Section.State.FAILED);
            incomeStatement = null;
            restartIncomeStatementLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryIncomeStatement", null);
        } else if (incomeStatementState.getState() == Section.State.LOADED
                 && detailedStockData.getIncomeStatements().get(fp) == null) {
            incomeStatementState.setState(Section.State.LOADING);
            adapter.refreshSection(incomeStatementState);
            incomeStatement = null;
            restartIncomeStatementLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryIncomeStatement", null);
        }
    }

    public void retryBalanceSheet() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.BalanceSheet);

        // From FAILED, the section moves to LOADING and the adapter is told its previous
        // not-loaded state was FAILED so the row redraws. The cached result is then dropped and
        // the loader restarted for the selected period.
        if (balanceSheetState.getState() == Section.State.FAILED) {
            balanceSheetState.setState(Section.State.LOADING);
            adapter.notifyNotLoadedStateChanged(balanceSheetState, Section.State.FAILED);
            balanceSheet = null;
            restartBalanceSheetLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryBalanceSheet", null);
        } else if (balanceSheetState.getState() == Section.State.LOADED
                 && balanceSheetState.getState() == Section.State.FAILED) {
            balanceSheetState.setState(Section.State.LOADING);
            adapter.refreshSection(balanceSheetState);
            balanceSheet = null;
            restartBalanceSheetLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryBalanceSheet", null);
        }
    }

    public void retryCashFlow() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final Period fp = jStockOptions.getSelectedFinancePeriod(Type.CashFlow);

        // Same FAILED-to-LOADING retry as for the balance sheet, using the cash flow loader and
        // the period selected for CashFlow.
        if (cashFlowState.getState() == Section.State.FAILED) {
            cashFlowState.setState(Section.State.LOADING);
            adapter.notifyNotLoadedStateChanged(cashFlowState, Section.State.FAILED);
            cashFlow = null;
            restartCashFlowLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryCashFlow", null);
        } else if (cashFlowState.getState() == Section.State.LOADED
                 && cashFlowState.getState() == Section.State.FAILED) {
            cashFlowState.setState(Section.State.LOADING);
            adapter.refreshSection(cashFlowState);
            cashFlow = null;
            restartCashFlowLoader(fp);
            GuiUtils.logAnalyticsEvent(TAG, "retryCashFlow", null);
        }
    }

    //endregion

    //region Earnings Show More/Less

    /**
     * 设置 Earnings 展开/折叠状态。
     */
    public void setEarningHistoryCollapsed(final EarningHistoryAdapter section, boolean collapsed) {
        // The state and content count are read before the option is written, so the dispatch
        // compares against the count from before the toggle. Afterwards the item at the section's
        // position is notified and the whole section is refreshed.
        Section.State oldState = section.getState();
        int oldItemCount = section.getContentItemsTotal();

        // The collapsed flag lives in the shared application options, so every reader of those
        // options sees the new value.
        JStockApplication.instance.options.setMoreEarningHistoryCollapsed(collapsed);

        // 按旧状态与旧条目数通知变化
        GuiUtils.dispatchStateChange(adapter, section, oldState, oldItemCount);
        // 刷新该 Section 所在位置
        final int adapterIndex = adapter.getSectionPosition(section);
        adapter.notifyItemChanged(adapterIndex);

        adapter.refreshSection(section);
    }

    //endregion

    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent ignored) {
        // Uses the same visibility gate as onResume. Each retry checks its own section's state, so
        // sections that already have data for the selected period are left alone. Otto delivers
        // only between the register in onResume and the unregister in onPause.
        if (!DetailedStockFragmentActivity.isTwoPane && !getUserVisibleHint()) return;
        retryEarningHistories();
        retryIncomeStatement();
        retryBalanceSheet();
        retryCashFlow();
    }

    /** 广告 Section（仅在启用广告时创建） */
    public AdView2 chartView = null;

}
