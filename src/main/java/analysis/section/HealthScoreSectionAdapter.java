/*
 * Presents a single health-score card for a stock inside a sectioned RecyclerView, switching
 * between an industrial and a financial set of scores by the template held on the owning
 * AnalysisFragment. Separate loading and failed layouts are configured. The failed holder offers
 * tap-to-retry that calls back into the fragment. Binding reads valuationData for the industrial
 * template and healthData otherwise. It fills each score text from a Constants helper and shows
 * the matching score group while hiding the other. Every score label opens a tooltip for its
 * metric, and the help button opens a dialog chosen by template.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import financials.EarningsStatement;
import financials.RevenueStatement;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.finance.statement.Template;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class HealthScoreSectionAdapter extends Section {
    public final AnalysisFragment fragment;
    /**
     * Holds the resourceId left in the shared TypedValue after the last resolve, which is
     * crossIcon's, since that lookup overwrites the tickIcon one; each bound score text shows this
     * drawable on its left.
     */
    public final int iconResourceId;

    public HealthScoreSectionAdapter(AnalysisFragment fragment) {
        // Loading and failed states get their own score layouts; the failed one is bound by
        // HealthScoreEmptyViewHolder.
        super(createConfig(
                R.layout.health_score_item_section,
                R.layout.score_loading_section,
                R.layout.score_failed_section));
        this.fragment = fragment;

        Resources.Theme theme = fragment.requireContext().getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        this.iconResourceId = typedValue.resourceId;
    }

    private static SectionParameters createConfig(int layoutResourceId, int loadingResId, int failedResId) {
        SectionParameters.Builder builder = new SectionParameters.Builder(layoutResourceId);
        builder.loadingResourceId = loadingResId;
        builder.failedResourceId = failedResId;
        return new SectionParameters(builder);
    }

    @Override
    public final int getContentItemsTotal() {
        // One content item: the whole health card.
        return 1;
    }

    /**
     * Both score groups are looked up in every holder, so binding can flip one recycled view
     * between the industrial and the financial template.
     */
    public final class HealthScoreViewHolder extends RecyclerView.ViewHolder {
        public final TextView loanAssetText;
        public final TextView loanDepositText;
        public final TextView assetEquityText;
        public final TextView depositLiabilityText;

        public final TextView currentLiabilityText;
        public final TextView longTermLiabilityText;
        public final TextView totalDebtText;


        public final LinearLayout industrialLayout;
        public final LinearLayout financialLayout;

        public HealthScoreViewHolder(View view) {
            super(view);
            final TextView tagTextView = (TextView) view.findViewById(R.id.tag_text_view);
            final TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
            industrialLayout = (LinearLayout) view.findViewById(R.id.industrial_score_linear_layout);
            currentLiabilityText = (TextView) view.findViewById(R.id.current_liability_score_text_view);
            longTermLiabilityText = (TextView) view.findViewById(R.id.long_term_liability_score_text_view);
            totalDebtText = (TextView) view.findViewById(R.id.total_debt_score_text_view);
            // These two debt/equity views get tooltips below but are not kept as fields, so
            // binding never writes to them.
            TextView debtEquityScoreTextView = (TextView) view.findViewById(R.id.debt_equity_score_text_view);
            TextView debtEquity5yScoreTextView = (TextView) view.findViewById(R.id.debt_equity_5y_score_text_view);

            financialLayout = (LinearLayout) view.findViewById(R.id.financial_score_linear_layout);
            loanAssetText = (TextView) view.findViewById(R.id.loan_asset_score_text_view);
            loanDepositText = (TextView) view.findViewById(R.id.loan_deposit_score_text_view);
            assetEquityText = (TextView) view.findViewById(R.id.asset_equity_score_text_view);
            depositLiabilityText = (TextView) view.findViewById(R.id.deposit_liability_score_text_view);

            final Button helpButton = (Button) view.findViewById(R.id.help_button);

            GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(helpButton, GuiUtils.robotoLight);

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until the fragment knows its template there is nothing to explain, so the
                    // tap is ignored; any template other than Industrial gets the financial help
                    // text.
                    if(fragment.template == null) return;
                    int message_id = fragment.template == Template.Industrial ? R.string.help_industrial_health_message : R.string.help_financial_health_message;
                    fragment.showMessageDialog(R.string.help_health_title, message_id, "HELP_HEALTH_DIALOG_FRAGMENT");
                }
            });
            // Several labels share one explanation: the three liability scores all use
            // asset_vs_debt, and both debt/equity scores use debt_to_equity.
            setHelpOnClick(currentLiabilityText, R.string.asset_vs_debt);
            setHelpOnClick(longTermLiabilityText, R.string.asset_vs_debt);
            setHelpOnClick(totalDebtText, R.string.asset_vs_debt);
            setHelpOnClick(debtEquityScoreTextView, R.string.debt_to_equity);
            setHelpOnClick(debtEquity5yScoreTextView, R.string.debt_to_equity);
            setHelpOnClick(loanAssetText, R.string.net_loan);
            setHelpOnClick(loanDepositText, R.string.net_loan);
            setHelpOnClick(assetEquityText, R.string.leverage);
            setHelpOnClick(depositLiabilityText, R.string.deposit_liability);
        }

        /**
         * Reads the fragment's context when the listener is wired, so holders must be created
         * while the fragment is attached; requireContext throws otherwise.
         */
        public final void setHelpOnClick(TextView textView, int message_id) {
            Context context = fragment.requireContext();
            textView.setOnClickListener(new HelpDialogListener(context, message_id));
        }
    }

    /**
     * Failed-state card: swaps in the no-health-data message and makes the whole retry row
     * tappable, with a ScaleTouchListener tied to the retry text.
     */
    public final class HealthScoreEmptyViewHolder extends RecyclerView.ViewHolder {
        public HealthScoreEmptyViewHolder(View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            TextView noDataFoundTextView = (TextView) view.findViewById(R.id.no_data_found_text_view);
            noDataFoundTextView.setText(R.string.no_health_data_found);
            View tapToRetryTextView = view.findViewById(R.id.tap_to_retry_text_view);
            View tapToRetryLinearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);
            tapToRetryLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the fragment to load the health data again.
                    fragment.retryHealthInfo();
                }
            });
            tapToRetryLinearLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryTextView));
        }
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new HealthScoreEmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new HealthScoreViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HealthScoreViewHolder healthScoreViewHolder = (HealthScoreViewHolder) holder;
        // With no template yet the holder is left untouched; the same happens below when the
        // statement for the chosen template is still null.
        if(fragment.template == null) return;
        // Industrial template: the three liability scores are all computed from the fragment's
        // valuationData.
        if(fragment.template == Template.Industrial) {
            final RevenueStatement revenue = fragment.valuationData;
            if (revenue == null) {
                return;
            }

            // Each score helper gets null as its first argument and the statement as its second;
            // only the text of the returned score is shown.
            healthScoreViewHolder.currentLiabilityText.setText(Constants.currentLiabilityScore(null, revenue).text);
            healthScoreViewHolder.currentLiabilityText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
            healthScoreViewHolder.longTermLiabilityText.setText(Constants.longTermLiabilityScore(null, revenue).text);
            healthScoreViewHolder.longTermLiabilityText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
            healthScoreViewHolder.totalDebtText.setText(Constants.totalDebtScore(null, revenue).text);
            healthScoreViewHolder.totalDebtText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);

            JStockApplication application = JStockApplication.instance;
            // VISIBLE and GONE rather than INVISIBLE, so the hidden group takes no space and the
            // card fits only the active set of scores.
            healthScoreViewHolder.industrialLayout.setVisibility(View.VISIBLE);
            healthScoreViewHolder.financialLayout.setVisibility(View.GONE);
        } else {
            final EarningsStatement earnings = fragment.healthData;
            if (earnings == null) {
                return;
            }

            healthScoreViewHolder.loanAssetText.setText(Constants.loanAssetScore(null, earnings).text);
            healthScoreViewHolder.loanAssetText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
            healthScoreViewHolder.loanDepositText.setText(Constants.loanDepositScore(null, earnings).text);
            healthScoreViewHolder.loanDepositText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
            healthScoreViewHolder.assetEquityText.setText(Constants.assetEquityScore(null, earnings).text);
            healthScoreViewHolder.assetEquityText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
            healthScoreViewHolder.depositLiabilityText.setText(Constants.assetEquityScore(null, earnings).text);
            healthScoreViewHolder.depositLiabilityText.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);

            // Mirror of the industrial case: the financial group is shown and the industrial group
            // removed from layout.
            healthScoreViewHolder.industrialLayout.setVisibility(View.GONE);
            healthScoreViewHolder.financialLayout.setVisibility(View.VISIBLE);
        }
    }

}
