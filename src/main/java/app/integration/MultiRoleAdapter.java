/*
 * One class takes on many unrelated callback roles through two untyped slots, owner and state,
 * plus an int kind set by the constructor. Some methods switch on kind, and every method casts
 * owner or state to the types it needs. An instance should therefore only be called through the
 * interface that matches how it was built. The roles shown are: forwarding native ad events to a
 * mediation listener, sending task schedule and cancel broadcasts, sending an authorization
 * request over a parcel, looking up keys in a sparse set, creating a dependency binding and
 * posting an html-loaded message.
 */
package app.integration;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.common.internal.k_2;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.l_2;
import com.google.android.gms.internal.ads.ak;
import com.google.android.gms.internal.ads.ak0;
import com.google.android.gms.internal.ads.ck;
import com.google.android.gms.internal.ads.e40;
import com.google.android.gms.internal.ads.gu0;
import com.google.android.gms.internal.ads.hi1;
import com.google.android.gms.internal.ads.iy;
import com.google.android.gms.internal.ads.jt1;
import com.google.android.gms.internal.ads.l80;
import com.google.android.gms.internal.ads.m70;
import com.google.android.gms.internal.ads.o70;
import com.google.android.gms.internal.ads.p30;
import com.google.android.gms.internal.ads.qj;
import com.google.android.gms.internal.ads.qo0;
import com.google.android.gms.internal.ads.r81;
import com.google.android.gms.internal.ads.sf2;
import com.google.android.gms.internal.ads.t3_2;
import com.google.android.gms.internal.ads.tf2;
import com.google.android.gms.internal.ads.vn0;
import com.google.android.gms.internal.ads.xk0;
import com.google.android.gms.internal.ads.zn0;
import com.google.android.gms.internal.ads.zu0;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.p_2;

import calls.ClientCall;

import app.stock.ResponseHandler;
import app.stock.ResponseListener;

import tasks.ResultSource;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import v4.AuthorizationCallback;
import v4.AuthorizationService;
import v4.IdentityAuthClient;
import v4.ParcelHelper;

import di.Binding;
import di.Defaults;
import di.Dependency;
import di.Module;
import di.ObjectFactory;

