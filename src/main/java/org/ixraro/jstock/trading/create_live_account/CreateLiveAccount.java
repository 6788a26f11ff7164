/*
 * Holds one flat, mutable record of fifty-three values: identity, address, employment and
 * financial details plus a set of acknowledgement flags. The record can be filled through the long
 * constructor, through the setters, by Gson from JSON, or by reading it back from an Android
 * Parcel. Gson maps each field to a JSON key through @SerializedName, and every field also carries
 * @Expose, so the whole record is kept even by a Gson instance that skips unexposed fields.
 * writeToParcel and CREATOR.createFromParcel are a matched pair that must walk the fields in the
 * same order, because a Parcel stores values without names. No method validates, converts or
 * derives anything, so nulls and empty strings pass through unchanged.
 */
package org.ixraro.jstock.trading.create_live_account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implementing Parcelable lets an instance be put into an Intent or Bundle and rebuilt on the
 * other side through CREATOR. equals and hashCode are not overridden, so two instances holding
 * identical values are still unequal under equals.
 */
public class CreateLiveAccount implements Parcelable {
    
    /**
     * Flags such as this one use the Boolean wrapper, so each can be true, false or null. Null
     * means the value was never set. By default Gson leaves a null field out of the JSON it
     * writes, unless the Gson instance was built with serializeNulls.
     */
    @Expose
    @SerializedName("ackSigned")
    private Boolean ackSigned;
    /**
     * Each JSON key repeats its field name exactly. A field can therefore be renamed without
     * changing the JSON, as long as this annotation string stays as it is. Changing the string
     * changes the key that Gson reads and writes.
     */
    @Expose
    @SerializedName("countryID")
    private String countryID;
    @Expose
    @SerializedName("citizenship")
    private String citizenship;
    @Expose
    @SerializedName("ackMarketData")
    private Boolean ackMarketData;
    @Expose
    @SerializedName("employerCountryID")
    private String employerCountryID;
    /**
     * This value, annualIncome and networthTotal are plain strings passed along verbatim. Nothing
     * in this class parses, compares or range-checks them.
     */
    @Expose
    @SerializedName("networthLiquid")
    private String networthLiquid;
    /**
     * This is the only primitive field. It can never be null, it starts at 0 after the no-argument
     * constructor, and Gson leaves it at 0 when the JSON has no such key. Unlike the wrapper
     * fields, it is always written to JSON, even when it was never set.
     */
    @Expose
    @SerializedName("accountMgmtType")
    private int accountMgmtType;
    @Expose
    @SerializedName("ackSignedWhen")
    private String ackSignedWhen;
    @Expose
    @SerializedName("riskTolerance")
    private String riskTolerance;
    @Expose
    @SerializedName("addressLine2")
    private String addressLine2;
    /**
     * Declared after addressLine2. The same order is used in writeToParcel and createFromParcel,
     * and those two methods only need to agree with each other, not with any meaning of the names.
     */
    @Expose
    @SerializedName("addressLine1")
    private String addressLine1;
    @Expose
    @SerializedName("ackFindersFee")
    private Boolean ackFindersFee;
    @Expose
    @SerializedName("ackForeignFindersFee")
    private Boolean ackForeignFindersFee;
    @Expose
    @SerializedName("disclosureAck")
    private Boolean disclosureAck;
    @Expose
    @SerializedName("city")
    private String city;
    /**
     * Nothing here ties this text, or ackSignedWhen, to the ackSigned flag. Each of the three can
     * be set, cleared or left null independently of the others.
     */
    @Expose
    @SerializedName("ackSignedBy")
    private String ackSignedBy;
    @Expose
    @SerializedName("zipPostalCode")
    private String zipPostalCode;
    @Expose
    @SerializedName("ownershipType")
    private String ownershipType;
    @Expose
    @SerializedName("investmentExperience")
    private String investmentExperience;
    @Expose
    @SerializedName("userID")
    private String userID;
    /**
     * No code links this field to the director flag. A record can carry text here while director
     * is false or null.
     */
    @Expose
    @SerializedName("directorOf")
    private String directorOf;
    @Expose
    @SerializedName("phoneHome")
    private String phoneHome;
    @Expose
    @SerializedName("emailAddress1")
    private String emailAddress1;
    @Expose
    @SerializedName("employerCompany")
    private String employerCompany;
    @Expose
    @SerializedName("referralCode")
    private String referralCode;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("politicallyExposed")
    private Boolean politicallyExposed;
    @Expose
    @SerializedName("employmentStatus")
    private String employmentStatus;
    @Expose
    @SerializedName("disclosureRule14b")
    private Boolean disclosureRule14b;
    @Expose
    @SerializedName("annualIncome")
    private String annualIncome;
    @Expose
    @SerializedName("employerIsBroker")
    private Boolean employerIsBroker;
    @Expose
    @SerializedName("investmentObjectives")
    private String investmentObjectives;
    @Expose
    @SerializedName("director")
    private Boolean director;
    @Expose
    @SerializedName("idNo")
    private String idNo;
    /**
     * This flag and the citizenship string are stored separately and never checked against each
     * other.
     */
    @Expose
    @SerializedName("usCitizen")
    private Boolean usCitizen;
    /**
     * Kept independent of politicallyExposed. Setting one does not set or clear the other.
     */
    @Expose
    @SerializedName("politicallyExposedNames")
    private String politicallyExposedNames;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("ackCustomerAgreement")
    private Boolean ackCustomerAgreement;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("networthTotal")
    private String networthTotal;
    @Expose
    @SerializedName("ackSweep")
    private Boolean ackSweep;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("employerBusiness")
    private String employerBusiness;
    @Expose
    @SerializedName("stateProvince")
    private String stateProvince;
    @Expose
    @SerializedName("employmentPosition")
    private String employmentPosition;
    /**
     * Unlike accountMgmtType, this is an Integer wrapper, so it may be null. Callers that assign
     * it to an int must check for null first, or auto-unboxing throws NullPointerException.
     */
    @Expose
    @SerializedName("employmentYears")
    private Integer employmentYears;
    @Expose
    @SerializedName("employerAddressLine1")
    private String employerAddressLine1;
    @Expose
    @SerializedName("employerAddressLine2")
    private String employerAddressLine2;
    @Expose
    @SerializedName("employerCity")
    private String employerCity;
    @Expose
    @SerializedName("employerStateProvince")
    private String employerStateProvince;
    @Expose
    @SerializedName("employerZipPostalCode")
    private String employerZipPostalCode;

