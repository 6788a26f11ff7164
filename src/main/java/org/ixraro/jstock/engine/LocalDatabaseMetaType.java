package org.ixraro.jstock.engine;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/**
 * Type of the timestamps read from the local stock-info-database-meta.json, one EnumMap<Country, Long> per country.
 */
/*package*/ class LocalDatabaseMetaType extends TypeToken<EnumMap<Country, Long>> {
    /**
     * The subclass records EnumMap<Country, Long> so Gson can see the generic type at runtime.
     */
    public LocalDatabaseMetaType() {
    }
}
