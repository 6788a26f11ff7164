/*
 * Shows one cash flow statement as a single card in a sectioned RecyclerView, with a period
 * spinner, a loading, loaded and failed view, and one row per cash flow line. CashFlowViewHolder
 * looks up every value and row view once and sets typefaces. On every bind, onBindItemViewHolder
 * reads the fragment's statement list, fiscal period and period data and the adapter's loadState.
 * The spinner offers at most the first four periods, and a choice goes through
 * PeriodSelectedListener2 to the fragment's selectPeriod. A tap on the failed view goes through
 * CashFlowRetryListener2 to retryLoad. Line items equal to zero are hidden, while net income and
 * the four totals are always shown.
 */
package app.income;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.ThemedArrayAdapter;
import fundamentals.FundamentalsResponse;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import serialized.FinancialStatement;

public final class CashFlowAdapter extends Section {
    /**
     * Holds everything the bind reads (statement, fiscalPeriod, periodData) and receives the
     * retryLoad and selectPeriod calls; the listener classes reach it through
     * holder.adapter.fragment.
     */
    public final CashFlowFragment fragment;

    /**
     * Read on every bind: LOADING shows only the loading view, FAILED shows only the failed view,
     * and any other state binds the statement values. It starts as LOADING, so a bind before any
     * change to this field shows the loading view.
     */
    public Section.State loadState = Section.State.LOADING;

    /**
     * An inner class, so each holder is tied to the adapter that created it; all view lookups
     * happen once in the constructor, and each bind reuses the stored references.
     */
    public final class CashFlowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the enclosing adapter so the listener classes, which keep only the holder, can
         * still reach the fragment.
         */
        public final CashFlowAdapter adapter;

        /**
         * A bind that reaches one of the state branches makes exactly one of these three views
         * visible; the tap-to-retry view only receives the touch listener in the failed branch.
         */
        public final View loadingView;
        public final View loadedView;
        public final View failedView;
        public final View tapToRetryView;
        /**
         * Refilled on every bind with at most four periods taken from the front of the fragment's
         * statement list.
         */
        public final Spinner periodSpinner;

        /**
         * Each value TextView below, except the four totals, pairs with a LinearLayout row of the
         * same name that bindRow hides when the value is zero; net income and the totals have no
         * row layout and always show a value.
         */
        public final TextView netIncomeText;

        // Operating activity
        public final TextView provisionLoanLossText;
        public final TextView depreciationText;
        public final TextView amortizationText;
        public final TextView nonCashItemText;
        public final TextView changeOperatingAssetLiabilityText;
        public final TextView cashDiscontinuedOperatingText;
        public final TextView operatingCashText;

        public final LinearLayout provisionLoanLossLayout;
        public final LinearLayout depreciationLayout;
        public final LinearLayout amortizationLayout;
        public final LinearLayout nonCashItemLayout;
        public final LinearLayout changeOperatingAssetLiabilityLayout;
        public final LinearLayout cashDiscontinuedOperatingLayout;

        // Investing activity
        public final TextView purchasePropertyText;
        public final TextView acquisitionText;
        public final TextView purchaseInvestmentText;
        public final TextView salePropertyText;
        public final TextView divestitureText;
        public final TextView saleMaturityInvestmentText;
        public final TextView netIncreaseFedFundSoldText;
        public final TextView loanHeldSaleText;
        public final TextView otherInvestingText;
        public final TextView cashDiscontinuedInvestingText;
        public final TextView investingCashText;

        public final LinearLayout purchasePropertyLayout;
        public final LinearLayout acquisitionLayout;
        public final LinearLayout purchaseInvestmentLayout;
        public final LinearLayout salePropertyLayout;
        public final LinearLayout divestitureLayout;
        public final LinearLayout saleMaturityInvestmentLayout;
        public final LinearLayout netIncreaseFedFundSoldLayout;
        public final LinearLayout loanHeldSaleLayout;
        public final LinearLayout otherInvestingLayout;
        public final LinearLayout cashDiscontinuedInvestingLayout;

