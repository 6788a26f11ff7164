/*
 * An immutable value for one entry of the portfolio list: country, name and stock count, made
 * through newInstance and compared on all three fields.
 */
package org.ixraro.jstock.portfolio;

import org.ixraro.jstock.engine.Country;

/**
 * A portfolio's country, name and number of stocks, as listed in portfolioinfos.csv.
 */
public final class PortfolioInfo {
    public final Country country;
    public final String name;
    public final int size;

    private PortfolioInfo(Country country, String name, int size) {
        this.country = country;
        this.name = name;
        this.size = size;
    }

    public static PortfolioInfo newInstance(Country country, String name, int size) {
        return new PortfolioInfo(country, name, size);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PortfolioInfo)) return false;
        final PortfolioInfo p = (PortfolioInfo) o;
        // Two infos match only when country, name and size all agree, so the same portfolio with a
        // changed size counts as a different entry.
        return country == p.country && name.equals(p.name) && size == p.size;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with factor 31, so equal infos always hash alike.
        return (country.hashCode() * 31 + name.hashCode()) * 31 + size;
    }
}
