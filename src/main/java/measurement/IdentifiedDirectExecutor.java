package measurement;

import java.util.concurrent.Executor;

/**
 * Runs each task directly on the calling thread.
 */
public final class IdentifiedDirectExecutor implements Executor {
    public final int id;

    public IdentifiedDirectExecutor(int id) {
        this.id = id;
    }

    @Override
    public final void execute(Runnable productionHarness) {
        int id = this.id;

        // Runs the task synchronously before returning, so callbacks fire on the thread that
        // handed them over.
        productionHarness.run();
    }
}
