/*
 * Handles the save button on the index widget configuration screen. It builds an IndexConfigure
 * from the fragment's dark-theme check box, then writes it as JSON into private shared preferences
 * under a key derived from the widget id while holding the activity class's write lock. After that
 * it binds the widget's actions, schedules the provider's alarm and finishes with a result
 * carrying the id. A missing fragment or check box finishes without saving anything, and the
 * analytics event is logged on every path.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;

import java.util.concurrent.locks.Lock;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.widget.AppWidgetIndexConfigureFragmentActivity;
import org.ixraro.jstock.gui.widget.JStockAppWidgetIndexProvider;

public final class IndexConfigureSaveListener implements View.OnClickListener {

    public final AppWidgetIndexConfigureFragmentActivity activity;

    public IndexConfigureSaveListener(AppWidgetIndexConfigureFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.fragment == null) {
            this.activity.finish();
        } else {
            // The check box is the only input. When it does not exist there is no configuration to
            // build, so nothing is written.
            CompoundButton checkBox = this.activity.fragment.darkThemeCheckBox;
            AppWidgetIndexConfigureFragmentActivity.IndexConfigure configure;
            if (checkBox == null) {
                configure = null;
            } else {
                boolean checked = checkBox.isChecked();
                configure = new AppWidgetIndexConfigureFragmentActivity.IndexConfigure(checked);
            }
            if (configure == null) {
                this.activity.finish();
            } else {
                int appWidgetId = this.activity.appWidgetId;
                // Held while writing, so holders of the read lock never see this edit
                // partway through.
                Lock lock = AppWidgetIndexConfigureFragmentActivity.writeLock;
                lock.lock();
                try {
                    // Persist the configuration as JSON, keyed by widget id.
                    SharedPreferences.Editor editor = this.activity.getSharedPreferences("org.ixraro.jstock.gui.widget.AppWidgetIndexConfigureFragmentActivity",
                            0).edit();
                    String json = new Gson().toJson(configure);
                    // For example, widget id 42 is stored under "prefix_42", so each widget has
                    // its own entry and a later save for the same widget replaces it.
                    editor.putString("prefix_" + appWidgetId, json);
                    // commit writes synchronously, so the value is already stored when the lock is
                    // released and before the widget is bound below.
                    editor.commit();
                } finally {
                    lock.unlock();
                }
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.activity);
                JStockAppWidgetIndexProvider.bindWidgetActions(this.activity.appWidgetId, appWidgetManager, this.activity);
                JStockAppWidgetIndexProvider.scheduleAlarm(this.activity);
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", this.activity.appWidgetId);
                // -1 is Activity.RESULT_OK, returned with the widget id so the host keeps the
                // configured widget.
                this.activity.setResult(-1, intent);
                this.activity.finish();
            }
        }

        GuiUtils.logAnalyticsEvent("AppWidgetIndexConfigureFragmentActivity", "button", "save");
    }
}
