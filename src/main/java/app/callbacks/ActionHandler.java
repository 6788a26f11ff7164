/*
 * Adapts one held object to several callback interfaces. Each callback method casts the shared
 * target to the type it expects, so an instance works only for the callback that matches the
 * object it was built with. The preference click opens the desktop website and logs an analytics
 * event. The continuation passes the target to j5.l_2.e. The task method walks the contexts
 * returned by uploader.b.K(). The failure listener reports a credential-creation error to a hidden
 * activity.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;
import androidx.preference.Preference;

import network.NetworkUtils;
import app.settings.JStockPreferenceFragment;

import j3.s_2;

import java.util.HashMap;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;

import r3.b_2;

public final class ActionHandler implements j5.e_2, b_2.a_2, j5.h_2, Preference.c_2 {
    /**
     * Every method reads this single field. If the instance is called through an interface whose
     * cast does not match the field's runtime type, a ClassCastException is thrown.
     */
    public final Object target;

    public ActionHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void c(Preference preference) {
        JStockPreferenceFragment jStockPreferenceFragment = (JStockPreferenceFragment) this.target;
        HashMap map = JStockPreferenceFragment.preferenceMap;
        Context context = jStockPreferenceFragment.K();
        MediumDateFormatLocal mediumDateFormatLocal = GuiUtils.mediumDateFormat;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(NetworkUtils.getUrl(NetworkUtils.Type.JSTOCK_DESKTOP_WEBSITE)));
        // When no activity can handle the VIEW intent, ActivityNotFoundException is logged and
        // swallowed. The analytics event below is therefore still sent even though nothing opened.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(GuiUtils.simpleClassName, "", e);
        }
        GuiUtils.logAnalyticsEvent("JStockPreferenceFragment", "launch", "jstock_desktop_website");
    }

    @Override
    public final j5.i_2 d(Object obj) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 fetchResponse = (com.google.firebase.remoteconfig.internal.c_2.a_2) this.target;
        int[] intervals = com.google.firebase.remoteconfig.internal.c_2.j;
        return j5.l_2.e(fetchResponse);
    }

    @Override
    public final Object f() {
        p3.q_2 uploader = (p3.q_2) this.target;
        // Each transport context is passed to uploader.c.a with the constant 1. The method returns
        // null once the loop ends, and an empty collection simply yields null at once.
        for (s_2 transportContext : uploader.b.K()) {
            uploader.c.a(transportContext, 1);
        }
        return null;
    }

    @Override
    public final void p(Exception exception) {
        HiddenActivity hiddenActivity = (HiddenActivity) this.target;
        int i = HiddenActivity.q;
        // This is the fallback code. It changes to CREATE_INTERRUPTED only for an API exception
        // whose status code is in u0.a_2.b.
        String str = "CREATE_UNKNOWN";
        if (exception instanceof com.google.android.gms.common.api.b_2) {
            if (u0.a_2.b.contains(((com.google.android.gms.common.api.b_2) exception).e.getStatusCode())) {
                str = "CREATE_INTERRUPTED";
            }
        }
        ResultReceiver resultReceiver = hiddenActivity.e;
        pa.i_2.b(resultReceiver);
        // The exception's message is appended to a fixed prefix. If the exception carries no
        // message, the text ends in "null".
        hiddenActivity.a(resultReceiver, str, "During create public key credential, fido registration failure: " + exception.getMessage());
    }
}
