/*
 * Holds one settings entry read from JSON: a key and a value, both strings, tied to a userID. The
 * class is Parcelable so it can be passed between Android components. writeToParcel and
 * createFromParcel move the fields in the order userID, key, value, which differs from the
 * declaration order but must stay the same in both methods.
 */
package org.ixraro.jstock.trading.get_settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GetSettingsResponse implements Parcelable
{

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("value")
    private String value;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GetSettingsResponse() {
    }

    /**
     * Takes userID, key and value in that order, not in the field declaration order, and any of
     * them may be null.
     */
    public GetSettingsResponse(String userID, String key, String value) {
        this.userID = userID;
        this.key = key;
        this.value = value;
    }

    /**
     * 
     * @return
     *     The key
     */
    public String getKey() {
        return key;
    }

    /**
     * 
     * @param key
     *     The key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 
     * @return
     *     The userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * 
     * @param userID
     *     The userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 
     * @return
     *     The value
     */
    public String getValue() {
        return value;
    }

    /**
     * 
     * @param value
     *     The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string goes through writeValue, so a null is tagged and reads back as null.
        dest.writeValue(userID);
        dest.writeValue(key);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetSettingsResponse> CREATOR = new Parcelable.Creator<GetSettingsResponse>() {
        @Override
        public GetSettingsResponse createFromParcel(Parcel parcel) {
            final GetSettingsResponse getSettingsResponse = new GetSettingsResponse();
            // This order mirrors writeToParcel. Because key and value are both strings, swapping
            // their reads would exchange them without any error.
            getSettingsResponse.userID = (String) parcel.readValue(String.class.getClassLoader());
            getSettingsResponse.key = (String) parcel.readValue(String.class.getClassLoader());
            getSettingsResponse.value = (String) parcel.readValue(String.class.getClassLoader());
            return getSettingsResponse;
        }

        @Override
        public GetSettingsResponse[] newArray(int size) {
            // Parcel uses this to build typed arrays, and every slot starts as null.
            return (new GetSettingsResponse[size]);
        }
    };
}
