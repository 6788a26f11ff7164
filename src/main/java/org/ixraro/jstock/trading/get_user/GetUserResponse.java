package org.ixraro.jstock.trading.get_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserResponse {
    
    @Expose
    @SerializedName("ackSignedWhen")
    private String ackSignedWhen;
    @Expose
    @SerializedName("addressLine1")
    private String addressLine1;
    @Expose
    @SerializedName("addressLine2")
    private String addressLine2;
    @Expose
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @Expose
    @SerializedName("city")
    private String city;
    /**
     * Primitive field: when the key is missing from the JSON, or holds null, Gson leaves the Java
     * default of 0. So 0 here cannot be told apart from an absent value. A non-whole JSON number
     * such as 2.5 makes parsing fail for an int field rather than rounding.
     */
    @Expose
    @SerializedName("coinBalance")
    private int coinBalance;
    /**
     * Kept as a double, so a rate like 0.0025 is stored in binary floating point and may not equal
     * the decimal text exactly. An absent key reads as 0.0.
     */
    @Expose
    @SerializedName("commissionRate")
    private double commissionRate;
    @Expose
    @SerializedName("countryID")
    private String countryID;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("emailAddress1")
    private String emailAddress1;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("languageID")
    private String languageID;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("phoneHome")
    private String phoneHome;
    @Expose
    @SerializedName("phoneWork")
    private String phoneWork;
    @Expose
    @SerializedName("phoneMobile")
    private String phoneMobile;
    @Expose
    @SerializedName("referralCode")
    private String referralCode;
    @Expose
    @SerializedName("sessionKey")
    private String sessionKey;
    @Expose
    @SerializedName("authToken")
    private String authToken;
    @Expose
    @SerializedName("stateProvince")
    private String stateProvince;
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("wlpID")
    private String wlpID;
    @Expose
    @SerializedName("zipPostalCode")
    private String zipPostalCode;
    /**
     * status and userType are raw ints with no mapping to named values in this class. An absent
     * key reads as 0, which is indistinguishable from a real 0 code.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("userType")
    private int userType;
    
    /**
     * Boolean primitive: an absent or null key reads as false. So false can mean either "not set"
     * or "explicitly false".
     */
    @Expose
    @SerializedName("usCitizen")
    private boolean usCitizen;
    
    /**
     * All "...When" fields are kept as raw strings, not parsed into dates. Whatever format the
     * server uses passes through unchanged, and a malformed value never fails deserialization.
     * Callers that compare or sort them must parse them first.
     */
    @Expose
    @SerializedName("updatedWhen")
    private String updatedWhen;
    @Expose
    @SerializedName("lastLoginWhen")
    private String lastLoginWhen;
    
    /**
     * The three rebate values are ints. A fractional value in the JSON would fail parsing instead
     * of being truncated.
     */
    @Expose
    @SerializedName("rebateCfdValue")
    private int rebateCfdValue;
    @Expose
    @SerializedName("rebateEquityValue")
    private int rebateEquityValue;
    @Expose
    @SerializedName("rebateFxValue")
    private int rebateFxValue;
    
    @Expose
    @SerializedName("brandAmbassador")
    private boolean brandAmbassador;
    @Expose
    @SerializedName("employerBusiness")
    private String employerBusiness;
    @Expose
    @SerializedName("employmentStatus")
    private String employmentStatus;
    @Expose
    @SerializedName("statementPrint")
    private boolean statementPrint;
    @Expose
    @SerializedName("confirmPrint")
    private boolean confirmPrint;
    @Expose
    @SerializedName("citizenship")
    private String citizenship;
    
    @Expose
    @SerializedName("createdWhen")
    private String createdWhen;
    @Expose
    @SerializedName("addressProofReviewWhen")
    private String addressProofReviewWhen;
    @Expose
    @SerializedName("approvedWhen")
    private String approvedWhen;
    @Expose
    @SerializedName("approvedBy")
    private String approvedBy;
    @Expose
    @SerializedName("kycWhen")
    private String kycWhen;
    @Expose
    @SerializedName("pictureReviewBy")
    private String pictureReviewBy;
    @Expose
    @SerializedName("pictureReviewWhen")
    private String pictureReviewWhen;
    
    /**
     * Income and net-worth fields are strings rather than numbers, so any text the server sends is
     * accepted as is. No numeric conversion or range check happens here.
     */
    @Expose
    @SerializedName("annualIncome")
    private String annualIncome;
    
    /**
     * Unlike the boolean field margin further down, marginDefault is an int. The two are separate
     * JSON keys and are not kept in sync by this class.
     */
    @Expose
    @SerializedName("marginDefault")
    private int marginDefault;
    
    @Expose
    @SerializedName("ownershipType")
    private String ownershipType;
    @Expose
    @SerializedName("maritalStatus")
    private String maritalStatus;
    
    /**
     * Acknowledgement flags all default to false when their key is absent. A missing key therefore
     * looks the same as a declined acknowledgement.
     */
    @Expose
    @SerializedName("ackCustomerAgreement")
    private boolean ackCustomerAgreement;
    @Expose
    @SerializedName("ackFindersFee")
    private boolean ackFindersFee;
    @Expose
    @SerializedName("ackForeignFindersFee")
    private boolean ackForeignFindersFee;
    @Expose
    @SerializedName("ackJointCustomerAgreement")
    private boolean ackJointCustomerAgreement;
    @Expose
    @SerializedName("ackJointFindersFee")
    private boolean ackJointFindersFee;
    @Expose
    @SerializedName("ackJointForeignFindersFee")
    private boolean ackJointForeignFindersFee;
    @Expose
    @SerializedName("ackJointMarketData")
    private boolean ackJointMarketData;
    @Expose
    @SerializedName("ackJointSigned")
    private boolean ackJointSigned;
    @Expose
    @SerializedName("ackJointSweep")
    private boolean ackJointSweep;
    @Expose
    @SerializedName("ackMarketData")
    private boolean ackMarketData;
    @Expose
    @SerializedName("ackSigned")
    private boolean ackSigned;
    /**
     * ackSignedBy is a String sitting among boolean ack flags. In the long constructor it takes a
     * String argument between ackSigned and ackSweep, which are both boolean.
     */
    @Expose
    @SerializedName("ackSignedBy")
    private String ackSignedBy;
    @Expose
    @SerializedName("ackSweep")
    private boolean ackSweep;
    @Expose
    @SerializedName("ackStakeBroker")
    private boolean ackStakeBroker;
    
    /**
     * Stored as received. Nothing here increments it, resets it, or rejects negative values.
     */
    @Expose
    @SerializedName("badPasswordCount")
    private int badPasswordCount;
    
    @Expose
    @SerializedName("dependents")
    private int dependents;
    
    @Expose
    @SerializedName("director")
    private boolean director;
    
    @Expose
    @SerializedName("disclosureAck")
    private boolean disclosureAck;
    @Expose
    @SerializedName("disclosureRule14b")
    private boolean disclosureRule14b;
    @Expose
    @SerializedName("jointDisclosureAck")
    private boolean jointDisclosureAck;
    @Expose
    @SerializedName("jointDisclosureRule14b")
    private boolean jointDisclosureRule14b;
    
    @Expose
    @SerializedName("employerCompany")
    private String employerCompany;
    @Expose
    @SerializedName("employerCountryID")
    private String employerCountryID;
    @Expose
    @SerializedName("employerIsBroker")
    private boolean employerIsBroker;
    @Expose
    @SerializedName("employmentYears")
    private int employmentYears;
    
    @Expose
    @SerializedName("jointUsCitizen")
    private boolean jointUsCitizen;
    @Expose
    @SerializedName("jointDependents")
    private int jointDependents;
    @Expose
    @SerializedName("jointEmployerIsBroker")
    private boolean jointEmployerIsBroker;
    @Expose
    @SerializedName("jointEmploymentYears")
    private int jointEmploymentYears;
    
    @Expose
    @SerializedName("investmentObjectives")
    private String investmentObjectives;
    @Expose
    @SerializedName("investmentExperience")
    private String investmentExperience;
    @Expose
    @SerializedName("networthLiquid")
    private String networthLiquid;
    @Expose
    @SerializedName("networthTotal")
    private String networthTotal;
    
    /**
     * Three separate int percentages. No range and no total across them is enforced here, and each
     * reads as 0 when its key is missing.
     */
    @Expose
    @SerializedName("tenant1Percentage")
    private int tenant1Percentage;
    
    @Expose
    @SerializedName("tenant2Percentage")
    private int tenant2Percentage;
    
    @Expose
    @SerializedName("tenant3Percentage")
    private int tenant3Percentage;
    
    @Expose
    @SerializedName("otherAuthorized")
    private boolean otherAuthorized;
    @Expose
    @SerializedName("politicallyExposed")
    private boolean politicallyExposed;
    @Expose
    @SerializedName("riskTolerance")
    private String riskTolerance;
    @Expose
    @SerializedName("margin")
    private boolean margin;
    
    /**
     * emailAddress and emailAddress1 map to two distinct JSON keys and are independent fields.
     * Setting one does not update the other.
     */
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    
    /**
     * phoneNumber is a separate key from phoneHome, phoneWork and phoneMobile. No field is derived
     * from the others.
     */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
            
    /**
     * No-argument constructor. With it present, Gson can create instances through it, and fields
     * whose keys are absent from the JSON keep their Java defaults: null, 0, 0.0 or false.
     */
    public GetUserResponse() {
    }

    /**
     * Positional constructor with one argument per field, in field declaration order. Many
     * neighbouring parameters share a type, such as the long runs of booleans and Strings.
     * Swapping two of them still compiles and silently stores values in the wrong fields, so
     * callers must match this exact order. Gson does not use this constructor.
     */
    public GetUserResponse(String ackSignedWhen, String addressLine1, String addressLine2, String avatarUrl, String city, int coinBalance, double commissionRate, String countryID, String displayName, String emailAddress1, String firstName, String gender, String languageID, String lastName, String phoneHome, String phoneWork, String phoneMobile, String referralCode, String sessionKey, String authToken, String stateProvince, String userID, String username, String wlpID, String zipPostalCode, int status, int userType, boolean usCitizen, String updatedWhen, String lastLoginWhen, int rebateCfdValue, int rebateEquityValue, int rebateFxValue, boolean brandAmbassador, String employerBusiness, String employmentStatus, boolean statementPrint, boolean confirmPrint, String citizenship, String createdWhen, String addressProofReviewWhen, String approvedWhen, String approvedBy, String kycWhen, String pictureReviewBy, String pictureReviewWhen, String annualIncome, int marginDefault, String ownershipType, String maritalStatus, boolean ackCustomerAgreement, boolean ackFindersFee, boolean ackForeignFindersFee, boolean ackJointCustomerAgreement, boolean ackJointFindersFee, boolean ackJointForeignFindersFee, boolean ackJointMarketData, boolean ackJointSigned, boolean ackJointSweep, boolean ackMarketData, boolean ackSigned, String ackSignedBy, boolean ackSweep, boolean ackStakeBroker, int badPasswordCount, int dependents, boolean director, boolean disclosureAck, boolean disclosureRule14b, boolean jointDisclosureAck, boolean jointDisclosureRule14b, String employerCompany, String employerCountryID, boolean employerIsBroker, int employmentYears, boolean jointUsCitizen, int jointDependents, boolean jointEmployerIsBroker, int jointEmploymentYears, String investmentObjectives, String investmentExperience, String networthLiquid, String networthTotal, int tenant1Percentage, int tenant2Percentage, int tenant3Percentage, boolean otherAuthorized, boolean politicallyExposed, String riskTolerance, boolean margin, String emailAddress, String phoneNumber) {
        // Each argument is stored directly with no null check, copy or validation. A null String
        // argument leaves that field null.
        this.ackSignedWhen = ackSignedWhen;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.avatarUrl = avatarUrl;
        this.city = city;
        this.coinBalance = coinBalance;
        this.commissionRate = commissionRate;
        this.countryID = countryID;
        this.displayName = displayName;
        this.emailAddress1 = emailAddress1;
        this.firstName = firstName;
        this.gender = gender;
        this.languageID = languageID;
        this.lastName = lastName;
        this.phoneHome = phoneHome;
        this.phoneWork = phoneWork;
        this.phoneMobile = phoneMobile;
        this.referralCode = referralCode;
        this.sessionKey = sessionKey;
        this.authToken = authToken;
        this.stateProvince = stateProvince;
        this.userID = userID;
        this.username = username;
        this.wlpID = wlpID;
        this.zipPostalCode = zipPostalCode;
        // status, userType and usCitizen come right after the address block here. This matches
        // field order, not the alphabetical order of the accessors below.
        this.status = status;
        this.userType = userType;
        this.usCitizen = usCitizen;
        this.updatedWhen = updatedWhen;
        this.lastLoginWhen = lastLoginWhen;
        this.rebateCfdValue = rebateCfdValue;
        this.rebateEquityValue = rebateEquityValue;
        this.rebateFxValue = rebateFxValue;
        this.brandAmbassador = brandAmbassador;
        this.employerBusiness = employerBusiness;
        this.employmentStatus = employmentStatus;
        this.statementPrint = statementPrint;
        this.confirmPrint = confirmPrint;
        this.citizenship = citizenship;
        this.createdWhen = createdWhen;
        this.addressProofReviewWhen = addressProofReviewWhen;
        this.approvedWhen = approvedWhen;
        this.approvedBy = approvedBy;
        this.kycWhen = kycWhen;
        this.pictureReviewBy = pictureReviewBy;
        this.pictureReviewWhen = pictureReviewWhen;
        this.annualIncome = annualIncome;
        this.marginDefault = marginDefault;
        this.ownershipType = ownershipType;
        this.maritalStatus = maritalStatus;
        // Start of a block of fourteen ack-related parameters, all boolean except ackSignedBy. A
        // mix-up among them is invisible to the compiler.
        this.ackCustomerAgreement = ackCustomerAgreement;
        this.ackFindersFee = ackFindersFee;
        this.ackForeignFindersFee = ackForeignFindersFee;
        this.ackJointCustomerAgreement = ackJointCustomerAgreement;
        this.ackJointFindersFee = ackJointFindersFee;
        this.ackJointForeignFindersFee = ackJointForeignFindersFee;
        this.ackJointMarketData = ackJointMarketData;
        this.ackJointSigned = ackJointSigned;
        this.ackJointSweep = ackJointSweep;
        this.ackMarketData = ackMarketData;
        this.ackSigned = ackSigned;
        this.ackSignedBy = ackSignedBy;
        this.ackSweep = ackSweep;
        this.ackStakeBroker = ackStakeBroker;
        this.badPasswordCount = badPasswordCount;
        this.dependents = dependents;
        this.director = director;
        this.disclosureAck = disclosureAck;
        this.disclosureRule14b = disclosureRule14b;
        this.jointDisclosureAck = jointDisclosureAck;
        this.jointDisclosureRule14b = jointDisclosureRule14b;
        this.employerCompany = employerCompany;
        this.employerCountryID = employerCountryID;
        this.employerIsBroker = employerIsBroker;
        this.employmentYears = employmentYears;
        this.jointUsCitizen = jointUsCitizen;
        this.jointDependents = jointDependents;
        this.jointEmployerIsBroker = jointEmployerIsBroker;
        this.jointEmploymentYears = jointEmploymentYears;
        this.investmentObjectives = investmentObjectives;
        this.investmentExperience = investmentExperience;
        this.networthLiquid = networthLiquid;
        this.networthTotal = networthTotal;
        this.tenant1Percentage = tenant1Percentage;
        this.tenant2Percentage = tenant2Percentage;
        this.tenant3Percentage = tenant3Percentage;
        this.otherAuthorized = otherAuthorized;
        this.politicallyExposed = politicallyExposed;
        this.riskTolerance = riskTolerance;
        this.margin = margin;
        this.emailAddress = emailAddress;
        // phoneNumber is the last parameter. Any new field must be added to both the parameter
        // list and this assignment block, in matching positions, or the constructor will leave it
        // at its default.
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return the ackSignedBy
     */
    public String getAckSignedBy() {
        // Accessors below are mostly alphabetical for each type group, not in field order.
        // emailAddress, phoneNumber and phoneWork are placed at the very end.
        return ackSignedBy;
    }

    /**
     * @param ackSignedBy the ackSignedBy to set
     */
    public void setAckSignedBy(String ackSignedBy) {
        this.ackSignedBy = ackSignedBy;
    }

    /**
     * @return the ackSignedWhen
     */
    public String getAckSignedWhen() {
        return ackSignedWhen;
    }

    /**
     * @param ackSignedWhen the ackSignedWhen to set
     */
    public void setAckSignedWhen(String ackSignedWhen) {
        this.ackSignedWhen = ackSignedWhen;
    }

    /**
     * @return the addressLine1
     */
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * @param addressLine1 the addressLine1 to set
     */
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * @return the addressLine2
     */
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * @param addressLine2 the addressLine2 to set
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * @return the addressProofReviewWhen
     */
    public String getAddressProofReviewWhen() {
        return addressProofReviewWhen;
    }

    /**
     * @param addressProofReviewWhen the addressProofReviewWhen to set
     */
    public void setAddressProofReviewWhen(String addressProofReviewWhen) {
        this.addressProofReviewWhen = addressProofReviewWhen;
    }

    /**
     * @return the annualIncome
     */
    public String getAnnualIncome() {
        return annualIncome;
    }

    /**
     * @param annualIncome the annualIncome to set
     */
    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    /**
     * @return the approvedBy
     */
    public String getApprovedBy() {
        return approvedBy;
    }

    /**
     * @param approvedBy the approvedBy to set
     */
    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    /**
     * @return the approvedWhen
     */
    public String getApprovedWhen() {
        return approvedWhen;
    }

    /**
     * @param approvedWhen the approvedWhen to set
     */
    public void setApprovedWhen(String approvedWhen) {
        this.approvedWhen = approvedWhen;
    }

    /**
     * @return the authToken
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * @param authToken the authToken to set
     */
    public void setAuthToken(String authToken) {
        // Replaces the token with no check. Passing null clears it, and a later Gson serialization
        // would then omit the key, since Gson skips null fields by default.
        this.authToken = authToken;
    }

    /**
     * @return the avatarUrl
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param avatarUrl the avatarUrl to set
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * @return the badPasswordCount
     */
    public int getBadPasswordCount() {
        return badPasswordCount;
    }

    /**
     * @param badPasswordCount the badPasswordCount to set
     */
    public void setBadPasswordCount(int badPasswordCount) {
        // Accepts any int, including negatives. This class keeps no lockout logic.
        this.badPasswordCount = badPasswordCount;
    }

    /**
     * @return the citizenship
     */
    public String getCitizenship() {
        return citizenship;
    }

    /**
     * @param citizenship the citizenship to set
     */
    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the coinBalance
     */
    public int getCoinBalance() {
        return coinBalance;
    }

    /**
     * @param coinBalance the coinBalance to set
     */
    public void setCoinBalance(int coinBalance) {
        // Accepts any int. No balance arithmetic or non-negative check happens here.
        this.coinBalance = coinBalance;
    }

    /**
     * @return the commissionRate
     */
    public double getCommissionRate() {
        return commissionRate;
    }

    /**
     * @param commissionRate the commissionRate to set
     */
    public void setCommissionRate(double commissionRate) {
        // Any double is accepted, including negative values, NaN and infinities.
        this.commissionRate = commissionRate;
    }

    /**
     * @return the countryID
     */
    public String getCountryID() {
        return countryID;
    }

    /**
     * @param countryID the countryID to set
     */
    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    /**
     * @return the createdWhen
     */
    public String getCreatedWhen() {
        return createdWhen;
    }

    /**
     * @param createdWhen the createdWhen to set
     */
    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    /**
     * @return the dependents
     */
    public int getDependents() {
        return dependents;
    }

    /**
     * @param dependents the dependents to set
     */
    public void setDependents(int dependents) {
        this.dependents = dependents;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the emailAddress1
     */
    public String getEmailAddress1() {
        return emailAddress1;
    }

    /**
     * @param emailAddress1 the emailAddress1 to set
     */
    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }

    /**
     * @return the employerBusiness
     */
    public String getEmployerBusiness() {
        return employerBusiness;
    }

    /**
     * @param employerBusiness the employerBusiness to set
     */
    public void setEmployerBusiness(String employerBusiness) {
        this.employerBusiness = employerBusiness;
    }

    /**
     * @return the employerCompany
     */
    public String getEmployerCompany() {
        return employerCompany;
    }

    /**
     * @param employerCompany the employerCompany to set
     */
    public void setEmployerCompany(String employerCompany) {
        this.employerCompany = employerCompany;
    }

    /**
     * @return the employerCountryID
     */
    public String getEmployerCountryID() {
        return employerCountryID;
    }

    /**
     * @param employerCountryID the employerCountryID to set
     */
    public void setEmployerCountryID(String employerCountryID) {
        this.employerCountryID = employerCountryID;
    }

    /**
     * @return the employmentStatus
     */
    public String getEmploymentStatus() {
        return employmentStatus;
    }

    /**
     * @param employmentStatus the employmentStatus to set
     */
    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    /**
     * @return the employmentYears
     */
    public int getEmploymentYears() {
        return employmentYears;
    }

    /**
     * @param employmentYears the employmentYears to set
     */
    public void setEmploymentYears(int employmentYears) {
        this.employmentYears = employmentYears;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return the investmentExperience
     */
    public String getInvestmentExperience() {
        return investmentExperience;
    }

    /**
     * @param investmentExperience the investmentExperience to set
     */
    public void setInvestmentExperience(String investmentExperience) {
        this.investmentExperience = investmentExperience;
    }

    /**
     * @return the investmentObjectives
     */
    public String getInvestmentObjectives() {
        return investmentObjectives;
    }

    /**
     * @param investmentObjectives the investmentObjectives to set
     */
    public void setInvestmentObjectives(String investmentObjectives) {
        this.investmentObjectives = investmentObjectives;
    }

    /**
     * @return the jointDependents
     */
    public int getJointDependents() {
        return jointDependents;
    }

    /**
     * @param jointDependents the jointDependents to set
     */
    public void setJointDependents(int jointDependents) {
        this.jointDependents = jointDependents;
    }

    /**
     * @return the jointEmploymentYears
     */
    public int getJointEmploymentYears() {
        return jointEmploymentYears;
    }

    /**
     * @param jointEmploymentYears the jointEmploymentYears to set
     */
    public void setJointEmploymentYears(int jointEmploymentYears) {
        this.jointEmploymentYears = jointEmploymentYears;
    }

    /**
     * @return the kycWhen
     */
    public String getKycWhen() {
        return kycWhen;
    }

    /**
     * @param kycWhen the kycWhen to set
     */
    public void setKycWhen(String kycWhen) {
        this.kycWhen = kycWhen;
    }

    /**
     * @return the languageID
     */
    public String getLanguageID() {
        return languageID;
    }

    /**
     * @param languageID the languageID to set
     */
    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    /**
     * @return the lastLoginWhen
     */
    public String getLastLoginWhen() {
        return lastLoginWhen;
    }

    /**
     * @param lastLoginWhen the lastLoginWhen to set
     */
    public void setLastLoginWhen(String lastLoginWhen) {
        this.lastLoginWhen = lastLoginWhen;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the marginDefault
     */
    public int getMarginDefault() {
        return marginDefault;
    }

    /**
     * @param marginDefault the marginDefault to set
     */
    public void setMarginDefault(int marginDefault) {
        this.marginDefault = marginDefault;
    }

    /**
     * @return the maritalStatus
     */
    public String getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * @param maritalStatus the maritalStatus to set
     */
    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * @return the networthLiquid
     */
    public String getNetworthLiquid() {
        return networthLiquid;
    }

    /**
     * @param networthLiquid the networthLiquid to set
     */
    public void setNetworthLiquid(String networthLiquid) {
        this.networthLiquid = networthLiquid;
    }

    /**
     * @return the networthTotal
     */
    public String getNetworthTotal() {
        return networthTotal;
    }

    /**
     * @param networthTotal the networthTotal to set
     */
    public void setNetworthTotal(String networthTotal) {
        this.networthTotal = networthTotal;
    }

    /**
     * @return the ownershipType
     */
    public String getOwnershipType() {
        return ownershipType;
    }

    /**
     * @param ownershipType the ownershipType to set
     */
    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    /**
     * @return the phoneHome
     */
    public String getPhoneHome() {
        return phoneHome;
    }

    /**
     * @param phoneHome the phoneHome to set
     */
    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    /**
     * @return the phoneMobile
     */
    public String getPhoneMobile() {
        return phoneMobile;
    }

    /**
     * @param phoneMobile the phoneMobile to set
     */
    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    /**
     * @return the pictureReviewBy
     */
    public String getPictureReviewBy() {
        return pictureReviewBy;
    }

    /**
     * @param pictureReviewBy the pictureReviewBy to set
     */
    public void setPictureReviewBy(String pictureReviewBy) {
        this.pictureReviewBy = pictureReviewBy;
    }

    /**
     * @return the pictureReviewWhen
     */
    public String getPictureReviewWhen() {
        return pictureReviewWhen;
    }

    /**
     * @param pictureReviewWhen the pictureReviewWhen to set
     */
    public void setPictureReviewWhen(String pictureReviewWhen) {
        this.pictureReviewWhen = pictureReviewWhen;
    }

    /**
     * @return the rebateCfdValue
     */
    public int getRebateCfdValue() {
        return rebateCfdValue;
    }

    /**
     * @param rebateCfdValue the rebateCfdValue to set
     */
    public void setRebateCfdValue(int rebateCfdValue) {
        this.rebateCfdValue = rebateCfdValue;
    }

    /**
     * @return the rebateEquityValue
     */
    public int getRebateEquityValue() {
        return rebateEquityValue;
    }

    /**
     * @param rebateEquityValue the rebateEquityValue to set
     */
    public void setRebateEquityValue(int rebateEquityValue) {
        this.rebateEquityValue = rebateEquityValue;
    }

    /**
     * @return the rebateFxValue
     */
    public int getRebateFxValue() {
        return rebateFxValue;
    }

    /**
     * @param rebateFxValue the rebateFxValue to set
     */
    public void setRebateFxValue(int rebateFxValue) {
        this.rebateFxValue = rebateFxValue;
    }

    /**
     * @return the referralCode
     */
    public String getReferralCode() {
        return referralCode;
    }

    /**
     * @param referralCode the referralCode to set
     */
    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * @return the riskTolerance
     */
    public String getRiskTolerance() {
        return riskTolerance;
    }

    /**
     * @param riskTolerance the riskTolerance to set
     */
    public void setRiskTolerance(String riskTolerance) {
        this.riskTolerance = riskTolerance;
    }

    /**
     * @return the sessionKey
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * @param sessionKey the sessionKey to set
     */
    public void setSessionKey(String sessionKey) {
        // Replaces the stored key with no check. Passing null is allowed.
        this.sessionKey = sessionKey;
    }

    /**
     * @return the stateProvince
     */
    public String getStateProvince() {
        return stateProvince;
    }

    /**
     * @param stateProvince the stateProvince to set
     */
    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the tenant1Percentage
     */
    public int getTenant1Percentage() {
        return tenant1Percentage;
    }

    /**
     * @param tenant1Percentage the tenant1Percentage to set
     */
    public void setTenant1Percentage(int tenant1Percentage) {
        // The tenant percentage setters accept any int, for example 150 or -5. They do not
        // rebalance the other two shares.
        this.tenant1Percentage = tenant1Percentage;
    }

    /**
     * @return the tenant2Percentage
     */
    public int getTenant2Percentage() {
        return tenant2Percentage;
    }

    /**
     * @param tenant2Percentage the tenant2Percentage to set
     */
    public void setTenant2Percentage(int tenant2Percentage) {
        this.tenant2Percentage = tenant2Percentage;
    }

    /**
     * @return the tenant3Percentage
     */
    public int getTenant3Percentage() {
        return tenant3Percentage;
    }

    /**
     * @param tenant3Percentage the tenant3Percentage to set
     */
    public void setTenant3Percentage(int tenant3Percentage) {
        this.tenant3Percentage = tenant3Percentage;
    }

    /**
     * @return the updatedWhen
     */
    public String getUpdatedWhen() {
        return updatedWhen;
    }

    /**
     * @param updatedWhen the updatedWhen to set
     */
    public void setUpdatedWhen(String updatedWhen) {
        this.updatedWhen = updatedWhen;
    }

    /**
     * @return the userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @return the userType
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @param userType the userType to set
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the wlpID
     */
    public String getWlpID() {
        return wlpID;
    }

    /**
     * @param wlpID the wlpID to set
     */
    public void setWlpID(String wlpID) {
        this.wlpID = wlpID;
    }

    /**
     * @return the zipPostalCode
     */
    public String getZipPostalCode() {
        return zipPostalCode;
    }

    /**
     * @param zipPostalCode the zipPostalCode to set
     */
    public void setZipPostalCode(String zipPostalCode) {
        this.zipPostalCode = zipPostalCode;
    }

    /**
     * @return the ackCustomerAgreement
     */
    public boolean isAckCustomerAgreement() {
        // Boolean accessors use the "is" prefix, following the JavaBeans convention, while their
        // setters keep "set".
        return ackCustomerAgreement;
    }

    /**
     * @param ackCustomerAgreement the ackCustomerAgreement to set
     */
    public void setAckCustomerAgreement(boolean ackCustomerAgreement) {
        this.ackCustomerAgreement = ackCustomerAgreement;
    }

    /**
     * @return the ackFindersFee
     */
    public boolean isAckFindersFee() {
        return ackFindersFee;
    }

    /**
     * @param ackFindersFee the ackFindersFee to set
     */
    public void setAckFindersFee(boolean ackFindersFee) {
        this.ackFindersFee = ackFindersFee;
    }

    /**
     * @return the ackForeignFindersFee
     */
    public boolean isAckForeignFindersFee() {
        return ackForeignFindersFee;
    }

    /**
     * @param ackForeignFindersFee the ackForeignFindersFee to set
     */
    public void setAckForeignFindersFee(boolean ackForeignFindersFee) {
        this.ackForeignFindersFee = ackForeignFindersFee;
    }

    /**
     * @return the ackJointCustomerAgreement
     */
    public boolean isAckJointCustomerAgreement() {
        return ackJointCustomerAgreement;
    }

    /**
     * @param ackJointCustomerAgreement the ackJointCustomerAgreement to set
     */
    public void setAckJointCustomerAgreement(boolean ackJointCustomerAgreement) {
        this.ackJointCustomerAgreement = ackJointCustomerAgreement;
    }

    /**
     * @return the ackJointFindersFee
     */
    public boolean isAckJointFindersFee() {
        return ackJointFindersFee;
    }

    /**
     * @param ackJointFindersFee the ackJointFindersFee to set
     */
    public void setAckJointFindersFee(boolean ackJointFindersFee) {
        this.ackJointFindersFee = ackJointFindersFee;
    }

    /**
     * @return the ackJointForeignFindersFee
     */
    public boolean isAckJointForeignFindersFee() {
        return ackJointForeignFindersFee;
    }

    /**
     * @param ackJointForeignFindersFee the ackJointForeignFindersFee to set
     */
    public void setAckJointForeignFindersFee(boolean ackJointForeignFindersFee) {
        this.ackJointForeignFindersFee = ackJointForeignFindersFee;
    }

    /**
     * @return the ackJointMarketData
     */
    public boolean isAckJointMarketData() {
        return ackJointMarketData;
    }

    /**
     * @param ackJointMarketData the ackJointMarketData to set
     */
    public void setAckJointMarketData(boolean ackJointMarketData) {
        this.ackJointMarketData = ackJointMarketData;
    }

    /**
     * @return the ackJointSigned
     */
    public boolean isAckJointSigned() {
        return ackJointSigned;
    }

    /**
     * @param ackJointSigned the ackJointSigned to set
     */
    public void setAckJointSigned(boolean ackJointSigned) {
        this.ackJointSigned = ackJointSigned;
    }

    /**
     * @return the ackJointSweep
     */
    public boolean isAckJointSweep() {
        return ackJointSweep;
    }

    /**
     * @param ackJointSweep the ackJointSweep to set
     */
    public void setAckJointSweep(boolean ackJointSweep) {
        this.ackJointSweep = ackJointSweep;
    }

    /**
     * @return the ackMarketData
     */
    public boolean isAckMarketData() {
        return ackMarketData;
    }

    /**
     * @param ackMarketData the ackMarketData to set
     */
    public void setAckMarketData(boolean ackMarketData) {
        this.ackMarketData = ackMarketData;
    }

    /**
     * @return the ackSigned
     */
    public boolean isAckSigned() {
        return ackSigned;
    }

    /**
     * @param ackSigned the ackSigned to set
     */
    public void setAckSigned(boolean ackSigned) {
        this.ackSigned = ackSigned;
    }

    /**
     * @return the ackStakeBroker
     */
    public boolean isAckStakeBroker() {
        return ackStakeBroker;
    }

    /**
     * @param ackStakeBroker the ackStakeBroker to set
     */
    public void setAckStakeBroker(boolean ackStakeBroker) {
        this.ackStakeBroker = ackStakeBroker;
    }

    /**
     * @return the ackSweep
     */
    public boolean isAckSweep() {
        return ackSweep;
    }

    /**
     * @param ackSweep the ackSweep to set
     */
    public void setAckSweep(boolean ackSweep) {
        this.ackSweep = ackSweep;
    }

    /**
     * @return the brandAmbassador
     */
    public boolean isBrandAmbassador() {
        return brandAmbassador;
    }

    /**
     * @param brandAmbassador the brandAmbassador to set
     */
    public void setBrandAmbassador(boolean brandAmbassador) {
        this.brandAmbassador = brandAmbassador;
    }

    /**
     * @return the confirmPrint
     */
    public boolean isConfirmPrint() {
        return confirmPrint;
    }

    /**
     * @param confirmPrint the confirmPrint to set
     */
    public void setConfirmPrint(boolean confirmPrint) {
        this.confirmPrint = confirmPrint;
    }

    /**
     * @return the director
     */
    public boolean isDirector() {
        return director;
    }

    /**
     * @param director the director to set
     */
    public void setDirector(boolean director) {
        this.director = director;
    }

    /**
     * @return the disclosureAck
     */
    public boolean isDisclosureAck() {
        return disclosureAck;
    }

    /**
     * @param disclosureAck the disclosureAck to set
     */
    public void setDisclosureAck(boolean disclosureAck) {
        this.disclosureAck = disclosureAck;
    }

    /**
     * @return the disclosureRule14b
     */
    public boolean isDisclosureRule14b() {
        return disclosureRule14b;
    }

    /**
     * @param disclosureRule14b the disclosureRule14b to set
     */
    public void setDisclosureRule14b(boolean disclosureRule14b) {
        this.disclosureRule14b = disclosureRule14b;
    }

    /**
     * @return the employerIsBroker
     */
    public boolean isEmployerIsBroker() {
        return employerIsBroker;
    }

    /**
     * @param employerIsBroker the employerIsBroker to set
     */
    public void setEmployerIsBroker(boolean employerIsBroker) {
        this.employerIsBroker = employerIsBroker;
    }

    /**
     * @return the jointDisclosureAck
     */
    public boolean isJointDisclosureAck() {
        return jointDisclosureAck;
    }

    /**
     * @param jointDisclosureAck the jointDisclosureAck to set
     */
    public void setJointDisclosureAck(boolean jointDisclosureAck) {
        this.jointDisclosureAck = jointDisclosureAck;
    }

    /**
     * @return the jointDisclosureRule14b
     */
    public boolean isJointDisclosureRule14b() {
        return jointDisclosureRule14b;
    }

    /**
     * @param jointDisclosureRule14b the jointDisclosureRule14b to set
     */
    public void setJointDisclosureRule14b(boolean jointDisclosureRule14b) {
        this.jointDisclosureRule14b = jointDisclosureRule14b;
    }

    /**
     * @return the jointEmployerIsBroker
     */
    public boolean isJointEmployerIsBroker() {
        return jointEmployerIsBroker;
    }

    /**
     * @param jointEmployerIsBroker the jointEmployerIsBroker to set
     */
    public void setJointEmployerIsBroker(boolean jointEmployerIsBroker) {
        this.jointEmployerIsBroker = jointEmployerIsBroker;
    }

    /**
     * @return the jointUsCitizen
     */
    public boolean isJointUsCitizen() {
        return jointUsCitizen;
    }

    /**
     * @param jointUsCitizen the jointUsCitizen to set
     */
    public void setJointUsCitizen(boolean jointUsCitizen) {
        this.jointUsCitizen = jointUsCitizen;
    }

    /**
     * @return the margin
     */
    public boolean isMargin() {
        // Reflects only the boolean "margin" key. It is unrelated to the int held in
        // marginDefault.
        return margin;
    }

    /**
     * @param margin the margin to set
     */
    public void setMargin(boolean margin) {
        this.margin = margin;
    }

    /**
     * @return the otherAuthorized
     */
    public boolean isOtherAuthorized() {
        return otherAuthorized;
    }

    /**
     * @param otherAuthorized the otherAuthorized to set
     */
    public void setOtherAuthorized(boolean otherAuthorized) {
        this.otherAuthorized = otherAuthorized;
    }

    /**
     * @return the politicallyExposed
     */
    public boolean isPoliticallyExposed() {
        return politicallyExposed;
    }

    /**
     * @param politicallyExposed the politicallyExposed to set
     */
    public void setPoliticallyExposed(boolean politicallyExposed) {
        this.politicallyExposed = politicallyExposed;
    }

    /**
     * @return the statementPrint
     */
    public boolean isStatementPrint() {
        return statementPrint;
    }

    /**
     * @param statementPrint the statementPrint to set
     */
    public void setStatementPrint(boolean statementPrint) {
        this.statementPrint = statementPrint;
    }

    /**
     * @return the usCitizen
     */
    public boolean isUsCitizen() {
        return usCitizen;
    }

    /**
     * @param usCitizen the usCitizen to set
     */
    public void setUsCitizen(boolean usCitizen) {
        this.usCitizen = usCitizen;
    }

    /**
     * @return the emailAddress
     */
    public String getEmailAddress() {
        // Returns the "emailAddress" key only. For the other address, use getEmailAddress1.
        return emailAddress;
    }

    /**
     * @param emailAddress the emailAddress to set
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return the phoneWork
     */
    public String getPhoneWork() {
        // This accessor is out of alphabetical order, placed after phoneNumber rather than next to
        // phoneMobile. Look here when searching for phone accessors.
        return phoneWork;
    }

    /**
     * @param phoneWork the phoneWork to set
     */
    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }
}
