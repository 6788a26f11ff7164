/*
 * Ties each order status to its string code and to an Android string resource in R for showing it
 * to the user; the codes skip "3" and "5" to "7".
 */
package org.ixraro.jstock.trading.type;

import org.ixraro.jstock.gui.R;

public enum OrderStatus {
    New("0", R.string.order_status_new),
    PartialFilled("1", R.string.order_status_partial_filled),
    Filled("2", R.string.order_status_filled),
    Canceled("4", R.string.order_status_canceled),
    Rejected("8", R.string.order_status_rejected);
    
    public final String value;
    /**
     * Resource id in R.string, turned into text through Android Resources or a Context.
     */
    public final int stringId;
    
    private OrderStatus(String value, int stringId) {
        this.value = value;
        this.stringId = stringId;
    }
}
