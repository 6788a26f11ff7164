package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Tasks (play-services-tasks is not served by a registry).
 */
public final class Tasks {
    private Tasks() {
    }

    /** A task already completed with the given result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
