/*
 * Reacts to a new period in the summary's spinner. It saves the chosen period in the application
 * options, clears the holder's cached summary and chart, and asks the section's listener to
 * refresh the section.
 */
package app.insider;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.insider.Period;

public final class PeriodSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    private final InsiderSummarySection.SummaryViewHolder summaryCallbacks;

    public PeriodSelectedListener(InsiderSummarySection.SummaryViewHolder summaryCallbacks) {
        this.summaryCallbacks = summaryCallbacks;
    }

    @Override
    public final void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // A spinner also reports its initial or restored selection. When the position matches the
        // holder's current index, the call does nothing.
        if (summaryCallbacks.getSelectedPeriodIndex() == position) {
            return;
        }
        InsiderSummarySection section = summaryCallbacks.section;

        Period period = (Period) section.periods.get(position);
        org.ixraro.jstock.gui.JStockApplication.instance.options.setInsiderSummaryChartPeriod(period);

        // Clear the cached summary and chart of the previous period
        summaryCallbacks.summary = null;
        summaryCallbacks.chart = null;

        section.listener.refreshSection(section);
    }

    @Override
    public final void onNothingSelected(android.widget.AdapterView<?> parent) {
    }
}
