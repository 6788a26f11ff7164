package app.cloudfiles;

import androidx.lifecycle.Observer;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

public final class LoadErrorObserver implements Observer {
    public final LoadFromCloudTaskFragment fragment;

    public LoadErrorObserver(LoadFromCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        // The user can fix the authorization; the answer comes back as request code 3.
        UserRecoverableAuthIOException result = (UserRecoverableAuthIOException)o;
        fragment.startActivityForResult(result.getIntent(), 3);
    }
}
