package org.ixraro.jstock.gui.portfolio;

/**
 * Refreshes the status bar of the buy portfolio.
 */
public final class BuyPortfolioUpdater implements Runnable {
    public final BuyPortfolioFragment fragment;

    /** if it should be set to visible. */
    public final boolean visible;

    /**
     * Constructs a new BuyPortfolioUpdater.
     *
     * @param fragment the buy portfolio
     * @param visible if it should be visible
     */
    public BuyPortfolioUpdater(BuyPortfolioFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        final int defaultIndex = BuyPortfolioFragment.DEFAULT_INDEX;
        /* Update the status bar. */
        fragment.showRefreshStatus(visible);

    }

}
