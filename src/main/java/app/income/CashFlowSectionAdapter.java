/*
 * Renders a cash flow statement as the single RecyclerView item of a sectioned adapter, switching
 * between loading, failed and loaded views. Each bind reads shared state: the owning
 * CashFlowFragment's statement supplies the period list for the spinner, its fiscalPeriod picks
 * the spinner selection and its periodData supplies the figures, while this section's loadState
 * picks the visible view. The spinner's PeriodSelectedListener and the failed view's
 * NestedRetryClickListener reach the fragment through the holder's adapter reference. Because
 * every bind reads those fields afresh, a change to them shows only after the item is bound again.
 */
package app.income;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import serialized.FinancialStatement;
import fundamentals.FundamentalsResponse;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.ThemedArrayAdapter;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class CashFlowSectionAdapter extends Section {
    /**
     * Owning fragment. Bind reads its statement, fiscalPeriod and periodData, and the two
     * listeners call its selectPeriod and retryLoad.
     */
    public final CashFlowFragment fragment;
    /**
     * Read on every bind to choose the visible view. It starts as LOADING and is public, so code
     * outside this class can change it. A change takes effect only on the next bind.
     */
    public Section.State loadState = Section.State.LOADING;

    public CashFlowSectionAdapter(CashFlowFragment fragment) {
        // Only the item layout resource is given to the builder, so no header or footer layout is
        // set for this section.
        super(new SectionParameters(new SectionParameters.Builder(R.layout.industrial_cash_flow_item_section)));

        this.fragment = fragment;
    }

    @Override
    public int getContentItemsTotal() {
        // One content item holds the whole statement, the spinner and the three state views, so
        // the position passed to bind is not used.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // The holder captures this section in its adapter field, which bind and the listeners use
        // to reach the fragment.
        return new CashFlowViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because getItemViewHolder is the only place this section creates holders.
        CashFlowViewHolder cashFlowViewHolder = (CashFlowViewHolder)viewHolder;

        // holder.adapter is the section that created the holder, so this reaches the same fragment
        // as this.fragment.
        CashFlowSectionAdapter sectionAdapter = cashFlowViewHolder.adapter;
        CashFlowFragment cashFlowFragment = sectionAdapter.fragment;
        StatementData statement = cashFlowFragment.statement;
        // A null statement yields null lines. The check below treats that the same as an empty
        // list.
        List<FundamentalsResponse.Item> lines =  statement == null ? null : statement.lines;

        Spinner periodSpinner = cashFlowViewHolder.periodSpinner;

        // With no periods the spinner is hidden. Its earlier adapter and listener are left in
        // place, not cleared.
        if (lines == null || lines.isEmpty()) {
            periodSpinner.setVisibility(View.GONE);
        }
        else {
            periodSpinner.setVisibility(View.VISIBLE);

            // Offer at most the first four periods
            List<FundamentalsResponse.Item> items = new ArrayList<>();
            int count = 0;
            for (FundamentalsResponse.Item line : lines) {
                items.add(line);
                count += 1;

                if (count >= 4) {
                    break;
                }
            }

            // A fresh adapter over the capped list is built on every bind. Items are matched below
            // by their toString text.
            ArrayAdapter<FundamentalsResponse.Item> spinnerAdapter = new ThemedArrayAdapter<FundamentalsResponse.Item>(
                    periodSpinner.getContext(),
                    R.layout.bar_chart_composite_view_simple_spinner_item, items);
            // The closed spinner uses the app's item layout, while the dropdown rows use the
            // support library's simple dropdown layout.
            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            periodSpinner.setAdapter(spinnerAdapter);

            // Find selected item, falling back to the first one
            String selectedPeriod = cashFlowFragment.fiscalPeriod;

            // selectedIndex counts the items passed before a match. found tells a match apart from
            // running off the end of the list.
            int selectedIndex = 0;
            boolean found = false;

            StatementData currentStatement = cashFlowFragment.statement;
            Iterator<FundamentalsResponse.Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                FundamentalsResponse.Item item = iterator.next();
                // Matching compares the item's toString with fiscalPeriod, so both must use the
                // same text form. A null fiscalPeriod never equals anything, so it falls back to
                // index 0.
                if (item.toString().equals(selectedPeriod)) {
                    found = true;
                    break;
                }
                ++selectedIndex;
            }
            // Without a match the loop leaves selectedIndex equal to items.size(), which is out of
            // range. For example, with three items and no match it ends at 3 and is reset to 0
            // here.
            if (!found) {
                selectedIndex = 0;
            }
            // The selection is set and the same index is handed to the listener. If the spinner
            // reports this selection back, the listener ignores it instead of reloading the period
            // already shown.
            periodSpinner.setSelection(selectedIndex);

            // The listener gets the full lines list, not the capped items. Spinner positions 0 to
            // 3 still index the same entries, because items is a prefix of lines.
            PeriodSelectedListener periodSelectedListener = new PeriodSelectedListener(
                    cashFlowViewHolder, selectedIndex, lines);
            periodSpinner.setOnItemSelectedListener(periodSelectedListener);
        }

        // Visibility below depends only on loadState and periodData, not on which spinner branch
        // ran above.
        Section.State loadState = sectionAdapter.loadState;

        View loadingView = cashFlowViewHolder.loadingView;
        View loadedView = cashFlowViewHolder.loadedView;
        View failedView = cashFlowViewHolder.failedView;

        if (loadState == Section.State.LOADING) {
            // Show loading, hide loaded and error
            failedView.setEnabled(false);
            // The hidden failed view is also disabled and made non-clickable, so a retry listener
            // left from an earlier FAILED bind cannot fire while loading.
            failedView.setClickable(false);
            failedView.setVisibility(View.GONE);
            loadedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        else if (loadState == Section.State.FAILED) {
            // Show error, hide loading and loaded
            failedView.setOnClickListener(new NestedRetryClickListener(cashFlowViewHolder));
            // New listeners replace any earlier ones on each FAILED bind. A click on the whole
            // failed view calls the fragment's retryLoad, and ScaleTouchListener is given the
            // retry text view.
            failedView.setOnTouchListener(new ScaleTouchListener(cashFlowViewHolder.tapToRetryView));
            failedView.setEnabled(true);
            failedView.setClickable(true);
            loadingView.setVisibility(View.GONE);
            loadedView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        }
        else {
            // Populate data
            FinancialStatement periodData = cashFlowFragment.periodData;
            // Any state other than LOADING or FAILED shows figures only when periodData and its
            // data both exist. Otherwise nothing in this branch touches visibility, so the views
            // keep whatever an earlier bind set.
            if (periodData != null && periodData.getData() != null) {
                // Show loaded, hide loading and error
                failedView.setEnabled(false);
                failedView.setClickable(false);
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                loadedView.setVisibility(View.VISIBLE);

                // Each figure is looked up by a fixed statement key in periodData. These keys must
                // match the ones the loaded statement uses, and each value is used exactly once
                // below.
                double netIncome = periodData.getValue("netincomecontinuing");
                double depreciation = periodData.getValue("depreciationexpense");
                double amortization = periodData.getValue("amortizationexpense");
                double nonCashItem = periodData.getValue("noncashadjustmentstonetincome");
                double changeOperatingAssetLiability = periodData.getValue("increasedecreaseinoperatingcapital");
                double cashDiscontinuedOperating = periodData.getValue("netcashfromdiscontinuedoperatingactivities");
                double operatingCash = periodData.getValue("netcashfromoperatingactivities");
                double purchasePpe = periodData.getValue("purchaseofplantpropertyandequipment");
                double acquisition = periodData.getValue("acquisitions");
                double purchaseInvestment = periodData.getValue("purchaseofinvestments");
                double salePpe = periodData.getValue("saleofplantpropertyandequipment");
                double divestiture = periodData.getValue("divestitures");
                double saleMaturityInvestment = periodData.getValue("saleofinvestments");
                double otherInvesting = periodData.getValue("otherinvestingactivitiesnet");
                double cashDiscontinuedInvesting = periodData.getValue("netcashfromdiscontinuedinvestingactivities");
                double investingCash = periodData.getValue("netcashfrominvestingactivities");
                double repaymentDebt = periodData.getValue("repaymentofdebt");
                double repurchasePreferredEquity = periodData.getValue("repurchaseofpreferredequity");
                double repurchaseCommonEquity = periodData.getValue("repurchaseofcommonequity");
                double paymentDividend = periodData.getValue("paymentofdividends");
                double issuanceDebt = periodData.getValue("issuanceofdebt");
                double issuancePreferredEquity = periodData.getValue("issuanceofpreferredequity");
                double issuanceCommonEquity = periodData.getValue("issuanceofcommonequity");
                double otherFinancing = periodData.getValue("otherfinancingactivitiesnet");
                double cashDiscontinuedFinancing = periodData.getValue("netcashfromdiscontinuedfinancingactivities");
                double financingCash = periodData.getValue("netcashfromfinancingactivities");
                double foreignExchange = periodData.getValue("effectofexchangeratechanges");
                double otherNetChangeCash = periodData.getValue("othernetchangesincash");
                double netChangeCash = periodData.getValue("netchangeincash");
                double cashInterestPaid = periodData.getValue("cashinterestpaid");
                double cashInterestReceived = periodData.getValue("cashinterestreceived");
                double cashIncomeTaxPaid = periodData.getValue("cashincometaxespaid");

                String s;
                // The five totals (net income, operating, investing and financing cash, and net
                // change in cash) are always written, even when zero. Every other line goes
                // through setValueOrHide and its row disappears at zero.
                s = GuiUtils.formatVolume(null, (long)netIncome);
                cashFlowViewHolder.netIncomeText.setText(s);
                // Each optional row needs its own text view and layout pair from the holder.
                // Swapping a pair fills one row while hiding another.
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.depreciationText, cashFlowViewHolder.depreciationLayout, depreciation);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.amortizationText, cashFlowViewHolder.amortizationLayout, amortization);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.nonCashItemText, cashFlowViewHolder.nonCashItemLayout, nonCashItem);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.changeOperatingAssetLiabilityText, cashFlowViewHolder.changeOperatingAssetLiabilityLayout, changeOperatingAssetLiability);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashDiscontinuedOperatingText, cashFlowViewHolder.cashDiscontinuedOperatingLayout, cashDiscontinuedOperating);
                // Like the other totals, operating cash is read from its own key, not summed from
                // the operating lines above.
                s = GuiUtils.formatVolume(null, (long)operatingCash);
                cashFlowViewHolder.operatingCashText.setText(s);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.purchasePpeText, cashFlowViewHolder.purchasePpeLayout, purchasePpe);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.acquisitionText, cashFlowViewHolder.acquisitionLayout, acquisition);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.purchaseInvestmentText, cashFlowViewHolder.purchaseInvestmentLayout, purchaseInvestment);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.salePpeText, cashFlowViewHolder.salePpeLayout, salePpe);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.divestitureText, cashFlowViewHolder.divestitureLayout, divestiture);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.saleMaturityInvestmentText, cashFlowViewHolder.saleMaturityInvestmentLayout, saleMaturityInvestment);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.otherInvestingText, cashFlowViewHolder.otherInvestingLayout, otherInvesting);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashDiscontinuedInvestingText, cashFlowViewHolder.cashDiscontinuedInvestingLayout, cashDiscontinuedInvesting);
                // Investing cash is also read directly, so it is shown even when every investing
                // line above is hidden.
                s = GuiUtils.formatVolume(null, (long)investingCash);
                cashFlowViewHolder.investingCashText.setText(s);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.repaymentDebtText, cashFlowViewHolder.repaymentDebtLayout, repaymentDebt);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.repurchasePreferredEquityText, cashFlowViewHolder.repurchasePreferredEquityLayout, repurchasePreferredEquity);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.repurchaseCommonEquityText, cashFlowViewHolder.repurchaseCommonEquityLayout, repurchaseCommonEquity);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.paymentDividendText, cashFlowViewHolder.paymentDividendLayout, paymentDividend);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.issuanceDebtText, cashFlowViewHolder.issuanceDebtLayout, issuanceDebt);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.issuancePreferredEquityText, cashFlowViewHolder.issuancePreferredEquityLayout, issuancePreferredEquity);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.issuanceCommonEquityText, cashFlowViewHolder.issuanceCommonEquityLayout, issuanceCommonEquity);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.otherFinancingText, cashFlowViewHolder.otherFinancingLayout, otherFinancing);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashDiscontinuedFinancingText, cashFlowViewHolder.cashDiscontinuedFinancingLayout, cashDiscontinuedFinancing);
                // Financing cash is shown from its own key even when all of its detail rows are
                // zero and hidden.
                s = GuiUtils.formatVolume(null, (long)financingCash);
                cashFlowViewHolder.financingCashText.setText(s);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.foreignExchangeText, cashFlowViewHolder.foreignExchangeLayout, foreignExchange);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.otherNetChangeCashText, cashFlowViewHolder.otherNetChangeCashLayout, otherNetChangeCash);
                // Net change in cash comes from its own key and is not the sum of the three
                // section totals. Rounding or missing lines therefore do not alter it.
                s = GuiUtils.formatVolume(null, (long)netChangeCash);
                cashFlowViewHolder.netChangeCashText.setText(s);
                // The interest and tax rows follow the net change and use the same hide-at-zero
                // rule as the detail lines.
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashInterestPaidText, cashFlowViewHolder.cashInterestPaidLayout, cashInterestPaid);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashInterestReceivedText, cashFlowViewHolder.cashInterestReceivedLayout, cashInterestReceived);
                cashFlowViewHolder.setValueOrHide(
                        cashFlowViewHolder.cashIncomeTaxPaidText, cashFlowViewHolder.cashIncomeTaxPaidLayout, cashIncomeTaxPaid);
            }
        }
    }

    /**
     * Holds direct references to every view of the single statement item, looked up once in the
     * constructor, so a bind only sets text, visibility and listeners.
     */
    public final class CashFlowViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are the three state containers that onBindItemViewHolder toggles. Exactly one of
         * them is made visible, except in the loaded state when period data is absent.
         */
        public final View loadingView;
        public final View loadedView;
        public final View failedView;
        /**
         * Used only as the argument to ScaleTouchListener when the failed state is bound.
         */
        public final View tapToRetryView;
        public final Spinner periodSpinner;
        /**
         * Text views for the five totals are always filled. The others pair one-to-one with the
         * LinearLayout rows below, which setValueOrHide shows or hides.
         */
        public final TextView netIncomeText;
        public final TextView depreciationText;
        public final TextView amortizationText;
        public final TextView nonCashItemText;
        public final TextView changeOperatingAssetLiabilityText;
        public final TextView cashDiscontinuedOperatingText;
        public final TextView operatingCashText;
        public final TextView purchasePpeText;
        public final TextView acquisitionText;
        public final TextView purchaseInvestmentText;
        public final TextView salePpeText;
        public final TextView divestitureText;
        public final TextView saleMaturityInvestmentText;
        public final TextView otherInvestingText;
        public final TextView cashDiscontinuedInvestingText;
        public final TextView investingCashText;
        public final TextView repaymentDebtText;
        public final TextView repurchasePreferredEquityText;
        public final TextView repurchaseCommonEquityText;
        public final TextView paymentDividendText;
        public final TextView issuanceDebtText;
        public final TextView issuancePreferredEquityText;
        public final TextView issuanceCommonEquityText;
        public final TextView otherFinancingText;
        public final TextView cashDiscontinuedFinancingText;
        public final TextView financingCashText;
        public final TextView foreignExchangeText;
        public final TextView otherNetChangeCashText;
        public final TextView netChangeCashText;
        public final TextView cashInterestPaidText;
        public final TextView cashInterestReceivedText;
        public final TextView cashIncomeTaxPaidText;
        /**
         * Rows exist only for optional lines. The totals have no row field here, so they are never
         * hidden.
         */
        public final LinearLayout depreciationLayout;
        public final LinearLayout amortizationLayout;
        public final LinearLayout nonCashItemLayout;
        public final LinearLayout changeOperatingAssetLiabilityLayout;
        public final LinearLayout cashDiscontinuedOperatingLayout;
        public final LinearLayout purchasePpeLayout;
        public final LinearLayout acquisitionLayout;
        public final LinearLayout purchaseInvestmentLayout;
        public final LinearLayout salePpeLayout;
        public final LinearLayout divestitureLayout;
        public final LinearLayout saleMaturityInvestmentLayout;
        public final LinearLayout otherInvestingLayout;
        public final LinearLayout cashDiscontinuedInvestingLayout;
        public final LinearLayout repaymentDebtLayout;
        public final LinearLayout repurchasePreferredEquityLayout;
        public final LinearLayout repurchaseCommonEquityLayout;
        public final LinearLayout paymentDividendLayout;
        public final LinearLayout issuanceDebtLayout;
        public final LinearLayout issuancePreferredEquityLayout;
        public final LinearLayout issuanceCommonEquityLayout;
        public final LinearLayout otherFinancingLayout;
        public final LinearLayout cashDiscontinuedFinancingLayout;
        public final LinearLayout foreignExchangeLayout;
        public final LinearLayout otherNetChangeCashLayout;
        public final LinearLayout cashInterestPaidLayout;
        public final LinearLayout cashInterestReceivedLayout;
        public final LinearLayout cashIncomeTaxPaidLayout;

        /**
         * Captures the enclosing section that created this holder. The retry and period listeners
         * use it to reach the fragment.
         */
        final CashFlowSectionAdapter adapter = CashFlowSectionAdapter.this;

        // Shows the value in its row, or hides the row when the value is zero
        public static void setValueOrHide(TextView textView, LinearLayout layout, double value) {
            // The comparison is exact. A value of 0.4 still shows its row but is formatted from 0
            // after the cast, and NaN also shows its row because NaN == 0 is false.
            if (value == 0) {
                layout.setVisibility(View.GONE);
            }
            else {
                // The cast truncates toward zero, so -1234.9 is formatted as -1234. Values beyond
                // the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
                textView.setText(GuiUtils.formatVolume(null, (long)value));
                layout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks up every view once. Each id must exist in the item layout, because a missing one
         * leaves a null field that bind later dereferences.
         */
        public CashFlowViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.content_loading);
            loadedView = view.findViewById(R.id.content_loaded);
            failedView = view.findViewById(R.id.content_failed);
            tapToRetryView = view.findViewById(R.id.tap_to_retry_text_view);
            periodSpinner = (Spinner) view.findViewById(R.id.period_spinner);
            netIncomeText = (TextView) view.findViewById(R.id.net_income_text_view);
            depreciationText = (TextView) view.findViewById(R.id.depreciation_text_view);
            amortizationText = (TextView) view.findViewById(R.id.amortization_text_view);
            nonCashItemText = (TextView) view.findViewById(R.id.non_cash_item_text_view);
            changeOperatingAssetLiabilityText = (TextView) view.findViewById(R.id.change_operating_asset_liability_text_view);
            cashDiscontinuedOperatingText = (TextView) view.findViewById(R.id.cash_discontinued_operating_activity_text_view);
            operatingCashText = (TextView) view.findViewById(R.id.operating_cash_text_view);
            purchasePpeText = (TextView) view.findViewById(R.id.purchase_ppe_text_view);
            acquisitionText = (TextView) view.findViewById(R.id.acquisition_text_view);
            purchaseInvestmentText = (TextView) view.findViewById(R.id.purchase_investment_text_view);
            salePpeText = (TextView) view.findViewById(R.id.sale_ppe_text_view);
            divestitureText = (TextView) view.findViewById(R.id.divestiture_text_view);
            saleMaturityInvestmentText = (TextView) view.findViewById(R.id.sale_maturity_investment_text_view);
            otherInvestingText = (TextView) view.findViewById(R.id.other_investing_activity_text_view);
            cashDiscontinuedInvestingText = (TextView) view.findViewById(R.id.cash_discontinued_investing_activity_text_view);
            investingCashText = (TextView) view.findViewById(R.id.investing_cash_text_view);
            repaymentDebtText = (TextView) view.findViewById(R.id.repayment_debt_text_view);
            repurchasePreferredEquityText = (TextView) view.findViewById(R.id.repurchase_preferred_equity_text_view);
            repurchaseCommonEquityText = (TextView) view.findViewById(R.id.repurchase_common_equity_text_view);
            paymentDividendText = (TextView) view.findViewById(R.id.payment_dividend_text_view);
            issuanceDebtText = (TextView) view.findViewById(R.id.issuance_debt_text_view);
            issuancePreferredEquityText = (TextView) view.findViewById(R.id.issuance_preferred_equity_text_view);
            issuanceCommonEquityText = (TextView) view.findViewById(R.id.issuance_common_equity_text_view);
            otherFinancingText = (TextView) view.findViewById(R.id.other_financing_activity_text_view);
            cashDiscontinuedFinancingText = (TextView) view.findViewById(R.id.cash_discontinued_financing_activity_text_view);
            financingCashText = (TextView) view.findViewById(R.id.financing_cash_text_view);
            foreignExchangeText = (TextView) view.findViewById(R.id.foreign_exchange_text_view);
            otherNetChangeCashText = (TextView) view.findViewById(R.id.other_net_change_cash_text_view);
            netChangeCashText = (TextView) view.findViewById(R.id.net_change_cash_text_view);
            cashInterestPaidText = (TextView) view.findViewById(R.id.cash_interest_paid_text_view);
            cashInterestReceivedText = (TextView) view.findViewById(R.id.cash_interest_received_text_view);
            cashIncomeTaxPaidText = (TextView) view.findViewById(R.id.cash_income_tax_paid_text_view);

            // The row layouts must enclose their matching text views so that hiding a row also
            // hides its label and value.
            depreciationLayout = (LinearLayout) view.findViewById(R.id.depreciation_layout);
            amortizationLayout = (LinearLayout) view.findViewById(R.id.amortization_layout);
            nonCashItemLayout = (LinearLayout) view.findViewById(R.id.non_cash_item_layout);
            changeOperatingAssetLiabilityLayout = (LinearLayout) view.findViewById(R.id.change_operating_asset_liability_layout);
            cashDiscontinuedOperatingLayout = (LinearLayout) view.findViewById(R.id.cash_discontinued_operating_activity_layout);
            purchasePpeLayout = (LinearLayout) view.findViewById(R.id.purchase_ppe_layout);
            acquisitionLayout = (LinearLayout) view.findViewById(R.id.acquisition_layout);
            purchaseInvestmentLayout = (LinearLayout) view.findViewById(R.id.purchase_investment_layout);
            salePpeLayout = (LinearLayout) view.findViewById(R.id.sale_ppe_layout);
            divestitureLayout = (LinearLayout) view.findViewById(R.id.divestiture_layout);
            saleMaturityInvestmentLayout = (LinearLayout) view.findViewById(R.id.sale_maturity_investment_layout);
            otherInvestingLayout = (LinearLayout) view.findViewById(R.id.other_investing_activity_layout);
            cashDiscontinuedInvestingLayout = (LinearLayout) view.findViewById(R.id.cash_discontinued_investing_activity_layout);
            repaymentDebtLayout = (LinearLayout) view.findViewById(R.id.repayment_debt_layout);
            repurchasePreferredEquityLayout = (LinearLayout) view.findViewById(R.id.repurchase_preferred_equity_layout);
            repurchaseCommonEquityLayout = (LinearLayout) view.findViewById(R.id.repurchase_common_equity_layout);
            paymentDividendLayout = (LinearLayout) view.findViewById(R.id.payment_dividend_layout);
            issuanceDebtLayout = (LinearLayout) view.findViewById(R.id.issuance_debt_layout);
            issuancePreferredEquityLayout = (LinearLayout) view.findViewById(R.id.issuance_preferred_equity_layout);
            issuanceCommonEquityLayout = (LinearLayout) view.findViewById(R.id.issuance_common_equity_layout);
            otherFinancingLayout = (LinearLayout) view.findViewById(R.id.other_financing_activity_layout);
            cashDiscontinuedFinancingLayout = (LinearLayout) view.findViewById(R.id.cash_discontinued_financing_activity_layout);
            foreignExchangeLayout = (LinearLayout) view.findViewById(R.id.foreign_exchange_layout);
            otherNetChangeCashLayout = (LinearLayout) view.findViewById(R.id.other_net_change_cash_layout);
            cashInterestPaidLayout = (LinearLayout) view.findViewById(R.id.cash_interest_paid_layout);
            cashInterestReceivedLayout = (LinearLayout) view.findViewById(R.id.cash_interest_received_layout);
            cashIncomeTaxPaidLayout = (LinearLayout) view.findViewById(R.id.cash_income_tax_paid_layout);

            // Typefaces are set once per holder here rather than on every bind.
            TextView title = (TextView) view.findViewById(R.id.title_text_view);
            GuiUtils.setTypefaceRecursive(title, GuiUtils.robotoLight);
            LinearLayout cashFlowLinearLayout = (LinearLayout) view.findViewById(R.id.cash_flow_linear_layout);
            // The light typeface is applied to the whole statement layout first. The regular calls
            // below come after it, so for any of those views inside this layout the regular
            // typeface is the one that remains.
            GuiUtils.setTypefaceRecursive(cashFlowLinearLayout, GuiUtils.robotoLight);

            TextView operatingCashLabel = (TextView) view.findViewById(R.id.operating_cash_label);
            TextView investingCashLabel = (TextView) view.findViewById(R.id.investing_cash_label);
            TextView financingCashLabel = (TextView) view.findViewById(R.id.financing_cash_label);
            TextView netChangeCashLabel = (TextView) view.findViewById(R.id.net_change_cash_label);

            TextView operatingActivityLabel = (TextView) view.findViewById(R.id.operating_activity_label);
            TextView investingActivityLabel = (TextView) view.findViewById(R.id.investing_activity_label);
            TextView financingActivityLabel = (TextView) view.findViewById(R.id.financing_activity_label);

            // The section labels and total labels get the regular typeface.
            GuiUtils.setTypefaceRecursive(operatingCashLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(investingCashLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(financingCashLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(netChangeCashLabel, GuiUtils.robotoRegular);

            GuiUtils.setTypefaceRecursive(operatingActivityLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(investingActivityLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(financingActivityLabel, GuiUtils.robotoRegular);

            // The four cash totals get the regular typeface to match their labels. netIncomeText
            // is not among them, so it keeps the light typeface if it lies inside the statement
            // layout.
            GuiUtils.setTypefaceRecursive(operatingCashText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(investingCashText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(financingCashText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(netChangeCashText, GuiUtils.robotoRegular);

            // The failed view and its children, including the retry text, get the light typeface
            // in a call of their own.
            GuiUtils.setTypefaceRecursive(failedView, GuiUtils.robotoLight);
        }
    }
}
