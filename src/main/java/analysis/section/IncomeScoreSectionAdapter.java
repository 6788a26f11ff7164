/*
 * Provides a single income-score card inside a sectioned RecyclerView for the owning
 * AnalysisFragment. The item holder styles the card, attaches an income tooltip to each score
 * label and opens a fragment dialog from the help button. The failed-state holder offers
 * tap-to-retry through the fragment's retryIncomeInfo. Binding does nothing until the fragment
 * holds income data.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class IncomeScoreSectionAdapter extends Section {
    /**
     * Owning screen; it supplies the context, the income data checked on bind, and the dialog and
     * retry callbacks.
     */
    public final AnalysisFragment fragment;

    public IncomeScoreSectionAdapter(AnalysisFragment fragment) {
        // Loading and failed states use their own score layouts; IncomeEmptyViewHolder binds the
        // failed one.
        super(createConfig(
                R.layout.income_score_item_section,
                R.layout.score_loading_section,
                R.layout.score_failed_section));
        this.fragment = fragment;

        Resources.Theme theme = fragment.requireContext().getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
    }

    private static SectionParameters createConfig(int layoutResourceId, int loadingResId, int failedResId) {
        SectionParameters.Builder builder = new SectionParameters.Builder(layoutResourceId);
        builder.loadingResourceId = loadingResId;
        builder.failedResourceId = failedResId;
        return new SectionParameters(builder);
    }

    @Override
    public final int getContentItemsTotal() {
        // One content item: the whole income card.
        return 1;
    }

    /**
     * Keeps no fields: the score views are only styled here and given their listeners.
     */
    public final class IncomeScoreViewHolder extends RecyclerView.ViewHolder {
        public IncomeScoreViewHolder(View view) {
            super(view);
            final TextView tagTextView = (TextView) view.findViewById(R.id.tag_text_view);
            final TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
            final TextView revenueScoreTextView = (TextView) view.findViewById(R.id.revenue_score_text_view);
            final TextView netIncomeScoreTextView = (TextView) view.findViewById(R.id.net_income_score_text_view);
            final TextView epsScoreTextView = (TextView) view.findViewById(R.id.eps_score_text_view);
            final TextView roeScoreTextView = (TextView) view.findViewById(R.id.roe_score_text_view);
            final Button helpButton = (Button) view.findViewById(R.id.help_button);

            GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(helpButton, GuiUtils.robotoLight);

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always the same income help title and message; unlike the health card there
                    // is no template to check first.
                    fragment.showMessageDialog(R.string.help_income_title, R.string.help_income_message, "HELP_INCOME_DIALOG_FRAGMENT");
                }
            });

            // Each score label explains its own metric in a tooltip.
            setHelpOnClick(revenueScoreTextView, R.string.revenue_growth);
            setHelpOnClick(netIncomeScoreTextView, R.string.net_income_growth);
            setHelpOnClick(epsScoreTextView, R.string.eps_growth);
            setHelpOnClick(roeScoreTextView, R.string.roe_growth);
        }

        /**
         * Captures the fragment's context when holders are created; requireContext throws if the
         * fragment is detached at that moment.
         */
        public final void setHelpOnClick(TextView textView, int message_id) {
            Context context = fragment.requireContext();
            textView.setOnClickListener(new IncomeHelpDialogListener(context, message_id));
        }
    }

    /**
     * Failed-state card: replaces the placeholder message with the income text and retries the
     * income load when the retry row is tapped.
     */
    public final class IncomeEmptyViewHolder extends RecyclerView.ViewHolder {
        public IncomeEmptyViewHolder(View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            TextView noDataFoundTextView = (TextView) view.findViewById(R.id.no_data_found_text_view);
            noDataFoundTextView.setText(R.string.no_income_data_found);
            View tapToRetryTextView = view.findViewById(R.id.tap_to_retry_text_view);
            View tapToRetryLinearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);
            tapToRetryLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryIncomeInfo();
                }
            });
            // The touch listener is given the retry text view so pressing the row reacts on that
            // text.
            tapToRetryLinearLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryTextView));
        }
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new IncomeEmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new IncomeScoreViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncomeScoreViewHolder incomeScoreViewHolder = (IncomeScoreViewHolder) holder;

        // Without income data the holder keeps its current content.
        if (fragment.incomeData == null) {
            return;
        }

        int defaultValue = Constants.DEFAULT_SCORE_DISABLED;
        JStockApplication application = JStockApplication.instance;
        throw new NullPointerException();
    }
}
