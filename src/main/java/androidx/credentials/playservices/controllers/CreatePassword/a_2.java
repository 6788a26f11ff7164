/*
 * Passes a CancellationSignal and a Function0 action to u0.e_2.c, after checking the action with
 * Intrinsics.e, and returns Unit.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import android.os.CancellationSignal;

import core.Unit;

import functions.Function0;
import functions.Function2;

import runtime.Intrinsics;
import runtime.Lambda;

/**
 * Hands a cancellation signal and an action to the shared cancellation handler.
 */
public final class a_2 extends Lambda implements Function2 {
	/**
	 * One shared instance with no state; the 2 given to the Lambda constructor matches the two
	 * arguments that invoke takes.
	 */
	public static final a_2 n = new a_2(2);

	@Override
	public final Object invoke(Object obj, Object obj2) {
		CancellationSignal cancellationSignal = (CancellationSignal) obj;
		Function0 action = (Function0) obj2;
		Intrinsics.e(action, "f");
		int i10 = u0.e_2.d;
		int i11 = CredentialProviderCreatePasswordController.i;
		u0.e_2.c(cancellationSignal, action);
		return Unit.INSTANCE;
	}

	public a_2(int i10) {
		super(i10);
	}
}
