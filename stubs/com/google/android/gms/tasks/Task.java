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
}
