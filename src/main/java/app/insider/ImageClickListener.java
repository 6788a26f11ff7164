/*
 * Opens the full-size image screen for an insider's name when its thumbnail is tapped. The name is
 * turned into an image URL and passed in the IMAGE_URL extra, and the tap is then logged as an
 * analytics event.
 */
package app.insider;

import android.content.Intent;
import android.os.Bundle;

import network.NetworkUtils;

import org.ixraro.jstock.gui.ImageViewFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;

public final class ImageClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;
    private final String name;

    public ImageClickListener(android.content.Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public final void onClick(android.view.View view) {
        Intent intent = new Intent(context, ImageViewFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_URL", NetworkUtils.toImageUrl(name));
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The event is logged only after startActivity returns without throwing.
        GuiUtils.logAnalyticsEvent( "InsiderSection",  "image", name);
    }
}
