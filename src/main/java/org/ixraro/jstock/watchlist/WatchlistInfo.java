/*
 * Immutable value of a watchlist's country, name and size, built through newInstance; equal fields
 * make equal instances, so it can serve as a hash key.
 */
package org.ixraro.jstock.watchlist;

import org.ixraro.jstock.engine.Country;

/**
 * A watchlist's country, name and number of stocks, as listed in watchlistinfos.csv.
 */
public final class WatchlistInfo {
    public final Country country;
    public final String name;
    public final int size;

    private WatchlistInfo(Country country, String name, int size) {
        this.country = country;
        this.name = name;
        this.size = size;
    }

    public static WatchlistInfo newInstance(Country country, String name, int size) {
        return new WatchlistInfo(country, name, size);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WatchlistInfo)) return false;
        final WatchlistInfo p = (WatchlistInfo) o;
        // The country is compared with == and the name with equals, so a null name throws here.
        return country == p.country && name.equals(p.name) && size == p.size;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal infos share a hash.
        return (country.hashCode() * 31 + name.hashCode()) * 31 + size;
    }
}