    /**
     * Leaves every reference field null and accountMgmtType at 0. createFromParcel starts from
     * this constructor and then assigns each field directly. Gson can also use it when building
     * instances from JSON.
     */
    public CreateLiveAccount() {
    }

    /**
     * Takes all fifty-three values in its own parameter order, starting username, password,
     * firstName, lastName. That order differs from both the field declaration order and the parcel
     * order, so callers must match arguments to this list by position. Many neighbouring
     * parameters share the type String or Boolean, so swapping two of them still compiles. Every
     * argument is stored as given.
     */
    public CreateLiveAccount(String username, String password, String firstName, String lastName, String emailAddress1, String userID, String referralCode, String ownershipType, int accountMgmtType, Boolean usCitizen, String citizenship, String dob, String phoneHome, String gender, String idNo, String addressLine1, String addressLine2, String city, String stateProvince, String zipPostalCode, String countryID, String employmentStatus, String employerCompany, String employerBusiness, String employerCountryID, Boolean employerIsBroker, Boolean director, String directorOf, Boolean politicallyExposed, String politicallyExposedNames, String investmentObjectives, String investmentExperience, String annualIncome, String networthLiquid, String networthTotal, String riskTolerance, Boolean disclosureAck, Boolean disclosureRule14b, Boolean ackMarketData, Boolean ackCustomerAgreement, Boolean ackFindersFee, Boolean ackForeignFindersFee, Boolean ackSweep, Boolean ackSigned, String ackSignedBy, String ackSignedWhen, String employmentPosition, Integer employmentYears, String employerAddressLine1, String employerAddressLine2, String employerCity, String employerStateProvince, String employerZipPostalCode) {
        // These assignments follow field declaration order, not parameter order. That has no
        // effect on the result, because each line writes a different field.
        this.ackSigned = ackSigned;
        this.countryID = countryID;
        this.citizenship = citizenship;
        this.ackMarketData = ackMarketData;
        this.employerCountryID = employerCountryID;
        this.networthLiquid = networthLiquid;
        // accountMgmtType is the only primitive parameter. A caller passing a null Integer gets a
        // NullPointerException from unboxing at the call site, before this body runs.
        this.accountMgmtType = accountMgmtType;
        this.ackSignedWhen = ackSignedWhen;
        this.riskTolerance = riskTolerance;
        this.addressLine2 = addressLine2;
        this.addressLine1 = addressLine1;
        this.ackFindersFee = ackFindersFee;
        this.ackForeignFindersFee = ackForeignFindersFee;
        this.disclosureAck = disclosureAck;
        this.city = city;
        this.ackSignedBy = ackSignedBy;
        this.zipPostalCode = zipPostalCode;
        this.ownershipType = ownershipType;
        this.investmentExperience = investmentExperience;
        this.userID = userID;
        this.directorOf = directorOf;
        this.phoneHome = phoneHome;
        this.emailAddress1 = emailAddress1;
        this.employerCompany = employerCompany;
        this.referralCode = referralCode;
        this.username = username;
        this.politicallyExposed = politicallyExposed;
        this.employmentStatus = employmentStatus;
        this.disclosureRule14b = disclosureRule14b;
        this.annualIncome = annualIncome;
        this.employerIsBroker = employerIsBroker;
        this.investmentObjectives = investmentObjectives;
        this.director = director;
        this.idNo = idNo;
        this.usCitizen = usCitizen;
        this.politicallyExposedNames = politicallyExposedNames;
        this.password = password;
        this.ackCustomerAgreement = ackCustomerAgreement;
        this.firstName = firstName;
        this.dob = dob;
        this.lastName = lastName;
        this.networthTotal = networthTotal;
        this.ackSweep = ackSweep;
        this.gender = gender;
        this.employerBusiness = employerBusiness;
        this.stateProvince = stateProvince;
        this.employmentPosition = employmentPosition;
        // Stored as a wrapper, so a null argument stays null instead of becoming 0.
        this.employmentYears = employmentYears;
        this.employerAddressLine1 = employerAddressLine1;
        this.employerAddressLine2 = employerAddressLine2;
        this.employerCity = employerCity;
        this.employerStateProvince = employerStateProvince;
        this.employerZipPostalCode = employerZipPostalCode;
    }

