/*
 * Renders a stock's earning history as one section of a sectioned RecyclerView, with header, rows,
 * footer, and loading and failed layouts. The row count comes from the fragment's
 * detailedStockData.earningHistories and from the shared collapsed option in the JStockApplication
 * options, which caps the list at two rows. The footer button toggles that option and the header
 * button only collapses it, both through the fragment's setEarningHistoryCollapsed. The failed
 * view asks the fragment to retry. Row backgrounds alternate between a transparent color and a
 * theme color resolved once in the constructor.
 */
package app.earnings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quote.EarningHistory;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class EarningHistoryAdapter extends Section {
    // Whether the last earning history load found rows; the fragment shows the section only then.
    public boolean hasData;

    /**
     * Supplying loading and failed layouts lets the section show those views in place of rows,
     * depending on its current state.
     */
    private static SectionParameters createSectionConfig() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.earning_history_item_section);
        builder.loadingResourceId = R.layout.earning_history_loading_section;
        builder.failedResourceId = R.layout.earning_history_failed_section;
        builder.headerResourceId = R.layout.earning_history_header_section;
        builder.footerResourceId = R.layout.earning_history_footer_section;
        return new SectionParameters(builder);
    }

    public final FinanceFragment fragment;

    /**
     * Both colors are resolved once here, so binding a row only picks one of them by index.
     */
    public final int transparentColor;
    public final int secondaryRowColor;

    public EarningHistoryAdapter(FinanceFragment fragment) {
        super(createSectionConfig());
        this.fragment = fragment;
        CountryUtils.resolveCountry(fragment.stockInfo.code);
        final Context context = fragment.getContext();
        final Resources.Theme theme = context.getTheme();
        final TypedValue typedValue = new TypedValue();

        this.transparentColor = ContextCompat.getColor(context, android.R.color.transparent);

        // The attribute is read from the current theme with references resolved, so
        // typedValue.data holds the final color value.
        theme.resolveAttribute(R.attr.secondaryRowBackgroundColor, typedValue, true);
        this.secondaryRowColor = typedValue.data;

        theme.resolveAttribute(R.attr.upIcon, typedValue, true);
        theme.resolveAttribute(R.attr.downIcon, typedValue, true);
        theme.resolveAttribute(R.attr.noneIcon, typedValue, true);
        theme.resolveAttribute(R.attr.speakerIcon, typedValue, true);
    }

    @Override
    public final int getContentItemsTotal() {
        // When collapsed, at most two rows are shown: for example 2 of 5 histories, or 1 of 1.
        // When expanded, all rows are shown. The count never exceeds the list size, which keeps
        // rowIndex in onBindItemViewHolder a valid index.
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        return jStockOptions.isMoreEarningHistoryCollapsed() ?
                Math.min(2, fragment.detailedStockData.earningHistories.size()) : fragment.detailedStockData.earningHistories.size();
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new FailedViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RowViewHolder(view);
    }

    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;

        final JStockOptions jstockOptions = JStockApplication.instance.options;
        // The footer label names what the next tap does: More while collapsed, Less while
        // expanded.
        if (jstockOptions.isMoreEarningHistoryCollapsed())
        {
            footerViewHolder.moreLessButton.setText(R.string.btn_more);
        }
        else
        {
            footerViewHolder.moreLessButton.setText(R.string.btn_less);
        }
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

        final JStockOptions jstockOptions = JStockApplication.instance.options;
        // A second Less button appears in the header only when the list is expanded and has eight
        // or more rows. For example, 10 expanded rows show it, while 6 expanded rows leave
        // collapsing to the footer alone.
        if (jstockOptions.isMoreEarningHistoryCollapsed())
        {
            headerViewHolder.lessButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (getContentItemsTotal() >= 8) {
                headerViewHolder.lessButton.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.lessButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int rowIndex) {
        // rowIndex counts from zero within this section, so it indexes the earning history list
        // directly.
        final EarningHistory earningHistory = fragment.detailedStockData.earningHistories.get(rowIndex);

        final RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;

        {
            // Even rows get the transparent color and odd rows the theme color, so rows 0, 1 and 2
            // come out plain, shaded, plain.
            final int backgroundColor = rowIndex % 2 == 0 ? transparentColor : secondaryRowColor;

            rowViewHolder.rowLayout.setBackgroundColor(backgroundColor);
        }

        throw new NullPointerException();
    }

    /**
     * This is an inner class rather than a static one because its click listener reaches the
     * adapter's fragment through EarningHistoryAdapter.this.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public static final int viewType = 0;

        public final Button moreLessButton;

        public FooterViewHolder(View view) {
            super(view);
            moreLessButton = view.findViewById(R.id.more_less_btn);
            GuiUtils.setTypefaceRecursive(moreLessButton, GuiUtils.robotoLight);
            moreLessButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    final JStockOptions jStockOptions = JStockApplication.instance.options;
                    // The new state is the negation of the stored option, so each tap flips
                    // between collapsed and expanded.
                    fragment.setEarningHistoryCollapsed(EarningHistoryAdapter.this, !jStockOptions.isMoreEarningHistoryCollapsed());
                    // The option is read again after the fragment call, so the logged label
                    // follows whatever state that call leaves behind.
                    GuiUtils.logAnalyticsEvent("EarningHistorySection", "footer", jStockOptions.isMoreEarningHistoryCollapsed() ? "less" : "more");
                }
            });

        }

    }

    /**
     * Header holding the section title, the date, fiscal, EPS and revenue captions, and a Less
     * button.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final Button lessButton;

        public HeaderViewHolder(View view) {
            super(view);
            final TextView titleTextView = view.findViewById(R.id.title_text_view);
            lessButton = view.findViewById(R.id.header_less_button);
            final TextView dateTextView = view.findViewById(R.id.date_text_view);
            final TextView fiscalTextView = view.findViewById(R.id.fiscal_text_view);
            final TextView epsTextView = view.findViewById(R.id.eps_text_view);
            final TextView revenueTextView = view.findViewById(R.id.revenue_text_view);
            {
                final Typeface typeface = GuiUtils.robotoLight;

                GuiUtils.setTypefaceRecursive(titleTextView, typeface);
                GuiUtils.setTypefaceRecursive(lessButton, typeface);
            }

            // Captions use the regular face, while the title and the button use the light face.
            GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(fiscalTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(epsTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(revenueTextView, GuiUtils.robotoRegular);

            lessButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    final EarningHistoryAdapter earningHistoryAdapter = EarningHistoryAdapter.this;
                    // Unlike the footer, this button always requests the collapsed state rather
                    // than toggling it.
                    earningHistoryAdapter.fragment.setEarningHistoryCollapsed(earningHistoryAdapter, true);
                    GuiUtils.logAnalyticsEvent("EarningHistorySection", "header", "less");
                }
            });
        }
    }

    /**
     * Shown when the section is in its failed state. Tapping the retry area asks the fragment to
     * load the earning histories again.
     */
    public final class FailedViewHolder extends RecyclerView.ViewHolder {
        public FailedViewHolder(View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            final View tapToRetryTextView = view.findViewById(R.id.tap_to_retry_text_view);
            final View tapToRetryLinearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);

            tapToRetryLinearLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    EarningHistoryAdapter.this.fragment.retryEarningHistories();
                }
            });
            tapToRetryLinearLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryTextView));
        }
    }

    /**
     * Static because it needs nothing from the adapter. It keeps only the row layout, the one view
     * that binding changes, and sets the light face on the four cells once at creation.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rowLayout;


        public RowViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.row_linear_layout);
            final TextView dateTextView = view.findViewById(R.id.date_text_view);
            final TextView fiscalTextView = view.findViewById(R.id.fiscal_text_view);
            final TextView epsTextView = view.findViewById(R.id.eps_text_view);
            final TextView revenueTextView = view.findViewById(R.id.revenue_text_view);
            {
                final Typeface typeface = GuiUtils.robotoLight;

                GuiUtils.setTypefaceRecursive(dateTextView, typeface);
                GuiUtils.setTypefaceRecursive(fiscalTextView, typeface);
                GuiUtils.setTypefaceRecursive(epsTextView, typeface);
                GuiUtils.setTypefaceRecursive(revenueTextView, typeface);
            }
        }
    }

}
