/*
 * Copies each String posted to errorMessage into the upload fragment's progress dialog, which
 * onCreateDialog must have created first.
 */
package app.cloudfiles;

import androidx.lifecycle.Observer;

public final class SaveProgressMessageObserver implements Observer {
    public final SaveToCloudTaskFragment fragment;

    public SaveProgressMessageObserver(SaveToCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        String message = (String)o;
        fragment.progressDialog.setMessage(message);
    }
}
