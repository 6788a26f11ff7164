package org.ixraro.jstock.engine.finance;

public enum Period {
    Quarterly, Yearly
}
