/*
 * Handles the save button on the buy-portfolio widget configuration screen. When the activity has
 * a fragment that builds a configuration, it saves it under the activity's widget id, rebinds that
 * widget's views and finishes with a result carrying the id. With no fragment or no configuration
 * it just finishes. The analytics event is logged on every path.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.widget.AppWidgetBuyPortfolioConfigureFragmentActivity;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;

public final class BuyPortfolioSaveListener implements View.OnClickListener {

    public final AppWidgetBuyPortfolioConfigureFragmentActivity activity;

    public BuyPortfolioSaveListener(AppWidgetBuyPortfolioConfigureFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.fragment == null) {
            this.activity.finish();
        } else {
            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = this.activity.fragment.buildConfigure();
            if (configure == null) {
                this.activity.finish();
            } else {
                AppWidgetBuyPortfolioConfigureFragmentActivity.saveConfigure(this.activity, this.activity.appWidgetId, configure);
                JStockAppWidgetBuyPortfolioProvider.bindWidgetViews(this.activity, AppWidgetManager.getInstance(this.activity), this.activity.appWidgetId, true);
                final Intent intent = new Intent();
                intent.putExtra("appWidgetId", this.activity.appWidgetId);
                // -1 is Activity.RESULT_OK; a configuration activity has to return it together
                // with the widget id for the host to keep the new widget.
                this.activity.setResult(-1, intent);
                this.activity.finish();
            }
        }

        GuiUtils.logAnalyticsEvent("AppWidgetBuyPortfolioConfigureFragmentActivity", "button", "save");
    }
}
