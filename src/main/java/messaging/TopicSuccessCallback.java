package messaging;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.notification.UploadNotificationWorker;

/**
 * Enqueues the upload of the news, earnings and insider-transaction code lists for a non-blank
 * token. It is skipped only when the upload notification meta is positive and the saved token
 * already equals this one; a subscription change sets the meta back to 0.
 */
public final class TopicSuccessCallback implements OnSuccessListener<Object> {

    @Override
    public final void onSuccess(Object result) {
        final String token = (String)result;
        if (GuiUtils.isBlank(token)) {
            return;
        }

        if (JStockOptions.getUploadNotificationMeta() > 0) {
            final String notificationToken = JStockOptions.getUploadNotificationToken();
            if (!GuiUtils.isBlank(notificationToken) && notificationToken.equals(token)) {
                return;
            }
        }
        UploadNotificationWorker.enqueueUpload(token);
    }
}
