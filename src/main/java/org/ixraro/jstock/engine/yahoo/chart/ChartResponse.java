package org.ixraro.jstock.engine.yahoo.chart;

import java.util.List;

/**
 * The body of a Yahoo Finance chart reply: {"chart": {"result": [...], "error": ...}}.
 */
public class ChartResponse {

    private Chart chart;

    public Chart getChart() {
        return chart;
    }

    public static class Chart {
        private List<Result> result;
        private Object error;

        public List<Result> getResult() {
            return result;
        }

        public Object getError() {
            return error;
        }
    }
}
