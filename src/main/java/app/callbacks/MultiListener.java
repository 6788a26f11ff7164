/*
 * Acts as one of several callbacks, depending on the interface it is called through. A cursor
 * function marks stored events as too old. A permission result refreshes the news list and may
 * prompt for permission. A preference click drives the consent-form flow. A continuation copies a
 * task outcome into a completion source. onSuccess switches on classId. Only onSuccess reads
 * classId; every other method casts the shared target directly. The consent flow reports to a
 * ResultMapListener, either through runnables posted on k0_2.a or by showing the form, and it logs
 * the analytics event on every path.
 */
package app.callbacks;

import android.database.Cursor;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;
import androidx.fragment.app.t_2;
import androidx.preference.Preference;

import app.listeners.SnackbarActionListener;
import app.news.NewsFragment;
import app.settings.JStockPreferenceFragment;
import app.settings.ResultMapListener;

import com.android.billingclient.api.c0_2;
import com.google.android.gms.internal.ads.de_2;
import com.google.android.gms.internal.ads.kd0;
import com.google.android.gms.internal.ads.ph2;
import com.google.android.gms.internal.ads.ys;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.h0_2;

import e4.v_2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import q3.u_2;

import r7.r0_2;

import z4.h1_2;
import z4.k0_2;
import z4.l1_2;
import z4.w_2;

public final class MultiListener implements j5.f_2, u_2.a_2, j5.a_2, androidx.activity.result.a_2, Preference.c_2 {
    /**
     * Only onSuccess reads this. 0 forwards the value to a function. Any other value treats the
     * target as FirebaseMessaging.
     */
    public final int classId;

    public final Object target;

