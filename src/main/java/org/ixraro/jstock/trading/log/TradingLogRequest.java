package org.ixraro.jstock.trading.log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One record of the trading log: the action, who sent it, the reply status, the failure message
 * and the request's fields (sensitive ones already masked).
 */
public class TradingLogRequest {
    @Expose
    @SerializedName("action")
    public final String action;
    @Expose
    @SerializedName("userAgent")
    public final String userAgent;
    @Expose
    @SerializedName("versionCode")
    public final int versionCode;
    @Expose
    @SerializedName("statusCode")
    public final int statusCode;
    @Expose
    @SerializedName("failureMsg")
    public final String failureMsg;
    @Expose
    @SerializedName("data")
    public final Map<String, Object> data;

    public TradingLogRequest(String action, String userAgent, int versionCode, int statusCode, String failureMsg, Map<String, Object> data) {
        this.action = action;
        this.userAgent = userAgent;
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.failureMsg = failureMsg;
        this.data = data;
    }
}
