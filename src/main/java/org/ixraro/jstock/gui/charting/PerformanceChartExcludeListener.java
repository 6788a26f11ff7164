/*
 * Applies the hidden stock codes chosen in a dialog to a performance chart. The set is saved in
 * the options, and the fragment's content section is rebuilt from its full item list without those
 * codes. The footer then reports how many are hidden, and the adapter is told to redraw.
 */
package org.ixraro.jstock.gui.charting;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public final class PerformanceChartExcludeListener implements DialogInterface.OnClickListener {
    public PerformanceChartExcludeListener(PerformanceChartFragment fragment, JStockOptions options, HomeMenuRowInfo menuRowInfo, HashSet excludedCodes) {
        this.fragment = fragment;
        this.options = options;
        this.menuRowInfo = menuRowInfo;
        this.excludedCodes = excludedCodes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        options.addPerformanceChartExcludedCodes(menuRowInfo, excludedCodes);
        // Replace with new content.
        fragment.contentSection.items.clear();
        // Rebuilding from fragment.items, not from the current content, lets a code reappear once
        // it leaves the set.
        for (PortfolioSummary summary : (ArrayList<PortfolioSummary>) fragment.items) {
            if (excludedCodes.contains(summary.stockInfo.code)) continue;
            fragment.contentSection.items.add(summary);
        }
        int size = excludedCodes.size();
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 3 hidden codes give the plural text filled with 3.
        fragment.contentSection.footerText = fragment.getResources().getQuantityString(R.plurals.horizontal_bar_chart_footer_hidden_template, size, size);
        fragment.contentSection.setHasFooter(!excludedCodes.isEmpty());
        fragment.adapter.notifyDataSetChanged();
    }

    public final PerformanceChartFragment fragment;
    public final JStockOptions options;
    public final HomeMenuRowInfo menuRowInfo;
    public final Set excludedCodes;
}
