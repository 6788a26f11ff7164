package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountryUtilsTest {

    @Test
    public void codeCountryComesFromExchangeSuffixIndexOrDefaultsToUS() {
        assertEquals(Country.Malaysia, CountryUtils.getCountry(Code.newInstance("1155.KL")));
        assertEquals(Country.Japan, CountryUtils.getCountry(Code.newInstance("7203.t")));
        assertEquals(Country.Taiwan, CountryUtils.getCountry(Code.newInstance("6488.TWO")));
        // An index code gives its index's country, though it has no suffix.
        assertEquals(Country.HongKong, CountryUtils.getCountry(Code.newInstance("^HSI")));
        // No suffix, or one no exchange uses: a US code.
        assertEquals(Country.UnitedState, CountryUtils.getCountry(Code.newInstance("BRK-B")));
        assertEquals(Country.UnitedState, CountryUtils.getCountry(Code.newInstance("ABC.XYZ")));
    }
}
