/*
 * Holds observable state for cloud sign-in and sync work: a MutableLiveData progress flag plus
 * LiveEvent channels for messages, recoverable auth errors, open and sync outcomes, and resolution
 * intents.
 */
package app.cloud;

import android.content.IntentSender;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import livedata.LiveEvent;

public final class SignInViewModel extends ViewModel {
    /**
     * The silent sign-in tasks post false here from their finally blocks, so the flag clears
     * whether the cloud call returns or throws.
     */
    public final MutableLiveData<Boolean> inProgress = new MutableLiveData<Boolean>();
    public final LiveEvent<String> infoMessage = new LiveEvent<String>();
    public final LiveEvent<String> errorMessage = new LiveEvent<String>();
    public final LiveEvent<UserRecoverableAuthIOException> accountEvent = new LiveEvent<UserRecoverableAuthIOException>();
    public final LiveEvent<Boolean> openResult = new LiveEvent<Boolean>();
    /**
     * Receives each silent task's boolean outcome, except when the Drive call has set that task's
     * handoff flag.
     */
    public final LiveEvent<Boolean> syncResult = new LiveEvent<Boolean>();
    public final LiveEvent<IntentSender> resolutionIntent = new LiveEvent<IntentSender>();
}
