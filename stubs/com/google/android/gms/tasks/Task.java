package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task (play-services-tasks is not served by a registry): a task that
 * is already complete with its result, so a success listener is called at once.
 */
public class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** The listener runs on the executor. */
    public Task<TResult> addOnSuccessListener(java.util.concurrent.Executor executor, final OnSuccessListener<? super TResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** A task complete with its result never fails, so the listener is not called. */
    public Task<TResult> addOnFailureListener(java.util.concurrent.Executor executor, OnFailureListener listener) {
        return this;
    }
}
