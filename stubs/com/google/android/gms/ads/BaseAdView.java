// Stand-in for AdMob's com.google.android.gms.ads.BaseAdView (not served by any registry). No ad
// is ever fetched: loadAd shows a plain placeholder of the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Loads nothing: the banner's place gets a plain grey placeholder. */
    public void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        removeAllViews();
        final View placeholder = new View(getContext());
        placeholder.setBackgroundColor(Color.LTGRAY);
        final AdSize size = adSize != null ? adSize : AdSize.BANNER;
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, size.getHeightInPixels(getContext())));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
