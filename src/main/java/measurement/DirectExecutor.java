/*
 * Executor that runs each task synchronously on the calling thread before execute returns.
 */
package measurement;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable is) {
        is.run();
    }
}
