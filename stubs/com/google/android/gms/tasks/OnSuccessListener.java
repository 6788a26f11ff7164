package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnSuccessListener (play-services-tasks is not served by a registry).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
