/*
 * Holds the buy portfolio, sell details, dividend summary and real-time info as public fields for
 * the portfolio screens to share.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;

public class PortfolioFragmentBase extends Fragment {

    public Portfolio buyPortfolio;
    public PortfolioDetail sellPortfolio;
    public DividendArray dividendSummary;
    public PortfolioRealTimeInfo realTimeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps these fields across configuration changes such as rotation,
        // because the fragment is not recreated.
        setRetainInstance(true);
    }
}
