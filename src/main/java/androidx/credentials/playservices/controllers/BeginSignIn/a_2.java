/*
 * Bundles several unrelated deferred actions into one Runnable. The constructor stores a selector
 * and two untyped references, and run() switches on the selector and casts target and payload to
 * the types that branch expects. A kind paired with arguments of the wrong types fails with
 * ClassCastException. The branches deliver a credential-creation failure, settle a worker's future
 * under a lock, or post an ad task.
 */
package androidx.credentials.playservices.controllers.BeginSignIn;

import androidx.activity.i_2;
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import ads.AdManager;

import api.CredentialCallback;

import async.ResultFuture;

import app.cloud.DriveBackupManager.ClearCredentialCallback;

import app.collect.AbstractYahooStockService;

import credential.CreateCredentialException;
import credential.GetCredentialException;

import database.QueryInterceptorDatabase;

import detail.StockDetailFragment;

import futures.SettableResult;

import org.ixraro.jstock.gui.AdView2;

import runtime.Intrinsics;

import unit.UnitResult;

import worklog.WorkerLog;

/** Runs one of several bundled tasks, selected by {@code kind}. */
public final class a_2 implements Runnable {
    /**
     * Values 0 to 4 have their own case; every other value, negatives included, runs the AdView2
     * default.
     */
    public final int kind;
    /**
     * Receiver for the chosen branch; the type it must have depends on kind.
     */
    public final Object target;
    public final Object payload;

    /**
     * Arguments arrive as target, kind, payload, which differs from the field order.
     */
    public a_2(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                i_2.d(target);
                GetCredentialException e = (GetCredentialException) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(e, "$e");
                throw null;
            }
            // Passes the exception unchanged to onFailure of the callback read from the
            // controller.
            case 1: {
                CredentialProviderCreatePublicKeyCredentialController controller =
                        (CredentialProviderCreatePublicKeyCredentialController) target;
                CreateCredentialException exception = (CreateCredentialException) payload;
                Intrinsics.e(controller, "this$0");
                Intrinsics.e(exception, "$e");
                CredentialCallback<AbstractYahooStockService, CreateCredentialException> cb = controller.f;
                // With no callback set, the branch ends here and no callback is notified.
                if (cb == null) {
                    Intrinsics.h("callback");
                    throw null;
                }
                ((ClearCredentialCallback) (Object) cb).onFailure(exception);
                return;
            }
            case 2: {
                i_2.d(target);
                GetCredentialException e2 = (GetCredentialException) payload;
                Intrinsics.e(null, "this$0");
                Intrinsics.e(e2, "$e");
                throw null;
            }
            case 3: {
                QueryInterceptorDatabase database = (QueryInterceptorDatabase) target;
                String query = (String) payload;
                Intrinsics.e(database, "this$0");
                Intrinsics.e(query, "$query");
                throw null;
            }
            case 4: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                ResultFuture innerFuture = (ResultFuture) payload;
                Intrinsics.e(worker, "this$0");
                Intrinsics.e(innerFuture, "$innerFuture");
                Object lock = worker.y;
                // Holding the worker's lock object makes the flag check and the future update
                // atomic with respect to other code synchronizing on that object.
                synchronized (lock) {
                    // When the flag is true, the future gets a new b_2 result and innerFuture is
                    // ignored; otherwise the future follows innerFuture through setFuture.
                    if (worker.A) {
                        SettableResult<androidx.work.c_2.a_2> future = worker.B;
                        Intrinsics.d(future, "future");
                        String tag = WorkerLog.TAG;
                        future.set(new androidx.work.c_2.a_2.b_2());
                    } else {
                        worker.B.setFuture(innerFuture);
                    }

                    UnitResult result = UnitResult.INSTANCE;
                }
                return;
            }
            default: {
                // Only a view without a banner gets a StockDetailFragment, built from the view and
                // newsAction and posted through AdManager; a view that already has a banner is
                // left alone.
                AdView2 view = (AdView2) target;
                Runnable newsAction = (Runnable) payload;
                if (view.banner == null) {
                    StockDetailFragment fragment = new StockDetailFragment(view, 9, newsAction);
                    AdManager.post(fragment);
                }
                return;
            }
        }
    }
}
