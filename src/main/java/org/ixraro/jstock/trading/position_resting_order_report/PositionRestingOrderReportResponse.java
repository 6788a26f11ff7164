/*
 * Top-level Gson result of the position and resting-order report for one account, made up of
 * account identity strings plus lists of Position and Order objects. It is a plain mutable holder
 * with no parcelling, no validation and no computed fields.
 */
package org.ixraro.jstock.trading.position_resting_order_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PositionRestingOrderReportResponse {

    /**
     * Both lists start null and stay null when their key is absent, so callers must check before
     * iterating, whereas an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("positions")
    private List<Position> positions = null;
    @Expose
    @SerializedName("orders")
    private List<Order> orders = null;
    @Expose
    @SerializedName("accountNo")
    private String accountNo;
    @Expose
    @SerializedName("accountID")
    private String accountID;
    @Expose
    @SerializedName("accountType")
    private String accountType;

    public PositionRestingOrderReportResponse() {
    }

    /**
     * The lists come last here although they are declared first, so callers that pass arguments by
     * position must follow this parameter order.
     */
    public PositionRestingOrderReportResponse(String accountNo, String accountID, String accountType, List<Position> positions, List<Order> orders) {
        this.accountNo = accountNo;
        this.accountID = accountID;
        this.accountType = accountType;
        this.positions = positions;
        this.orders = orders;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }
}
