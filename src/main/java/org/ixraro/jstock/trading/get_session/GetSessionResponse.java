/*
 * Holds the data of a JSON session response, which Gson fills by the keys in the annotations: many
 * strings, two ints, a double, a boolean, and lists of accounts and instruments. The class is
 * Parcelable so an instance can be passed between Android components. The full constructor,
 * writeToParcel and createFromParcel all share one order, which differs from the declaration
 * order: languageID comes after loginState, and the two lists come just before guest. Only the two
 * Parcel methods have to agree with each other, since a Parcel matches values by position.
 */
package org.ixraro.jstock.trading.get_session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GetSessionResponse implements Parcelable
{

    /**
     * Starts as null rather than as an empty list. getAccounts therefore returns null when the
     * JSON lacks the key or the no-argument constructor was used.
     */
    @Expose
    @SerializedName("accounts")
    private List<Account> accounts = null;
    @Expose
    @SerializedName("appTypeID")
    private int appTypeID;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("commissionRate")
    private double commissionRate;
    @Expose
    @SerializedName("heartbeatWhen")
    private String heartbeatWhen;
    /**
     * Declared as List<Object>, so Gson fills it with generic values for the JSON elements, such
     * as maps, lists, strings, numbers or booleans, rather than with a model type.
     */
    @Expose
    @SerializedName("instruments")
    private List<Object> instruments = null;
    @Expose
    @SerializedName("ipAddress")
    private String ipAddress;
    @Expose
    @SerializedName("languageID")
    private String languageID;
    @Expose
    @SerializedName("loginState")
    private int loginState;
    @Expose
    @SerializedName("loginWhen")
    private String loginWhen;
    @Expose
    @SerializedName("osType")
    private String osType;
    @Expose
    @SerializedName("osVersion")
    private String osVersion;
    @Expose
    @SerializedName("referralCode")
    private String referralCode;
    @Expose
    @SerializedName("scrRes")
    private String scrRes;
    @Expose
    @SerializedName("sessionKey")
    private String sessionKey;
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("wlpID")
    private String wlpID;
    @Expose
    @SerializedName("guest")
    private boolean guest;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GetSessionResponse() {
    }

    /**
     * The parameter order differs from the field declaration order, so positional calls must
     * follow this signature. The two lists are stored as given, without copying.
     */
    public GetSessionResponse(int appTypeID, String appVersion, double commissionRate, String heartbeatWhen, String ipAddress, int loginState, String languageID, String loginWhen, String osType, String osVersion, String referralCode, String scrRes, String sessionKey, String userID, String wlpID, List<Account> accounts, List<Object> instruments, boolean guest) {
        this.appTypeID = appTypeID;
        this.appVersion = appVersion;
        this.commissionRate = commissionRate;
        this.heartbeatWhen = heartbeatWhen;
        this.ipAddress = ipAddress;
        this.loginState = loginState;
        this.languageID = languageID;
        this.loginWhen = loginWhen;
        this.osType = osType;
        this.osVersion = osVersion;
        this.referralCode = referralCode;
        this.scrRes = scrRes;
        this.sessionKey = sessionKey;
        this.userID = userID;
        this.wlpID = wlpID;
        this.accounts = accounts;
        this.instruments = instruments;
        this.guest = guest;
    }

    /**
     * 
     * @return
     *     The accounts
     */
    public List<Account> getAccounts() {
        // Returns the stored list itself, so a caller's changes to it show up in this object.
        return accounts;
    }

    /**
     * 
     * @param accounts
     *     The accounts
     */
    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    /**
     * 
     * @return
     *     The appTypeID
     */
    public int getAppTypeID() {
        return appTypeID;
    }

    /**
     * 
     * @param appTypeID
     *     The appTypeID
     */
    public void setAppTypeID(int appTypeID) {
        this.appTypeID = appTypeID;
    }

    /**
     * 
     * @return
     *     The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 
     * @param appVersion
     *     The appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 
     * @return
     *     The commissionRate
     */
    public double getCommissionRate() {
        return commissionRate;
    }

    /**
     * 
     * @param commissionRate
     *     The commissionRate
     */
    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    /**
     * 
     * @return
     *     The heartbeatWhen
     */
    public String getHeartbeatWhen() {
        return heartbeatWhen;
    }

    /**
     * 
     * @param heartbeatWhen
     *     The heartbeatWhen
     */
    public void setHeartbeatWhen(String heartbeatWhen) {
        this.heartbeatWhen = heartbeatWhen;
    }

    /**
     * 
     * @return
     *     The instruments
     */
    public List<Object> getInstruments() {
        // Returns the stored list itself, which may be null before Gson or a setter fills it.
        return instruments;
    }

    /**
     * 
     * @param instruments
     *     The instruments
     */
    public void setInstruments(List<Object> instruments) {
        this.instruments = instruments;
    }

    /**
     * 
     * @return
     *     The ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * 
     * @param ipAddress
     *     The ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * 
     * @return
     *     The languageID
     */
    public String getLanguageID() {
        return languageID;
    }

    /**
     * 
     * @param languageID
     *     The languageID
     */
    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    /**
     * 
     * @return
     *     The loginState
     */
    public int getLoginState() {
        return loginState;
    }

    /**
     * 
     * @param loginState
     *     The loginState
     */
    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /**
     * 
     * @return
     *     The loginWhen
     */
    public String getLoginWhen() {
        return loginWhen;
    }

    /**
     * 
     * @param loginWhen
     *     The loginWhen
     */
    public void setLoginWhen(String loginWhen) {
        this.loginWhen = loginWhen;
    }

    /**
     * 
     * @return
     *     The osType
     */
    public String getOsType() {
        return osType;
    }

    /**
     * 
     * @param osType
     *     The osType
     */
    public void setOsType(String osType) {
        this.osType = osType;
    }

    /**
     * 
     * @return
     *     The osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 
     * @param osVersion
     *     The osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 
     * @return
     *     The referralCode
     */
    public String getReferralCode() {
        return referralCode;
    }

    /**
     * 
     * @param referralCode
     *     The referralCode
     */
    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * 
     * @return
     *     The scrRes
     */
    public String getScrRes() {
        return scrRes;
    }

    /**
     * 
     * @param scrRes
     *     The scrRes
     */
    public void setScrRes(String scrRes) {
        this.scrRes = scrRes;
    }

    /**
     * 
     * @return
     *     The sessionKey
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * 
     * @param sessionKey
     *     The sessionKey
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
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
     *     The wlpID
     */
    public String getWlpID() {
        return wlpID;
    }

    /**
     * 
     * @param wlpID
     *     The wlpID
     */
    public void setWlpID(String wlpID) {
        this.wlpID = wlpID;
    }

    /**
     * 
     * @return
     *     The guest
     */
    public boolean isGuest() {
        return guest;
    }

    /**
     * 
     * @param guest
     *     The guest
     */
    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * Writes the scalars with writeValue, which tags each boxed value with its type, then the two
     * lists, then guest. writeList writes a length and then passes each element to writeValue.
     * Every element must therefore be a type that Parcel can marshal, or the write throws.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appTypeID);
        dest.writeValue(appVersion);
        dest.writeValue(commissionRate);
        dest.writeValue(heartbeatWhen);
        dest.writeValue(ipAddress);
        dest.writeValue(loginState);
        dest.writeValue(languageID);
        dest.writeValue(loginWhen);
        dest.writeValue(osType);
        dest.writeValue(osVersion);
        dest.writeValue(referralCode);
        dest.writeValue(scrRes);
        dest.writeValue(sessionKey);
        dest.writeValue(userID);
        dest.writeValue(wlpID);
        // A null list is written as a length of -1. Reading it into the fresh list then adds
        // nothing, so a null accounts list becomes an empty list after one round trip.
        dest.writeList(accounts);
        dest.writeList(instruments);
        dest.writeValue(guest);
    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetSessionResponse> CREATOR = new Parcelable.Creator<GetSessionResponse>() {
        @Override
        public GetSessionResponse createFromParcel(Parcel parcel) {
            final GetSessionResponse getSessionResponse = new GetSessionResponse();
            // Reads the values in exactly the order writeToParcel wrote them, and each result is
            // cast to its boxed type and unboxed. A slip in position would throw
            // ClassCastException, or silently put one string into another string field; for
            // example, swapping the osType and osVersion reads would exchange them. A primitive
            // class has a null loader, which is enough for these built-in types.
            getSessionResponse.appTypeID = (Integer) parcel.readValue(int.class.getClassLoader());
            getSessionResponse.appVersion = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.commissionRate = (Double) parcel.readValue(double.class.getClassLoader());
            getSessionResponse.heartbeatWhen = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.ipAddress = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.loginState = (Integer) parcel.readValue(int.class.getClassLoader());
            getSessionResponse.languageID = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.loginWhen = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.osType = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.osVersion = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.referralCode = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.scrRes = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.sessionKey = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.userID = (String) parcel.readValue(String.class.getClassLoader());
            getSessionResponse.wlpID = (String) parcel.readValue(String.class.getClassLoader());
            // readList fills the given list, so it must not be null
            getSessionResponse.accounts = new ArrayList<Account>();
            // The loader is handed to readValue for each element, so Account objects are rebuilt
            // from classes that this loader can see.
            parcel.readList(getSessionResponse.accounts, Account.class.getClassLoader());
            getSessionResponse.instruments = new ArrayList<Object>();
            // Each element comes back as whatever readValue rebuilds from its type tag.
            parcel.readList(getSessionResponse.instruments, Object.class.getClassLoader());
            // guest is written last, after both lists, so it must also be read last.
            getSessionResponse.guest = (Boolean) parcel.readValue(boolean.class.getClassLoader());
            return getSessionResponse;
        }

        @Override
        public GetSessionResponse[] newArray(int size) {
            // Parcel uses this to build typed arrays, and every slot starts as null.
            return (new GetSessionResponse[size]);
        }
    };
}
