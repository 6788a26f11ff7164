/*
 * Opens a full-screen image view when a view is clicked: each click builds an Intent for
 * ImageViewFragmentActivity, starts it from the stored context and records an analytics event.
 */
package app.insider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.ImageViewFragmentActivity;

import network.NetworkUtils;

/**
 * OnClickListener to show Insider full image.
 */
public final class InsiderImageClickListener implements View.OnClickListener {
    public final Context context;
    public final String imageUrl;

    public InsiderImageClickListener(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(context, ImageViewFragmentActivity.class);
        final Bundle extras = new Bundle();
        final String imageUrl = this.imageUrl;
        // The activity receives the URL after NetworkUtils.toImageUrl conversion under the
        // "IMAGE_URL" key, while the analytics event below logs the raw stored value.
        extras.putString("IMAGE_URL", NetworkUtils.toImageUrl(imageUrl));
        intent.putExtras(extras);

        context.startActivity(intent);

        GuiUtils.logAnalyticsEvent("InsiderSummarySection", "image", imageUrl);
    }
}
