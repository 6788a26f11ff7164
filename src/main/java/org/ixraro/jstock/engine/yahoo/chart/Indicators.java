/*
 * Holds a chart result's price columns as a list of Quote blocks.
 */
package org.ixraro.jstock.engine.yahoo.chart;

import java.util.List;

public class Indicators {

    private List<Quote> quote;

    public List<Quote> getQuote() {
        return quote;
    }
}
