/*
 * Sends each query typed into the search field to the auto-complete service as a message, with the
 * activity's messenger set as the reply address. If the message cannot be sent, the service is
 * restarted.
 */
package org.ixraro.jstock.gui;

import android.os.Message;

import org.ixraro.jstock.engine.ResultCallback;

public final class SearchQueryListener implements ResultCallback {

    public final JStockFragmentActivity activity;

    public SearchQueryListener(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o1, Object o2) {
        final JStockAutoCompleteTextView autoCompleteTextView = (JStockAutoCompleteTextView) o1;
        final String query = (String) o2;
        final JStockFragmentActivity activity = this.activity;

        if (activity.searchView != null) {
            activity.searchView.l();
        }

        // Pass the query to the auto complete service.
        final Message msg = Message.obtain();
        // Message.obtain() takes a message from the shared pool, and getData() returns its bundle,
        // which carries the query under SEARCHED_STRING_KEY.
        msg.what = 0;
        msg.getData().putString("SEARCHED_STRING_KEY", query);
        msg.replyTo = activity.messenger;
        if (!activity.serviceConnection.sendMessage(msg)) {
            // The message could not be delivered, so restart the service.
            activity.restartAutoCompleteService();
        }
    }
}
