/*
 * Answers instrument lookups from two prefix indexes built once from the same list, trying symbols
 * first and falling back to names.
 */
package org.ixraro.jstock.engine;

import java.util.ArrayList;
import java.util.List;

public class InstrumentTypeDatabase {
    private transient SearchEngine<InstrumentType> symbolIndex;
    private transient SearchEngine<InstrumentType> nameIndex;

    public InstrumentTypeDatabase(List<InstrumentType> instruments) {
        buildIndexes(instruments);
    }

    private void buildIndexes(List<InstrumentType> instruments) {
        // The name index gets copies whose toString yields the name instead of the symbol. They
        // are separate objects, so setting added or instrumentID on a result from the name index
        // leaves the original untouched.
        final List<InstrumentType> instruments2 = new ArrayList<InstrumentType>();
        for (InstrumentType type : instruments) {
            instruments2.add(new InstrumentTypeWithNameAsString(type.symbol, type.name, type.instrumentID, type.added));
        }
        symbolIndex = new PrefixMultiMap<>(instruments);
        nameIndex = new PrefixMultiMap<>(instruments2);
    }

    public List<InstrumentType> search(String query) {
        final List<InstrumentType> result = symbolIndex.search(query);
        // Name results are used only when the symbol search finds nothing; when both would match,
        // only the symbol matches are returned.
        if (result.isEmpty()) {
            return nameIndex.search(query);
        }
        return result;
    }
    
    private static final class InstrumentTypeWithNameAsString extends InstrumentType {
        public InstrumentTypeWithNameAsString(String symbol, String name, String instrumentID, boolean added) {
            super(symbol, name, instrumentID, added);
        }

        @Override
        public String toString() {
            return this.name.toString();
        }
    }
}
