/*
 * Runs one deferred action per instance, selected by kind, with target and payload cast to the
 * types each branch needs. The branches turn any throwable into a general public-key creation
 * failure, feed a provider into a lazily built set, run a wrapped task at a configured thread
 * priority and StrictMode policy, or run a Runnable while recording its failure on a task
 * completer. Kind 3 goes through the private copyTables helper.
 */
package androidx.credentials.playservices.controllers.BeginSignIn;

import android.os.StrictMode;

import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;
import androidx.datastore.preferences.protobuf.l1_2;

import java.util.Arrays;

import api.CredentialCallback;

import app.cloud.DriveBackupManager.ClearCredentialCallback;

import app.collect.AbstractYahooStockService;

import components.LazySet;

import concurrency.PriorityThreadFactory;
import concurrency.SettableTask;

import credential.CreateCredentialException;
import credential.GetCredentialUnknownException;

import database.TableInvalidation;

import inject.Provider;

import runtime.Intrinsics;

/** Runs one of several bundled tasks, selected by {@code kind}. */
public final class d_2 implements Runnable {
    /**
     * Values 0 to 5 have cases; any other value runs the Runnable-with-completer default.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public d_2(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    private final void copyTables() {
        l1_2 source = (l1_2) target;
        String[] tablesToCopy = (String[]) payload;
        int i = TableInvalidation.flags;
        Intrinsics.e(source, "this$0");
        Intrinsics.e(tablesToCopy, "$tables");
        source.getClass();
        // Arrays.copyOf makes a separate array, so later writes to the caller's array do not
        // change this copy.
        String[] tables = Arrays.copyOf(tablesToCopy, tablesToCopy.length);
        throw null;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.activity.i_2.d(target);
                GetCredentialUnknownException e = (GetCredentialUnknownException) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(e, "$e");
                throw null;
            }
            case 1: {
                CredentialProviderCreatePublicKeyCredentialController cont =
                        (CredentialProviderCreatePublicKeyCredentialController) target;
                Throwable t = (Throwable) payload;
                Intrinsics.e(cont, "this$0");
                Intrinsics.e(t, "$t");
                CredentialCallback<AbstractYahooStockService, CreateCredentialException> cb = cont.f;
                if (cb == null) {
                    Intrinsics.h("callback");
                    throw null;
                }
                // Same shape as c_2 kind 1 but for any Throwable, which is wrapped with a
                // GeneralFailure and its possibly null message.
                publickey.PublicKeyCreateException fe =
                        new publickey.PublicKeyCreateException(new domerrors.GeneralFailure(), t.getMessage());
                ((ClearCredentialCallback) (Object) cb).onFailure(fe);
                return;
            }
            case 2: {
                androidx.activity.i_2.d(target);
                GetCredentialUnknownException e2 = (GetCredentialUnknownException) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(e2, "$e");
                throw null;
            }
            case 3: {
                copyTables();
                return;
            }
            case 4: {
                LazySet lazySet = (LazySet) target;
                Provider future = (Provider) payload;
                // Until values exists, arriving providers are queued unresolved; after that, each
                // arriving provider is resolved with get() at once, while the set's lock is still
                // held.
                synchronized (lazySet) {
                    if (lazySet.values == null) {
                        lazySet.providers.add(future);
                    } else {
                        Object value = future.get();
                        lazySet.values.add(value);
                    }
                }
                return;
            }
            case 5: {
                PriorityThreadFactory config = (PriorityThreadFactory) target;
                Runnable wrapped = (Runnable) payload;
                // Priority and policy apply to the thread calling run(), and the wrapped task then
                // runs on that same thread.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.threadPolicy;
                // With no configured policy, the thread keeps whatever StrictMode policy it
                // already had.
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                wrapped.run();
                return;
            }
            default: {
                // Unlike c_2 kind 5, nothing is set on success; an Exception is recorded with
                // setException and then rethrown out of run().
                Runnable runnable = (Runnable) target;
                SettableTask.Completer completer = (SettableTask.Completer) payload;
                try {
                    runnable.run();
                    return;
                } catch (Exception e3) {
                    ((SettableTask.CompleterImpl) completer).this$0.setException(e3);
                    throw e3;
                }
            }
        }
    }
}
