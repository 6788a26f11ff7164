/*
 * Copies each String posted to errorMessage into the restore fragment's progress dialog;
 * progressDialog must already exist, as set by onCreateDialog.
 */
package app.cloudfiles;

import androidx.lifecycle.Observer;

public final class LoadProgressMessageObserver implements Observer {
    public final LoadFromCloudTaskFragment fragment;

    public LoadProgressMessageObserver(LoadFromCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        String message = (String)o;
        fragment.progressDialog.setMessage(message);
    }
}
