/*
 * invoke wraps the captured controller in an f_2 with selector 0 and posts it on the controller's
 * executor. That branch then calls the callback's onError with a CreateCredentialUnknownException
 * about launching the selector UI. If the executor is null, nothing is posted, and the path ends
 * at Intrinsics.h.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import java.util.concurrent.Executor;

import core.Unit;

import functions.Function0;

import runtime.Intrinsics;
import runtime.Lambda;

/**
 * Posts a selector-launch failure to the controller's callback on the controller's executor.
 */
public final class g_2 extends Lambda implements Function0 {
	public final CredentialProviderCreatePasswordController n;

	@Override
	public final Object invoke() {
		CredentialProviderCreatePasswordController credentialProviderCreatePasswordController = this.n;
		Executor executor = credentialProviderCreatePasswordController.executor;
		if (executor != null) {
			executor.execute(new f_2(0, credentialProviderCreatePasswordController));
			return Unit.INSTANCE;
		}
		Intrinsics.h("executor");
		throw null;
	}

	public g_2(CredentialProviderCreatePasswordController credentialProviderCreatePasswordController) {
		super(0);
		this.n = credentialProviderCreatePasswordController;
	}
}
