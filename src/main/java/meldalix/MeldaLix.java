/*
 * Holds a company's profile as plain string fields that Gson fills by reflection, matching each
 * field to the JSON key in its SerializedName annotation.
 */
package meldalix;

import com.google.gson.annotations.SerializedName;

public final class MeldaLix {

    @SerializedName("symbol")
    private String symbol;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("exchange")
    private String exchange;
    @SerializedName("industry")
    private String industry;
    @SerializedName("website")
    private String website;
    @SerializedName("description")
    private String description;
    /**
     * The JSON key is all capitals while the field is lowercase, so this annotation decides the
     * match.
     */
    @SerializedName("CEO")
    private String ceo;
    @SerializedName("issueType")
    private String issueType;
    @SerializedName("sector")
    private String sector;
}
