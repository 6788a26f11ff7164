/*
 * Opens one private preferences store for app-rating state when the class first loads, using the
 * application instance as context.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRaterPreferences {
    public static final SharedPreferences preferences;
    static {
        final Context context = JStockApplication.instance;
        preferences = context.getSharedPreferences("SHARED_PREFERENCES_APP_RATER", Context.MODE_PRIVATE);
    }
}
