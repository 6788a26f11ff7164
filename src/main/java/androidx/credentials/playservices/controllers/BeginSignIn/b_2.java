/*
 * Dispatches one of several small callbacks from a single Runnable, chosen by kind and fed by
 * untyped target and payload references that each branch casts. The branches report a successful
 * credential creation, request foreground info for a worker unless its future was cancelled,
 * attach a listener to a fallback handler, or pass an authorization result on. No case handles 3,
 * so kind 3 falls through to the authorization default along with every unmatched value.
 */
package androidx.credentials.playservices.controllers.BeginSignIn;

import androidx.activity.i_2;
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;

import api.CredentialCallback;

import callbacks.FallbackHandler;
import callbacks.ResultListener;

import app.cloud.DriveBackupManager.AuthorizationHolder;
import app.cloud.DriveBackupManager.AuthorizationListener;
import app.cloud.DriveBackupManager.ClearCredentialCallback;

import app.collect.AbstractYahooStockService;

import credential.CreateCredentialException;

import futures.AbstractResult;
import futures.SettableResult;

import runtime.Intrinsics;
import runtime.ObjectRef;

import workers.WorkForegroundTask;

/** Runs one of several bundled tasks, selected by {@code kind}. */
public final class b_2 implements Runnable {
    /**
     * Cases exist for 0, 1, 2, 4, 5 and 6; any other value, 3 included, runs the default.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Same argument order as the other bundled runnables: target, then kind, then payload.
     */
    public b_2(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                i_2.d(target);
                ObjectRef exception = (ObjectRef) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(exception, "$exception");
                throw null;
            }
            // Success counterpart of a_2 kind 1: the response goes to onSuccess, and nothing is
            // delivered when the callback read from the controller is null.
            case 1: {
                CredentialProviderCreatePublicKeyCredentialController controller =
                        (CredentialProviderCreatePublicKeyCredentialController) target;
                AbstractYahooStockService response = (AbstractYahooStockService) payload;
                Intrinsics.e(controller, "this$0");
                Intrinsics.e(response, "$response");
                CredentialCallback<AbstractYahooStockService, CreateCredentialException> cb = controller.f;
                if (cb == null) {
                    Intrinsics.h("callback");
                    throw null;
                }
                ((ClearCredentialCallback) (Object) cb).onSuccess(response);
                return;
            }
            case 2: {
                i_2.d(target);
                ObjectRef exception2 = (ObjectRef) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(exception2, "$exception");
                throw null;
            }
            case 4: {
                Runnable task = (Runnable) target;
                i_2.d(payload);
                Intrinsics.e(task, "$command");
                Intrinsics.e(null, "this$0");
                try {
                    task.run();
                    throw null;
                } catch (Throwable th) {
                    throw null;
                }
            }
            case 5: {
                WorkForegroundTask worker = (WorkForegroundTask) target;
                SettableResult future = (SettableResult) payload;
                // If the worker's own future already holds a Cancellation, the passed future is
                // cancelled with cancel(true); otherwise the passed future is chained to the
                // result of getForegroundInfoAsync on the worker's listenableWorker.
                if (!(worker.future.value instanceof AbstractResult.Cancellation)) {
                    future.setFuture(worker.listenableWorker.getForegroundInfoAsync());
                } else {
                    future.cancel(true);
                }
                return;
            }
            case 6: {
                FallbackHandler fallback = (FallbackHandler) target;
                ResultListener listener = (ResultListener) payload;
                fallback.attach(listener);
                return;
            }
            default: {
                // Kind 3 lands here along with unmatched kinds, so both kinds of caller must
                // supply an AuthorizationListener and an AuthorizationHolder.
                AuthorizationListener listener2 = (AuthorizationListener) target;
                AuthorizationHolder holder = (AuthorizationHolder) payload;
                listener2.onAuthorized(holder.result);
                return;
            }
        }
    }
}
