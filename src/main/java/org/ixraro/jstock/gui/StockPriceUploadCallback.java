/*
 * On a successful task, reads the result as a download URL string and, unless it is blank, queues
 * a stock price upload with that URL and the showNotification choice.
 */
package org.ixraro.jstock.gui;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ixraro.jstock.notification.StockPriceUploadNotificationWorker;

public class StockPriceUploadCallback implements OnSuccessListener<Object> {

    public final boolean showNotification;

    public StockPriceUploadCallback(boolean showNotification) {
        this.showNotification = showNotification;
    }

    @Override
    public void onSuccess(Object result) {
        String downloadUrl = (String) result;
        if (!GuiUtils.isBlank(downloadUrl)) {
            StockPriceUploadNotificationWorker.enqueueStockPriceUpload(downloadUrl, showNotification);
        }
    }
}
