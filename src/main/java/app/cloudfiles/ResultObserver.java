package app.cloudfiles;

import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import org.ixraro.jstock.gui.JStockFragmentActivity;

/**
 * One observer type serves both cloud fragments. A kind of 0 expects a LoadFromCloudTaskFragment
 * owner and String values. Any other kind expects a SaveToCloudTaskFragment owner and
 * UserRecoverableAuthIOException values. A mismatched pair fails with ClassCastException.
 */
public final class ResultObserver implements Observer {
    // 0: info message of a LoadFromCloudTaskFragment; anything else: recoverable authorization error of a SaveToCloudTaskFragment.
    public final int kind;
    public final DialogFragment owner;

    public ResultObserver(DialogFragment owner, int kind){
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0: {
                LoadFromCloudTaskFragment fragment = (LoadFromCloudTaskFragment)owner;
                String message = (String)o;
                FragmentActivity activity = fragment.getActivity();
                // The message is dropped silently unless the activity is a JStockFragmentActivity
                // with a non-null contentFrame.
                if (activity instanceof JStockFragmentActivity) {
                    FrameLayout contentFrame = ((JStockFragmentActivity)activity).contentFrame;
                    if (contentFrame != null) {
                        Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG).show();
                    }
                }

                return;
            }
            default: {
                SaveToCloudTaskFragment fragment = (SaveToCloudTaskFragment)owner;
                UserRecoverableAuthIOException result = (UserRecoverableAuthIOException)o;
                // The user can fix the authorization; the answer comes back as request code 3.
                fragment.startActivityForResult(result.getIntent(), 3);
                return;
            }
        }
    }
}
