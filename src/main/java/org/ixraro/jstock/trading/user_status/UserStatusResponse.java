/*
 * Holds a user's verification status as sent by the server: account, address proof, ID and KYC
 * states as integer codes, reason text and reason ids for the first three, and the user id. Gson
 * fills the fields by their serialized names, and Serializable lets the whole object be passed
 * along in one piece. Each AsEnum getter turns a stored code into its enum constant with a linear
 * scan of that enum's values and returns null when no constant matches.
 */
package org.ixraro.jstock.trading.user_status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.ixraro.jstock.trading.type.AccountStatus;
import org.ixraro.jstock.trading.type.AddressProofStatus;
import org.ixraro.jstock.trading.type.IdStatus;
import org.ixraro.jstock.trading.type.KycStatus;

public class UserStatusResponse implements Serializable {
    /**
     * A fixed serial id stops Java from computing a new one after class changes, so stored copies
     * stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -3339588765653726573L;

    /**
     * Kept as a raw int so codes the enum does not know still survive; getAccountStatusAsEnum
     * gives the typed form.
     */
    @Expose
    @SerializedName("accountStatus")      
    private int accountStatus;

    @Expose
    @SerializedName("accountReason")      
    private String accountReason;
    
    @Expose
    @SerializedName("accountReasonID")      
    private int accountReasonID;

    @Expose
    @SerializedName("addressProofStatus")      
    private int addressProofStatus;

    @Expose
    @SerializedName("addressProofReason")      
    private String addressProofReason;

    @Expose
    @SerializedName("addressProofReasonID")      
    private int addressProofReasonID;    

    @Expose
    @SerializedName("idStatus")      
    private int idStatus;
    
    @Expose
    @SerializedName("idReason")      
    private String idReason;    

    @Expose
    @SerializedName("idReasonID")      
    private int idReasonID;    

    /**
     * KycStatus defines only 1 and 2, so 0 here has no enum form.
     */
    @Expose
    @SerializedName("kycStatus")
    private int kycStatus;

    @Expose
    @SerializedName("userID")      
    private String userID;    

    /**
     * Lets Gson and callers make an empty instance; int fields start at 0 and strings at null.
     */
    public UserStatusResponse() {}    
    
    /**
     * Takes every field in declaration order; the int codes and reason ids share a type, so
     * swapped arguments still compile.
     */
    public UserStatusResponse(int accountStatus, 
            String accountReason, 
            int accountReasonID, 
            int addressProofStatus, 
            String addressProofReason, 
            int addressProofReasonID, 
            int idStatus, 
            String idReason, 
            int idReasonID, 
            int kycStatus, 
            String userID) {
        this.accountStatus = accountStatus;
        this.accountReason = accountReason;
        this.accountReasonID = accountReasonID;
        this.addressProofStatus = addressProofStatus;
        this.addressProofReason = addressProofReason;
        this.addressProofReasonID = addressProofReasonID;
        this.idStatus = idStatus;
        this.idReason = idReason;
        this.idReasonID = idReasonID;
        this.kycStatus = kycStatus;
        this.userID = userID;
    }
    
    public String getAccountReason() {
        return accountReason;
    }
    
    public int getAccountReasonID() {
        return accountReasonID;
    }
    
    public int getAccountStatus() {
        return accountStatus;
    }
    
    /**
     * Matches on the enum's value field, not its ordinal: a code of 2 returns Approved, while 0 or
     * 6 match nothing and return null, which is also what an unset accountStatus gives.
     */
    public AccountStatus getAccountStatusAsEnum() {
        for (AccountStatus as : AccountStatus.values()) {
            if (as.value == this.accountStatus) {
                return as;
            }
        }
        return null;
    }
    
    public String getAddressProofReason() {
        return addressProofReason;
    }
    
    public int getAddressProofReasonID() {
        return addressProofReasonID;
    }
    
    public int getAddressProofStatus() {
        return addressProofStatus;
    }
    
    /**
     * Here 0 is a real code, so an unset field yields Not_Submitted rather than null; 4 or above
     * yields null.
     */
    public AddressProofStatus getAddressProofStatusAsEnum() {
        for (AddressProofStatus as : AddressProofStatus.values()) {
            if (as.value == this.addressProofStatus) {
                return as;
            }
        }
        return null;
    }
    
    public String getIdReason() {
        return idReason;
    }

    public int getIdReasonID() {
        return idReasonID;
    }

    public int getIdStatus() {
        return idStatus;
    }

    /**
     * Same scan as for address proof; 0 maps to Not_Submitted, so a missing idStatus reads as not
     * submitted.
     */
    public IdStatus getIdStatusAsEnum() {
        for (IdStatus as : IdStatus.values()) {
            if (as.value == this.idStatus) {
                return as;
            }
        }
        return null;
    }
    
    public int getKycStatus() {
        return kycStatus;
    }
    
    /**
     * Only 1 and 2 match; a kycStatus of 0, including an unset one, returns null, so callers must
     * check before use.
     */
    public KycStatus getKycStatusAsEnum() {
        for (KycStatus ks : KycStatus.values()) {
            if (ks.value == this.kycStatus) {
                return ks;
            }
        }
        return null;
    }
    
    public String getUserID() {
        return userID;
    }

    public void setAccountReason(String accountReason) {
        this.accountReason = accountReason;
    }

    public void setAccountReasonID(int accountReasonID) {
        this.accountReasonID = accountReasonID;
    }

    /**
     * Takes any int with no check against the AccountStatus codes, so a later enum lookup may
     * return null.
     */
    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAddressProofReason(String addressProofReason) {
        this.addressProofReason = addressProofReason;
    }

    public void setAddressProofReasonID(int addressProofReasonID) {
        this.addressProofReasonID = addressProofReasonID;
    }

    public void setAddressProofStatus(int addressProofStatus) {
        this.addressProofStatus = addressProofStatus;
    }
    
    public void setIdReason(String idReason) {
        this.idReason = idReason;
    }

    public void setIdReasonID(int idReasonID) {
        this.idReasonID = idReasonID;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void setKycStatus(int kycStatus) {
        this.kycStatus = kycStatus;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
