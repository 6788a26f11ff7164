/*
 * Provides one score card in a sectioned RecyclerView, with its own layouts for the loading and
 * failed states and an empty-state card that lets the user retry. The content holder wires a help
 * button to a message dialog on the fragment. It also gives each score text view an
 * InfoClickListener that shows an explanatory string in a tooltip. The empty holder's retry area
 * calls back into the fragment. Binding returns early while the fragment's cashFlowData is null.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.GuiUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public final class DividendScoreSection extends Section {

    /**
     * Owning fragment; the holders call it for the help dialog and the retry, and the bind checks
     * its cashFlowData.
     */
    public final AnalysisFragment fragment;

    /**
     * Loading and failure get their own score layouts here, while only the empty state uses
     * empty_section.
     */
    private static SectionParameters buildConfig(int layout) {
        final SectionParameters.Builder builder = new SectionParameters.Builder(layout);
        builder.loadingResourceId = R.layout.score_loading_section;
        builder.failedResourceId = R.layout.score_failed_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    /**
     * The section must be built while the fragment is attached, because requireContext throws
     * otherwise.
     */
    public DividendScoreSection(AnalysisFragment fragment) {
        super(buildConfig(R.layout.dividend_score_item_section));

        this.fragment = fragment;

        {
            final Context context = fragment.requireContext();
            final Resources.Theme theme = context.getTheme();

            TypedValue typedValue = new TypedValue();

            theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
            theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        }
    }

    /**
     * The section always contributes exactly one content row.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    /**
     * Used when the section is in its empty state; it returns a holder with a retry control
     * instead of a blank view.
     */
    @Override
    public final RecyclerView.ViewHolder getEmptyViewHolder(View view) {
        return new DividendScoreEmptyHolder(view);
    }

    /**
     * The content row's holder does all its listener wiring in its constructor.
     */
    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DividendScoreHelpHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        final DividendScoreHelpHolder holder = (DividendScoreHelpHolder) holder_;
        // Nothing is bound until the fragment's cashFlowData is loaded.
        if (fragment.cashFlowData == null) {
            return;
        }

        int defaultValue = MissingData.DEFAULT_VALUE;
        final JStockApplication application = JStockApplication.instance;
        throw null;
    }

    /**
     * Holder for the score card; fonts and click listeners are set once here and survive
     * recycling.
     */
    public final class DividendScoreHelpHolder extends RecyclerView.ViewHolder {

        public DividendScoreHelpHolder(View view) {
            super(view);

            final TextView tagView = view.findViewById(R.id.tag_text_view);
            final TextView titleView = view.findViewById(R.id.title_text_view);
            final TextView dividendScoreView = view.findViewById(R.id.dividend_score_text_view);
            final TextView dividendEpsScoreView = view.findViewById(R.id.dividend_eps_score_text_view);
            final Button helpButton = view.findViewById(R.id.help_button);

            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(helpButton, GuiUtils.robotoLight);

            // Opens the fragment's message dialog with the help title and message resources and a
            // fixed tag string.
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.showMessageDialog(R.string.help_dividend_title, R.string.help_dividend_message,
                            "HELP_DIVIDEND_DIALOG_FRAGMENT");
                }
            });

            // Tapping a score shows the matching explanation string in a tooltip anchored to the
            // tapped view.
            dividendScoreView.setOnClickListener(new InfoClickListener(DividendScoreSection.this.fragment.requireContext(), R.string.dividend_growth));

            dividendEpsScoreView.setOnClickListener(new InfoClickListener(DividendScoreSection.this.fragment.requireContext(), R.string.dividend_payout));
        }
    }

    /**
     * Holder for the empty state: shows the no-dividend-data message and a tap-to-retry control.
     */
    public final class DividendScoreEmptyHolder extends RecyclerView.ViewHolder {

        public DividendScoreEmptyHolder(View view) {
            super(view);

            // One recursive call sets the light font on every text view in the empty layout.
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            ((TextView)view.findViewById(R.id.no_data_found_text_view)).setText(R.string.no_dividend_data_found);

            final View tapToRetryText = view.findViewById(R.id.tap_to_retry_text_view);
            final View tapToRetryLayout = view.findViewById(R.id.tap_to_retry_linear_layout);

            // The whole layout is the tap target, so taps anywhere in the row trigger a retry.
            tapToRetryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying is handed to the fragment's retryDividendInfo.
                    fragment.retryDividendInfo();
                }
            });

            // ScaleTouchListener is attached to the layout but is given the text view, so touch
            // feedback appears on the text.
            tapToRetryLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryText));
        }
    }
}