    public MultiListener(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        u_2 eventStore = (u_2) this.target;
        Cursor cursor = (Cursor) obj;
        g3.c_2 encoding = u_2.y;
        // Each row supplies column 0 as an int id and column 1 as a string, and both go to the
        // event store with MESSAGE_TOO_OLD. An empty cursor does nothing, and the result is always
        // null.
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);
            eventStore.f(i, m3.c_2.a_2.MESSAGE_TOO_OLD, string);
        }
        return null;
    }

    @Override
    public final void b(Object obj) {
        NewsFragment newsFragment = (NewsFragment) this.target;
        Boolean bool = (Boolean) obj;
        int i = NewsFragment.INITIAL_LOADER_ID;
        // When the permission is granted, news items are enabled before the adapter refresh. When
        // it is denied, the adapter is still refreshed, with the items left unchanged.
        if (bool.booleanValue()) {
            newsFragment.newsItems.enable();
            newsFragment.adapter.update(newsFragment.newsItems);
            return;
        }
        newsFragment.adapter.update(newsFragment.newsItems);
        // If E0 returns true, the method ends without a prompt. Otherwise the snackbar is shown
        // only when the host activity is a DetailedStockFragmentActivity.
        if (newsFragment.E0("android.permission.POST_NOTIFICATIONS")) {
            return;
        }
        t_2 activity = newsFragment.K();
        if (activity instanceof DetailedStockFragmentActivity) {
            DetailedStockFragmentActivity detailedStockFragmentActivity = (DetailedStockFragmentActivity) activity;
            String message = detailedStockFragmentActivity.getString(R.string.grant_post_notifications_permission_to_news_alert);
            SnackbarActionListener actionListener = new SnackbarActionListener(1, activity);
            Snackbar snackbar = Snackbar.h(detailedStockFragmentActivity.rootView, message);
            snackbar.j(detailedStockFragmentActivity.snackbarActionTextColor);
            snackbar.i(R.string.permissions, actionListener);
            snackbar.k();
        }
    }

    @Override
    public final void c(Preference preference) {
        JStockPreferenceFragment jStockPreferenceFragment = (JStockPreferenceFragment) this.target;
        HashMap map = JStockPreferenceFragment.preferenceMap;
        t_2 activity = jStockPreferenceFragment.K();
        ResultMapListener resultMapListener = new ResultMapListener();
        z4.q_2 formLoader = w_2.a(activity).c();
        k0_2.a();
        h1_2 consentInformation = w_2.a(activity).b();
        // Without consent information, the listener gets a posted ys result and control falls
        // through to the analytics log at the end.
        if (consentInformation == null) {
            k0_2.a.post(new ys(12, resultMapListener));
        } else if (consentInformation.c.c.get() == null && consentInformation.b() != 2) {
            k0_2.a.post(new w3.t_2(11, resultMapListener));
            if (consentInformation.d()) {
                boolean retryInProgress;
                // Flag g is read under lock e. c(true) is called before the load is queued on
                // executor requestLoader.c, with separate success and failure callbacks.
                synchronized (consentInformation.e) {
                    retryInProgress = consentInformation.g;
                }
                if (!retryInProgress) {
                    consentInformation.c(true);
                    s4.a_2 consentHandler = consentInformation.h;
                    kd0 successCallback = new kd0(15, consentInformation);
                    v3.a_2 failureCallback = new v3.a_2(18, consentInformation);
                    l1_2 requestLoader = consentInformation.b;
                    requestLoader.c.execute(new ph2(requestLoader, activity, consentHandler, successCallback, failureCallback, 1));
                    GuiUtils.logAnalyticsEvent("JStockPreferenceFragment", "launch", "eu_user_consent_policy");
                    // Returning here keeps the analytics event from being logged a second time at
                    // the end of the method.
                    return;
                }
            }
            // Reached when d() is false or a retry is already in progress. The warning reports
            // both d() and e().
            Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInformation.d() + ", retryRequestIsInProgress=" + consentInformation.e());
        } else if (consentInformation.b() == 2) {
            k0_2.a.post(new v_2(2, resultMapListener));
        } else {
            // The form is taken from formLoader.d. If none is held, the listener gets a posted
            // c0_2 result. Otherwise the form is shown, and formLoader.b runs a de_2 task
            // afterwards.
            g6.a_2 consentForm = (g6.a_2) formLoader.d.get();
            if (consentForm == null) {
                k0_2.a.post(new c0_2(3, resultMapListener));
            } else {
                consentForm.a(activity, resultMapListener);
                formLoader.b.execute(new de_2(7, formLoader));
            }
        }
        GuiUtils.logAnalyticsEvent("JStockPreferenceFragment", "launch", "eu_user_consent_policy");
    }

    @Override
    public final Object d(j5.i_2 task) {
        j5.j_2 completionSource = (j5.j_2) this.target;
        ExecutorService executor = r0_2.a;
        // On success, task.j() goes to the completion source. On failure with a non-null
        // exception, task.i() goes there instead. A task with neither outcome leaves the source
        // untouched. The method returns null in all three cases.
        if (task.n()) {
            completionSource.d(task.j());
            return null;
        } else if (task.i() == null) {
            return null;
        } else {
            completionSource.c(task.i());
            return null;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // classId selects which listener is run.
        switch (this.classId) {
            case 0:
                oa.l_2 function = (oa.l_2) this.target;
                int i = HiddenActivity.q;
                function.p(obj);
                return;
            default:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                h0_2 topicsSubscriber = (h0_2) obj;
                // Runs only when g.b() is true and h.a() is non-null. Flag g is read under the
                // subscriber's own lock. h(0L) is called only when g is false, so a sync that is
                // already scheduled is not scheduled again.
                if (firebaseMessaging.g.b() && topicsSubscriber.h.a() != null) {
                    boolean syncScheduled;
                    synchronized (topicsSubscriber) {
                        syncScheduled = topicsSubscriber.g;
                    }
                    if (!syncScheduled) {
                        topicsSubscriber.h(0L);
                    }
                }
                return;
        }
    }
}
