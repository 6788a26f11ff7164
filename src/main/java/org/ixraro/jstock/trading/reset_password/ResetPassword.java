/*
 * Holds the three values of a password-reset request (code, reset ID and new password) as a bean.
 * Gson can fill or write it through the annotated fields, and Android can pass it between
 * components as a Parcelable. Writing and reading a parcel depend on one shared field order:
 * writeToParcel writes the fields in that order and CREATOR reads them back in the same order.
 */
package org.ixraro.jstock.trading.reset_password;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPassword implements Parcelable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("passwordResetID")
    private String passwordResetID;
    @Expose
    @SerializedName("password")
    private String password;

    public ResetPassword() {
    }

    public ResetPassword(String code, String passwordResetID, String password) {
        this.code = code;
        this.passwordResetID = passwordResetID;
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPasswordResetID() {
        return passwordResetID;
    }

    public void setPasswordResetID(String passwordResetID) {
        this.passwordResetID = passwordResetID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * CREATOR builds the object with the no-arg constructor and then sets the private fields
     * directly. It reads code, passwordResetID and password in exactly the order writeToParcel
     * writes them, so reordering either side alone would put values into the wrong fields.
     */
    public static final Parcelable.Creator<ResetPassword> CREATOR = new Parcelable.Creator<ResetPassword>() {
        @Override
        public ResetPassword createFromParcel(Parcel in) {

            ResetPassword resetPassword = new ResetPassword();

            // readValue mirrors writeValue, so a field that was null when written comes back as
            // null rather than failing.
            resetPassword.code = (String) in.readValue((String.class.getClassLoader()));
            resetPassword.passwordResetID = (String) in.readValue((String.class.getClassLoader()));
            resetPassword.password = (String) in.readValue((String.class.getClassLoader()));

            return resetPassword;
        }

        @Override
        public ResetPassword[] newArray(int size) {
            return new ResetPassword[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special objects such as file descriptors, only
        // plain values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue((this.code));
        dest.writeValue((this.passwordResetID));
        dest.writeValue((this.password));
    }
}