    /**
     * 
     * @return
     *     The ackSigned
     */
    public Boolean isAckSigned() {
        // Returns the wrapper itself, so the result can be null. Code such as if (isAckSigned())
        // throws NullPointerException when the flag was never set. Every is-prefixed getter in
        // this class returns Boolean and has the same rule.
        return ackSigned;
    }

    /**
     * 
     * @param ackSigned
     *     The ackSigned
     */
    public void setAckSigned(Boolean ackSigned) {
        // Stores the reference without any check. Passing null returns the flag to the unset
        // state, which default Gson output leaves out.
        this.ackSigned = ackSigned;
    }

    /**
     * 
     * @return
     *     The countryID
     */
    public String getCountryID() {
        // Returns null until a value arrives through the constructor, a setter, JSON or a parcel.
        // The getters that return String work the same way.
        return countryID;
    }

    /**
     * 
     * @param countryID
     *     The countryID
     */
    public void setCountryID(String countryID) {
        // No format or length is enforced. An empty string is kept as an empty string and is not
        // turned into null.
        this.countryID = countryID;
    }

    /**
     * 
     * @return
     *     The citizenship
     */
    public String getCitizenship() {
        return citizenship;
    }

    /**
     * 
     * @param citizenship
     *     The citizenship
     */
    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    /**
     * 
     * @return
     *     The ackMarketData
     */
    public Boolean isAckMarketData() {
        return ackMarketData;
    }

    /**
     * 
     * @param ackMarketData
     *     The ackMarketData
     */
    public void setAckMarketData(Boolean ackMarketData) {
        this.ackMarketData = ackMarketData;
    }

