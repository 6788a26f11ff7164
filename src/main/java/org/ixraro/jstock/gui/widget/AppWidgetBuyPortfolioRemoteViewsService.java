/*
 * Hands the widget host a BuyPortfolioRemoteViewsFactory built from the application context and
 * the request's intent.
 */
package org.ixraro.jstock.gui.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class AppWidgetBuyPortfolioRemoteViewsService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BuyPortfolioRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
