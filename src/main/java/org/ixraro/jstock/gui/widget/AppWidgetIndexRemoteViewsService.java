/*
 * Supplies an IndexRemoteViewsFactory per request; the annotations mark it for API level 11, where
 * RemoteViewsService appeared, and silence lint's API check.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

@SuppressLint("NewApi")
@TargetApi(11)
public class AppWidgetIndexRemoteViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new IndexRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
