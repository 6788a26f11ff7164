/*
 * Names report formats; each value string equals its constant's name.
 */
package org.ixraro.jstock.trading.type;

public enum ReportFormat {
    PDF("PDF"),
    XLS("XLS"),
    HTML("HTML"),
    JSON("JSON");
    
    public final String value;

    private ReportFormat(String value) {
        this.value = value;
    }
}
