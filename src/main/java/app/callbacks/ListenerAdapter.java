/*
 * Adapts one stored target to several callback interfaces, and each method casts that target to
 * the class it expects. The methods handle a notification-permission result for a preference
 * screen, queue analytics listeners while registration is still pending, and start an
 * authorization resolution for a cloud save. They also run a worker, record dropped events read
 * from a cursor, and map a sign-in failure to a credential error code. Pairing a method with the
 * wrong target class fails the cast.
 */
package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.database.Cursor;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.snackbar.Snackbar;

import analytics.AnalyticsHolder;

import app.cloud.DriveBackupManager;

import app.cloudfiles.SaveToCloudTaskFragment;

import config.Config;

import listeners.AnalyticsListener;
import listeners.ListenerRegistrar;
import listeners.PendingRegistrar;

import metrics.ClientMetrics;

import persistence.CodeRegistry;

import promo.CountryKeyAdapter;

import retry.RetryPolicy;

import runtime.Intrinsics;

import app.settings.JStockPreferenceFragment;

import synchronization.RequestHandler;

import tasks.Continuation;

import workers.TaskWorker;

import org.ixraro.jstock.gui.R;

import java.util.HashMap;

public final class ListenerAdapter implements Continuation, RequestHandler.Listener, CodeRegistry.Listener, ListenerRegistrar, DriveBackupManager.AuthorizationListener, ActivityResultCallback {
    /**
     * Untyped; its real class depends on which interface method the adapter is used through.
     */
    public final Object target;

    public ListenerAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object obj) {
        JStockPreferenceFragment jStockPreferenceFragment = (JStockPreferenceFragment) this.target;
        Boolean bool = (Boolean) obj;
        HashMap hashMap = JStockPreferenceFragment.newsSourceLabels;
        // A granted permission turns the background stock alert preference on through K(true).
        if (bool.booleanValue()) {
            jStockPreferenceFragment.backgroundStockAlertPref.K(true);
        } else if (!jStockPreferenceFragment.hasPermission("android.permission.POST_NOTIFICATIONS")) {
            String string = jStockPreferenceFragment.getString(R.string.grant_post_notifications_permission_to_background_stock_alert);
            CountryKeyAdapter countryKeyAdapter = new CountryKeyAdapter(2, jStockPreferenceFragment);
            View rootView = jStockPreferenceFragment.rootView;
            if (rootView != null) {
                Snackbar snackbar = Snackbar.h(rootView, string);
                snackbar.j(jStockPreferenceFragment.snackbarActionColor);
                snackbar.i(R.string.permissions, countryKeyAdapter);
                snackbar.k();
            }
        }
    }

    @Override
    public final void register(AnalyticsListener analyticsListener) {
        AnalyticsHolder analyticsHolder = (AnalyticsHolder) this.target;
        synchronized (analyticsHolder) {
            // While the registrar is still the pending kind, the listener is also queued, so
            // DelegatingHandler2 can replay it into the real registrar. The lock is the one
            // DelegatingHandler2 takes for that swap.
            if (analyticsHolder.registrar instanceof PendingRegistrar) {
                analyticsHolder.pendingListeners.add(analyticsListener);
            }
            analyticsHolder.registrar.register(analyticsListener);
        }
    }

    @Override
    public final void onAuthorized(AuthorizationResult authorizationResult) {
        SaveToCloudTaskFragment saveToCloudTaskFragment = (SaveToCloudTaskFragment) this.target;
        int flagNone = SaveToCloudTaskFragment.FLAG_NONE;
        // A resolution is started only when the result has one and carries a pending intent, using
        // request code 2. A send failure is only logged, and a null result does nothing.
        if (authorizationResult != null && authorizationResult.hasResolution()) {
            PendingIntent pendingIntent = authorizationResult.getPendingIntent();
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                try {
                    saveToCloudTaskFragment.G0(intentSender, 2, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("SaveToCloudTaskFragment", "", e);
                }
            }
        }
    }

    @Override
    public final Object call() {
        ((TaskWorker) this.target).worker.run();
        return null;
    }

    @Override
    public final Object apply(Object obj) {
        CodeRegistry codeRegistry = (CodeRegistry) this.target;
        Cursor cursor = (Cursor) obj;
        Config config = CodeRegistry.CONFIG;
        // Each cursor row is recorded as a drop for MAX_RETRIES_REACHED, with column 0 as the int
        // and column 1 as the string. An empty cursor records nothing.
        while (cursor.moveToNext()) {
            codeRegistry.recordDrop(cursor.getInt(0), ClientMetrics.Reason.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final void onFailure(Exception exc) {
        HiddenActivity this$0 = (HiddenActivity) this.target;
        int q = HiddenActivity.q;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(exc, "e");
        String string = "GET_NO_CREDENTIALS";
        // The error code defaults to GET_NO_CREDENTIALS and becomes GET_INTERRUPTED only for an
        // ApiException whose status code is in RETRYABLE_CODES.
        if (exc instanceof ApiException) {
            if (RetryPolicy.RETRYABLE_CODES.contains(((ApiException) exc).e.getStatusCode())) {
                string = "GET_INTERRUPTED";
            }
        }
        ResultReceiver resultReceiver = this$0.e;
        Intrinsics.checkNotNull(resultReceiver);
        this$0.a(resultReceiver, string, "During begin sign in, failure response from one tap: " + exc.getMessage());
    }
}
