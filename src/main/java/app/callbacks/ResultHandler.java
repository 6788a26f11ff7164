/*
 * Adapts a held target to three callbacks. A cursor function groups rows into a map of sets keyed
 * by id. An authorization listener launches the resolution intent with request code 1. A success
 * listener forwards the value to a function. Each method casts the same target, so the instance
 * must be built with the type its caller expects.
 */
package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.database.Cursor;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;

import app.cloud.DriveBackupManager;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.gui.JStockFragmentActivity;

import q3.u_2;

public final class ResultHandler implements j5.f_2, u_2.a_2, DriveBackupManager.AuthorizationListener {
    public final Object target;

    public ResultHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) obj;
        g3.c_2 encoding = u_2.y;
        // Rows are grouped by column 0 read as a long. For rows (5,a,b), (5,c,d), (7,e,f), the map
        // gets key 5 with one set holding two entries and key 7 with one entry. A set is created
        // and stored only for the first row of an id and is reused for later rows.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set set = (Set) map.get(Long.valueOf(id));
            if (set == null) {
                set = new HashSet();
                map.put(Long.valueOf(id), set);
            }
            set.add(new u_2.b_2(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    @Override
    public final void onAuthorized(AuthorizationResult authorizationResult) {
        JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity) this.target;
        int i = JStockFragmentActivity.DEFAULT_CODE;
        // This launch uses request code 1, while EventHandler uses 2, which lets the activity tell
        // the two authorization launches apart. A null result, no resolution or no pending intent
        // does nothing.
        if (authorizationResult != null && authorizationResult.hasResolution()) {
            PendingIntent pendingIntent = authorizationResult.getPendingIntent();
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                try {
                    jStockFragmentActivity.startIntentSenderForResult(intentSender, 1, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("JStockFragmentActivity", "", e);
                }
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        oa.l_2 function = (oa.l_2) this.target;
        int i = HiddenActivity.q;
        function.p(obj);
    }
}
