package org.ixraro.jstock.engine;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/*package*/ class GoogleCodeDatabaseRunnable$2 extends TypeToken<EnumMap<Country, Long>> {
    /**
     * The subclass records EnumMap<Country, Long> so Gson can see the generic type at runtime.
     */
    public GoogleCodeDatabaseRunnable$2() {
    }
}
