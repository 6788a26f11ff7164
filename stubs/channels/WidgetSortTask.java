// Stand-in for an internal of kotlinx.coroutines that R8 merged into app.store.AppDataUtils under
// this name (the internal is not public API); only the members AppDataUtils uses.
package channels;

import java.util.concurrent.CancellationException;

/** A channel read through its delegate's values, which can be cancelled. */
public class WidgetSortTask {
    public final Iterable<Object> delegate;
    public CancellationException cancelCause;
    public boolean cancelled;

    public WidgetSortTask(Iterable<Object> delegate) {
        this.delegate = delegate;
    }

    public void cancel(CancellationException cause) {
        cancelled = true;
        cancelCause = cause;
    }
}
