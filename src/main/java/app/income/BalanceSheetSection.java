/*
 * Shows a company's balance sheet as the single item of a sectioned RecyclerView, switching
 * between a loading, a failed and a loaded view. BalanceSheetSection takes its data from its
 * BalanceSheetFragment on each bind: the list of statement periods, the period currently chosen
 * and that period's data. It also checks its own loadState field. onBindItemViewHolder first fills
 * the period spinner with up to four periods, then shows the container that matches loadState and,
 * when loaded, reads each balance sheet entry by key and writes it into the holder's rows.
 * BalanceSheetViewHolder looks up every row once and sets typefaces, and its bindAmount helper
 * hides rows whose amount is zero.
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

import fundamentals.FundamentalsResponse;
import serialized.FinancialStatement;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.ThemedArrayAdapter;
import org.ixraro.jstock.gui.GuiUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * Adapter class which is responsible for presenting balance sheet information
 */
public final class BalanceSheetSection extends Section {

    /**
     * Chooses which container the bind step shows: LOADING, FAILED, or any other state, which
     * falls through to the loaded branch. It starts as LOADING and is public, so code outside this
     * class can change it; a new value only reaches the screen once the item is bound again.
     */
    public Section.State loadState = Section.State.LOADING;

    /**
     * Source of everything displayed. onBindItemViewHolder reads the fragment's statement,
     * fiscalPeriod and periodData fields on every bind instead of caching them here, so each bind
     * reflects the fragment's current values.
     */
    public final BalanceSheetFragment fragment;

    public BalanceSheetSection(final BalanceSheetFragment fragment) {
        // Every item in this section is inflated from the financial_balance_sheet_item_section
        // layout, and the holder's constructor expects that layout to contain every id it looks
        // up.
        super(new SectionParameters(new SectionParameters.Builder(org.ixraro.jstock.gui.R.layout.financial_balance_sheet_item_section)));
        this.fragment = fragment;
    }