    /**
     * 
     * @return
     *     The employerCountryID
     */
    public String getEmployerCountryID() {
        return employerCountryID;
    }

    /**
     * 
     * @param employerCountryID
     *     The employerCountryID
     */
    public void setEmployerCountryID(String employerCountryID) {
        this.employerCountryID = employerCountryID;
    }

    /**
     * 
     * @return
     *     The networthLiquid
     */
    public String getNetworthLiquid() {
        return networthLiquid;
    }

    /**
     * 
     * @param networthLiquid
     *     The networthLiquid
     */
    public void setNetworthLiquid(String networthLiquid) {
        this.networthLiquid = networthLiquid;
    }

    /**
     * 
     * @return
     *     The accountMgmtType
     */
    public int getAccountMgmtType() {
        // Never null. A result of 0 can mean an explicit 0 or a value that was never assigned,
        // because the class keeps no separate marker to tell these apart.
        return accountMgmtType;
    }

    /**
     * 
     * @param accountMgmtType
     *     The accountMgmtType
     */
    public void setAccountMgmtType(int accountMgmtType) {
        // Any int is accepted, including negative values. No range is enforced here.
        this.accountMgmtType = accountMgmtType;
    }

    /**
     * 
     * @return
     *     The ackSignedWhen
     */
    public String getAckSignedWhen() {
        // Returned exactly as stored. Nothing in the class parses this string or compares it with
        // ackSigned.
        return ackSignedWhen;
    }

    /**
     * 
     * @param ackSignedWhen
     *     The ackSignedWhen
     */
    public void setAckSignedWhen(String ackSignedWhen) {
        // Accepts any text, so keeping a consistent format is left to whoever fills the record.
        this.ackSignedWhen = ackSignedWhen;
    }

    /**
     * 
     * @return
     *     The riskTolerance
     */
    public String getRiskTolerance() {
        return riskTolerance;
    }

    /**
     * 
     * @param riskTolerance
     *     The riskTolerance
     */
    public void setRiskTolerance(String riskTolerance) {
        this.riskTolerance = riskTolerance;
    }

    /**
     * 
     * @return
     *     The addressLine2
     */
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * 
     * @param addressLine2
     *     The addressLine2
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * 
     * @return
     *     The addressLine1
     */
    public String getAddressLine1() {
        // Returned as stored. This class never trims or joins it with addressLine2.
        return addressLine1;
    }

    /**
     * 
     * @param addressLine1
     *     The addressLine1
     */
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * 
     * @return
     *     The ackFindersFee
     */
    public Boolean isAckFindersFee() {
        return ackFindersFee;
    }

    /**
     * 
     * @param ackFindersFee
     *     The ackFindersFee
     */
    public void setAckFindersFee(Boolean ackFindersFee) {
        this.ackFindersFee = ackFindersFee;
    }

    /**
     * 
     * @return
     *     The ackForeignFindersFee
     */
    public Boolean isAckForeignFindersFee() {
        return ackForeignFindersFee;
    }

    /**
     * 
     * @param ackForeignFindersFee
     *     The ackForeignFindersFee
     */
    public void setAckForeignFindersFee(Boolean ackForeignFindersFee) {
        this.ackForeignFindersFee = ackForeignFindersFee;
    }

    /**
     * 
     * @return
     *     The disclosureAck
     */
    public Boolean isDisclosureAck() {
        // May be null, like the other Boolean flags. Check it before using it in a condition.
        return disclosureAck;
    }

    /**
     * 
     * @param disclosureAck
     *     The disclosureAck
     */
    public void setDisclosureAck(Boolean disclosureAck) {
        this.disclosureAck = disclosureAck;
    }

    /**
     * 
     * @return
     *     The city
     */
    public String getCity() {
        return city;
    }

    /**
     * 
     * @param city
     *     The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 
     * @return
     *     The ackSignedBy
     */
    public String getAckSignedBy() {
        return ackSignedBy;
    }

    /**
     * 
     * @param ackSignedBy
     *     The ackSignedBy
     */
    public void setAckSignedBy(String ackSignedBy) {
        this.ackSignedBy = ackSignedBy;
    }

