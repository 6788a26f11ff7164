/*
 * Binds one row that holds a period spinner and three state panels for the income statement. The
 * spinner lists up to four of the fragment's statement lines and preselects the one matching
 * fragment.fiscalPeriod. A PeriodSpinnerListener handles later picks. The state field decides
 * which panel shows, and a tap on the failed panel calls fragment.retryLoad.
 */
package app.income;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import fundamentals.FundamentalsResponse;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ThemedArrayAdapter;

/**
 * The income statement section for the Financial template: the period spinner and the
 * loading/failed/loaded panels, in the income statement item layout.
 */
public final class FinancialAdapter extends Section {

    /** Starts as LOADING, like IncomeStatementAdapter. */
    public Section.State state = Section.State.LOADING;
    /**
     * On each bind this supplies the statement lines, the chosen fiscal period and the retry
     * action.
     */
    @NonNull public final IncomeStatementFragment fragment;

    public FinancialAdapter(@NonNull IncomeStatementFragment fragment) {
        super(new SectionParameters(new SectionParameters.Builder(R.layout.industrial_income_statement_item_section)));
        this.fragment = fragment;
    }

    /**
     * Caches the row's views, which are looked up once per inflated row.
     */
    public final class Holder extends RecyclerView.ViewHolder {
        // The section that made this holder, for the holder's listeners.
        public final FinancialAdapter adapter = FinancialAdapter.this;
        /** A period choice not yet applied; PeriodSpinnerListener clears it on a change. */
        public String pending = null;
        public final View loadingView;
        public final View loadedView;
        public final View failedView;
        public final Spinner periodSpinner;

        public Holder(View rootView) {
            super(rootView);
            loadingView = rootView.findViewById(R.id.content_loading);
            loadedView = rootView.findViewById(R.id.content_loaded);
            failedView = rootView.findViewById(R.id.content_failed);
            periodSpinner = rootView.findViewById(R.id.period_spinner);
        }
    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder0, int position) {
        final Holder holder = (Holder) holder0;
        // A null statement and a null or empty lines list both hide the spinner, and the state
        // panels below are still set either way.
        final List<FundamentalsResponse.Item> items = fragment.statement == null ? null : fragment.statement.lines;
        if (items == null || items.isEmpty()) {
            holder.periodSpinner.setVisibility(View.GONE);
        } else {
            holder.periodSpinner.setVisibility(View.VISIBLE);
            // At most the first four periods, as in IncomeStatementAdapter.
            final List<FundamentalsResponse.Item> periods = new ArrayList<>(items.subList(0, Math.min(4, items.size())));
            // The spinner adapter works on the copied periods list made above, so it does not
            // share the fragment's lines list.
            final var itemAdapter = new ThemedArrayAdapter<>(holder.periodSpinner.getContext(), R.layout.bar_chart_composite_view_simple_spinner_item, periods);
            itemAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            holder.periodSpinner.setAdapter(itemAdapter);
            // Preselects the period whose toString equals fragment.fiscalPeriod, else the first.
            // With four periods and a match at the third, index 2 is selected; with no match,
            // index 0 is selected.
            int selectedIndex = 0;
            for (int i = 0; i < periods.size(); i++) {
                if (periods.get(i).toString().equals(fragment.fiscalPeriod)) {
                    selectedIndex = i;
                    break;
                }
            }
            holder.periodSpinner.setSelection(selectedIndex);
            // The listener gets the chosen start index and the full untrimmed items list, not the
            // four-period copy.
            holder.periodSpinner.setOnItemSelectedListener(new PeriodSpinnerListener(holder, selectedIndex, items));
        }
        // Exactly one of the three panels is visible for each of LOADING, FAILED and LOADED.
        holder.loadingView.setVisibility(state == Section.State.LOADING ? View.VISIBLE : View.GONE);
        holder.failedView.setVisibility(state == Section.State.FAILED ? View.VISIBLE : View.GONE);
        holder.loadedView.setVisibility(state == Section.State.LOADED ? View.VISIBLE : View.GONE);
        // The click listener is set on every bind, but a disabled view takes no clicks, so retry
        // only fires in the FAILED state.
        holder.failedView.setEnabled(state == Section.State.FAILED);
        holder.failedView.setOnClickListener(v -> fragment.retryLoad());
    }
}
