/*
 * Holds the nine text fields of a log-in request, the user's credentials plus app, language,
 * operating-system and address details, and carries them two ways. Gson writes them as JSON using
 * each @SerializedName key, and Parcelable carries them across Android components. writeToParcel
 * and CREATOR.createFromParcel process the fields in one matching order, which lets a parcel
 * round-trip into the same set of values. No validation or derived values live here; every other
 * method stores or returns a field.
 */
package org.ixraro.jstock.trading.create_session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateSession implements Parcelable{

    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("appTypeID")
    private String appTypeID;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("languageID")
    private String languageID;
    @Expose
    @SerializedName("osVersion")
    private String osVersion;
    @Expose
    @SerializedName("osType")
    private String osType;
    @Expose
    @SerializedName("ipAddress")
    private String ipAddress;
    @Expose
    @SerializedName("scrRes")
    private String scrRes;

    /**
    * No args constructor for use in serialization
    * 
    */
    public CreateSession() {
    }

    /**
     * Assigns the nine arguments to their fields with nothing trimmed or checked, so nulls are
     * kept and go into the parcel as null markers.
     */
    public CreateSession(String username, String password, String appTypeID, String appVersion, String languageID, String osVersion, String osType, String ipAddress, String scrRes) {
        super();
        this.username = username;
        this.password = password;
        this.appTypeID = appTypeID;
        this.appVersion = appVersion;
        this.languageID = languageID;
        this.osVersion = osVersion;
        this.osType = osType;
        this.ipAddress = ipAddress;
        this.scrRes = scrRes;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppTypeID() {
        return appTypeID;
    }

    public void setAppTypeID(String appTypeID) {
        this.appTypeID = appTypeID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLanguageID() {
        return languageID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getScrRes() {
        return scrRes;
    }

    public void setScrRes(String scrRes) {
        this.scrRes = scrRes;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which stays true while every field is
        // a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with createFromParcel below; a new field must be added
        // at the same position in both places, or every later value shifts by one.
        dest.writeValue(username);
        dest.writeValue(password);
        dest.writeValue(appTypeID);
        dest.writeValue(appVersion);
        dest.writeValue(languageID);
        dest.writeValue(osVersion);
        dest.writeValue(osType);
        dest.writeValue(ipAddress);
        dest.writeValue(scrRes);
    }

    /**
     * Parcel rebuilds objects through this exact public static CREATOR field, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<CreateSession> CREATOR = new Parcelable.Creator<CreateSession>() {
        @Override
        public CreateSession createFromParcel(Parcel in) {
            // Starts from the no-arg constructor and then fills the private fields directly, which
            // the anonymous class can do because it is nested in CreateSession.
            CreateSession instance = new CreateSession();
            // Each readValue returns the next tagged value, including null; the String cast would
            // throw ClassCastException if the parcel held a different type at this position.
            instance.username = (String) in.readValue(String.class.getClassLoader());
            instance.password = (String) in.readValue(String.class.getClassLoader());
            instance.appTypeID = (String) in.readValue(String.class.getClassLoader());
            instance.appVersion = (String) in.readValue(String.class.getClassLoader());
            instance.languageID = (String) in.readValue(String.class.getClassLoader());
            instance.osVersion = (String) in.readValue(String.class.getClassLoader());
            instance.osType = (String) in.readValue(String.class.getClassLoader());
            instance.ipAddress = (String) in.readValue(String.class.getClassLoader());
            instance.scrRes = (String) in.readValue(String.class.getClassLoader());
            return instance;
        }

        @Override
        public CreateSession[] newArray(int size) {
            // Returns a null-filled array of the given size for Parcel's array reading.
            return new CreateSession[size];
        }

    };

}
