/*
 * Holds a row position and a stock-info list fixed at construction, so the fragment's
 * showCurrencyPairRate can be called with them later on whichever thread runs this task.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.List;

public final class BuyPortfolioUpdateRunnable implements Runnable {
    public final BuyPortfolioFragment fragment;
    public final int position;
    public final List stockInfos;

    public BuyPortfolioUpdateRunnable(BuyPortfolioFragment fragment, List stockInfos, int position) {
        this.fragment = fragment;
        this.stockInfos = stockInfos;
        this.position = position;
    }

    @Override
    public final void run() {
        fragment.showCurrencyPairRate(position, stockInfos);
    }
}
