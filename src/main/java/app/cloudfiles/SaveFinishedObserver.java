/*
 * Dismisses the upload fragment when syncResult posts a Boolean, whatever its value, but only
 * while the fragment is still added; a null value throws on unboxing.
 */
package app.cloudfiles;

import androidx.lifecycle.Observer;

public final class SaveFinishedObserver implements Observer {
    public final SaveToCloudTaskFragment fragment;

    public SaveFinishedObserver(SaveToCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        ((Boolean)o).booleanValue();
        SaveToCloudTaskFragment fragment = this.fragment;

        if (fragment.isAdded()) {
            fragment.dismiss();
        }

    }
}
