package org.ixraro.jstock.trading.instrument_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Instrument report in JSON: the instruments of the report.
 */
public class InstrumentReportResponse {
    @Expose
    @SerializedName("instruments")
    private List<Instrument> instruments = null;

    public List<Instrument> getInstruments() {
        return instruments;
    }
}
