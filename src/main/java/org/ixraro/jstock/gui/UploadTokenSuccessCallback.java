/*
 * Receives a token when a task succeeds and enqueues it for the stock price upload worker, with
 * notify always true. Blank tokens are skipped. While upload notification meta is positive, a
 * token equal to the stored one is skipped too.
 */
package org.ixraro.jstock.gui;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ixraro.jstock.notification.StockPriceUploadNotificationWorker;

public final class UploadTokenSuccessCallback implements OnSuccessListener<Object> {
    public final boolean notify;

    public UploadTokenSuccessCallback() {
        this.notify = true;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a String, or the cast throws ClassCastException.
        final String token = (String)result;
        if (GuiUtils.isBlank(token)) {
            return;
        }

        // With meta at zero or below, the stored token is never consulted, so even an unchanged
        // token is enqueued again.
        if (JStockOptions.getStockPriceUploadNotificationMeta() > 0) {
            final String notificationToken = JStockOptions.getStockPriceUploadNotificationToken();
            if (!GuiUtils.isBlank(notificationToken)) {
                if (!GuiUtils.isBlank(token)) {
                    if (notificationToken.equals(token)) {
                        return;
                    }
                }
            }
        }
        StockPriceUploadNotificationWorker.enqueueStockPriceUpload(token, notify);
    }
}
