package app.promo;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.billing.ShopDialogFragmentActivity;

/**
 * The prompt a locked premium feature shows: it names the feature and leads to the shop, with
 * the shops that unlock it, or to the feature's demo where one exists.
 */
public final class PremiumPrompt {

    /** Shop row selected first: the one after Premium, the best deal or the feature's own item. */
    public static final int SHOP_POSITION = 1;

    public static AlertDialog showPremiumPrompt(final Activity activity, final Feature feature) {
        final Shop featureShop = feature.shops[feature.shops.length - 1];
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.premium_feature_title);
        builder.setMessage(activity.getString(R.string.premium_feature_message_template, ShopFeatures.getShopTitle(activity, featureShop)));
        builder.setPositiveButton(R.string.premium_feature_shop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GuiUtils.logAnalyticsEvent("PremiumPrompt", "shop", feature.name());
                ShopDialogFragmentActivity.startShopDialog(activity, new ArrayList<>(Arrays.asList(feature.shops)), SHOP_POSITION);
            }
        });
        if (hasDemo(feature)) {
            builder.setNeutralButton(R.string.premium_feature_demo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GuiUtils.logAnalyticsEvent("PremiumPrompt", "demo", feature.name());
                    ShopFeatures.showDemoForFeature(activity, feature);
                }
            });
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        GuiUtils.logAnalyticsEvent("PremiumPrompt", "show", feature.name());
        return builder.show();
    }

    /** Only the chart features come with a demo. */
    public static boolean hasDemo(Feature feature) {
        switch (feature) {
            case BuySummaryChart:
            case SellSummaryChart:
            case DividendChart:
            case ZoomableChart:
                return true;
            default:
                return false;
        }
    }
}
