package org.ixraro.jstock.notification;

import ie.o_2;

import mb.g0_2;

/**
 * Callers compute each request's hash before passing it here.
 */
public interface NotificationService {
    @o_2("upload_notification")
    ge.b_2<g0_2> uploadNotification(@ie.a_2 UploadRequest uploadRequest);
    @o_2("stock_price_upload_notification")
    ge.b_2<g0_2> uploadStockPrices(@ie.a_2 StockPriceUploadRequest stockPriceUploadRequest);
}
