/*
 * Holds an email address and home phone for a user update, turned into JSON by Gson through its
 * exposed fields and passed between Android components as a Parcelable. writeToParcel and CREATOR
 * must use the same field order: email first, then phone. Either field may be null, since
 * writeValue and readValue carry nulls.
 */
package org.ixraro.jstock.trading.update_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUser implements Parcelable {

    @Expose
    @SerializedName("emailAddress1")
    private String emailAddress1;
    
    @Expose
    @SerializedName("phoneHome")
    private String phoneHome;
    
    /**
     * Leaves both fields null; CREATOR builds through this constructor before filling the fields.
     */
    public UpdateUser() {
        
    }
    
    public UpdateUser(String emailAddress1, String phoneHome) {
        this.emailAddress1 = emailAddress1;
        this.phoneHome = phoneHome;
    }
    
    public String getEmailAddress1() {
        return emailAddress1;
    }
    
    public String getPhoneHome() {
        return phoneHome;
    }
    
    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }
    
    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public static final Parcelable.Creator<UpdateUser> CREATOR = new Parcelable.Creator<UpdateUser>()
    {
        @Override
        public UpdateUser createFromParcel(Parcel in)
        {
            UpdateUser updatUser = new UpdateUser();
            // Reads in the order writeToParcel wrote; swapping these two lines would swap the
            // email and phone values.
            updatUser.emailAddress1 = (String)in.readValue(String.class.getClassLoader());
            updatUser.phoneHome = (String)in.readValue(String.class.getClassLoader());
            return updatUser;
        }

        @Override
        public UpdateUser[] newArray(int size)
        {
            return new UpdateUser[size];
        }
    };    
    
    @Override
    public int describeContents()
    {
        // Nothing here holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(emailAddress1);
        dest.writeValue(phoneHome);
    }    
}
