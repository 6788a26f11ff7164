/*
 * Renders one peer metric group in a sectioned RecyclerView: a header with the metric title,
 * ranked bar rows and a footer toggle, plus loading, failed and empty views. The row count and
 * button labels follow the per-type collapsed flag in JStockOptions. Row data comes from the
 * owning PeerFragment's peersByType map under peerType. Clicks go back to the fragment: the header
 * and footer buttons call toggleMorePeers, the failed view calls retryLoad, and a row tap starts
 * DetailedStockFragmentActivity with request code 37, which the fragment handles in
 * onActivityResult. The ranking stats are computed on the first item bind and reused after that.
 */
package app.peer;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.peer.PeerType;
import org.ixraro.jstock.gui.peer.SingleHorizontalBarChart;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * {@link SectionAdapter} for one peer-type group in the peer comparison list.
 *
 * <p>One section is created per available {@link PeerType} and added to
 * {@link PeerFragment#adapter}. Each section renders:
 * <ul>
 *   <li>A header row with the type title and a "Less" button.</li>
 *   <li>Up to 10 bar chart rows (collapsed: 3 items).</li>
 *   <li>A footer row with a "More" / "Less" toggle button.</li>
 *   <li>Loading / failed / empty views.</li>
 * </ul>
 *
 * <p>{@link BarAnimator} is posted to the bar chart's message queue during binding.
 */
public final class PeerSection extends Section {
    /**
     * The owner that supplies peersByType, the current stock, and the toggle and retry callbacks.
     */
    public final PeerFragment fragment;
    /**
     * Not final because PeerFragment reassigns it to the first type that has data when the default
     * type is missing from the loaded map.
     */
    public PeerType peerType;

    /**
     * Builds the layout config used for all peer sections.
     *
     * <p>Loading, failed, and empty layouts are separate views.
     * Header and footer reuse the content layout ({@code peer_section.xml})
     * and hide the inner cards they don't need.
     */
    private static SectionParameters createConfig() {
        // One layout serves the header, footer and rows; each holder hides the cards it does not
        // use.
        final int headerFooterLayout = R.layout.peer_section;
        final SectionParameters.Builder builder
            = new SectionParameters.Builder(R.layout.peer_section);
        builder.headerResourceId = headerFooterLayout;
        builder.footerResourceId = headerFooterLayout;
        builder.loadingResourceId = R.layout.peer_loading_section;
        builder.failedResourceId = R.layout.peer_failed_section;
        builder.emptyResourceId = R.layout.peer_empty_section;
        return new SectionParameters(builder);
    }

    /**
     * Calls requireContext, which throws IllegalStateException when the fragment is not attached,
     * so a section cannot be built before attachment.
     */
    public PeerSection(final PeerFragment fragment, final PeerType peerType) {
        super(createConfig());
        this.fragment = fragment;
        this.peerType = peerType;
        // Requires the fragment to be attached to a context.
        fragment.requireContext();
    }

    /**
     * Set after the first item bind fills maxValue and highlightIndex; those two values are not
     * recomputed afterwards.
     */
    public volatile boolean statsComputed = false;
    /**
     * Index of the current stock in the entry list, or -1 when it is not among the peers.
     */
    public int highlightIndex = -1;
    /**
     * The largest entry value, used as the denominator for bar ratios. Because it starts at 0.0, a
     * list of only negative values leaves it at 0, and every ratio becomes 0.
     */
    public double maxValue = 0.0;
    /**
     * Positions whose bars have already animated, so binding them again shows a full bar instead
     * of replaying the animation.
     */
    public final HashSet<Integer> animatedPositions = new HashSet<>();

    @Override
    public final int getContentItemsTotal() {
        // Caps rows at 3 when collapsed and 10 when expanded. For example, 7 entries give 3 rows
        // collapsed and 7 expanded, and a type with no list gives 0.
        final boolean collapsed = JStockApplication.instance.options.isMorePeerCollapsed(peerType);
        final int maxItems = collapsed
                ? 3
                : 10;
        final List<PeerEntry> entries = fragment.peersByType.get(peerType);
        return Math.min(maxItems, entries != null ? entries.size() : 0);
    }

    @Override
    public final RecyclerView.ViewHolder getEmptyViewHolder(final View view) {
        final EmptyHolder holder = new EmptyHolder(view);
        GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
        final TextView textView = (TextView) view.findViewById(R.id.text_view);
        // The empty message fills a string template with the current stock's code.
        final String text = view.getContext().getString(
                R.string.doesnt_have_peer_template,
                fragment.stockInfo.code.toString()
        );
        textView.setText(text);
        return holder;
    }

    public final class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View view) {
            super(view);
        }
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(final View view) {
        // The click wiring lives in RetryHolder's constructor, so it is set once per view rather
        // than on every bind.
        final RetryHolder holder = new RetryHolder(view);
        return holder;
    }

    public final class RetryHolder extends RecyclerView.ViewHolder {
        public RetryHolder(View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            final View textView = view.findViewById(R.id.tap_to_retry_text_view);
            final View linearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);
            // Tapping the failed view asks for a retry; retryLoad ignores the tap unless the
            // section is in the FAILED state.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryLoad();
                }
            });
            linearLayout.setOnTouchListener(new ScaleTouchListener(textView));
        }
    }

    @Override
    public final RecyclerView.ViewHolder getFooterViewHolder(final View view) {
        final FooterHolder holder = new FooterHolder(view);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        final HeaderHolder holder = new HeaderHolder(view);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(final View view) {
        final BarHolder holder = new BarHolder(view);
        return holder;
    }

    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        final FooterHolder holder = (FooterHolder)viewHolder;
        final boolean collapsed = JStockApplication.instance.options.isMorePeerCollapsed(peerType);
        // Collapsed shows More and expanded shows Less, matching the same flag that
        // getContentItemsTotal reads.
        if (collapsed) {
            holder.moreLessButton.setText(R.string.btn_more);
        } else {
            holder.moreLessButton.setText(R.string.btn_less);
        }
    }

    public final class FooterHolder extends RecyclerView.ViewHolder {
        public static final int ZERO = 0;
        public final Button moreLessButton;

        public FooterHolder(View view) {
            super(view);

            // The footer reuses the shared layout, so the header and item cards are hidden and
            // only the button remains.
            final View headerView = view.findViewById(R.id.header_card_view);
            final View itemView = view.findViewById(R.id.item_card_view);
            headerView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);

            this.moreLessButton = (Button)view.findViewById(R.id.more_less_btn);

            GuiUtils.setTypefaceRecursive(this.moreLessButton, GuiUtils.robotoLight);

            this.moreLessButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final JStockOptions options = JStockApplication.instance.options;
                    // Passing the negated flag makes each tap flip the state. The analytics label
                    // is read after toggleMorePeers has saved the new flag, so it records the
                    // state after the flip.
                    fragment.toggleMorePeers(PeerSection.this, peerType, !options.isMorePeerCollapsed(peerType));
                    GuiUtils.logAnalyticsEvent("PeerSection", "footer", options.isMorePeerCollapsed(peerType) ? "less" : "more");
                }
            });
        }
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        final HeaderHolder holder = (HeaderHolder)viewHolder;
        // The title comes from peerType, so a section whose type was reassigned shows the new
        // title on its next bind.
        holder.titleText.setText(peerType.title);
        final boolean collapsed = JStockApplication.instance.options.isMorePeerCollapsed(peerType);
        // INVISIBLE rather than GONE keeps the button's space reserved in the header while it is
        // hidden.
        if (collapsed) {
            holder.lessButton.setVisibility(View.INVISIBLE);
        } else {
            holder.lessButton.setVisibility(View.VISIBLE);
        }
    }

    public final class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final Button lessButton;

        public HeaderHolder(View view) {
            super(view);

            final View headerView = view.findViewById(R.id.item_card_view);
            final View itemView = view.findViewById(R.id.footer_card_view);
            headerView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);

            this.titleText = (TextView)view.findViewById(R.id.title_text_view);
            this.lessButton = (Button)view.findViewById(R.id.header_less_button);

            GuiUtils.setTypefaceRecursive(this.titleText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.lessButton, GuiUtils.robotoLight);

            this.lessButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Always collapses, whatever the current flag is.
                    fragment.toggleMorePeers(PeerSection.this, peerType, true);
                    GuiUtils.logAnalyticsEvent("PeerSection", "header", "less");
                }
            });
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // List order is taken as the ranking, with position i showing entry i. If peerType has no
        // list, unmodifiableList receives null and throws NullPointerException.
        final List<PeerEntry> sortedEntries = Collections.unmodifiableList(fragment.peersByType.get(peerType));

        if (!statsComputed) {
          int i = -1;
          // One pass finds the largest value and the first entry whose code matches the current
          // stock.
          for (final PeerEntry value : sortedEntries) {
              ++i;
              maxValue = Math.max(maxValue, value.value);
              final StockInfo scas = value.stockInfo;
              if (highlightIndex < 0 && scas.code.equals(fragment.stockInfo.code)) {
                  highlightIndex = i;
              }
          }
            statsComputed = true;
        }

        final boolean collapsed = JStockApplication.instance.options.isMorePeerCollapsed(peerType);
        final int maxItems = collapsed ? 3 : 10;

        int modifiedPosition = position;
        // When the current stock ranks beyond the visible rows, the last visible row shows it
        // instead. For example, collapsed (maxItems 3) with highlightIndex 5: position 2 binds
        // entry 5 and is labelled 6.
        if (modifiedPosition == maxItems-1) {
            if (highlightIndex >= maxItems) {
                modifiedPosition = highlightIndex;
            }
        }

        final PeerEntry peerEntry = sortedEntries.get(modifiedPosition);
        // Bar length is a fraction of the maximum. Values 4 and 8 with a max of 8 give 0.5 and
        // 1.0, and a non-positive max gives 0.
        final double ratio = (maxValue > 0) ? peerEntry.value / maxValue : 0.0;

        final BarHolder holder = (BarHolder)viewHolder;
        final View itemCardView = holder.itemCard;
        final TextView positionTextView = holder.positionText;
        final TextView nameTextView = holder.nameText;
        final TextView valueTextView = holder.valueText;
        final SingleHorizontalBarChart barChart = holder.barChart;

        final boolean isHighlighted = modifiedPosition == highlightIndex;

        if (isHighlighted) {
            positionTextView.setBackgroundColor(barChart.getSingleHorizontalBarChartHighlightColor());
        } else {
            positionTextView.setBackgroundColor(barChart.getSingleHorizontalBarChartNormalColor());
        }

        String number = Integer.toString(modifiedPosition + 1);
        positionTextView.setText(number);

        // The highlighted row takes its name from the fragment's own stock, not from the peer
        // entry.
        if (highlightIndex == modifiedPosition) {
            // Yes, it is highlight.
            nameTextView.setText(fragment.stockInfo.symbol.toString());
        } else {
            nameTextView.setText(peerEntry.stockInfo.symbol.toString());
        }

        // Percentage types use the percentage formatter; other types show a number with two
        // decimal places.
        if (peerType.isPercentage) {
            valueTextView.setText(
                    PortfolioUtils.formatPercentage(peerEntry.value, false, true)
            );
        } else {
            valueTextView.setText(
                    PortfolioUtils.formatNumber(DecimalPlace.Two, peerEntry.value, false)
            );
        }

        barChart.barRatio = ratio;
        barChart.highlighted = isHighlighted;

        // A bar grows from zero only the first time its position is bound while collapsed, and the
        // BarAnimator post is delayed by the short animation time. Expanded mode and repeat binds
        // draw the full bar at once.
        if (animatedPositions.contains(modifiedPosition)) {
            barChart.setBarWidthScale(1.0f);
        } else if (collapsed) {
            animatedPositions.add(modifiedPosition);
            final int fadeDelay = barChart.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
            barChart.setBarWidthScale(0.0f);
            barChart.postDelayed(new BarAnimator(barChart), fadeDelay);
        } else {
            barChart.setBarWidthScale(1.0f);
        }

        // Captured so the click handler can tell whether this row shows the current stock; tapping
        // that row does nothing.
        final int rank = modifiedPosition;

        itemCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (highlightIndex == rank) {
                    // The highlighted entry is the stock already being shown.
                    return;
                }

                final StockInfo peerStockInfo = peerEntry.stockInfo;
                final Fragment peerFragment = fragment;
                // The detail screen opens on the Info tab for the peer's country, and the current
                // chart period is passed along. onActivityResult restores that period under
                // request code 37.
                final JStockOptions options = JStockApplication.instance.options;
                options.setSelectedDetailedStockType(
                        CountryUtils.findCountryByCode(peerStockInfo.code),
                        DetailedStockFragmentActivity.Type.Info
                );
                final Period historySummaryChartPeriod = options.getHistorySummaryChartPeriod();
                final Intent intent = new Intent(peerFragment.requireActivity(), DetailedStockFragmentActivity.class);
                intent.putExtra("INTENT_EXTRA_STOCK_INFO", peerStockInfo);
                intent.putExtra("INTENT_EXTRA_OLD_HISTORY_SUMMARY_CHART_PERIOD", (Parcelable) historySummaryChartPeriod);
                peerFragment.startActivityForResult(intent, 37);
            }
        });
    }

    /**
     * The row holder hides the header and footer cards of the shared layout and caches the row
     * views that onBindItemViewHolder fills.
     */
    public static final class BarHolder extends RecyclerView.ViewHolder {
        public final View itemCard;
        public final TextView positionText;
        public final TextView nameText;
        public final TextView valueText;
        public final SingleHorizontalBarChart barChart;

        public BarHolder(View view) {
            super(view);

            final View headerView = view.findViewById(R.id.header_card_view);
            final View footerView = view.findViewById(R.id.footer_card_view);
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);

            this.itemCard = view.findViewById(R.id.item_card_view);
            this.positionText = (TextView)view.findViewById(R.id.position_text_view);
            this.nameText = (TextView)view.findViewById(R.id.name_text_view);
            this.valueText = (TextView)view.findViewById(R.id.value_text_view);
            this.barChart = (SingleHorizontalBarChart)view.findViewById(R.id.single_horizontal_bar_chart);

            GuiUtils.setTypefaceRecursive(this.positionText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(this.nameText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.valueText, GuiUtils.robotoLight);
        }
    }

}