    /**
     * 
     * @return
     *     The zipPostalCode
     */
    public String getZipPostalCode() {
        return zipPostalCode;
    }

    /**
     * 
     * @param zipPostalCode
     *     The zipPostalCode
     */
    public void setZipPostalCode(String zipPostalCode) {
        this.zipPostalCode = zipPostalCode;
    }

    /**
     * 
     * @return
     *     The ownershipType
     */
    public String getOwnershipType() {
        return ownershipType;
    }

    /**
     * 
     * @param ownershipType
     *     The ownershipType
     */
    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    /**
     * 
     * @return
     *     The investmentExperience
     */
    public String getInvestmentExperience() {
        return investmentExperience;
    }

    /**
     * 
     * @param investmentExperience
     *     The investmentExperience
     */
    public void setInvestmentExperience(String investmentExperience) {
        this.investmentExperience = investmentExperience;
    }

    /**
     * 
     * @return
     *     The userID
     */
    public String getUserID() {
        // Returned as stored. Nothing here links it to username or checks it for uniqueness.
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
     *     The directorOf
     */
    public String getDirectorOf() {
        return directorOf;
    }

    /**
     * 
     * @param directorOf
     *     The directorOf
     */
    public void setDirectorOf(String directorOf) {
        this.directorOf = directorOf;
    }

    /**
     * 
     * @return
     *     The phoneHome
     */
    public String getPhoneHome() {
        return phoneHome;
    }

    /**
     * 
     * @param phoneHome
     *     The phoneHome
     */
    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    /**
     * 
     * @return
     *     The emailAddress1
     */
    public String getEmailAddress1() {
        return emailAddress1;
    }

    /**
     * 
     * @param emailAddress1
     *     The emailAddress1
     */
    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }

    /**
     * 
     * @return
     *     The employerCompany
     */
    public String getEmployerCompany() {
        return employerCompany;
    }

