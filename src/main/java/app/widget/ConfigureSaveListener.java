/*
 * Handles the save button on the watchlist widget configuration screen. If the fragment returns a
 * configuration, it is saved under the activity's widget id, the widget's views are rebound, and
 * the activity finishes with a result carrying that id. A missing fragment or configuration only
 * finishes the activity. The analytics event is logged in every case.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.widget.AppWidgetConfigureFragmentActivity;
import org.ixraro.jstock.gui.widget.JStockAppWidgetProvider;

public final class ConfigureSaveListener implements View.OnClickListener {

    public final AppWidgetConfigureFragmentActivity activity;

    public ConfigureSaveListener(AppWidgetConfigureFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.fragment == null) {
            this.activity.finish();
        } else {
            AppWidgetConfigureFragmentActivity.Configure configure = this.activity.fragment.getConfigure();
            if (configure == null) {
                this.activity.finish();
            } else {
                AppWidgetConfigureFragmentActivity.saveConfigure(this.activity, this.activity.appWidgetId, configure);
                JStockAppWidgetProvider.bindViews(this.activity, AppWidgetManager.getInstance(this.activity), this.activity.appWidgetId, true);
                final Intent intent = new Intent();
                intent.putExtra("appWidgetId", this.activity.appWidgetId);
                // -1 is Activity.RESULT_OK; the widget host needs it with the widget id to keep
                // the widget once configuration ends.
                this.activity.setResult(-1, intent);
                this.activity.finish();
            }
        }

        GuiUtils.logAnalyticsEvent("AppWidgetConfigureFragmentActivity", "button", "save");
    }
}