        // Financing activity
        public final TextView netChangeDepositText;
        public final TextView issuanceDebtText;
        public final TextView issuancePreferredEquityText;
        public final TextView issuanceCommonEquityText;
        public final TextView repaymentDebtText;
        public final TextView repurchasePreferredEquityText;
        public final TextView repurchaseCommonEquityText;
        public final TextView paymentDividendText;
        public final TextView otherFinancingText;
        public final TextView cashDiscontinuedFinancingText;
        public final TextView financingCashText;

        public final LinearLayout netChangeDepositLayout;
        public final LinearLayout issuanceDebtLayout;
        public final LinearLayout issuancePreferredEquityLayout;
        public final LinearLayout issuanceCommonEquityLayout;
        public final LinearLayout repaymentDebtLayout;
        public final LinearLayout repurchasePreferredEquityLayout;
        public final LinearLayout repurchaseCommonEquityLayout;
        public final LinearLayout paymentDividendLayout;
        public final LinearLayout otherFinancingLayout;
        public final LinearLayout cashDiscontinuedFinancingLayout;

        // Summary
        public final TextView foreignExchangeText;
        public final TextView otherNetChangeCashText;
        public final TextView netChangeCashText;
        public final TextView cashInterestPaidText;
        public final TextView cashInterestReceivedText;
        public final TextView cashIncomeTaxPaidText;

        public final LinearLayout foreignExchangeLayout;
        public final LinearLayout otherNetChangeCashLayout;
        public final LinearLayout cashInterestPaidLayout;
        public final LinearLayout cashInterestReceivedLayout;
        public final LinearLayout cashIncomeTaxPaidLayout;

