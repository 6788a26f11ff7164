package org.ixraro.jstock.gui.portfolio;

import org.ixraro.jstock.portfolio.PortfolioDetail;

/**
 * Callback that receives a portfolio detail.
 */
public interface PortfolioListener {
    void onPortfolioUpdate(PortfolioDetail portfolioDetail);
}
