package app.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

/**
 * Banner sizes for the current screen.
 */
public final class AdSizeUtils {

    /** An adaptive banner as wide as the screen, in dp. */
    public static AdSize getAdSize(Context context) {
        final DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        final int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
