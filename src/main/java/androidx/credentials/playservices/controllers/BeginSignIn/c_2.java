/*
 * Runs one deferred action per instance, chosen by kind, with target and payload cast to each
 * branch's types. The branches convert a JSON error into a public-key creation failure, install a
 * provider into a one-shot slot and hand it to the waiting handler, run a Callable and record its
 * outcome on a task completer, or show an ad entry in a fragment. Every kind outside 0 to 5
 * reaches the fragment branch.
 */
package androidx.credentials.playservices.controllers.BeginSignIn;

import androidx.activity.i_2;
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;

import java.util.concurrent.Callable;

import api.CredentialCallback;

import app.cloud.DriveBackupManager.ClearCredentialCallback;

import app.collect.AbstractYahooStockService;

import components.OptionalProvider;

import concurrency.SettableTask;

import credential.CreateCredentialException;
import credential.GetCredentialException;

import database.QueryInterceptorDatabase;

import display.DisplayEntry;

import app.earnings.FinanceFragment;

import inject.Deferred;
import inject.Provider;

import org.json.JSONException;
import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.GuiUtils;

/** Runs one of several bundled tasks, selected by {@code kind}. */
public final class c_2 implements Runnable {
    /**
     * Picks one switch branch; target and payload must have that branch's types, or run() throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public c_2(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                i_2.d(this.target);
                GetCredentialException e = (GetCredentialException) this.payload;
                runtime.Intrinsics.e(null, "this$0");
                runtime.Intrinsics.e(e, "$e");
                throw null;
            }
            case 1: {
                CredentialProviderCreatePublicKeyCredentialController controller =
                        (CredentialProviderCreatePublicKeyCredentialController) this.target;
                JSONException e2 = (JSONException) this.payload;
                runtime.Intrinsics.e(controller, "this$0");
                runtime.Intrinsics.e(e2, "$e");
                CredentialCallback<AbstractYahooStockService, CreateCredentialException> cb = controller.f;
                if (cb == null) {
                    runtime.Intrinsics.h("callback");
                    throw null;
                }
                // Wraps the parse error as a PublicKeyCreateException carrying a ParseFailure and
                // the JSONException's message, which is null if the exception was built without
                // one.
                publickey.PublicKeyCreateException fe =
                        new publickey.PublicKeyCreateException(new domerrors.ParseFailure(), e2.getMessage());
                ((ClearCredentialCallback) (Object) cb).onFailure(fe);
                return;
            }
            case 2: {
                i_2.d(this.target);
                GetCredentialException e3 = (GetCredentialException) this.payload;
                runtime.Intrinsics.e(null, "this$0");
                runtime.Intrinsics.e(e3, "$e");
                throw null;
            }
            case 3: {
                QueryInterceptorDatabase database = (QueryInterceptorDatabase) this.target;
                String sql = (String) this.payload;
                runtime.Intrinsics.e(database, "this$0");
                runtime.Intrinsics.e(sql, "$sql");
                throw null;
            }
            case 4: {
                OptionalProvider optionalProvider = (OptionalProvider) this.target;
                Provider provider = (Provider) this.payload;
                // The slot takes a provider only once: any delegate other than the EMPTY sentinel
                // means one was already installed, and a second call throws IllegalStateException.
                if (optionalProvider.delegate != OptionalProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.Handler handler;
                // The handler is swapped out and the delegate set under the provider's lock, so
                // the two stay consistent for other code that locks it; the handler is then called
                // outside the lock with the new provider.
                synchronized (optionalProvider) {
                    handler = optionalProvider.handler;
                    optionalProvider.handler = null;
                    optionalProvider.delegate = provider;
                }
                handler.handle(provider);
                return;
            }
            case 5: {
                Callable<?> callable = (Callable<?>) this.target;
                SettableTask.Completer completer = (SettableTask.Completer) this.payload;
                try {
                    // A normal return sets the value on the completer's task, and any Exception is
                    // stored with setException instead of being thrown; Errors are not caught and
                    // escape run().
                    Object result = callable.call();
                    ((SettableTask.CompleterImpl) completer).this$0.set(result);
                    return;
                } catch (Exception e4) {
                    ((SettableTask.CompleterImpl) completer).this$0.setException(e4);
                    return;
                }
            }
            default: {
                FinanceFragment fragment = (FinanceFragment) this.target;
                // The payload must be an AdView2, which is then used through its DisplayEntry
                // type.
                DisplayEntry adView = (AdView2) this.payload;
                int i = FinanceFragment.INITIAL_STATE;
                fragment.getClass();
                // An entry not marked visible is skipped; a visible one is shown via GuiUtils.show
                // with the fragment's adapter and the entry's value.
                if (adView.visible) {
                    GuiUtils.show(fragment.adapter, adView, adView.value, 1);
                    return;
                }
                return;
            }
        }
    }
}
