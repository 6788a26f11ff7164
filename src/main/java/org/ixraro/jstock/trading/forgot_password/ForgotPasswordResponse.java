/*
 * Holds the passwordResetID returned for a forgotten-password request, which Gson fills from the
 * JSON key of the same name. It has no parcel support and no checks, so a reply without that key
 * leaves the field null.
 */
package org.ixraro.jstock.trading.forgot_password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse {
    
    @Expose
    @SerializedName("passwordResetID")
    private String passwordResetID;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ForgotPasswordResponse() {
    }

    public ForgotPasswordResponse(String passwordResetID) {
        this.passwordResetID = passwordResetID;
    }

    /**
     * 
     * @return
     *     The passwordResetID
     */
    public String getPasswordResetID() {
        return passwordResetID;
    }

    /**
     * 
     * @param passwordResetID
     *     The passwordResetID
     */
    public void setPasswordResetID(String passwordResetID) {
        this.passwordResetID = passwordResetID;
    }
}
