/*
 * Opens a web search for the summary's symbol in a custom tab and logs the tap. The context is
 * taken from the section's fragment at tap time, so it is null if that fragment is no longer
 * attached.
 */
package app.insider;

import android.content.Context;

import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;

public final class SummarySearchClickListener implements android.view.View.OnClickListener {
    private final InsiderSummarySection summarySection;
    private final String symbol;

    public SummarySearchClickListener(InsiderSummarySection summarySection, String symbol) {
        this.summarySection = summarySection;
        this.symbol = symbol;
    }

    @Override
    public final void onClick(android.view.View view) {
        Context context = summarySection.fragment.getActivity();
        String url = NetworkUtils.toSearchUrl(symbol);
        GuiUtils.openCustomTab(context, url);
        GuiUtils.logAnalyticsEvent( "InsiderSummarySection", "search", symbol);
    }
}
