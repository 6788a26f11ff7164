package org.ixraro.jstock.cloud;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.n;

import com.google.a.a.b.a.a.b.a.d_2;
import org.ixraro.jstock.ObservableData;

/**
 * Extends ViewModel so this sync state outlives configuration changes such as rotation. Every
 * field is final, so each getter returns the same holder for the whole life of this model.
 */
public class SyncViewModel extends ViewModel {

    private final n<Boolean> syncing      = new n<>();
    private final ObservableData<String> message  = new ObservableData<>();
    private final ObservableData<String> error    = new ObservableData<>();
    private final ObservableData<Boolean> completed = new ObservableData<>();
    private final ObservableData<d_2> account   = new ObservableData<>();
    private final ObservableData<Boolean> loggedIn    = new ObservableData<>();
    private final ObservableData<Boolean> cancelled   = new ObservableData<>();

    /**
     * Returns the holder itself, not a copy, so callers all share one instance.
     */
    public n<Boolean> getSyncing() {
        return syncing;
    }

    public ObservableData<String> getMessage() {
        return message;
    }

    public ObservableData<String> getError() {
        return error;
    }

    public ObservableData<Boolean> getCompleted() {
        return completed;
    }

    public ObservableData<Boolean> getCancelled() {
        return cancelled;
    }

    public ObservableData<d_2> getAccount() {
        return account;
    }

    public ObservableData<Boolean> getLoggedIn() {
        return loggedIn;
    }

}
