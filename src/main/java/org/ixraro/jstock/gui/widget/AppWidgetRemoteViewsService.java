/*
 * Supplies an AppWidgetRemoteViewsFactory per request, built from the application context and
 * intent, and targets API level 11 with lint's API check silenced.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

@SuppressLint("NewApi")
@TargetApi(11)
public class AppWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new AppWidgetRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
