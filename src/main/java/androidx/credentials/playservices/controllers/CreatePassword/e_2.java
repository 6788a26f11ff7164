/*
 * Delays delivery of a successful password-creation result. invoke takes the controller and
 * response captured at construction, wraps them in a d_2 with selector 0, and posts it to the
 * controller's executor, which later calls the callback's onResult. If the executor is unset,
 * nothing is posted, and the call ends at Intrinsics.h.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import java.util.concurrent.Executor;

import core.Unit;

import credentialapi.CreatePasswordResponse;

import credentialresponse.CreateCredentialResponse;

import functions.Function0;

import runtime.Intrinsics;
import runtime.Lambda;

public final class e_2 extends Lambda implements Function0 {
	public final CredentialProviderCreatePasswordController n;
	public final CreateCredentialResponse q;

	@Override
	public final Object invoke() {
		CredentialProviderCreatePasswordController credentialProviderCreatePasswordController = this.n;
		Executor executor = credentialProviderCreatePasswordController.executor;
		if (executor != null) {
			executor.execute(new d_2(credentialProviderCreatePasswordController, 0, q));
			return Unit.INSTANCE;
		}
		Intrinsics.h("executor");
		throw null;
	}

	/**
	 * The response is stored as its CreateCredentialResponse supertype, which is the type d_2's
	 * selector-0 branch casts to.
	 */
	public e_2(CredentialProviderCreatePasswordController credentialProviderCreatePasswordController, CreatePasswordResponse response) {
		super(0);
		this.n = credentialProviderCreatePasswordController;
		this.q = response;
	}
}
