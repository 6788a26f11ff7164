package org.ixraro.jstock.gui;

import org.ixraro.jstock.notification.StockPriceUploadNotificationWorker;

public class StockPriceUploadCallback implements j5.f_2 {

    public final boolean showNotification;

    public StockPriceUploadCallback(boolean showNotification) {
        this.showNotification = showNotification;
    }

    @Override
    public void onSuccess(Object result) {
        String downloadUrl = (String) result;
        // A blank download URL enqueues nothing. showNotification passes to the worker unchanged.
        if (!AppFonts.isBlank(downloadUrl)) {
            StockPriceUploadNotificationWorker.enqueueStockPriceUpload(downloadUrl, showNotification);
        }
    }
}
