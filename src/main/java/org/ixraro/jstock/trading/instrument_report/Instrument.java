/*
 * Maps one instrument-report entry. Its "instrument" JSON key holds a nested object, which is read
 * into an Instrument_, and four description strings sit beside it at the top level. Gson builds
 * the entry through the no-argument constructor and fills each field by its @SerializedName key,
 * so any key missing from the reply leaves that field null.
 */
package org.ixraro.jstock.trading.instrument_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Instrument {
    /**
     * Null when the reply has no "instrument" object, so callers must check getInstrument() before
     * reading identifiers, limits or prices from it.
     */
    @Expose
    @SerializedName("instrument")
    private Instrument_ instrument;

    @Expose
    @SerializedName("instrumentTypeDescr")
    private String instrumentTypeDescr;

    @Expose
    @SerializedName("tradeStatusDescr")
    private String tradeStatusDescr;
    
    @Expose
    @SerializedName("tagDescr")
    private String tagDescr;
    
    /**
     * Held as a String exactly as received; no conversion or check is done here, so callers get
     * back whatever text the reply carried.
     */
    @Expose
    @SerializedName("linkable10K")
    private String linkable10K;    

    public Instrument() {
    }

    public Instrument(Instrument_ instrument, String instrumentTypeDescr, String tradeStatusDescr, String tagDescr, String linkable10K) {
        this.instrument = instrument;
        this.instrumentTypeDescr = instrumentTypeDescr;
        this.tradeStatusDescr = tradeStatusDescr;
        this.tagDescr = tagDescr;
        this.linkable10K = linkable10K;
    }

    public Instrument_ getInstrument() {
        return instrument;
    }

    public String getInstrumentTypeDescr() {
        return instrumentTypeDescr;
    }

    public String getLinkable10K() {
        return linkable10K;
    }

    public String getTagDescr() {
        return tagDescr;
    }

    public String getTradeStatusDescr() {
        return tradeStatusDescr;
    }

    public void setInstrument(Instrument_ instrument) {
        this.instrument = instrument;
    }

    public void setInstrumentTypeDescr(String instrumentTypeDescr) {
        this.instrumentTypeDescr = instrumentTypeDescr;
    }

    public void setLinkable10K(String linkable10K) {
        this.linkable10K = linkable10K;
    }

    public void setTagDescr(String tagDescr) {
        this.tagDescr = tagDescr;
    }

    public void setTradeStatusDescr(String tradeStatusDescr) {
        this.tradeStatusDescr = tradeStatusDescr;
    }        
}
