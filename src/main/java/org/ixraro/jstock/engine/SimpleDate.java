package org.ixraro.jstock.engine;

public class SimpleDate {
}
