package meldalix;

import serialization.FieldName;

public final class MeldaLix {

    @FieldName("symbol")
    private String symbol;
    @FieldName("companyName")
    private String companyName;
    @FieldName("exchange")
    private String exchange;
    @FieldName("industry")
    private String industry;
    @FieldName("website")
    private String website;
    @FieldName("description")
    private String description;
    @FieldName("CEO")
    private String ceo;
    @FieldName("issueType")
    private String issueType;
    @FieldName("sector")
    private String sector;
}
