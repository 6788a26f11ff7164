// Stand-in for an internal of kotlinx.coroutines that R8 merged into app.store.AppDataUtils under
// this name (the internal is not public API); only the members AppDataUtils uses.
package flow;

/** A collector that must not be used: it fails on any value. */
public class FailingCollector implements FlowCollector<Object> {
    public final Throwable cause;

    public FailingCollector(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public void emit(Object value) {
        throw new IllegalStateException("Flow exception transparency is violated", cause);
    }
}
