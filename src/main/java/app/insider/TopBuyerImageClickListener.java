/*
 * Holds the context and symbol passed at construction and uses both on every click.
 */
package app.insider;

import android.content.Intent;
import android.os.Bundle;

import network.NetworkUtils;

import org.ixraro.jstock.gui.ImageViewFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * Opens ImageViewFragmentActivity with the top buyer's image URL in the "IMAGE_URL" extra and
 * logs an "InsiderSummarySection" "image" event.
 */
public final class TopBuyerImageClickListener implements android.view.View.OnClickListener {
    /**
     * Used both as the intent's origin and to start the activity. The intent gets no new-task
     * flag.
     */
    private final android.content.Context context;
    private final String symbol;

    public TopBuyerImageClickListener(android.content.Context context, String symbol) {
        this.context = context;
        this.symbol = symbol;
    }

    @Override
    public final void onClick(android.view.View view) {
        Intent intent = new Intent(context, ImageViewFragmentActivity.class);
        Bundle bundle = new Bundle();
        // The URL comes from NetworkUtils for the symbol and travels as a string extra in the
        // bundle.
        bundle.putString("IMAGE_URL", NetworkUtils.toImageUrl(symbol));
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The event is logged after startActivity, so a start that throws skips the event.
        GuiUtils.logAnalyticsEvent( "InsiderSummarySection", "image", symbol);
    }
}
