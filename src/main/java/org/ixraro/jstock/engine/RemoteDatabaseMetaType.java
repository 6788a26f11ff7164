package org.ixraro.jstock.engine;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/**
 * Type of the timestamps of the meta JSON downloaded from the stock-list server, one
 * EnumMap<Country, Long> per country.
 */
/*package*/ class RemoteDatabaseMetaType extends TypeToken<EnumMap<Country, Long>> {
    /**
     * The subclass records EnumMap<Country, Long> so Gson can see the generic type at runtime.
     */
    public RemoteDatabaseMetaType() {
    }
}
