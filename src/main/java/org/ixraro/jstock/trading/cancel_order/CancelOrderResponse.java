/*
 * Holds the integer code the server sends back after a cancel order request. Gson fills it from
 * the JSON key "code", and as a Parcelable it can be passed between Android components, where
 * writeToParcel and CREATOR must agree on the single boxed value.
 */
package org.ixraro.jstock.trading.cancel_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Class representing a response after a cancel order request to server.</p>
 * 
 */
public class CancelOrderResponse implements Parcelable {

    public CancelOrderResponse(int code) {
        this.code = code;
    }

    public CancelOrderResponse() {}

    @Expose
    @SerializedName(value = "code")
    private int code;

    public int getCode() {
      return code;
    }

    public void setCode(int code) {
      this.code = code;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // writeValue boxes the int to Integer, which is why createFromParcel casts the value it
      // reads back to Integer before unboxing it.
      dest.writeValue(this.code);
    }

    public static final Parcelable.Creator<CancelOrderResponse> CREATOR = new Parcelable.Creator<CancelOrderResponse>() {
      @Override
      public CancelOrderResponse createFromParcel(Parcel in) {
        final CancelOrderResponse cancelOrderResponse = new CancelOrderResponse();
        cancelOrderResponse.code = (Integer)in.readValue(int.class.getClassLoader());
        return cancelOrderResponse;
      }

      @Override
      public CancelOrderResponse[] newArray(int size) {
        return new CancelOrderResponse[size];
      }
    };
}
