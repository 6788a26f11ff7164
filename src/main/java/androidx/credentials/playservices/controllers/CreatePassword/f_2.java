/*
 * Runs one of several jobs on the single object n, chosen by the selector e. Selector 0 reports to
 * the password controller's callback that the selector UI failed to launch. Selector 2 does the
 * start-up work of a ConstraintTrackingWorker: it creates the delegate worker, checks its
 * constraints, and then starts it or completes the worker's future with Failure or Retry. Selector
 * 3 initializes MobileAds once. Selector 4 refreshes a balance-sheet section. Any other value
 * requests an ad for an InsiderFragment.
 */
package androidx.credentials.playservices.controllers.CreatePassword;

import ads.AdInitListener;
import ads.AdManager;

import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import cloud.CredentialCallbacks;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import concurrent.ListenableFuture;

import constraints.WorkConstraintsTracker;
import constraints.WorkConstraintsTrackerKt;

import coroutines.Job;

import credential.CreateCredentialUnknownException;

import credentialapi.CredentialManagerCallback;

import dispatch.RunnableDispatcher;

import futures.AbstractFuture;
import futures.SettableFuture;

import app.income.BalanceSheetFragment;

import app.insider.InsiderFragment;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;

import runtime.Intrinsics;

import sections.SectionAdapter;

import t1.o_2;

import trackers.Trackers;

import worklogging.Logger;

import workmanager.WorkManagerImpl;

import workmodel.WorkSpec;
import workmodel.WorkSpecDao;

import workers.ConstraintTrackingWorkerKt;

import workutils.SynchronousExecutor;

public final class f_2 implements Runnable {
	public final int e;
	public final Object n;

