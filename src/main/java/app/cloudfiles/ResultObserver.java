package app.cloudfiles;

import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import consent.ConsentResult;

import org.ixraro.jstock.gui.JStockFragmentActivity;

/**
 * One observer type serves both cloud fragments. A kind of 0 expects a LoadFromCloudTaskFragment
 * owner and String values. Any other kind expects a SaveToCloudTaskFragment owner and
 * ConsentResult values. A mismatched pair fails with ClassCastException.
 */
public final class ResultObserver implements Observer {
    // 0: info message of a LoadFromCloudTaskFragment; anything else: consent result of a SaveToCloudTaskFragment.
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
                FragmentActivity activity = fragment.K();
                // The message is dropped silently unless the activity is a JStockFragmentActivity
                // with a non-null contentFrame.
                if (activity instanceof JStockFragmentActivity) {
                    FrameLayout contentFrame = ((JStockFragmentActivity)activity).contentFrame;
                    if (contentFrame != null) {
                        Snackbar.h(contentFrame, message).k();
                    }
                }

                return;
            }
            default: {
                SaveToCloudTaskFragment fragment = (SaveToCloudTaskFragment)owner;
                ConsentResult result = (ConsentResult)o;
                result.getConsentsToRequest();
                // Always ends in a NullPointerException.
                throw null;
            }
        }
    }
}
