/*
 * Opens a transaction's filing URL in a custom tab when its card is tapped. It then logs the name
 * it was given under the sec action of the InsiderSection category.
 */
package app.insider;

public final class SectionSearchClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;
    private final String url;
    private final String companyName;

    public SectionSearchClickListener(android.content.Context context, String url, String companyName) {
        this.context = context;
        this.url = url;
        this.companyName = companyName;
    }

    @Override
    public final void onClick(android.view.View view) {
        org.ixraro.jstock.gui.GuiUtils.openCustomTab(context, url);
        org.ixraro.jstock.gui.GuiUtils.logAnalyticsEvent( "InsiderSection", "sec", companyName);
    }
}
