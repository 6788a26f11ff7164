/*
 * Renders a single-row section whose loading, loaded and failed panels follow the public loadState
 * field, which the fragment sets before the section is rebound. Binding reads that state once and
 * shows exactly one panel. Only in the FAILED state does binding attach a RetryClickListener for
 * the fragment and a ScaleTouchListener on the retry text to the failed panel.
 */
package app.income;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;

/**
 * The balance sheet section for the Industrial template. It shows the loading, failed and loaded
 * panels as loadState says; a tap on the failed panel asks the fragment to retry.
 */
public final class BalanceSheetIndustrialSection extends Section {

    /** Set by the fragment before each refresh, like BalanceSheetSection.loadState. */
    public Section.State loadState = Section.State.LOADING;
    public final BalanceSheetFragment fragment;

    public BalanceSheetIndustrialSection(final BalanceSheetFragment fragment) {
        // Every row uses the financial_balance_sheet_item_section layout, and no header or footer
        // layout is given to the builder.
        super(new SectionParameters(new SectionParameters.Builder(R.layout.financial_balance_sheet_item_section)));
        this.fragment = fragment;
    }

    public final class Holder extends RecyclerView.ViewHolder {
        public final View loadingContainer;
        public final View loadedContainer;
        public final View failedContainer;
        public final View retryView;

        public Holder(View view) {
            super(view);
            loadingContainer = view.findViewById(R.id.content_loading);
            loadedContainer = view.findViewById(R.id.content_loaded);
            failedContainer = view.findViewById(R.id.content_failed);
            retryView = view.findViewById(R.id.tap_to_retry_text_view);
        }
    }

    @Override
    public int getContentItemsTotal() {
        // The section holds exactly one content row, whatever loadState is.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Holder holder = (Holder) viewHolder;
        // The state is read into a local once, so all three visibility calls below agree on the
        // same value.
        final Section.State state = loadState;
        holder.loadingContainer.setVisibility(state == Section.State.LOADING ? View.VISIBLE : View.GONE);
        holder.loadedContainer.setVisibility(state == Section.State.LOADED ? View.VISIBLE : View.GONE);
        holder.failedContainer.setVisibility(state == Section.State.FAILED ? View.VISIBLE : View.GONE);
        // Listeners are attached only when the state is FAILED. A holder bound earlier as FAILED
        // keeps them, but its failed panel is then GONE.
        if (state == Section.State.FAILED) {
            holder.failedContainer.setOnClickListener(new RetryClickListener(fragment));
            holder.failedContainer.setOnTouchListener(new ScaleTouchListener(holder.retryView));
        }
    }
}
