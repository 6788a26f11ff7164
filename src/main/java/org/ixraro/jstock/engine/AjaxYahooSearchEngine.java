/*
 * Holds a JsonReader for search replies and a Holder type wrapping one ResultSetType.
 */
package org.ixraro.jstock.engine;

import json.JsonReader;

public final class AjaxYahooSearchEngine {
    public final JsonReader searchClient = new JsonReader();

    public static class Holder {
        public final ResultSetType ResultSet = null;

        private Holder() {}
    }
}
