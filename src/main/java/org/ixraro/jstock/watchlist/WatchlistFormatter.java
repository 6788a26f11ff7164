package org.ixraro.jstock.watchlist;

public class WatchlistFormatter {
}
