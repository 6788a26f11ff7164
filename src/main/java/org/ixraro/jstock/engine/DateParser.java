package org.ixraro.jstock.engine;

/**
 * Marks the classes that turn the date texts of a data service into dates (IexDateParser,
 * quote.IsoDateFormatter).
 */
public interface DateParser {
}
