/*
 * Runs one of four jobs, chosen by the selector e, with n as the target object and q as the
 * payload. Cases 0 and 1 report a failure to a credential controller's callback. Case 2 runs a
 * Runnable and reports its exceptions to a listener. Any other selector refreshes a section of a
 * PeerFragment. The caller chooses the job at construction, and run reads only the fields fixed
 * then.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;

import cloud.CredentialCallbacks;

import credential.CreateCredentialException;
import credential.CreateCredentialUnknownException;

import credentialapi.CredentialManagerCallback;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.StockSectionAdapter;

import app.peer.PeerFragment;

import runtime.Intrinsics;

import sections.SectionAdapter;

import tasks.TaskRunner;

public final class b_2 implements Runnable {
	public final int e;
	public final Object n;
	public final Object q;

	/**
	 * The arguments come in the order target, selector, payload, which is not the order of the
	 * fields; c_2 builds it as (controller, 0, exception).
	 */
	public b_2(Object obj, int i10, Object obj2) {
		this.e = i10;
		this.n = obj;
		this.q = obj2;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// Every selector other than 0, 1 or 2 falls to the default branch, so any unknown value is
		// handled as the PeerFragment case.
		int i10 = this.e;
		Object payload = this.q;
		Object target = this.n;
		switch (i10) {
			case 0:
				CredentialProviderCreatePasswordController credentialProviderCreatePasswordController =
						(CredentialProviderCreatePasswordController) target;
				CreateCredentialException createCredentialException = (CreateCredentialException) payload;
				Intrinsics.e(credentialProviderCreatePasswordController, "this$0");
				Intrinsics.e(createCredentialException, "$e");
				// If the controller's callback was never set, onError is not called; the path goes
				// to Intrinsics.h with the field name, and the throw null after it ends the
				// branch.
				CredentialManagerCallback callback = credentialProviderCreatePasswordController.callback;
				if (callback != null) {
					((CredentialCallbacks.ClearCredentialCallback) callback).onError(createCredentialException);
					return;
				} else {
					Intrinsics.h("callback");
					throw null;
				}
			case 1:
				CredentialProviderCreatePublicKeyCredentialController credentialProviderCreatePublicKeyCredentialController =
						(CredentialProviderCreatePublicKeyCredentialController) target;
				Throwable th = (Throwable) payload;
				Intrinsics.e(credentialProviderCreatePublicKeyCredentialController, "this$0");
				Intrinsics.e(th, "$t");
				CredentialManagerCallback callback2 = credentialProviderCreatePublicKeyCredentialController.callback;
				if (callback2 != null) {
					((CredentialCallbacks.ClearCredentialCallback) callback2).onError(new CreateCredentialUnknownException(th.getMessage()));
					return;
				} else {
					Intrinsics.h("callback");
					throw null;
				}
			case 2:
				Runnable runnable = (Runnable) target;
				TaskRunner.Listener listener = (TaskRunner.Listener) payload;
				// Exceptions from the runnable go to the listener's owning object instead of
				// escaping into the executor thread; Errors are not caught and still propagate.
				try {
					runnable.run();
				} catch (Exception e10) {
					((TaskRunner.BoundListener) listener).this$0.reportException(e10);
				}
				return;
			default:
				PeerFragment peerFragment = ((PeerFragment) target);
				SectionAdapter section = (StockSectionAdapter) payload;
				int generation = PeerFragment.INITIAL_INDEX;
				peerFragment.getClass();
				// A disabled section is skipped; only an enabled one dispatches a state change
				// carrying the section's current data and the value 1.
				if (section.enabled) {
					GuiUtils.dispatchStateChange(peerFragment.adapter, section, section.data, 1);
				}
				return;
		}
	}
}
