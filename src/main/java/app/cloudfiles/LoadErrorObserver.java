package app.cloudfiles;

import androidx.lifecycle.Observer;

import consent.ConsentResult;

public final class LoadErrorObserver implements Observer {
    public final LoadFromCloudTaskFragment fragment;

    public LoadErrorObserver(LoadFromCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        // The value must be a ConsentResult, or the cast throws before anything else runs.
        ConsentResult result = (ConsentResult)o;
        result.getConsentsToRequest();
        // Always ends in a NullPointerException.
        throw null;
    }
}
