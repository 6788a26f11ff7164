/*
 * Holds the username for a forgotten-password request, which Gson binds to the JSON key
 * "username", and lets it pass between Android components as a Parcelable. The parcel carries
 * exactly one value: writeToParcel writes it and CREATOR reads it back from the same position.
 */
package org.ixraro.jstock.trading.forgot_password;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPassword implements Parcelable {

    @Expose
    @SerializedName("username")
    private String username;
    /**
     * Builds the instance through the no-args constructor and then reads the single value. A null
     * username survives the round trip, because writeValue and readValue both encode null.
     */
    public final static Parcelable.Creator<ForgotPassword> CREATOR = new Creator<ForgotPassword>() {


        @Override
        public ForgotPassword createFromParcel(Parcel in) {
            ForgotPassword instance = new ForgotPassword();
            instance.username = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public ForgotPassword[] newArray(int size) {
            return (new ForgotPassword[size]);
        }

    }
            ;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ForgotPassword() {
    }

    public ForgotPassword(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * 
     * @return
     *     The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * 
     * @param username
     *     The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the only write, in step with the single read in createFromParcel.
        dest.writeValue(username);
    }

}
