/*
 * Forwards a success value to a function target, choosing the path by classId. With 0, the target
 * and the value are handed to a static helper of CredentialProviderPlayServicesImpl. Any other
 * value calls the function's p method directly with the value.
 */
package app.callbacks;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.HiddenActivity;

public final class ResultForwarder implements j5.f_2 {
    public final int classId;

    public final oa.l_2 target;

    public ResultForwarder(int classId, oa.l_2 target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        // classId selects which forwarding is run.
        switch (this.classId) {
            case 0:
                CredentialProviderPlayServicesImpl.$r8$lambda$QP_bkjbuO_L1dWc5QbUCpZdvOMc(target, obj);
                return;
            default:
                int i = HiddenActivity.q;
                target.p(obj);
                return;
        }
    }
}
