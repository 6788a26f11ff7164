package org.ixraro.jstock.portfolio;

public class DividendArray {
}