public final class MultiRoleAdapter implements CustomEventNativeListener, l_2, ak0, jt1, l80, r81, ClientCall, ObjectFactory,
        j0_2, ResponseListener {

    /**
     * Fixed at construction; a, m and zza(Object) switch on it.
     */
    public final int kind;
    /**
     * Untyped; what it holds depends on which constructor built the instance.
     */
    public Object owner;
    public Object state;

    public MultiRoleAdapter(int i, Object obj){
        this.kind = i;
        // Only kind 15 sets any fields here; every other kind leaves owner and state null and
        // ignores obj.
        if (i != 15) {
            return;
        }
        // Initial capacity 16, load factor 0.75, concurrency level 10.
        this.owner = new ConcurrentHashMap(16, 0.75f, 10);
        this.state = new ReferenceQueue();
    }

    @Override
    public final void a(Object obj){
        switch (this.kind) {
            case 6:
                // Kind 6 holds the controller in state and a String key in owner; its constructor
                // sets that key to "Google".
                vn0 controller = (vn0) this.state;
                m70 loaded = (m70) obj;
                // The loaded value is stored on the controller's k before the pending future is
                // read.
                controller.k.n(loaded);
                vn0 sameController = (vn0) this.state;
                zn0 holder = sameController.k;
                e40 future = null;
                // The pending future is read under the holder's lock, so it is seen consistently
                // with other updates made under that lock.
                synchronized (holder) {
                    future = holder.n;
                }
                hi1 value = sameController.w((String) this.owner, true);
                // The future is completed only when both the value and the future exist. If only
                // the value is missing, the future is cancelled without interrupting.
                if (value == null || future == null) {
                    if (future != null) {
                        future.cancel(false);
                    }
                } else {
                    future.a(value);
                }
                return;
            default:
                // For other kinds, the target is flagged and the owner string is passed on to
                // state's t.
                gu0 target = (gu0) obj;
                target.F = true;
                ((zu0) this.state).t.b((String) this.owner);
                return;
        }
    }

    @Override
    public final iy b(p_2 value){
        ((iy) this.owner).g((String) this.state, value);
        return (iy) this.owner;
    }

    @Override
    public final boolean e(ComponentName componentName, String str){
        // Asks the scheduler to cancel the task named by component and tag. It returns true once
        // the broadcast is sent, without waiting for any reply.
        Intent createScheduleIntent = createScheduleIntent("CANCEL_TASK");
        createScheduleIntent.putExtra("component", componentName);
        createScheduleIntent.putExtra("tag", str);
        ((Context) this.owner).sendBroadcast(createScheduleIntent);
        return true;
    }

    @Override
    public final void onResponse(String str, int i, Throwable error, byte[] body, Map map){
        ((ResponseHandler) this.state).handle(true, i, error, body);
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a_2.e_2 clientApi, ResultSource resultSource){
        IdentityAuthClient client = (IdentityAuthClient) clientApi;
        // The callback wraps the result source, so the reply arrives through it and not as a
        // return value.
        AuthorizationCallback callback = new AuthorizationCallback(resultSource);
        AuthorizationService service = (AuthorizationService) client.getService();
        AuthorizationRequest authorizationRequest = (AuthorizationRequest) this.state;
        k_2.i(authorizationRequest);
        Parcel parcel = service.obtainParcel();
        int i = ParcelHelper.LOADED;
        // The binder is written before the request; this order is the layout the service reads.
        // Transaction code 1 is sent one-way and does not block.
        parcel.writeStrongBinder(callback);
        ParcelHelper.writeParcelable(parcel, authorizationRequest);
        service.transactOneWay(parcel, 1);
    }

    public final boolean contains(int i){
        // Reads the flag for key i from the owner's SparseBooleanArray; keys that were never set
        // give false.
        return ((t3_2) this.owner).a.get(i);
    }

    @Override
    public final void m(Throwable th){
        switch (this.kind) {
            case 6:
                // Only kind 6 reacts: it logs the throwable under a fixed label, and only when
                // flag x4 is on. Every other kind ignores the error.
                qj flag = ak.x4;
                if (((Boolean) zzba.zzc().a(flag)).booleanValue()) {
                    zzt.zzo().g("omid native display exp", th);
                }
            default:
        }
    }

    /**
     * Kind 3 only pairs a UUID with a byte array; no method shown here reads them.
     */
    public MultiRoleAdapter(UUID uuid, byte[] bytes) {
        this.kind = 3;
        this.owner = uuid;
        this.state = bytes;
    }

    public MultiRoleAdapter(Context context) {
        this.kind = 1;
        this.owner = context;
        // The PendingIntent is not sent here. It is placed in the "app" extra of each scheduler
        // intent by createScheduleIntent. Flag 0 means no update or immutability flags are set.
        this.state = PendingIntent.getBroadcast(context, 0, new Intent().setPackage("com.google.example.invalidpackage"), 0);
    }

    @Override
    public final void onAdClicked() {
        // Each ad-listener callback logs a line and then forwards to the MediationNativeListener
        // in state, passing the CustomEventAdapter in owner as the source.
        p30.zze("Custom event adapter called onAdClicked.");
        ((MediationNativeListener) this.state).onAdClicked((CustomEventAdapter) this.owner);
    }

    @Override
    public final void onAdClosed() {
        p30.zze("Custom event adapter called onAdClosed.");
        ((MediationNativeListener) this.state).onAdClosed((CustomEventAdapter) this.owner);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        p30.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) this.state).onAdFailedToLoad((CustomEventAdapter) this.owner, i);
    }

    @Override
    public final void onAdImpression() {
        p30.zze("Custom event adapter called onAdImpression.");
        ((MediationNativeListener) this.state).onAdImpression((CustomEventAdapter) this.owner);
    }

    @Override
    public final void onAdLeftApplication() {
        p30.zze("Custom event adapter called onAdLeftApplication.");
        ((MediationNativeListener) this.state).onAdLeftApplication((CustomEventAdapter) this.owner);
    }

    @Override
    public final void onAdLoaded(UnifiedNativeAdMapper unifiedNativeAdMapper) {
        // The mapper is passed on unchanged.
        p30.zze("Custom event adapter called onAdLoaded.");
        ((MediationNativeListener) this.state).onAdLoaded((CustomEventAdapter) this.owner, unifiedNativeAdMapper);
    }

    @Override
    public final void onAdOpened() {
        p30.zze("Custom event adapter called onAdOpened.");
        ((MediationNativeListener) this.state).onAdOpened((CustomEventAdapter) this.owner);
    }

    @Override
    public final void zza(Object obj) {
        switch (this.kind) {
            // Kind 5 passes both string slots to the target. Kind 11 and any other kind that is
            // not 5 handle the call differently, as shown below.
            case 5:
                ((xk0) obj).a((String) this.owner, (String) this.state);
                return;
            case 11:
                // only checks the argument's type
                tf2 checked = (tf2) obj;
                return;
            default:
                ((tf2) obj).b((o70) this.state);
                return;
        }
    }

    @Override
    public final void zza(boolean z, int i, String str, String str2) {
        // All four arguments are ignored; the message content comes entirely from the state map.
        qo0 bridge = (qo0) this.owner;
        Map map = (Map) this.state;
        // Throws NullPointerException early if owner is null.
        bridge.getClass();
        HashMap hashMap = new HashMap();
        hashMap.put("messageType", "htmlLoaded");
        // If the map has no "id", a null id is put into the message.
        hashMap.put("id", (String) map.get("id"));
        bridge.b.b(hashMap);
    }

    @Override
    public final Object create() {
        // Builds a binding from the module in owner and the shared default dependency.
        Module module = (Module) this.owner;
        Dependency dependency = Defaults.DEPENDENCY;
        ck.x(dependency);
        return new Binding(module, dependency);
    }

    @Override
    public final void onAdFailedToLoad(AdError adError) {
        p30.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener) this.state).onAdFailedToLoad((CustomEventAdapter) this.owner, adError);
    }

    public MultiRoleAdapter(vn0 controller) {
        this.kind = 6;
        this.state = controller;
        // "Google" is the key that a() uses to look up the value on the controller.
        this.owner = "Google";
    }

    /**
     * The argument order here is owner, kind, state. The other three-argument constructor below
     * takes state, owner, kind, so the order must match the constructor that is called.
     */
    public MultiRoleAdapter(Object owner, int kind, Object state) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    public final Intent createScheduleIntent(String str) {
        // Used by c and e. state must hold the PendingIntent set by the Context constructor, or
        // the cast fails. The source fields are fixed values.
        Intent intent = new Intent("com.google.android.gms.gcm.ACTION_SCHEDULE");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("app", (PendingIntent) this.state);
        intent.putExtra("source", 4);
        intent.putExtra("source_version", 12451000);
        intent.putExtra("scheduler_action", str);
        return intent;
    }

    @Override
    public final boolean c(OneoffTask oneoffTask) {
        Intent createScheduleIntent = createScheduleIntent("SCHEDULE_TASK");
        Bundle bundle = new Bundle();
        // The task is written into a bundle, which is added to the intent as extras. true is
        // returned once the broadcast is sent.
        oneoffTask.toBundle(bundle);
        createScheduleIntent.putExtras(bundle);
        ((Context) this.owner).sendBroadcast(createScheduleIntent);
        return true;
    }

    public MultiRoleAdapter(Object obj, Object obj2, int i) {
        this.kind = i;
        this.state = obj;
        this.owner = obj2;
    }

    /**
     * Kind 10 keeps, for each key in owner.a, the matching entry from sparseArray, in owner's
     * order. owner.a(i) supplies the key at position i.
     */
    public MultiRoleAdapter(t3_2 owner, SparseArray sparseArray) {
        this.kind = 10;
        this.owner = owner;
        SparseBooleanArray sparseBooleanArray = owner.a;
        SparseArray sparseArray2 = new SparseArray(sparseBooleanArray.size());
        int i = 0;
        while (i < sparseBooleanArray.size()) {
            int key = owner.a(i);
            sf2 entry = (sf2) sparseArray.get(key);
            // Throws NullPointerException if sparseArray has no entry for a key, so every key in
            // owner.a must be present.
            entry.getClass();
            sparseArray2.append(key, entry);
            i++;
        }

        this.state = sparseArray2;


    }
}
