package callback;

import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import org.ixraro.jstock.gui.DelegatingClickListener;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.R;

/**
 * Answer to the notification permission the main screen asks for before it opens the stock alert
 * screen. Once granted, the stock alert screen opens. When it is denied for good (no rationale
 * left to show), a snackbar offers the app's permission settings instead.
 */
public final class PostNotificationsPermissionCallback implements ActivityResultCallback<Boolean> {

    public final JStockFragmentActivity activity;

    public PostNotificationsPermissionCallback(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (granted.booleanValue()) {
            activity.onStockAlertClicked();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")) {
            final String text = activity.getString(R.string.grant_post_notifications_permission_to_stock_alert);
            final FrameLayout contentFrame = activity.contentFrame;
            if (contentFrame != null) {
                final Snackbar snackbar = Snackbar.make(contentFrame, text, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(activity.snackbarActionTextColor);
                snackbar.setAction(R.string.permissions, new DelegatingClickListener(0, activity));
                snackbar.show();
            }
        }
    }
}