	/**
	 * The arguments are (selector, object), unlike the target-first order of b_2 and d_2; g_2
	 * builds the selector-0 instance.
	 */
	public f_2(int i10, Object obj) {
		this.e = i10;
		this.n = obj;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int i10 = this.e;
		Object obj = this.n;
		switch (i10) {
			case 0:
				CredentialProviderCreatePasswordController credentialProviderCreatePasswordController =
						(CredentialProviderCreatePasswordController) obj;
				Intrinsics.e(credentialProviderCreatePasswordController, "this$0");
				// An unset callback means onError is never called; the branch ends at Intrinsics.h
				// and the throw null after it.
				CredentialManagerCallback callback = credentialProviderCreatePasswordController.callback;
				if (callback != null) {
					((CredentialCallbacks.ClearCredentialCallback) callback).onError(new CreateCredentialUnknownException(
							"Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
					return;
				} else {
					Intrinsics.h("callback");
					throw null;
				}
			case 1:
				Intrinsics.e((o_2) obj, "this$0");
				throw null;
			case 2:
				ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) obj;
				Intrinsics.e(constraintTrackingWorker, "this$0");
				// Nothing to do once the future has been cancelled.
				if (constraintTrackingWorker.future.value instanceof AbstractFuture.Cancellation) {
					return;
				}
				// The delegate's class name comes from the input data. A null or empty name skips
				// the whole block, and the future is set to Failure after it.
				String className = constraintTrackingWorker.getInputData().getString(
						"androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
				Logger logger = Logger.get();
				Intrinsics.d(logger, "get()");
				if (className != null && className.length() != 0) {
					constraintTrackingWorker.delegate = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), className,
							constraintTrackingWorker.workerParameters);
					ListenableWorker delegate = constraintTrackingWorker.delegate;
					// The worker factory may return null; in that case the future is set to
					// Failure at once, before any constraint tracking starts.
					if (delegate == null) {
						logger.a(ConstraintTrackingWorkerKt.TAG, "No worker to delegate to.");
						SettableFuture<ListenableWorker.Result> future = constraintTrackingWorker.future;
						Intrinsics.d(future, "future");
						future.set(new ListenableWorker.Result.Failure());
						return;
					}
					WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(constraintTrackingWorker.getApplicationContext());
					Intrinsics.d(workManagerImpl, "getInstance(applicationContext)");
					WorkSpecDao workSpecDao = workManagerImpl.c.v();
					String uuid = constraintTrackingWorker.getId().toString();
					Intrinsics.d(uuid, "id.toString()");
					WorkSpec workSpec = workSpecDao.p(uuid);
					// If no WorkSpec matches this worker's id, no constraints can be checked, so
					// the result is Failure.
					if (workSpec == null) {
						SettableFuture<ListenableWorker.Result> future2 = constraintTrackingWorker.future;
						Intrinsics.d(future2, "future");
						String tag = ConstraintTrackingWorkerKt.TAG;
						future2.set(new ListenableWorker.Result.Failure());
						return;
					}
					Trackers trackers = workManagerImpl.j;
					Intrinsics.d(trackers, "workManagerImpl.trackers");
					WorkConstraintsTracker constraintsTracker = new WorkConstraintsTracker(trackers);
					Job job = WorkConstraintsTrackerKt.listen(constraintsTracker, workSpec, workManagerImpl.d.d(), constraintTrackingWorker);
					// This is added before any result is set below, so the task holding the job
					// runs through a SynchronousExecutor whichever branch completes the future.
					constraintTrackingWorker.future.addListener(
							new androidx.credentials.playservices.controllers.CreatePublicKeyCredential.a_2(3, job),
							new SynchronousExecutor());
					// Constraints that are unmet at this moment give Retry, not Failure, and the
					// delegate is never started.
					if (!constraintsTracker.a(workSpec)) {
						logger.a(ConstraintTrackingWorkerKt.TAG, "Constraints not met for delegate " + className + ". Requesting retry.");
						SettableFuture<ListenableWorker.Result> future3 = constraintTrackingWorker.future;
						Intrinsics.d(future3, "future");
						future3.set(new ListenableWorker.Result.Retry());
						return;
					}
					logger.a(ConstraintTrackingWorkerKt.TAG, "Constraints met for delegate ".concat(className));
					try {
						ListenableWorker startedDelegate = constraintTrackingWorker.delegate;
						Intrinsics.b(startedDelegate);
						// The delegate's future is relayed through a listener that runs on the
						// background executor; this method returns without waiting for the
						// delegate to finish.
						ListenableFuture<ListenableWorker.Result> startWork = startedDelegate.startWork();
						Intrinsics.d(startWork, "delegate!!.startWork()");
						startWork.addListener(
								new androidx.credentials.playservices.controllers.BeginSignIn.a_2(constraintTrackingWorker, 4, startWork),
								constraintTrackingWorker.getBackgroundExecutor());
						return;
					} catch (Throwable th) {
						String str = ConstraintTrackingWorkerKt.TAG;
						String str2 = androidx.activity.result.c_2.j("Delegated worker ", className, " threw exception in startWork.");
						// The exception is logged only when the logger level is 3 (Log.DEBUG) or
						// lower. The outcome depends on areConstraintsUnmet, read under lock: if
						// it is set the result is Retry, otherwise Failure.
						if (((Logger.LogcatLogger) logger).c <= 3) {
							Log.d(str, str2, th);
						}
						synchronized (constraintTrackingWorker.lock) {
							if (constraintTrackingWorker.areConstraintsUnmet) {
								logger.a(str, "Constraints were unmet, Retrying.");
								SettableFuture<ListenableWorker.Result> future4 = constraintTrackingWorker.future;
								Intrinsics.d(future4, "future");
								future4.set(new ListenableWorker.Result.Retry());
							} else {
								SettableFuture<ListenableWorker.Result> future5 = constraintTrackingWorker.future;
								Intrinsics.d(future5, "future");
								future5.set(new ListenableWorker.Result.Failure());
							}
						}
						return;
					}
				}
				// Reached only when the class name is null or empty.
				logger.b(ConstraintTrackingWorkerKt.TAG, "No worker to delegate to.");
				SettableFuture<ListenableWorker.Result> future6 = constraintTrackingWorker.future;
				Intrinsics.d(future6, "future");
				future6.set(new ListenableWorker.Result.Failure());
				return;
			case 3:
				Runnable runnable = (Runnable) obj;
				// The check and the update of initialized happen under AdManager.lock, so racing
				// callers that use this path initialize MobileAds only once.
				synchronized (AdManager.lock) {
					if (!AdManager.initialized) {
						// On the first call, the maximum ad content rating is set to T before
						// initializing, and the runnable goes to AdInitListener instead of running
						// here.
						MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build());
						MobileAds.initialize(JStockApplication.instance, new AdInitListener(runnable));
						AdManager.initialized = true;
					} else if (runnable != null) {
						RunnableDispatcher.dispatch(runnable);
					}
				}
				break;
			case 4:
				BalanceSheetFragment balanceSheetFragment = (BalanceSheetFragment) obj;
				SectionAdapter section = balanceSheetFragment.section;
				// A disabled section is skipped; only an enabled one dispatches a state change
				// with its current data and the value 1.
				if (section.enabled) {
					GuiUtils.dispatchStateChange(balanceSheetFragment.adapter, section, section.data, 1);
				}
				return;
			default:
				InsiderFragment insiderFragment = (InsiderFragment) obj;
				// An ad is requested only while the fragment has no ad view, so runs after it is
				// set do nothing.
				if (insiderFragment.adView == null) {
					AdManager.initialize(new androidx.credentials.playservices.controllers.CreatePublicKeyCredential.a_2(8, insiderFragment));
				}
				return;
		}
	}
}