    /**
     * The whole balance sheet is one list item, so the section reports exactly one content row
     * whatever loadState is; the state only changes which container inside that row is visible.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    /**
     * The view passed in is inflated from the constructor's item layout; all view lookups and
     * typeface setup happen once, in the holder's constructor, not on each bind.
     */
    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new BalanceSheetViewHolder(view);
    }

    /**
     * Rebuilds the single item each time it is bound. Because RecyclerView reuses holders, every
     * visibility, enabled flag and listener that one branch sets is set again by the other
     * branches. The period spinner is refreshed first, independent of loadState.
     */
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BalanceSheetViewHolder viewHolder = (BalanceSheetViewHolder)holder;
        final StatementData statementData = fragment.statement;
        // Null when the fragment has no statement yet; a null list and an empty list both hide the
        // spinner below.
        final List<FundamentalsResponse.Item> availableStatements =
                statementData == null ? null : statementData.lines;

        final Spinner periodSelector = viewHolder.periodSpinner;
        if (availableStatements != null && !availableStatements.isEmpty()) {
            // Made visible explicitly because an earlier bind of this reused holder, with no
            // periods, may have set it to GONE.
            periodSelector.setVisibility(View.VISIBLE);
            // Offer at most the first four periods.
            List<FundamentalsResponse.Item> topPeriods = new ArrayList<>();
            int count = 0;
            for (FundamentalsResponse.Item item : availableStatements) {
                topPeriods.add(item);
                // count is tested before it is incremented, so the break comes after the fourth
                // add: items one to three see count 0, 1 and 2 and continue, and item four sees 3
                // and stops. A list of two periods simply yields two entries.
                if (count++ >= 3) break;
            }
            /* Create an adapter to describe how the items are displayed, adapters are used in several places in android.
                There are multiple variations of this, but this is the basic variant. */
            final ArrayAdapter<FundamentalsResponse.Item> adapter = new ThemedArrayAdapter<>(
                    periodSelector.getContext(), org.ixraro.jstock.gui.R.layout.bar_chart_composite_view_simple_spinner_item, topPeriods);
            /* Specify dropdown layout style - simple list view with 1 item per line */
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            /* Apply the adapter to the spinner */
            periodSelector.setAdapter(adapter);

            // The period string the fragment currently holds; it decides which spinner entry
            // starts out selected.
            final String currentPeriod = fragment.fiscalPeriod;
            int currentPeriodIndex = 0;
            // The match runs over topPeriods, the items the spinner shows, comparing
            // each item's toString() with fragment.fiscalPeriod. If nothing matches, or
            // fiscalPeriod is null (equals(null) is false), the selection stays at index 0.
            for (int i = 0; i < topPeriods.size(); i++) {
                if (topPeriods.get(i).toString().equals(currentPeriod)) {
                    currentPeriodIndex = i;
                    break;
                }
            }
            periodSelector.setSelection(currentPeriodIndex);
            // The listener gets the full availableStatements list, not topPeriods; because
            // topPeriods is its prefix, any spinner position from 0 to 3 refers to the same item
            // in both lists. It also gets currentPeriodIndex, the position selected just above,
            // and the holder.
            periodSelector.setOnItemSelectedListener(new BalanceSheetPeriodListener(viewHolder, currentPeriodIndex, availableStatements));
        } else {
            // GONE rather than INVISIBLE, so a spinner with nothing to offer takes no space above
            // the content.
            periodSelector.setVisibility(View.GONE);
        }

        // Read once into a local, so every check below sees the same value.
        final Section.State state = loadState;

        if (state == Section.State.LOADING) {
            // The failed container is disabled and made unclickable as well as hidden, undoing
            // what the FAILED branch turns on when this reused holder was last bound in that
            // state.
            viewHolder.failedContainer.setEnabled(false);
            viewHolder.failedContainer.setClickable(false);
            viewHolder.failedContainer.setVisibility(View.GONE);
            viewHolder.loadedContainer.setVisibility(View.GONE);
            viewHolder.loadingContainer.setVisibility(View.VISIBLE);
        } else if (state == Section.State.FAILED) {
            // A new retry listener tied to this holder is made on every FAILED bind and replaces
            // any listener set on an earlier bind.
            viewHolder.failedContainer.setOnClickListener(new BalanceSheetSectionRetryListener(viewHolder));

            // Touches anywhere on the failed container animate the retry text view, not the
            // container itself.
            viewHolder.failedContainer.setOnTouchListener(new ScaleTouchListener(viewHolder.retryView));

            // Enabled and clickable must be set back to true here because the LOADING and loaded
            // branches turn both off on this same reused view.
            viewHolder.failedContainer.setEnabled(true);
            viewHolder.failedContainer.setClickable(true);
            viewHolder.loadingContainer.setVisibility(View.GONE);
            viewHolder.loadedContainer.setVisibility(View.GONE);
            viewHolder.failedContainer.setVisibility(View.VISIBLE);
        } else {
            // Any state other than LOADING and FAILED lands here, so what this branch shows
            // depends on the fragment's periodData, not on the state alone.
            final FinancialStatement data = fragment.periodData;
            if (data == null || data.getData() == null) {
                // With no period data the method returns before touching the containers, so they
                // keep whatever visibility the previous bind left; for example the loading view
                // stays up. The spinner has already been updated above.
                return;
            }
            // The failed container is disabled again for the same reason as in the LOADING branch,
            // and only now is the loaded container shown.
            viewHolder.failedContainer.setEnabled(false);
            viewHolder.failedContainer.setClickable(false);
            viewHolder.loadingContainer.setVisibility(View.GONE);
            viewHolder.failedContainer.setVisibility(View.GONE);
            viewHolder.loadedContainer.setVisibility(View.VISIBLE);

            // Each entry is fetched from the period's data by a lower-case key and held as a
            // double; it is only cast to long when formatted, which drops any fractional part.
            final double cashAndEquivalent = data.getValue("cashandequivalents");
            final double restrictedCash = data.getValue("restrictedcash");
            final double fedFundSold = data.getValue("fedfundssold");
            final double interestBearingDepositOtherBank = data.getValue("interestbearingdepositsatotherbanks");
            final double timeDepositPlacedAndShortTermInvestment = data.getValue("timedepositsplaced");
            final double tradingAccountSecurity = data.getValue("tradingaccountsecurities");
            final double loanAndLease = data.getValue("loansandleases");
            final double allowanceForLoanLeaseLoss = data.getValue("allowanceforloanandleaselosses");
            final double loanHeldForSale = data.getValue("loansheldforsale");
            final double accruedInvestmentIncome = data.getValue("accruedinvestmentincome");
            final double customerAndOtherReceivable = data.getValue("customerandotherreceivables");
            final double premisesAndEquipment = data.getValue("netpremisesandequipment");
            final double mortgageServicingRight = data.getValue("mortgageservicingrights");
            final double unearnedPremiumDebit = data.getValue("unearnedpremiumsdebit");
            final double deferredAcquisitionCost = data.getValue("deferredacquisitioncost");
            final double separateAccountBusinessAsset = data.getValue("separateaccountbusinessassets");
            final double goodwill = data.getValue("goodwill");
            final double intangibleAsset = data.getValue("intangibleassets");
            final double otherAsset = data.getValue("otherassets");
            // The four totals (assets, liabilities, equity, and liabilities plus equity) are read
            // like the rows but shown differently below.
            final double totalAsset = data.getValue("totalassets");
            final double noninterestBearingDeposit = data.getValue("noninterestbearingdeposits");
            final double interestBearingDeposit = data.getValue("interestbearingdeposits");
            final double fedFundPurchased = data.getValue("fedfundspurchased");
            final double shortTermDebt = data.getValue("shorttermdebt");
            final double bankerAcceptanceOutstanding = data.getValue("bankersacceptances");
            final double accruedInterestPayable = data.getValue("accruedinterestpayable");
            final double otherShortTermPayable = data.getValue("othershorttermpayables");
            final double longTermDebt = data.getValue("longtermdebt");
            final double capitalLeaseObligation = data.getValue("capitalleaseobligations");
            final double claimExpense = data.getValue("claimsandclaimexpenses");
            final double futurePolicyBenefit = data.getValue("futurepolicybenefits");
            final double unearnedPremiumCredit = data.getValue("unearnedpremiumscredit");
            final double policyholderFund = data.getValue("policyholderfunds");
            final double participatingPolicyHolderEquity = data.getValue("participatingpolicyholderequity");
            final double separateAccountBusinessLiability = data.getValue("separateaccountbusinessliabilities");
            final double otherLongTermLiability = data.getValue("otherlongtermliabilities");
            final double totalLiability = data.getValue("totalliabilities");
            // The equity keys are worded differently from the variable names: preferredStock reads
            // totalpreferredequity and commonStock reads commonequity.
            final double preferredStock = data.getValue("totalpreferredequity");
            final double commonStock = data.getValue("commonequity");
            final double retainedEarning = data.getValue("retainedearnings");
            final double treasuryStock = data.getValue("treasurystock");
            final double aoci = data.getValue("aoci");
            final double otherEquity = data.getValue("otherequity");
            final double totalStockholderEquity = data.getValue("totalequity");
            final double nonControllingInterest = data.getValue("noncontrollinginterests");
            final double commitmentContingency = data.getValue("commitmentsandcontingencies");
            final double redeemableNonControllingInterest = data.getValue("redeemablenoncontrollinginterest");
            final double totalLiabilityEquity = data.getValue("totalliabilitiesandequity");

            // Each row goes through bindAmount, which either writes the amount and shows the row
            // or hides it. A company that reports no fed funds sold, for example, simply lacks
            // that line instead of showing zero.
            BalanceSheetViewHolder.bindAmount(viewHolder.cashText, viewHolder.cashLayout, cashAndEquivalent, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.restrictedCashText, viewHolder.restrictedCashLayout, restrictedCash, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.fedFundSoldText, viewHolder.fedFundSoldLayout, fedFundSold, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.interestBearingDepositOtherBankText, viewHolder.interestBearingDepositOtherBankLayout, interestBearingDepositOtherBank, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.timeDepositShortTermInvestmentText, viewHolder.timeDepositShortTermInvestmentLayout, timeDepositPlacedAndShortTermInvestment, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.tradingAccountSecurityText, viewHolder.tradingAccountSecurityLayout, tradingAccountSecurity, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.loanLeaseText, viewHolder.loanLeaseLayout, loanAndLease, false);
            // The allowance for loan and lease losses is the only row passed true, so bindAmount
            // shows it with its sign flipped: a stored -1500 is formatted from 1500.
            BalanceSheetViewHolder.bindAmount(viewHolder.allowanceLoanLeaseLossText, viewHolder.allowanceLoanLeaseLossLayout, allowanceForLoanLeaseLoss, true);
            BalanceSheetViewHolder.bindAmount(viewHolder.loanHeldForSaleText, viewHolder.loanHeldForSaleLayout, loanHeldForSale, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.accruedInvestmentIncomeText, viewHolder.accruedInvestmentIncomeLayout, accruedInvestmentIncome, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.customerOtherReceivableText, viewHolder.customerOtherReceivableLayout, customerAndOtherReceivable, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.premisesEquipmentText, viewHolder.premisesEquipmentLayout, premisesAndEquipment, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.mortgageServicingText, viewHolder.mortgageServicingLayout, mortgageServicingRight, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.unearnedPremiumAssetText, viewHolder.unearnedPremiumAssetLayout, unearnedPremiumDebit, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.deferredAcquisitionCostText, viewHolder.deferredAcquisitionCostLayout, deferredAcquisitionCost, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.separateAccountBusinessAssetText, viewHolder.separateAccountBusinessAssetLayout, separateAccountBusinessAsset, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.goodwillText, viewHolder.goodwillLayout, goodwill, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.intangibleAssetText, viewHolder.intangibleAssetLayout, intangibleAsset, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.otherAssetText, viewHolder.otherAssetLayout, otherAsset, false);
            // Totals skip bindAmount: they are always written, even when zero, and their rows are
            // never hidden. The cast to long truncates toward zero, so 2500000.9 becomes 2500000
            // before formatting, and a value beyond the long range clamps to Long.MAX_VALUE or
            // Long.MIN_VALUE.
            final String totalAssetStr = GuiUtils.formatVolume(null, (long)totalAsset);
            viewHolder.totalAssetText.setText(totalAssetStr);

            // Liability rows follow the same pattern as the asset rows, bound in the order they
            // were read.
            BalanceSheetViewHolder.bindAmount(viewHolder.noninterestBearingDepositText, viewHolder.noninterestBearingDepositLayout, noninterestBearingDeposit, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.interestBearingDepositText, viewHolder.interestBearingDepositLayout, interestBearingDeposit, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.fedFundPurchasedText, viewHolder.fedFundPurchasedLayout, fedFundPurchased, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.shortTermDebtText, viewHolder.shortTermDebtLayout, shortTermDebt, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.bankerAcceptanceOutstandingText, viewHolder.bankerAcceptanceOutstandingLayout, bankerAcceptanceOutstanding, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.accruedInterestPayableText, viewHolder.accruedInterestPayableLayout, accruedInterestPayable, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.otherShortTermPayableText, viewHolder.otherShortTermPayableLayout, otherShortTermPayable, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.longTermDebtText, viewHolder.longTermDebtLayout, longTermDebt, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.capitalLeaseObligationText, viewHolder.capitalLeaseObligationLayout, capitalLeaseObligation, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.claimExpenseText, viewHolder.claimExpenseLayout, claimExpense, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.futurePolicyBenefitText, viewHolder.futurePolicyBenefitLayout, futurePolicyBenefit, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.unearnedPremiumLiabilityText, viewHolder.unearnedPremiumLiabilityLayout, unearnedPremiumCredit, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.policyHolderFundText, viewHolder.policyHolderFundLayout, policyholderFund, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.participatingPolicyHolderEquityText, viewHolder.participatingPolicyHolderEquityLayout, participatingPolicyHolderEquity, false);
            // The separate account business liability goes into the holder fields named
            // separateAccountBusiness without a Liability suffix, kept apart from the asset row of
            // the same kind bound earlier.
            BalanceSheetViewHolder.bindAmount(viewHolder.separateAccountBusinessText, viewHolder.separateAccountBusinessLayout, separateAccountBusinessLiability, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.otherLongTermLiabilityText, viewHolder.otherLongTermLiabilityLayout, otherLongTermLiability, false);
            final String totalLiabilityStr = GuiUtils.formatVolume(null, (long)totalLiability);
            viewHolder.totalLiabilityText.setText(totalLiabilityStr);

            BalanceSheetViewHolder.bindAmount(viewHolder.preferredStockText, viewHolder.preferredStockLayout, preferredStock, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.commonStockText, viewHolder.commonStockLayout, commonStock, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.retainedEarningText, viewHolder.retainedEarningLayout, retainedEarning, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.treasuryStockText, viewHolder.treasuryStockLayout, treasuryStock, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.aociText, viewHolder.aociLayout, aoci, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.otherEquityText, viewHolder.otherEquityLayout, otherEquity, false);
            // Total equity is written before the non-controlling interest, redeemable
            // non-controlling interest and commitments rows, which are bound after it.
            final String totalEquityStr = GuiUtils.formatVolume(null, (long)totalStockholderEquity);
            viewHolder.totalStockholderEquityText.setText(totalEquityStr);
            BalanceSheetViewHolder.bindAmount(viewHolder.nonControllingInterestText, viewHolder.nonControllingInterestLayout, nonControllingInterest, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.redeemableNonControllingInterestText, viewHolder.redeemableNonControllingInterestLayout, redeemableNonControllingInterest, false);
            BalanceSheetViewHolder.bindAmount(viewHolder.commitmentContingencyText, viewHolder.commitmentContingencyLayout, commitmentContingency, false);
            // The combined liabilities and equity total comes last; like the other totals it has
            // no layout field in the holder, so it is never hidden.
            final String totalLiabilityEquityStr = GuiUtils.formatVolume(null, (long)totalLiabilityEquity);
            viewHolder.totalLiabilityEquityText.setText(totalLiabilityEquityStr);
        }
    }

    /**
     * Holds direct references to every view the bind step touches, found once so that binding
     * never searches the view tree. As an inner class, each holder is tied to the section that
     * created it.
     */
    public final class BalanceSheetViewHolder extends RecyclerView.ViewHolder {
        // The section that made this holder, for the holder's listeners.
        public final BalanceSheetSection section = BalanceSheetSection.this;

        /**
         * The three containers are alternatives: each state branch that runs to completion leaves
         * exactly one of them visible.
         */
        public final View loadingContainer;
        public final View loadedContainer;
        public final View failedContainer;
        /**
         * Receives the scale animation when the failed container is touched; the click itself is
         * handled on the container.
         */
        public final View retryView;
        /**
         * Filled on each bind from the fragment's statement lines, and hidden when there are none.
         */
        public final Spinner periodSpinner;
        /**
         * Value cells for each row. The four total cells are among them, but the bind step writes
         * those directly instead of going through bindAmount.
         */
        public final TextView cashText;
        public final TextView restrictedCashText;
        public final TextView fedFundSoldText;
        public final TextView interestBearingDepositOtherBankText;
        public final TextView timeDepositShortTermInvestmentText;
        public final TextView tradingAccountSecurityText;
        public final TextView loanLeaseText;
        public final TextView allowanceLoanLeaseLossText;
        public final TextView loanHeldForSaleText;
        public final TextView accruedInvestmentIncomeText;
        public final TextView customerOtherReceivableText;
        public final TextView premisesEquipmentText;
        public final TextView mortgageServicingText;
        public final TextView unearnedPremiumAssetText;
        public final TextView deferredAcquisitionCostText;
        public final TextView separateAccountBusinessAssetText;
        public final TextView goodwillText;
        public final TextView intangibleAssetText;
        public final TextView otherAssetText;
        public final TextView totalAssetText;
        public final TextView noninterestBearingDepositText;
        public final TextView interestBearingDepositText;
        public final TextView fedFundPurchasedText;
        public final TextView shortTermDebtText;
        public final TextView bankerAcceptanceOutstandingText;
        public final TextView accruedInterestPayableText;
        public final TextView otherShortTermPayableText;
        public final TextView longTermDebtText;
        public final TextView capitalLeaseObligationText;
        public final TextView claimExpenseText;
        public final TextView futurePolicyBenefitText;
        public final TextView unearnedPremiumLiabilityText;
        public final TextView policyHolderFundText;
        public final TextView participatingPolicyHolderEquityText;
        public final TextView separateAccountBusinessText;
        public final TextView otherLongTermLiabilityText;
        public final TextView totalLiabilityText;
        public final TextView preferredStockText;
        public final TextView commonStockText;
        public final TextView retainedEarningText;
        public final TextView treasuryStockText;
        public final TextView aociText;
        public final TextView otherEquityText;
        public final TextView totalStockholderEquityText;
        public final TextView nonControllingInterestText;
        public final TextView redeemableNonControllingInterestText;
        public final TextView commitmentContingencyText;
        public final TextView totalLiabilityEquityText;
        /**
         * Whole-row containers paired by name with the text views above. bindAmount hides or shows
         * these rather than the text views, so a row's label disappears together with its value.
         * The four totals have no layout here.
         */
        public final LinearLayout cashLayout;
        public final LinearLayout restrictedCashLayout;
        public final LinearLayout fedFundSoldLayout;
        public final LinearLayout interestBearingDepositOtherBankLayout;
        public final LinearLayout timeDepositShortTermInvestmentLayout;
        public final LinearLayout tradingAccountSecurityLayout;
        public final LinearLayout loanLeaseLayout;
        public final LinearLayout allowanceLoanLeaseLossLayout;
        public final LinearLayout loanHeldForSaleLayout;
        public final LinearLayout accruedInvestmentIncomeLayout;
        public final LinearLayout customerOtherReceivableLayout;
        public final LinearLayout premisesEquipmentLayout;
        public final LinearLayout mortgageServicingLayout;
        public final LinearLayout unearnedPremiumAssetLayout;
        public final LinearLayout deferredAcquisitionCostLayout;
        public final LinearLayout separateAccountBusinessAssetLayout;
        public final LinearLayout goodwillLayout;
        public final LinearLayout intangibleAssetLayout;
        public final LinearLayout otherAssetLayout;
        public final LinearLayout noninterestBearingDepositLayout;
        public final LinearLayout interestBearingDepositLayout;
        public final LinearLayout fedFundPurchasedLayout;
        public final LinearLayout shortTermDebtLayout;
        public final LinearLayout bankerAcceptanceOutstandingLayout;
        public final LinearLayout accruedInterestPayableLayout;
        public final LinearLayout otherShortTermPayableLayout;
        public final LinearLayout longTermDebtLayout;
        public final LinearLayout capitalLeaseObligationLayout;
        public final LinearLayout claimExpenseLayout;
        public final LinearLayout futurePolicyBenefitLayout;
        public final LinearLayout unearnedPremiumLiabilityLayout;
        public final LinearLayout policyHolderFundLayout;
        public final LinearLayout participatingPolicyHolderEquityLayout;
        public final LinearLayout separateAccountBusinessLayout;
        public final LinearLayout otherLongTermLiabilityLayout;
        public final LinearLayout preferredStockLayout;
        public final LinearLayout commonStockLayout;
        public final LinearLayout retainedEarningLayout;
        public final LinearLayout treasuryStockLayout;
        public final LinearLayout aociLayout;
        public final LinearLayout otherEquityLayout;
        public final LinearLayout nonControllingInterestLayout;
        public final LinearLayout redeemableNonControllingInterestLayout;
        public final LinearLayout commitmentContingencyLayout;

        /**
         * view must be an instance of the section's item layout; findViewById returns null for any
         * id it lacks, and each cast throws ClassCastException if an id names a view of another
         * type.
         */
        public BalanceSheetViewHolder(View view) {
            super(view);
            loadingContainer = view.findViewById(org.ixraro.jstock.gui.R.id.content_loading);
            loadedContainer = view.findViewById(org.ixraro.jstock.gui.R.id.content_loaded);
            failedContainer = view.findViewById(org.ixraro.jstock.gui.R.id.content_failed);
            retryView = view.findViewById(org.ixraro.jstock.gui.R.id.tap_to_retry_text_view);
            periodSpinner = (Spinner)view.findViewById(org.ixraro.jstock.gui.R.id.period_spinner);
            cashText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.cash_text_view);
            restrictedCashText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.restricted_cash_text_view);
            fedFundSoldText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.fed_fund_sold_text_view);
            interestBearingDepositOtherBankText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.interest_bearing_deposit_other_bank_text_view);
            timeDepositShortTermInvestmentText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.time_deposit_short_term_investment_text_view);
            tradingAccountSecurityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.trading_account_security_text_view);
            loanLeaseText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.loan_lease_text_view);
            allowanceLoanLeaseLossText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.allowance_loan_lease_loss_text_view);
            loanHeldForSaleText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.loan_held_sale_text_view);
            accruedInvestmentIncomeText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.accrued_investment_income_text_view);
            customerOtherReceivableText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.customer_other_receivable_text_view);
            premisesEquipmentText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.premise_equipment_text_view);
            mortgageServicingText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.mortgage_servicing_text_view);
            unearnedPremiumAssetText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.unearned_premium_asset_text_view);
            deferredAcquisitionCostText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.deferred_acquisition_cost_text_view);
            separateAccountBusinessAssetText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.separate_account_business_asset_text_view);
            goodwillText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.goodwill_text_view);
            intangibleAssetText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.intangible_asset_text_view);
            otherAssetText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.other_asset_text_view);
            totalAssetText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_asset_text_view);
            noninterestBearingDepositText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.noninterest_bearing_deposit_text_view);
            interestBearingDepositText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.interest_bearing_deposit_text_view);
            fedFundPurchasedText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.fed_fund_purchased_text_view);
            shortTermDebtText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.short_term_debt_text_view);
            bankerAcceptanceOutstandingText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.banker_acceptance_outstanding_text_view);
            accruedInterestPayableText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.accrued_interest_payable_text_view);
            otherShortTermPayableText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.other_short_term_payable_text_view);
            longTermDebtText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.long_term_debt_text_view);
            capitalLeaseObligationText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.capital_lease_obligation_text_view);
            claimExpenseText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.claim_expense_text_view);
            futurePolicyBenefitText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.future_policy_benefit_text_view);
            unearnedPremiumLiabilityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.unearned_premium_liability_text_view);
            policyHolderFundText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.policy_holder_fund_text_view);
            participatingPolicyHolderEquityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.participating_policy_holder_equity_text_view);
            separateAccountBusinessText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.separate_account_business_text_view);
            otherLongTermLiabilityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.other_long_term_liability_text_view);
            totalLiabilityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_liability_text_view);
            preferredStockText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.preferred_stock_text_view);
            commonStockText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.common_stock_text_view);
            retainedEarningText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.retained_earning_text_view);
            treasuryStockText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.treasury_stock_text_view);
            aociText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.aoci_text_view);
            otherEquityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.other_equity_text_view);
            totalStockholderEquityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_stockholder_equity_text_view);
            nonControllingInterestText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.non_controlling_interest_text_view);
            redeemableNonControllingInterestText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.redeemable_non_controlling_interest_text_view);
            commitmentContingencyText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.commitment_contingency_text_view);
            totalLiabilityEquityText = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_liability_equity_text_view);
            cashLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.cash_layout);
            restrictedCashLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.restricted_cash_layout);
            fedFundSoldLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.fed_fund_sold_layout);
            interestBearingDepositOtherBankLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.interest_bearing_deposit_other_bank_layout);
            timeDepositShortTermInvestmentLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.time_deposit_short_term_investment_layout);
            tradingAccountSecurityLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.trading_account_security_layout);
            loanLeaseLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.loan_lease_layout);
            allowanceLoanLeaseLossLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.allowance_loan_lease_loss_layout);
            loanHeldForSaleLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.loan_held_sale_layout);
            accruedInvestmentIncomeLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.accrued_investment_income_layout);
            customerOtherReceivableLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.customer_other_receivable_layout);
            premisesEquipmentLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.premise_equipment_layout);
            mortgageServicingLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.mortgage_servicing_layout);
            unearnedPremiumAssetLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.unearned_premium_asset_layout);
            deferredAcquisitionCostLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.deferred_acquisition_cost_layout);
            separateAccountBusinessAssetLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.separate_account_business_asset_layout);
            goodwillLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.goodwill_layout);
            intangibleAssetLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.intangible_asset_layout);
            otherAssetLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.other_asset_layout);
            noninterestBearingDepositLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.noninterest_bearing_deposit_layout);
            interestBearingDepositLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.interest_bearing_deposit_layout);
            fedFundPurchasedLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.fed_fund_purchased_layout);
            shortTermDebtLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.short_term_debt_layout);
            bankerAcceptanceOutstandingLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.banker_acceptance_outstanding_layout);
            accruedInterestPayableLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.accrued_interest_payable_layout);
            otherShortTermPayableLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.other_short_term_payable_layout);
            longTermDebtLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.long_term_debt_layout);
            capitalLeaseObligationLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.capital_lease_obligation_layout);
            claimExpenseLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.claim_expense_layout);
            futurePolicyBenefitLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.future_policy_benefit_layout);
            unearnedPremiumLiabilityLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.unearned_premium_liability_layout);
            policyHolderFundLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.policy_holder_fund_layout);
            participatingPolicyHolderEquityLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.participating_policy_holder_equity_layout);
            separateAccountBusinessLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.separate_account_business_layout);
            otherLongTermLiabilityLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.other_long_term_liability_layout);
            preferredStockLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.preferred_stock_layout);
            commonStockLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.common_stock_layout);
            retainedEarningLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.retained_earning_layout);
            treasuryStockLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.treasury_stock_layout);
            aociLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.aoci_layout);
            otherEquityLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.other_equity_layout);
            nonControllingInterestLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.non_controlling_interest_layout);
            redeemableNonControllingInterestLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.redeemable_non_controlling_interest_layout);
            commitmentContingencyLayout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.commitment_contingency_layout);

            // These two views are only needed for typeface setup, so they are not kept as fields.
            TextView title_text_view = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.title_text_view);
            LinearLayout balance_sheet_linear_layout = (LinearLayout)view.findViewById(org.ixraro.jstock.gui.R.id.balance_sheet_linear_layout);

            // The light face is applied to the whole balance sheet layout first, and the headings
            // and totals are set to the regular face afterwards. If those views sit inside that
            // layout, the later calls win; reversing the order would leave them light.
            GuiUtils.setTypefaceRecursive(title_text_view, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(balance_sheet_linear_layout, GuiUtils.robotoLight);

            TextView assetTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.asset_title);
            TextView totalAssetTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_asset_label);
            TextView liabilityTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.liability_title);
            TextView totalLiabilityTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_liability_label);
            TextView stockholderEquityTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.stockholder_equity_title);
            TextView totalStockholderEquityTitle = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_stockholder_equity_label);
            TextView totalLiabilityEquity = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.total_liability_equity_label);

            // Section headings and total labels use the regular face so they stand out from the
            // light row text.
            GuiUtils.setTypefaceRecursive(assetTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalAssetTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(liabilityTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalLiabilityTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(stockholderEquityTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalStockholderEquityTitle, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalLiabilityEquity, GuiUtils.robotoRegular);

            // The four total values take the regular face, matching their labels.
            GuiUtils.setTypefaceRecursive(totalAssetText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalLiabilityText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalStockholderEquityText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalLiabilityEquityText, GuiUtils.robotoRegular);

            // The failed container, which holds the retry text, also gets the light face.
            GuiUtils.setTypefaceRecursive(failedContainer, GuiUtils.robotoLight);
        }

        // Hides the row for a zero amount; otherwise shows it, negated when asked.
        public static void bindAmount(final TextView textView, final LinearLayout layout, final double amount, final boolean aggregated) {
            // An exact comparison: only 0.0 or -0.0 hides the row. A small value such as 0.4 still
            // shows, formatted from the truncated long 0. NaN does not equal 0 and casts to 0, so
            // it is shown too.
            if (amount == 0) {
                layout.setVisibility(View.GONE);
            } else {
                // With aggregated true the amount is negated before the cast, so -1234.7 becomes
                // 1234.7 and then 1234. Otherwise the cast alone truncates toward zero, so -1234.7
                // becomes -1234.
                final String amountStr = aggregated ? GuiUtils.formatVolume(null, (long)(amount * -1)) : GuiUtils.formatVolume(null, (long)amount);
                textView.setText(amountStr);
                // Setting VISIBLE explicitly matters because a reused holder may carry a row that
                // an earlier bind hid for a zero amount.
                layout.setVisibility(View.VISIBLE);
            }
        }
    };
}
