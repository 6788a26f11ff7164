package app.cloud;

import android.content.IntentSender;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.r_2;

import livedata.LiveEvent;

/**
 * Holds the sign-in flow's progress flag and one-shot events. Fields are final, so observers
 * always see the same instances.
 */
public final class SignInViewModel extends f0_2 {
    public final r_2<Boolean> inProgress = new r_2<Boolean>();
    public final LiveEvent<String> infoMessage = new LiveEvent<String>();
    public final LiveEvent<String> errorMessage = new LiveEvent<String>();
    public final LiveEvent<l6.a_2> accountEvent = new LiveEvent<l6.a_2>();
    public final LiveEvent<Boolean> openResult = new LiveEvent<Boolean>();
    public final LiveEvent<Boolean> syncResult = new LiveEvent<Boolean>();
    public final LiveEvent<IntentSender> resolutionIntent = new LiveEvent<IntentSender>();
}
