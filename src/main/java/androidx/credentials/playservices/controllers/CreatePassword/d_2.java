/*
 * Runs one of two jobs, chosen by the selector e. Selector 0 gives a CreateCredentialResponse to
 * the password controller's callback through onResult. Every other value forces an upload of
 * queued crash reports at the highest priority and then counts down a latch, so a thread waiting
 * on that latch can go on.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import android.database.SQLException;
import android.util.Log;

import cloud.CredentialCallbacks;

import crashreports.ReportQueue;

import credentialapi.CredentialManagerCallback;

import credentialresponse.CreateCredentialResponse;

import datatransport.Priority;
import datatransport.Transport;

import java.util.concurrent.CountDownLatch;

import reportmodel.CrashlyticsReport;

import runtime.Intrinsics;

import transportlogging.Logging;

import transportruntime.TransportContext;
import transportruntime.TransportImpl;
import transportruntime.TransportRuntime;

public final class d_2 implements Runnable {
	public final int e;
	public final Object n;
	public final Object q;

	/**
	 * Built as (target, selector, payload); e_2 uses selector 0 with the controller and the
	 * response.
	 */
	public d_2(Object obj, int i10, Object obj2) {
		this.e = i10;
		this.n = obj;
		this.q = obj2;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int i10 = this.e;
		Object payload = this.q;
		Object target = this.n;
		switch (i10) {
			case 0:
				CredentialProviderCreatePasswordController credentialProviderCreatePasswordController =
						(CredentialProviderCreatePasswordController) target;
				CreateCredentialResponse response = (CreateCredentialResponse) payload;
				Intrinsics.e(credentialProviderCreatePasswordController, "this$0");
				Intrinsics.e(response, "$response");
				// An unset callback means onResult is never called; the branch ends at
				// Intrinsics.h and the throw null after it.
				CredentialManagerCallback callback = credentialProviderCreatePasswordController.callback;
				if (callback != null) {
					((CredentialCallbacks.ClearCredentialCallback) callback).onResult(response);
					return;
				} else {
					Intrinsics.h("callback");
					throw null;
				}
			default:
				ReportQueue reportQueue = (ReportQueue) target;
				CountDownLatch countDownLatch = (CountDownLatch) payload;
				reportQueue.getClass();
				try {
					Transport<CrashlyticsReport> transport = reportQueue.transport;
					Priority priority = Priority.HIGHEST;
					// Only a TransportImpl exposes the context needed to rebuild it with HIGHEST
					// priority. Any other Transport is logged as a warning (5 is Log.WARN), and
					// nothing is uploaded.
					if (transport instanceof TransportImpl) {
						TransportContext context = ((TransportImpl) transport).transportContext.withPriority(priority);
						TransportRuntime.getInstance().uploader.logAndUpdateState(context, 1);
					} else {
						String tag = Logging.getTag("ForcedSender");
						if (Log.isLoggable(tag, 5)) {
							Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
						}
					}
				} catch (SQLException unused) {
				}
				countDownLatch.countDown();
				return;
		}
	}
}
