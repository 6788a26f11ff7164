package org.ixraro.jstock.engine;

public enum Period {
    Day1, Days7, Month1, Months3, Months6, Year1, Years5, Years10
}
