/*
 * Holds a cloud sync's state as observable holders that callers set and watch: progress flag,
 * messages, error text, completion, cancellation, login status and an auth exception needing user
 * consent. The class writes none of them itself; callers update them through the getters.
 */
package org.ixraro.jstock.cloud;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import org.ixraro.jstock.ObservableData;

public class SyncViewModel extends ViewModel {

    /**
     * Only this holder is a plain MutableLiveData, so new observers receive its latest value at
     * once.
     */
    private final MutableLiveData<Boolean> syncing      = new MutableLiveData<>();
    private final ObservableData<String> message  = new ObservableData<>();
    private final ObservableData<String> error    = new ObservableData<>();
    private final ObservableData<Boolean> completed = new ObservableData<>();
    /**
     * Stores the exception itself, whose intent lets the user grant the requested access.
     */
    private final ObservableData<UserRecoverableAuthIOException> account   = new ObservableData<>();
    private final ObservableData<Boolean> loggedIn    = new ObservableData<>();
    private final ObservableData<Boolean> cancelled   = new ObservableData<>();

    public MutableLiveData<Boolean> getSyncing() {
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

    public ObservableData<UserRecoverableAuthIOException> getAccount() {
        return account;
    }

    public ObservableData<Boolean> getLoggedIn() {
        return loggedIn;
    }

}
