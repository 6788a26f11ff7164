// Stand-in for AdMob's com.google.android.gms.ads.AdView (not served by any registry).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
