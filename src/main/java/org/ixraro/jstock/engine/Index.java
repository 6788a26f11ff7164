/*
 * Builds forty-two world indices once, when the enum class loads, turning each code text into a
 * Code through Code.newInstance, so every constant carries a ready Code rather than a string.
 * Because the list's row ids are ordinals, inserting, removing or reordering constants renumbers
 * the rows, while appending a new constant after NZX50 keeps every existing id. Because values are
 * stored by constant name, renaming a constant leaves older stored names with no match.
 */
package org.ixraro.jstock.engine;

/**
 * The world indices the index list offers, each with its quote code, short and long name and its
 * country. Stored by constant name; the list's row ids are the ordinals.
 */
public enum Index {
    /**
     * DowJones is ordinal 0 and NZX50 ordinal 41; for example Nifty50 is row 39, and one constant
     * inserted anywhere before it would move it to row 40.
     */
    DowJones("^DJI", "Dow Jones", "Dow Jones Industrial Average", Country.UnitedState),
    Nasdaq("^IXIC", "Nasdaq", "NASDAQ Composite", Country.UnitedState),
    SP500("^GSPC", "S&P 500", "S&P 500", Country.UnitedState),
    TSX("^GSPTSE", "S&P/TSX", "S&P/TSX Composite", Country.Canada),
    Bovespa("^BVSP", "Bovespa", "Bovespa", Country.Brazil),
    Merval("^MERV", "Merval", "MERVAL", Country.Argentina),
    IPC("^MXX", "IPC", "IPC Mexico", Country.Mexico),
    FTSE("^FTSE", "FTSE 100", "FTSE 100", Country.UnitedKingdom),
    DAX("^GDAXI", "DAX", "DAX Performance Index", Country.Germany),
    CAC40("^FCHI", "CAC 40", "CAC 40", Country.France),
    AEX("^AEX", "AEX", "AEX Index", Country.Netherlands),
    BEL20("^BFX", "BEL 20", "BEL 20", Country.Belgium),
    IBEX35("^IBEX", "IBEX 35", "IBEX 35", Country.Spain),
    FTSEMIB("FTSEMIB.MI", "FTSE MIB", "FTSE MIB", Country.Italy),
    PSI20("PSI20.LS", "PSI 20", "PSI 20", Country.Portugal),
    ATX("^ATX", "ATX", "Austrian Traded Index", Country.Austria),
    SMI("^SSMI", "SMI", "Swiss Market Index", Country.Switzerland),
    OMXS30("^OMX", "OMXS30", "OMX Stockholm 30", Country.Sweden),
    OBX("OBX.OL", "OBX", "Oslo OBX Index", Country.Norway),
    OMXC25("^OMXC25", "OMXC25", "OMX Copenhagen 25", Country.Denmark),
    OMXH25("^OMXH25", "OMXH25", "OMX Helsinki 25", Country.Finland),
    WIG20("WIG20.WA", "WIG20", "WIG20", Country.Poland),
    PX("^PX", "PX", "PX Prague", Country.Czech),
    BUX("^BUX.BD", "BUX", "Budapest SE", Country.Hungary),
    MOEX("IMOEX.ME", "MOEX", "MOEX Russia Index", Country.Russia),
    BIST100("XU100.IS", "BIST 100", "BIST 100", Country.Turkey),
    TA35("TA35.TA", "TA-35", "TA-35", Country.Israel),
    TASI("^TASI.SR", "TASI", "Tadawul All Share", Country.SaudiArabia),
    JSETop40("^J200.JO", "JSE Top 40", "FTSE/JSE Top 40", Country.SouthAfrica),
    Nikkei225("^N225", "Nikkei 225", "Nikkei 225", Country.Japan),
    HangSeng("^HSI", "Hang Seng", "Hang Seng Index", Country.HongKong),
    ShanghaiComposite("000001.SS", "SSE Composite", "SSE Composite Index", Country.China),
    KOSPI("^KS11", "KOSPI", "KOSPI Composite Index", Country.Korea),
    TAIEX("^TWII", "TAIEX", "TSEC Weighted Index", Country.Taiwan),
    STI("^STI", "STI", "Straits Times Index", Country.Singapore),
    KLCI("^KLSE", "KLCI", "FTSE Bursa Malaysia KLCI", Country.Malaysia),
    SET("^SET.BK", "SET", "SET Index", Country.Thailand),
    JKSE("^JKSE", "IDX Composite", "Jakarta Composite Index", Country.Indonesia),
    /**
     * SENSEX and Nifty50 both carry Country.India, so a country does not single out one index:
     * code that looks indices up by country can get two back here.
     */
    SENSEX("^BSESN", "SENSEX", "S&P BSE SENSEX", Country.India),
    Nifty50("^NSEI", "NIFTY 50", "NIFTY 50", Country.India),
    ASX200("^AXJO", "S&P/ASX 200", "S&P/ASX 200", Country.Australia),
    NZX50("^NZ50", "NZX 50", "S&P/NZX 50 Index", Country.NewZealand);

    /**
     * Built in the constructor from the code text, so every constant's code exists as soon as the
     * enum class has loaded, before any caller asks for it.
     */
    public final Code code;
    public final String name;
    public final String longName;
    public final Country country;

    /**
     * The short and long names are often the same text, as with SP500 and FTSE; both are stored
     * anyway so every constant has both.
     */
    Index(String code, String name, String longName, Country country) {
        this.code = Code.newInstance(code);
        this.name = name;
        this.longName = longName;
        this.country = country;
    }
}
