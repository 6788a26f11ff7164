/*
 * Carries the seven text fields a sign-up request needs and moves them two ways: Gson turns the
 * object into JSON using each field's @SerializedName key, and the Parcelable methods let it pass
 * between Android components in a Parcel or Bundle. writeToParcel and CREATOR.createFromParcel
 * walk the fields in the same fixed order, and that shared order is what ties a written parcel to
 * the object read back. Beyond storing and returning values, the class holds no logic.
 */
package org.ixraro.jstock.trading.create_practice_account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreatePracticeAccount implements Parcelable {

    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("emailAddress1")
    private String emailAddress1;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("languageID")
    private String languageID;
    @Expose
    @SerializedName("referralCode")
    private String referralCode;

    /**
    * No args constructor for use in serialization
    * 
    */
    public CreatePracticeAccount() {
    }

    /**
     * Stores each argument as given with no checks, so null or empty strings are kept; with
     * default Gson settings a null field is left out of the JSON entirely.
     */
    public CreatePracticeAccount(String username, String password, String emailAddress1, String firstName, String lastName, String languageID, String referralCode) {
        super();
        this.username = username;
        this.password = password;
        this.emailAddress1 = emailAddress1;
        this.firstName = firstName;
        this.lastName = lastName;
        this.languageID = languageID;
        this.referralCode = referralCode;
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

    public String getEmailAddress1() {
        return emailAddress1;
    }

    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLanguageID() {
        return languageID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors, which holds because every
        // field is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each value, so a null field is written as a null
        // marker and read back as null rather than failing.
        dest.writeValue(username);
        dest.writeValue(password);
        dest.writeValue(emailAddress1);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(languageID);
        dest.writeValue(referralCode);
    }

    /**
     * Android finds this public static field by the exact name CREATOR when it rebuilds the object
     * from a parcel, so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<CreatePracticeAccount> CREATOR = new Parcelable.Creator<CreatePracticeAccount>() {
        @Override
        public CreatePracticeAccount createFromParcel(Parcel in) {
            CreatePracticeAccount instance = new CreatePracticeAccount();
            // Reads must come in the order writeToParcel wrote them; swapping two lines would
            // silently put, say, the password into username, since every value is a String and the
            // casts still succeed.
            instance.username = (String) in.readValue(String.class.getClassLoader());
            instance.password = (String) in.readValue(String.class.getClassLoader());
            instance.emailAddress1 = (String) in.readValue(String.class.getClassLoader());
            instance.firstName = (String) in.readValue(String.class.getClassLoader());
            instance.lastName = (String) in.readValue(String.class.getClassLoader());
            instance.languageID = (String) in.readValue(String.class.getClassLoader());
            instance.referralCode = (String) in.readValue(String.class.getClassLoader());
            return instance;
        }

        @Override
        public CreatePracticeAccount[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Parcel uses when reading
            // arrays of this type.
            return new CreatePracticeAccount[size];
        }

    };

}
