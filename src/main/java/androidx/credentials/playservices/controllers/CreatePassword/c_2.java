/*
 * Turns a CreateCredentialException into a posted task. invoke checks the exception, pairs it with
 * the controller captured at construction in a b_2 with selector 0, and hands that to the
 * controller's executor. The callback's onError therefore runs on whatever thread the executor
 * uses, not on the caller's.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import java.util.concurrent.Executor;

import core.Unit;

import credential.CreateCredentialException;

import functions.Function1;

import runtime.Intrinsics;
import runtime.Lambda;

/**
 * Posts a create-credential failure to the controller's callback on the controller's executor.
 */
public final class c_2 extends Lambda implements Function1 {
	public final CredentialProviderCreatePasswordController n;

	@Override
	public final Object invoke(Object obj) {
		CreateCredentialException createCredentialException = (CreateCredentialException) obj;
		Intrinsics.e(createCredentialException, "e");
		CredentialProviderCreatePasswordController credentialProviderCreatePasswordController = this.n;
		Executor executor = credentialProviderCreatePasswordController.executor;
		// If the executor was never set, nothing is posted, and the path ends at Intrinsics.h with
		// the field name.
		if (executor != null) {
			executor.execute(new b_2(credentialProviderCreatePasswordController, 0, createCredentialException));
			return Unit.INSTANCE;
		}
		Intrinsics.h("executor");
		throw null;
	}

	public c_2(CredentialProviderCreatePasswordController credentialProviderCreatePasswordController) {
		super(1);
		this.n = credentialProviderCreatePasswordController;
	}
}
