package org.ixraro.jstock.portfolio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixraro.jstock.engine.Code;

/**
 * The dividends of a portfolio, also grouped and totalled by stock code and by year.
 */
public final class DividendArray {
    public final List<Dividend> dividends = new ArrayList<>();
    public final Map<Code, List<Dividend>> codeToDividends = new HashMap<>();
    public final Map<Integer, List<Dividend>> yearToDividends = new TreeMap<>();
    public final Map<Code, Double> codeToTotal = new HashMap<>();
    public final Map<Integer, Double> yearToTotal = new TreeMap<>();
    public double total = 0.0;
    // Some stored codes were normalized while loading, so the file should be saved again.
    public boolean codesChanged = false;
    public boolean dirty = false;
}
