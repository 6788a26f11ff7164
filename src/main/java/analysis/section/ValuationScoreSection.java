/*
 * Shows a valuation score card with separate loading and failed layouts. The failed state uses a
 * retry holder whose tap calls the fragment's retryValuationInfo. The content holder wires a help
 * dialog and two tooltips on the score labels. Binding does nothing until the fragment has
 * dividendData.
 */
package analysis.section;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class ValuationScoreSection extends Section {
    public final AnalysisFragment analysisFragment;

    private static SectionParameters createConfig() {
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.valuation_score_item_section);
        // Unlike the other sections, loading and failure have their own layouts, and no empty
        // layout is set.
        builder.loadingResourceId = R.layout.score_loading_section;
        builder.failedResourceId = R.layout.score_failed_section;
        return new SectionParameters(builder);
    }

    public ValuationScoreSection(
            @NonNull AnalysisFragment analysisFragment) {
        super(createConfig());
        this.analysisFragment = analysisFragment;
        // requireContext requires the fragment to be attached when the section is constructed.
        Resources.Theme theme = analysisFragment.requireContext().getTheme();
        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
    }

    @Override
    public final int getContentItemsTotal() {
        // The card is a single content row.
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        // The failed state gets its own holder so that its tap-to-retry row is wired up.
        return new ValuationRetryHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ValuationScoreHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ValuationScoreSection valuationScoreSection = ((ValuationScoreHolder)viewHolder).getOuter();
        // Returns without touching the holder while dividend data is absent.
        if (valuationScoreSection.analysisFragment.dividendData == null) {
            return;
        }
        final int score = MissingData.DEFAULT_VALUE;
        final JStockApplication application = JStockApplication.instance;
        // Binding with data always ends in a NullPointerException.
        throw new NullPointerException();
    }

    public final class ValuationRetryHolder extends RecyclerView.ViewHolder {

        public ValuationRetryHolder(View itemView) {
            super(itemView);
            // Applies the light typeface to the whole failed layout tree at once.
            GuiUtils.setTypefaceRecursive(itemView, GuiUtils.robotoLight);
            final TextView noDataFoundTextView = itemView.findViewById(R.id.no_data_found_text_view);
            noDataFoundTextView.setText(R.string.no_valuation_data_found);
            final View tapToRetryTextView = itemView.findViewById(R.id.tap_to_retry_text_view);
            // The whole linear layout is the tap target, while the touch listener is given the
            // retry text view.
            final View view = itemView.findViewById(R.id.tap_to_retry_linear_layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the outer section's fragment to fetch valuation data again.
                    analysisFragment.retryValuationInfo();
                }
            });
            view.setOnTouchListener(new ScaleTouchListener(tapToRetryTextView));
        }
    }

    public final class ValuationScoreHolder extends RecyclerView.ViewHolder {
        public ValuationScoreHolder(View itemView) {
            super(itemView);
            final TextView tagView = itemView.findViewById(R.id.tag_text_view);
            final TextView titleView = itemView.findViewById(R.id.title_text_view);
            final TextView peScoreTextView = itemView.findViewById(R.id.pe_score_text_view);
            final TextView dividendYieldScoreTextView = itemView.findViewById(R.id.dividend_yield_score_text_view);
            final Button helpButton = itemView.findViewById(R.id.help_button);

            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(helpButton, GuiUtils.robotoLight);

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag string identifies the dialog fragment that is shown.
                    analysisFragment.showMessageDialog(
                            R.string.help_valuation_title,
                            R.string.help_valuation_message,
                            "HELP_VALUATION_DIALOG_FRAGMENT");
                }
            });

            // Tapping a score label shows a tooltip below it, explaining the P/E ratio or the
            // dividend yield.
            peScoreTextView.setOnClickListener(new TooltipClickListener(analysisFragment.requireContext(), R.string.stats_pe_ratio));

            dividendYieldScoreTextView.setOnClickListener(new TooltipClickListener(analysisFragment.requireContext(), R.string.stats_dividend_yield));
        }

        /**
         * Returns the enclosing section, which onBindItemViewHolder uses to reach the fragment.
         */
        final ValuationScoreSection getOuter() {
            return ValuationScoreSection.this;
        }
    }
}
