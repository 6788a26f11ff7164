/*
 * Wraps the Android MeasurementManager attribution calls in a continuation-passing form where each
 * method takes a Cancellable completion and returns either CoroutineState.COROUTINE_SUSPENDED or a
 * finished value. PlatformMeasurementApi obtains the manager from a Context, and each implemented
 * call wraps the completion in a CancellableTask, gives the platform a direct executor plus an
 * OutcomeCallback bound to that task, then returns the task's getResult(). registerSource and
 * registerTrigger turn a finished result into UnitResult.INSTANCE, whereas getMeasurementApiStatus
 * returns the result as it is.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import ha.Cancellable;
import callback.OutcomeCallback;
import compat.ChartEvents;
import compat.SourceRequestFactory;
import compat.TriggerRequestFactory;
import coroutine.CoroutineState;
import result.UnitResult;
import storage.AlertDatabase;
import tasks.CancellableTask;

public abstract class MeasurementApi {

    public abstract Object getMeasurementApiStatus(Cancellable<? super Integer> $completion);

    public abstract Object registerSource(Uri attributionSource, InputEvent inputEvent, Cancellable<? super UnitResult> $completion);

    public abstract Object registerTrigger(Uri trigger, Cancellable<? super UnitResult> $completion);

    @SuppressLint({"NewApi", "ClassVerificationFailure"})
    public static final class PlatformMeasurementApi extends MeasurementApi {
        // Comes from Context.getSystemService, which returns null when the device does not offer
        // the measurement service.
        public final MeasurementManager manager;

        public PlatformMeasurementApi(Context context) {
            super();
            Object systemService = context.getSystemService(MeasurementManager.class);
            MeasurementManager $this$apply = (MeasurementManager) systemService;
            this.manager = $this$apply;
        }

        @Override
        public Object getMeasurementApiStatus(Cancellable<? super Integer> $completion) {
            // The completion, passed through AlertDatabase.intercepted, is held by the task so
            // that OutcomeCallback can complete it when the platform reports back.
            CancellableTask cancellable = new CancellableTask(1, AlertDatabase.intercepted($completion));
            cancellable.initCancellability();
            // Because the executor runs tasks inline, the callback runs on whichever thread the
            // platform uses to deliver it.
            IdentifiedDirectExecutor executor = new IdentifiedDirectExecutor(0);
            OutcomeCallback callback = new OutcomeCallback(cancellable);
            this.manager.getMeasurementApiStatus(executor, callback);
            Object result = cancellable.getResult();

            // Whether getResult yields the COROUTINE_SUSPENDED marker or a finished status, the
            // same object is returned to the caller.
            if (result == CoroutineState.COROUTINE_SUSPENDED) {
                return result;
            } else {
                return result;
            }
        }

        @Override
        public Object registerSource(Uri attributionSource, InputEvent inputEvent, Cancellable<? super UnitResult> $completion) {
            // Same sequence as getMeasurementApiStatus, but the platform is given a plain
            // DirectExecutor and the click or view InputEvent along with the source URI.
            CancellableTask cancellable = new CancellableTask(1, AlertDatabase.intercepted($completion));
            cancellable.initCancellability();
            DirectExecutor executor = new DirectExecutor();
            OutcomeCallback callback = new OutcomeCallback(cancellable);
            this.manager.registerSource(attributionSource, inputEvent, executor, callback);
            Object result = cancellable.getResult();

            if (result == CoroutineState.COROUTINE_SUSPENDED) {
                return result;
            } else {
                // A finished registration is reported as UnitResult.INSTANCE regardless of the
                // value getResult produced.
                return UnitResult.INSTANCE;
            }
        }

        @Override
        public Object registerTrigger(Uri trigger, Cancellable<? super UnitResult> $completion) {
            CancellableTask cancellable = new CancellableTask(1, AlertDatabase.intercepted($completion));
            cancellable.initCancellability();
            DirectExecutor executor = new DirectExecutor();
            OutcomeCallback callback = new OutcomeCallback(cancellable);
            this.manager.registerTrigger(trigger, executor, callback);
            Object result = cancellable.getResult();

            if (result == CoroutineState.COROUTINE_SUSPENDED) {
                return result;
            } else {
                // As in registerSource, only the suspended marker passes through; any finished
                // value becomes UnitResult.INSTANCE.
                return UnitResult.INSTANCE;
            }
        }

        public Object registerWebSourceRequest(WebSourceRequest request, Cancellable<? super UnitResult> $completion) {
            new CancellableTask(1, AlertDatabase.intercepted($completion)).initCancellability();
            ChartEvents.create();
            throw null;
        }

        public Object registerWebTriggerRequest(WebTriggerRequest request,
                                                Cancellable<? super UnitResult> $completion) {
            new CancellableTask(1, AlertDatabase.intercepted($completion)).initCancellability();
            TriggerRequestFactory.create();
            throw null;
        }

        public Object registerAppSourceRequest(AppSourceRequest request,
                                               Cancellable<? super UnitResult> $completion) {
            new CancellableTask(1, AlertDatabase.intercepted($completion)).initCancellability();
            SourceRequestFactory.create();
            throw null;
        }
    }
}
