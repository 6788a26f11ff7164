/*
 * Opens a web search for an insider's name in a custom tab when the name row is tapped, then logs
 * the tap with the name as its value.
 */
package app.insider;

import network.NetworkUtils;

public final class SearchClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;
    private final String name;

    public SearchClickListener(android.content.Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public final void onClick(android.view.View view) {
        String url = NetworkUtils.toSearchUrl(name);
        org.ixraro.jstock.gui.GuiUtils.openCustomTab(context, url);
        org.ixraro.jstock.gui.GuiUtils.logAnalyticsEvent( "InsiderSection", "search", name);
    }
}
