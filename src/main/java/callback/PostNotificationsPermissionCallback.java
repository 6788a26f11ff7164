package callback;

import androidx.activity.result.ActivityResultCallback;

import org.ixraro.jstock.gui.JStockFragmentActivity;

/**
 * Answer to the notification permission the main screen asks for before it opens the stock alert
 * screen. Once granted, the stock alert screen opens; without it, it stays closed.
 */
public final class PostNotificationsPermissionCallback implements ActivityResultCallback<Boolean> {

    public final JStockFragmentActivity activity;

    public PostNotificationsPermissionCallback(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            activity.onStockAlertClicked();
        }
    }
}
