/*
 * Shows each String it receives as a long Snackbar; SaveToCloudTaskFragment uses it for
 * infoMessage. It does nothing when the fragment's activity is not a JStockFragmentActivity, which
 * includes a detached fragment whose getActivity() is null, or when that activity has no content
 * frame.
 */
package app.cloudfiles;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import org.ixraro.jstock.gui.JStockFragmentActivity;

public final class LoadErrorMessageObserver implements Observer {
    public final SaveToCloudTaskFragment fragment;

    public LoadErrorMessageObserver(SaveToCloudTaskFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        String message = (String)o;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof JStockFragmentActivity) {
            FrameLayout contentFrame = ((JStockFragmentActivity)activity).contentFrame;
            if (contentFrame != null) {
                Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG).show();
            }
        }

    }
}