        public CashFlowViewHolder(View itemView) {
            super(itemView);
            adapter = CashFlowAdapter.this;

            // findViewById returns null for an id that is missing from the inflated item layout,
            // and the bind would then fail the first time it uses that field, so every id looked
            // up here must exist in that layout.
            loadingView = itemView.findViewById(R.id.content_loading);
            loadedView = itemView.findViewById(R.id.content_loaded);
            failedView = itemView.findViewById(R.id.content_failed);
            tapToRetryView = itemView.findViewById(R.id.tap_to_retry_text_view);
            periodSpinner = itemView.findViewById(R.id.period_spinner);

            netIncomeText = itemView.findViewById(R.id.net_income_text_view);

            provisionLoanLossText = itemView.findViewById(R.id.provision_loan_loss_text_view);
            depreciationText = itemView.findViewById(R.id.depreciation_text_view);
            amortizationText = itemView.findViewById(R.id.amortization_text_view);
            nonCashItemText = itemView.findViewById(R.id.non_cash_item_text_view);
            changeOperatingAssetLiabilityText = itemView.findViewById(R.id.change_operating_asset_liability_text_view);
            cashDiscontinuedOperatingText = itemView.findViewById(R.id.cash_discontinued_operating_activity_text_view);
            operatingCashText = itemView.findViewById(R.id.operating_cash_text_view);

            provisionLoanLossLayout = itemView.findViewById(R.id.provision_loan_loss_layout);
            depreciationLayout = itemView.findViewById(R.id.depreciation_layout);
            amortizationLayout = itemView.findViewById(R.id.amortization_layout);
            nonCashItemLayout = itemView.findViewById(R.id.non_cash_item_layout);
            changeOperatingAssetLiabilityLayout = itemView.findViewById(R.id.change_operating_asset_liability_layout);
            cashDiscontinuedOperatingLayout = itemView.findViewById(R.id.cash_discontinued_operating_activity_layout);

            purchasePropertyText = itemView.findViewById(R.id.purchase_property_leasehold_improvement_equipment_text_view);
            acquisitionText = itemView.findViewById(R.id.acquisition_text_view);
            purchaseInvestmentText = itemView.findViewById(R.id.purchase_investment_security_text_view);
            salePropertyText = itemView.findViewById(R.id.sale_property_leasehold_improvement_equipment_text_view);
            divestitureText = itemView.findViewById(R.id.divestiture_text_view);
            saleMaturityInvestmentText = itemView.findViewById(R.id.sale_maturity_investment_text_view);
            netIncreaseFedFundSoldText = itemView.findViewById(R.id.net_increase_fed_fund_sold_text_view);
            loanHeldSaleText = itemView.findViewById(R.id.loan_held_sale_text_view);
            otherInvestingText = itemView.findViewById(R.id.other_investing_activity_text_view);
            cashDiscontinuedInvestingText = itemView.findViewById(R.id.cash_discontinued_investing_activity_text_view);
            investingCashText = itemView.findViewById(R.id.investing_cash_text_view);

            purchasePropertyLayout = itemView.findViewById(R.id.purchase_property_leasehold_improvement_equipment_layout);
            acquisitionLayout = itemView.findViewById(R.id.acquisition_layout);
            purchaseInvestmentLayout = itemView.findViewById(R.id.purchase_investment_security_layout);
            salePropertyLayout = itemView.findViewById(R.id.sale_property_leasehold_improvement_equipment_layout);
            divestitureLayout = itemView.findViewById(R.id.divestiture_layout);
            saleMaturityInvestmentLayout = itemView.findViewById(R.id.sale_maturity_investment_layout);
            netIncreaseFedFundSoldLayout = itemView.findViewById(R.id.net_increase_fed_fund_sold_layout);
            loanHeldSaleLayout = itemView.findViewById(R.id.loan_held_sale_layout);
            otherInvestingLayout = itemView.findViewById(R.id.other_investing_activity_layout);
            cashDiscontinuedInvestingLayout = itemView.findViewById(R.id.cash_discontinued_investing_activity_layout);

            netChangeDepositText = itemView.findViewById(R.id.net_change_deposit_text_view);
            issuanceDebtText = itemView.findViewById(R.id.issuance_debt_text_view);
            issuancePreferredEquityText = itemView.findViewById(R.id.issuance_preferred_equity_text_view);
            issuanceCommonEquityText = itemView.findViewById(R.id.issuance_common_equity_text_view);
            repaymentDebtText = itemView.findViewById(R.id.repayment_debt_text_view);
            repurchasePreferredEquityText = itemView.findViewById(R.id.repurchase_preferred_equity_text_view);
            repurchaseCommonEquityText = itemView.findViewById(R.id.repurchase_common_equity_text_view);
            paymentDividendText = itemView.findViewById(R.id.payment_dividend_text_view);
            otherFinancingText = itemView.findViewById(R.id.other_financing_activity_text_view);
            cashDiscontinuedFinancingText = itemView.findViewById(R.id.cash_discontinued_financing_activity_text_view);
            financingCashText = itemView.findViewById(R.id.financing_cash_text_view);

            netChangeDepositLayout = itemView.findViewById(R.id.net_change_deposit_layout);
            issuanceDebtLayout = itemView.findViewById(R.id.issuance_debt_layout);
            issuancePreferredEquityLayout = itemView.findViewById(R.id.issuance_preferred_equity_layout);
            issuanceCommonEquityLayout = itemView.findViewById(R.id.issuance_common_equity_layout);
            repaymentDebtLayout = itemView.findViewById(R.id.repayment_debt_layout);
            repurchasePreferredEquityLayout = itemView.findViewById(R.id.repurchase_preferred_equity_layout);
            repurchaseCommonEquityLayout = itemView.findViewById(R.id.repurchase_common_equity_layout);
            paymentDividendLayout = itemView.findViewById(R.id.payment_dividend_layout);
            otherFinancingLayout = itemView.findViewById(R.id.other_financing_activity_layout);
            cashDiscontinuedFinancingLayout = itemView.findViewById(R.id.cash_discontinued_financing_activity_layout);

            foreignExchangeText = itemView.findViewById(R.id.foreign_exchange_text_view);
            otherNetChangeCashText = itemView.findViewById(R.id.other_net_change_cash_text_view);
            netChangeCashText = itemView.findViewById(R.id.net_change_cash_text_view);
            cashInterestPaidText = itemView.findViewById(R.id.cash_interest_paid_text_view);
            cashInterestReceivedText = itemView.findViewById(R.id.cash_interest_received_text_view);
            cashIncomeTaxPaidText = itemView.findViewById(R.id.cash_income_tax_paid_text_view);

            foreignExchangeLayout = itemView.findViewById(R.id.foreign_exchange_layout);
            otherNetChangeCashLayout = itemView.findViewById(R.id.other_net_change_cash_layout);
            cashInterestPaidLayout = itemView.findViewById(R.id.cash_interest_paid_layout);
            cashInterestReceivedLayout = itemView.findViewById(R.id.cash_interest_received_layout);
            cashIncomeTaxPaidLayout = itemView.findViewById(R.id.cash_income_tax_paid_layout);

            TextView titleTextView = itemView.findViewById(R.id.title_text_view);
            // The light typeface is applied first, to the title and then recursively to the whole
            // cash flow container; the regular passes below run afterwards, so any label or total
            // inside that container ends up regular.
            Typeface typeface = GuiUtils.robotoLight;
            GuiUtils.setTypefaceRecursive(titleTextView, typeface);

            LinearLayout cashFlowLinearLayout = itemView.findViewById(R.id.cash_flow_linear_layout);
            GuiUtils.setTypefaceRecursive(cashFlowLinearLayout, typeface);

            // These section labels are looked up only to restyle them and are not kept as fields.
            TextView operatingCashLabel = itemView.findViewById(R.id.operating_cash_label);
            TextView investingCashLabel = itemView.findViewById(R.id.investing_cash_label);
            TextView financingCashLabel = itemView.findViewById(R.id.financing_cash_label);
            TextView netChangeCashLabel = itemView.findViewById(R.id.net_change_cash_label);
            TextView operatingActivityLabel = itemView.findViewById(R.id.operating_activity_label);
            TextView investingActivityLabel = itemView.findViewById(R.id.investing_activity_label);
            TextView financingActivityLabel = itemView.findViewById(R.id.financing_activity_label);

            Typeface typefaceLabel = GuiUtils.robotoRegular;
            GuiUtils.setTypefaceRecursive(operatingCashLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(investingCashLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(financingCashLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(netChangeCashLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(operatingActivityLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(investingActivityLabel, typefaceLabel);
            GuiUtils.setTypefaceRecursive(financingActivityLabel, typefaceLabel);

            // The four totals get the label typeface rather than the light one used for the line
            // items.
            GuiUtils.setTypefaceRecursive(operatingCashText, typefaceLabel);
            GuiUtils.setTypefaceRecursive(investingCashText, typefaceLabel);
            GuiUtils.setTypefaceRecursive(financingCashText, typefaceLabel);
            GuiUtils.setTypefaceRecursive(netChangeCashText, typefaceLabel);

            GuiUtils.setTypefaceRecursive(failedView, typeface);
        }

        // Hides the row when the value is zero, otherwise shows the formatted value.
        public static void bindRow(TextView valueView, LinearLayout rowLayout, double value) {
            // The comparison is exact: 0.0 and -0.0 hide the row, while any other value, even 0.4
            // or NaN, keeps it visible.
            if (value == 0.0) {
                rowLayout.setVisibility(View.GONE);
            } else {
                // The cast truncates toward zero, so 1234.9 is formatted as 1234, and 0.4 or NaN
                // is formatted as 0 in a visible row.
                String formatted = GuiUtils.formatVolume(null, (long) value);
                valueView.setText(formatted);
                // Visibility is set in both branches because a recycled holder may still carry a
                // row that an earlier bind hid.
                rowLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fragment is kept for the adapter's whole life and read again on each bind.
     */
    public CashFlowAdapter(CashFlowFragment fragment) {
        // Registers only the item layout; the builder is given no header or footer layout.
        super(new SectionParameters(new SectionParameters.Builder(R.layout.financial_cash_flow_item_section)));
        this.fragment = fragment;
    }

    @Override
    public int getContentItemsTotal() {
        // The whole statement is one content item, so a single holder displays everything and the
        // position argument is never used in the bind.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CashFlowViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder creates no other holder type.
        CashFlowViewHolder cashFlowHolder = (CashFlowViewHolder) holder;
        CashFlowAdapter adapter = cashFlowHolder.adapter;
        CashFlowFragment fragment = adapter.fragment;

        // A null statement or an empty list only hides the spinner; the load-state branches below
        // still run.
        StatementData statementData = fragment.statement;
        List statements = statementData == null ? null : statementData.lines;
        Spinner spinner = cashFlowHolder.periodSpinner;

        if (statements == null || statements.isEmpty()) {
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            // Spinner items are a prefix of the statement list, so a spinner index addresses the
            // same element in statements, which PeriodSelectedListener2 indexes directly.
            List spinnerItems = new ArrayList<FundamentalsResponse.Item>();
            int count = 0;
            for (Object obj : statements) {
                FundamentalsResponse.Item item = (FundamentalsResponse.Item) obj;
                spinnerItems.add(item);
                int next = count + 1;
                // The break comes after the add, so the items at counts 0, 1, 2 and 3 all go in: a
                // list of ten gives four spinner items, and a list of two gives two.
                if (count >= 3) {
                    break;
                }
                count = next;
            }

            // A new adapter is built on each bind, so the spinner always shows the latest
            // statement list.
            ArrayAdapter spinnerAdapter = new ThemedArrayAdapter(
                spinner.getContext(),
                R.layout.bar_chart_composite_view_simple_spinner_item,
                spinnerItems
            );
            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);

            // The current period is searched for in the capped spinner list, so the index always
            // addresses a spinner item.
            String fiscalPeriod = fragment.fiscalPeriod;
            StatementData statementData2 = fragment.statement;
            List periodLines = statementData2 == null ? null : statementData2.lines;
            Iterator it = spinnerItems.iterator();

            // Example: with items whose strings are A, B and C and fiscalPeriod C, the loop stops
            // at 2; with no match, or a null fiscalPeriod, it runs out and resets to 0.
            int selectedIndex = 0;
            while (true) {
                if (!it.hasNext()) {
                    selectedIndex = 0;
                    break;
                }
                Object item = it.next();
                // Matching uses each item's toString, the same string the listener later passes to
                // selectPeriod, so fiscalPeriod and selectPeriod share one format.
                if (((FundamentalsResponse.Item) item).toString().equals(fiscalPeriod)) {
                    break;
                }
                selectedIndex++;
            }

            spinner.setSelection(selectedIndex);
            // The selection is set before the listener is attached, and the listener receives the
            // same index, so a report of the period already shown is ignored and does not call
            // selectPeriod.
            spinner.setOnItemSelectedListener(new PeriodSelectedListener2(cashFlowHolder, selectedIndex, statements));
        }

        // LOADING is checked first, then FAILED; every other state falls through to binding the
        // statement values.
        Section.State state = adapter.loadState;
        Section.State LOADING = Section.State.LOADING;

        View loadingView = cashFlowHolder.loadingView;
        View loadedView = cashFlowHolder.loadedView;
        View failedView = cashFlowHolder.failedView;

        // The failed view is disabled and made non-clickable so a tap while loading cannot start
        // another retry.
        if (state == LOADING) {
            failedView.setEnabled(false);
            failedView.setClickable(false);
            failedView.setVisibility(View.GONE);
            loadedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            return;
        }

        if (state == Section.State.FAILED) {
            // Listeners are attached on each failed bind because holders are recycled; the click
            // goes to CashFlowRetryListener2 and the touch listener is given the tap-to-retry text
            // view.
            failedView.setOnClickListener(new CashFlowRetryListener2(cashFlowHolder));
            failedView.setOnTouchListener(new ScaleTouchListener(cashFlowHolder.tapToRetryView));
            failedView.setEnabled(true);
            failedView.setClickable(true);
            loadingView.setVisibility(View.GONE);
            loadedView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            return;
        }

        // Without period data, or with data whose getData is null, the bind returns before
        // changing any visibility, so the views keep whatever this holder last showed.
        FinancialStatement statement = fragment.periodData;
        if (statement == null || statement.getData() == null) {
            return;
        }

        // Clears the clickable state that an earlier failed bind may have left on this recycled
        // holder.
        failedView.setEnabled(false);
        failedView.setClickable(false);
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        loadedView.setVisibility(View.VISIBLE);

        // Extract all values
        double netIncome = statement.getValue("netincomecontinuing");
        double provisionLoanLoss = statement.getValue("provisionforloanlosses");
        double depreciation = statement.getValue("depreciationexpense");
        double amortization = statement.getValue("amortizationexpense");
        double nonCashItem = statement.getValue("noncashadjustmentstonetincome");
        double changeOperatingAL = statement.getValue("increasedecreaseinoperatingcapital");
        double cashDiscOp = statement.getValue("netcashfromdiscontinuedoperatingactivities");
        double operatingCash = statement.getValue("netcashfromoperatingactivities");

        double purchasePPE = statement.getValue("purchaseofplantpropertyandequipment");
        double acquisition = statement.getValue("acquisitions");
        double purchaseInv = statement.getValue("purchaseofinvestments");
        double salePPE = statement.getValue("saleofplantpropertyandequipment");
        double divestiture = statement.getValue("divestitures");
        double saleMature = statement.getValue("saleofinvestments");
        double netFedFund = statement.getValue("netincreaseinfedfundssold");
        double loanHeld = statement.getValue("loansheldforsalenet");
        double otherInvest = statement.getValue("otherinvestingactivitiesnet");
        double cashDiscInv = statement.getValue("netcashfromdiscontinuedinvestingactivities");
        double investingCash = statement.getValue("netcashfrominvestingactivities");

        double netDeposit = statement.getValue("netchangeindeposits");
        double issueDebt = statement.getValue("issuanceofdebt");
        double issuePref = statement.getValue("issuanceofpreferredequity");
        double issueCommon = statement.getValue("issuanceofcommonequity");
        double repayDebt = statement.getValue("repaymentofdebt");
        double repurPref = statement.getValue("repurchaseofpreferredequity");
        double repurCommon = statement.getValue("repurchaseofcommonequity");
        double payDiv = statement.getValue("paymentofdividends");
        double otherFinancing = statement.getValue("otherfinancingactivitiesnet");
        double cashDiscFin = statement.getValue("netcashfromdiscontinuedfinancingactivities");
        double financingCash = statement.getValue("netcashfromfinancingactivities");

        double fx = statement.getValue("effectofexchangeratechanges");
        double otherNet = statement.getValue("othernetchangesincash");
        double netChangeCash = statement.getValue("netchangeincash");
        double intPaid = statement.getValue("cashinterestpaid");
        double intReceived = statement.getValue("cashinterestreceived");
        double taxPaid = statement.getValue("cashincometaxespaid");

        // Net income and each section total are set directly, bypassing bindRow, so they are shown
        // even when zero; the same truncation to long applies.
        TextView netIncomeText = cashFlowHolder.netIncomeText;
        String netIncomeStr = GuiUtils.formatVolume(null, (long) netIncome);
        netIncomeText.setText(netIncomeStr);

        CashFlowViewHolder.bindRow(cashFlowHolder.provisionLoanLossText, cashFlowHolder.provisionLoanLossLayout, provisionLoanLoss);
        CashFlowViewHolder.bindRow(cashFlowHolder.depreciationText, cashFlowHolder.depreciationLayout, depreciation);
        CashFlowViewHolder.bindRow(cashFlowHolder.amortizationText, cashFlowHolder.amortizationLayout, amortization);
        CashFlowViewHolder.bindRow(cashFlowHolder.nonCashItemText, cashFlowHolder.nonCashItemLayout, nonCashItem);
        CashFlowViewHolder.bindRow(cashFlowHolder.changeOperatingAssetLiabilityText, cashFlowHolder.changeOperatingAssetLiabilityLayout, changeOperatingAL);
        CashFlowViewHolder.bindRow(cashFlowHolder.cashDiscontinuedOperatingText, cashFlowHolder.cashDiscontinuedOperatingLayout, cashDiscOp);

        // The operating total is placed after its line items and is always shown.
        TextView operatingCashText = cashFlowHolder.operatingCashText;
        String operatingCashStr = GuiUtils.formatVolume(null, (long) operatingCash);
        operatingCashText.setText(operatingCashStr);

        CashFlowViewHolder.bindRow(cashFlowHolder.purchasePropertyText, cashFlowHolder.purchasePropertyLayout, purchasePPE);
        CashFlowViewHolder.bindRow(cashFlowHolder.acquisitionText, cashFlowHolder.acquisitionLayout, acquisition);
        CashFlowViewHolder.bindRow(cashFlowHolder.purchaseInvestmentText, cashFlowHolder.purchaseInvestmentLayout, purchaseInv);
        CashFlowViewHolder.bindRow(cashFlowHolder.salePropertyText, cashFlowHolder.salePropertyLayout, salePPE);
        CashFlowViewHolder.bindRow(cashFlowHolder.divestitureText, cashFlowHolder.divestitureLayout, divestiture);
        CashFlowViewHolder.bindRow(cashFlowHolder.saleMaturityInvestmentText, cashFlowHolder.saleMaturityInvestmentLayout, saleMature);
        CashFlowViewHolder.bindRow(cashFlowHolder.netIncreaseFedFundSoldText, cashFlowHolder.netIncreaseFedFundSoldLayout, netFedFund);
        CashFlowViewHolder.bindRow(cashFlowHolder.loanHeldSaleText, cashFlowHolder.loanHeldSaleLayout, loanHeld);
        CashFlowViewHolder.bindRow(cashFlowHolder.otherInvestingText, cashFlowHolder.otherInvestingLayout, otherInvest);
        CashFlowViewHolder.bindRow(cashFlowHolder.cashDiscontinuedInvestingText, cashFlowHolder.cashDiscontinuedInvestingLayout, cashDiscInv);

        TextView investingCashText = cashFlowHolder.investingCashText;
        String investingCashStr = GuiUtils.formatVolume(null, (long) investingCash);
        investingCashText.setText(investingCashStr);

        CashFlowViewHolder.bindRow(cashFlowHolder.netChangeDepositText, cashFlowHolder.netChangeDepositLayout, netDeposit);
        CashFlowViewHolder.bindRow(cashFlowHolder.issuanceDebtText, cashFlowHolder.issuanceDebtLayout, issueDebt);
        CashFlowViewHolder.bindRow(cashFlowHolder.issuancePreferredEquityText, cashFlowHolder.issuancePreferredEquityLayout, issuePref);
        CashFlowViewHolder.bindRow(cashFlowHolder.issuanceCommonEquityText, cashFlowHolder.issuanceCommonEquityLayout, issueCommon);
        CashFlowViewHolder.bindRow(cashFlowHolder.repaymentDebtText, cashFlowHolder.repaymentDebtLayout, repayDebt);
        CashFlowViewHolder.bindRow(cashFlowHolder.repurchasePreferredEquityText, cashFlowHolder.repurchasePreferredEquityLayout, repurPref);
        CashFlowViewHolder.bindRow(cashFlowHolder.repurchaseCommonEquityText, cashFlowHolder.repurchaseCommonEquityLayout, repurCommon);
        CashFlowViewHolder.bindRow(cashFlowHolder.paymentDividendText, cashFlowHolder.paymentDividendLayout, payDiv);
        CashFlowViewHolder.bindRow(cashFlowHolder.otherFinancingText, cashFlowHolder.otherFinancingLayout, otherFinancing);
        CashFlowViewHolder.bindRow(cashFlowHolder.cashDiscontinuedFinancingText, cashFlowHolder.cashDiscontinuedFinancingLayout, cashDiscFin);

        TextView financingCashText = cashFlowHolder.financingCashText;
        String financingCashStr = GuiUtils.formatVolume(null, (long) financingCash);
        financingCashText.setText(financingCashStr);

        // Foreign exchange and other changes follow the financing total and use the same rule that
        // hides zero values.
        CashFlowViewHolder.bindRow(cashFlowHolder.foreignExchangeText, cashFlowHolder.foreignExchangeLayout, fx);
        CashFlowViewHolder.bindRow(cashFlowHolder.otherNetChangeCashText, cashFlowHolder.otherNetChangeCashLayout, otherNet);

        // Net change in cash is always shown; the three rows after it hide when zero.
        TextView netChangeCashText = cashFlowHolder.netChangeCashText;
        String netChangeCashStr = GuiUtils.formatVolume(null, (long) netChangeCash);
        netChangeCashText.setText(netChangeCashStr);

        CashFlowViewHolder.bindRow(cashFlowHolder.cashInterestPaidText, cashFlowHolder.cashInterestPaidLayout, intPaid);
        CashFlowViewHolder.bindRow(cashFlowHolder.cashInterestReceivedText, cashFlowHolder.cashInterestReceivedLayout, intReceived);
        CashFlowViewHolder.bindRow(cashFlowHolder.cashIncomeTaxPaidText, cashFlowHolder.cashIncomeTaxPaidLayout, taxPaid);
    }
}
