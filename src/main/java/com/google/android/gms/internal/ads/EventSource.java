package com.google.android.gms.internal.ads;

import java.util.concurrent.CopyOnWriteArrayList;

import org.ixraro.jstock.engine.ResultCallback;

/**
 * The app's own event source, which the obfuscator parked here: subclasses hand each event, a
 * source and an argument, to every attached ResultCallback, in the order they were attached.
 * Callbacks may be attached or all detached while an event is being handed out.
 */
public class EventSource<S, A> {

    private final CopyOnWriteArrayList<ResultCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The argument is an id the obfuscator gave the merged class; it has no effect.
     */
    public EventSource(int id) {
    }

    public void attach(ResultCallback callback) {
        callbacks.add(callback);
    }

    public void detachAll() {
        callbacks.clear();
    }

    /**
     * Hands source and arg to every attached callback.
     */
    @SuppressWarnings("unchecked")
    public void dispatch(S source, A arg) {
        for (ResultCallback callback : callbacks) {
            callback.accept(source, arg);
        }
    }
}