    /**
     * 
     * @param employerCompany
     *     The employerCompany
     */
    public void setEmployerCompany(String employerCompany) {
        this.employerCompany = employerCompany;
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

    /**
     * 
     * @return
     *     The politicallyExposed
     */
    public Boolean isPoliticallyExposed() {
        return politicallyExposed;
    }

    /**
     * 
     * @param politicallyExposed
     *     The politicallyExposed
     */
    public void setPoliticallyExposed(Boolean politicallyExposed) {
        this.politicallyExposed = politicallyExposed;
    }

    /**
     * 
     * @return
     *     The employmentStatus
     */
    public String getEmploymentStatus() {
        return employmentStatus;
    }

    /**
     * 
     * @param employmentStatus
     *     The employmentStatus
     */
    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    /**
     * 
     * @return
     *     The disclosureRule14b
     */
    public Boolean isDisclosureRule14b() {
        return disclosureRule14b;
    }

    /**
     * 
     * @param disclosureRule14b
     *     The disclosureRule14b
     */
    public void setDisclosureRule14b(Boolean disclosureRule14b) {
        this.disclosureRule14b = disclosureRule14b;
    }

    /**
     * 
     * @return
     *     The annualIncome
     */
    public String getAnnualIncome() {
        return annualIncome;
    }

    /**
     * 
     * @param annualIncome
     *     The annualIncome
     */
    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    /**
     * 
     * @return
     *     The employerIsBroker
     */
    public Boolean isEmployerIsBroker() {
        return employerIsBroker;
    }

    /**
     * 
     * @param employerIsBroker
     *     The employerIsBroker
     */
    public void setEmployerIsBroker(Boolean employerIsBroker) {
        this.employerIsBroker = employerIsBroker;
    }

    /**
     * 
     * @return
     *     The investmentObjectives
     */
    public String getInvestmentObjectives() {
        return investmentObjectives;
    }

    /**
     * 
     * @param investmentObjectives
     *     The investmentObjectives
     */
    public void setInvestmentObjectives(String investmentObjectives) {
        this.investmentObjectives = investmentObjectives;
    }

    /**
     * 
     * @return
     *     The director
     */
    public Boolean isDirector() {
        return director;
    }

    /**
     * 
     * @param director
     *     The director
     */
    public void setDirector(Boolean director) {
        this.director = director;
    }

    /**
     * 
     * @return
     *     The idNo
     */
    public String getIdNo() {
        return idNo;
    }

    /**
     * 
     * @param idNo
     *     The idNo
     */
    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /**
     * 
     * @return
     *     The usCitizen
     */
    public Boolean isUsCitizen() {
        return usCitizen;
    }

    /**
     * 
     * @param usCitizen
     *     The usCitizen
     */
    public void setUsCitizen(Boolean usCitizen) {
        this.usCitizen = usCitizen;
    }

    /**
     * 
     * @return
     *     The politicallyExposedNames
     */
    public String getPoliticallyExposedNames() {
        return politicallyExposedNames;
    }

    /**
     * 
     * @param politicallyExposedNames
     *     The politicallyExposedNames
     */
    public void setPoliticallyExposedNames(String politicallyExposedNames) {
        this.politicallyExposedNames = politicallyExposedNames;
    }

    /**
     * 
     * @return
     *     The password
     */
    public String getPassword() {
        // Returns the same String reference held in the field.
        return password;
    }

    /**
     * 
     * @param password
     *     The password
     */
    public void setPassword(String password) {
        // Replaces the stored value without any check. A null argument leaves the field null, and
        // Gson's default output then omits it.
        this.password = password;
    }

    /**
     * 
     * @return
     *     The ackCustomerAgreement
     */
    public Boolean isAckCustomerAgreement() {
        return ackCustomerAgreement;
    }

    /**
     * 
     * @param ackCustomerAgreement
     *     The ackCustomerAgreement
     */
    public void setAckCustomerAgreement(Boolean ackCustomerAgreement) {
        this.ackCustomerAgreement = ackCustomerAgreement;
    }

    /**
     * 
     * @return
     *     The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * 
     * @param firstName
     *     The firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * 
     * @return
     *     The dob
     */
    public String getDob() {
        return dob;
    }

    /**
     * 
     * @param dob
     *     The dob
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * 
     * @return
     *     The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * 
     * @param lastName
     *     The lastName
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * 
     * @return
     *     The networthTotal
     */
    public String getNetworthTotal() {
        return networthTotal;
    }

    /**
     * 
     * @param networthTotal
     *     The networthTotal
     */
    public void setNetworthTotal(String networthTotal) {
        this.networthTotal = networthTotal;
    }

    /**
     * 
     * @return
     *     The ackSweep
     */
    public Boolean isAckSweep() {
        return ackSweep;
    }

    /**
     * 
     * @param ackSweep
     *     The ackSweep
     */
    public void setAckSweep(Boolean ackSweep) {
        this.ackSweep = ackSweep;
    }

    /**
     * 
     * @return
     *     The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 
     * @param gender
     *     The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 
     * @return
     *     The employerBusiness
     */
    public String getEmployerBusiness() {
        return employerBusiness;
    }

    /**
     * 
     * @param employerBusiness
     *     The employerBusiness
     */
    public void setEmployerBusiness(String employerBusiness) {
        this.employerBusiness = employerBusiness;
    }

    /**
     * 
     * @return
     *     The stateProvince
     */
    public String getStateProvince() {
        return stateProvince;
    }

    /**
     * 
     * @param stateProvince
     *     The stateProvince
     */
    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    /**
     * 
     * @return
     *     The employmentPosition
     */
    public String getEmploymentPosition() {
        return employmentPosition;
    }

    /**
     * 
     * @param employmentPosition
     *     The employmentPosition
     */
    public void setEmploymentPosition(String employmentPosition) {
        this.employmentPosition = employmentPosition;
    }

    /**
     * 
     * @return
     *     The employmentYears
     */
    public Integer getEmploymentYears() {
        // May return null when employment years were never supplied. Unboxing the result without a
        // null check throws NullPointerException.
        return employmentYears;
    }

    /**
     * 
     * @param employmentYears
     *     The employmentYears
     */
    public void setEmploymentYears(Integer employmentYears) {
        // Accepts null as well as any Integer value, including negatives. No range is checked.
        this.employmentYears = employmentYears;
    }

    /**
     * 
     * @return
     *     The employerAddressLine1
     */
    public String getEmployerAddressLine1() {
        return employerAddressLine1;
    }

    /**
     * 
     * @param employerAddressLine1
     *     The employerAddressLine1
     */
    public void setEmployerAddressLine1(String employerAddressLine1) {
        this.employerAddressLine1 = employerAddressLine1;
    }

    /**
     * 
     * @return
     *     The employerAddressLine2
     */
    public String getEmployerAddressLine2() {
        return employerAddressLine2;
    }

    /**
     * 
     * @param employerAddressLine2
     *     The employerAddressLine2
     */
    public void setEmployerAddressLine2(String employerAddressLine2) {
        this.employerAddressLine2 = employerAddressLine2;
    }

    /**
     * 
     * @return
     *     The employerCity
     */
    public String getEmployerCity() {
        return employerCity;
    }

    /**
     * 
     * @param employerCity
     *     The employerCity
     */
    public void setEmployerCity(String employerCity) {
        this.employerCity = employerCity;
    }

    /**
     * 
     * @return
     *     The employerStateProvince
     */
    public String getEmployerStateProvince() {
        return employerStateProvince;
    }

    /**
     * 
     * @param employerStateProvince
     *     The employerStateProvince
     */
    public void setEmployerStateProvince(String employerStateProvince) {
        this.employerStateProvince = employerStateProvince;
    }

    /**
     * 
     * @return
     *     The employerZipPostalCode
     */
    public String getEmployerZipPostalCode() {
        // This is the last field in the parcel order, so it is the last value written and the last
        // value read.
        return employerZipPostalCode;
    }

    /**
     * 
     * @param employerZipPostalCode
     *     The employerZipPostalCode
     */
    public void setEmployerZipPostalCode(String employerZipPostalCode) {
        // Plain assignment, with no validation or normalisation of the postal code text.
        this.employerZipPostalCode = employerZipPostalCode;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no file descriptors. writeToParcel
        // writes only Boolean, Integer and String values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue writes a type tag before each value and accepts null, so null Strings,
        // Booleans and Integers come back as null. The order of these calls is the parcel's only
        // layout. Inserting, removing or reordering a line here without the same change in
        // createFromParcel moves every later value onto the wrong field. A type mismatch then
        // fails at that field's cast with ClassCastException. The flags argument is not used.
        dest.writeValue(ackSigned);
        dest.writeValue(countryID);
        dest.writeValue(citizenship);
        dest.writeValue(ackMarketData);
        dest.writeValue(employerCountryID);
        dest.writeValue(networthLiquid);
        // The int is autoboxed to Integer here, which is why createFromParcel casts this slot to
        // Integer.
        dest.writeValue(accountMgmtType);
        dest.writeValue(ackSignedWhen);
        dest.writeValue(riskTolerance);
        dest.writeValue(addressLine2);
        dest.writeValue(addressLine1);
        dest.writeValue(ackFindersFee);
        dest.writeValue(ackForeignFindersFee);
        dest.writeValue(disclosureAck);
        dest.writeValue(city);
        dest.writeValue(ackSignedBy);
        dest.writeValue(zipPostalCode);
        dest.writeValue(ownershipType);
        dest.writeValue(investmentExperience);
        dest.writeValue(userID);
        dest.writeValue(directorOf);
        dest.writeValue(phoneHome);
        dest.writeValue(emailAddress1);
        dest.writeValue(employerCompany);
        dest.writeValue(referralCode);
        dest.writeValue(username);
        dest.writeValue(politicallyExposed);
        dest.writeValue(employmentStatus);
        dest.writeValue(disclosureRule14b);
        dest.writeValue(annualIncome);
        dest.writeValue(employerIsBroker);
        dest.writeValue(investmentObjectives);
        dest.writeValue(director);
        dest.writeValue(idNo);
        dest.writeValue(usCitizen);
        dest.writeValue(politicallyExposedNames);
        // Written in the same position as password is read in createFromParcel. Both lists must
        // keep this slot aligned.
        dest.writeValue(password);
        dest.writeValue(ackCustomerAgreement);
        dest.writeValue(firstName);
        dest.writeValue(dob);
        dest.writeValue(lastName);
        dest.writeValue(networthTotal);
        dest.writeValue(ackSweep);
        dest.writeValue(gender);
        dest.writeValue(employerBusiness);
        dest.writeValue(stateProvince);
        dest.writeValue(employmentPosition);
        // Written as a possibly null Integer, so an absent value is kept instead of being turned
        // into 0.
        dest.writeValue(employmentYears);
        dest.writeValue(employerAddressLine1);
        dest.writeValue(employerAddressLine2);
        dest.writeValue(employerCity);
        dest.writeValue(employerStateProvince);
        // Ends the layout. A new field must be appended here and in createFromParcel at the same
        // position.
        dest.writeValue(employerZipPostalCode);
    }

    /**
     * Android finds this constant by the exact name CREATOR when it rebuilds an instance from a
     * Parcel. It must stay public, static and named this way.
     */
    public static final Creator<CreateLiveAccount> CREATOR = new Creator<CreateLiveAccount>() {
        @Override
        public CreateLiveAccount createFromParcel(Parcel source) {
            // Builds on the no-argument constructor and assigns the fields directly, without going
            // through the setters.
            CreateLiveAccount createLiveAccount = new CreateLiveAccount();
            // Each readValue consumes the next tagged value in the order writeToParcel wrote it.
            // The class-loader argument is not needed to decode built-in Boolean, String and
            // Integer values.
            createLiveAccount.ackSigned = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.countryID = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.citizenship = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ackMarketData = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.employerCountryID = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.networthLiquid = (String) source.readValue(String.class.getClassLoader());
            // This slot holds a boxed int, so it is cast to Integer and then unboxed into the
            // primitive field. It is never null, because writeToParcel always writes a boxed int
            // here. int.class has no class loader, so null is passed, which is enough for an
            // Integer.
            createLiveAccount.accountMgmtType = (Integer) source.readValue(int.class.getClassLoader());
            createLiveAccount.ackSignedWhen = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.riskTolerance = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.addressLine2 = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.addressLine1 = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ackFindersFee = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.ackForeignFindersFee = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.disclosureAck = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.city = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ackSignedBy = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.zipPostalCode = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ownershipType = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.investmentExperience = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.userID = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.directorOf = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.phoneHome = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.emailAddress1 = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerCompany = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.referralCode = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.username = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.politicallyExposed = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.employmentStatus = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.disclosureRule14b = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.annualIncome = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerIsBroker = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.investmentObjectives = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.director = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.idNo = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.usCitizen = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.politicallyExposedNames = (String) source.readValue(String.class.getClassLoader());
            // Read from the same slot that writeToParcel fills with password. Any change to one
            // list must be mirrored in the other.
            createLiveAccount.password = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ackCustomerAgreement = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.firstName = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.dob = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.lastName = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.networthTotal = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.ackSweep = (Boolean) source.readValue(Boolean.class.getClassLoader());
            createLiveAccount.gender = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerBusiness = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.stateProvince = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employmentPosition = (String) source.readValue(String.class.getClassLoader());
            // Stays boxed, so a null written for employmentYears is read back as null rather than
            // throwing.
            createLiveAccount.employmentYears = (Integer) source.readValue(int.class.getClassLoader());
            createLiveAccount.employerAddressLine1 = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerAddressLine2 = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerCity = (String) source.readValue(String.class.getClassLoader());
            createLiveAccount.employerStateProvince = (String) source.readValue(String.class.getClassLoader());
            // The final read must match the final write in writeToParcel. An extra or missing read
            // here leaves the parcel misaligned for anything read after it.
            createLiveAccount.employerZipPostalCode = (String) source.readValue(String.class.getClassLoader());
            // For example, an instance with only username and password set writes 50 nulls, two
            // strings and an Integer 0 for accountMgmtType. Reading those values back yields the
            // same 53 values in the same fields.
            return createLiveAccount;
        }

        @Override
        public CreateLiveAccount[] newArray(int size) {
            // Parcel uses this to allocate typed arrays of this class. Every slot starts null, and
            // elements are filled afterwards through createFromParcel.
            return new CreateLiveAccount[size];
        }
    };
}
