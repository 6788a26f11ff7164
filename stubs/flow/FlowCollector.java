// Stand-in for an internal of kotlinx.coroutines that R8 merged into app.store.AppDataUtils under
// this name (the internal is not public API); only the members AppDataUtils uses.
package flow;

/** Receives the values of a flow. */
public interface FlowCollector<T> {
    void emit(T value);
}
