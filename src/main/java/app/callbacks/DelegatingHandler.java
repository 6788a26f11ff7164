/*
 * Routes asynchronous results to one held target. Billing results are forwarded unchanged. A
 * permission result either opens stock alerts or shows a snackbar. A finished report task deletes
 * its local file. A provider gets a rollouts subscriber registered. A success value is passed to a
 * function. Each method casts the single target field to its own expected type, so an instance
 * serves only the callback that matches what it was constructed with.
 */
package app.callbacks;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.widget.l0_2;
import androidx.credentials.playservices.HiddenActivity;

import com.android.billingclient.api.s_2;
import com.google.android.material.snackbar.Snackbar;

import i8.b_2;

import java.io.File;
import java.util.List;

import org.ixraro.jstock.gui.DelegatingClickListener;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.R;

import r7.g0_2;

public final class DelegatingHandler implements j5.f_2, i8.a_2.a_3, j5.a_2, s_2, androidx.activity.result.a_2 {
    public final Object target;

    public DelegatingHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void a(com.android.billingclient.api.j_2 billingResult, List list) {
        ((s_2) this.target).a(billingResult, list);
    }

    @Override
    public final void b(Object obj) {
        JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity) this.target;
        Boolean bool = (Boolean) obj;
        int i = JStockFragmentActivity.DEFAULT_CODE;
        // True opens stock alerts directly. On false, the snackbar prompt is considered only when
        // l0_2.g returns false for the activity, and otherwise nothing happens.
        if (bool.booleanValue()) {
            jStockFragmentActivity.onStockAlertClicked();
        } else if (!l0_2.g(jStockFragmentActivity)) {
            String string = jStockFragmentActivity.getString(R.string.grant_post_notifications_permission_to_stock_alert);
            DelegatingClickListener delegatingClickListener = new DelegatingClickListener(0, jStockFragmentActivity);
            FrameLayout frameLayout = jStockFragmentActivity.contentFrame;
            // When the content frame is null, no snackbar is shown and the denial passes without
            // any visible message.
            if (frameLayout != null) {
                Snackbar snackbar = Snackbar.h(frameLayout, string);
                snackbar.j(jStockFragmentActivity.snackbarActionTextColor);
                snackbar.i(R.string.permissions, delegatingClickListener);
                snackbar.k();
            }
        }
    }

    @Override
    public final Object d(j5.i_2 task) {
        boolean enqueued;
        if (task.n()) {
            g0_2 report = (g0_2) task.j();
            o7.f_2 logger = o7.f_2.a;
            logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c());
            File file = report.b();
            // The file is deleted only after the task succeeded. A failed delete is just logged,
            // and the method still returns true.
            if (file.delete()) {
                logger.b("Deleted report file: " + file.getPath());
            } else {
                logger.d("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            enqueued = true;
        } else {
            // The failure cause comes from task.i(). Returning false lets the caller see that the
            // report was not enqueued, and the file is left in place.
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.i());
            enqueued = false;
        }
        return Boolean.valueOf(enqueued);
    }

    @Override
    public final void g(b_2 provider) {
        o7.d_2 subscriber = (o7.d_2) this.target;
        ((t8.a_2) provider.get()).a(subscriber);
        // Level 3 equals Log.DEBUG, so this message is written only when debug logging is enabled
        // for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        oa.l_2 function = (oa.l_2) this.target;
        int i = HiddenActivity.q;
        function.p(obj);
    }
}
