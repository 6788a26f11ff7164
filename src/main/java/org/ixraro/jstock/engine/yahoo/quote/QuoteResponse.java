package org.ixraro.jstock.engine.yahoo.quote;

import java.util.List;

/**
 * The body of a Yahoo Finance v7 quote reply: {"quoteResponse": {"result": [...], "error": ...}}.
 */
public class QuoteResponse {

    private Body quoteResponse;

    public Body getQuoteResponse() {
        return quoteResponse;
    }

    public static class Body {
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
