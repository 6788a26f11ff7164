/*
 * Fills a performance chart fragment from a background loader. onCreateLoader gathers the stock
 * codes to load: either the fragment's single code, or every code in the portfolio's buy, sell and
 * dividend records. onLoadFinished turns the returned map into the fragment's header and content
 * sections and refreshes its adapter. The fragment's code field chooses between a single-stock
 * view and a grid view. In the grid view, codes the user has excluded are hidden and counted in a
 * footer.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import app.portfolio.PortfolioSummary;

public final class PerformanceChartLoaderCallbacks implements LoaderManager.LoaderCallbacks<Map<Code, PortfolioSummary>> {
  public final PerformanceChartFragment fragment;

  public PerformanceChartLoaderCallbacks(PerformanceChartFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Loader<Map<Code, PortfolioSummary>> onCreateLoader(int id, Bundle args) {
    final PerformanceChartFragment f = this.fragment;
    final Context context = f.requireContext();
    final Country country = f.country;
    final PortfolioFragmentBase portfolio = f.portfolio;
    // A set, so a code that appears in several of the buy, sell and dividend records is loaded
    // once.
    final Set<Code> codes = new HashSet<Code>();
    if (f.code != null) {
      codes.add(f.code);
    } else {
      codes.addAll(portfolio.buyPortfolio.rowsByCode.keySet());
      codes.addAll(portfolio.sellPortfolio.rowsByCode.keySet());
      codes.addAll(portfolio.dividendSummary.codeToDividends.keySet());
    }

    // Only the grid view, which has no fixed code, asks the loader for the extra unknown-stocks
    // summary.
    final boolean shouldReturnUnknownStocks = (f.code == null);

    return new StockPerformanceLoader(context, country, portfolio, codes, shouldReturnUnknownStocks);
  }

  @Override
  public final void onLoadFinished(Loader<Map<Code, PortfolioSummary>> loader, Map<Code, PortfolioSummary> data) {
    final PerformanceChartFragment f = this.fragment;

    // The null key carries the unknown-stocks summary; when it is absent the header section keeps
    // whatever it already held.
    final PortfolioSummary unknownStockSummary = data.get(null);
    final Section.State state = Section.State.LOADED;
    if (unknownStockSummary != null) {
      f.headerSection.items.clear();
      f.headerSection.items.add(unknownStockSummary);
      f.headerSection.setState(state);
    }

    f.contentSection.items.clear();
    final ArrayList<PortfolioSummary> items = f.items;
    items.clear();
    for (Map.Entry<Code, PortfolioSummary> pair : data.entrySet()) {
      // Skips the null key so the unknown-stocks summary is not also charted as a stock bar.
      if (pair.getKey() == null) {
        continue;
      }
      items.add(pair.getValue());
    }
    final JStockApplication instance = JStockApplication.instance;
    // Sorting happens before hidden codes are filtered out, so visible bars keep the stored sort
    // order.
    PerformanceChartSection.sortItems(instance.options.getPerformanceChartSortInfo().ordinal, items);

    final Set<Code> hiddenCodes;
    if (f.code == null) {
      // Grid view.
      final JStockOptions options = instance.options;
      final HomeMenuRowInfo homeMenuRowInfo = options.getSelectedHomeMenuRowInfo();
      hiddenCodes = new HashSet<Code>(options.getPerformanceChartExcludedCodes(homeMenuRowInfo));
      {
        final Set<Code> codes = new HashSet<Code>();
        for (PortfolioSummary item : items) {
          codes.add(item.stockInfo.code);
        }
        // Prunes excluded codes that no longer appear among the loaded items, e.g. excluded {A, B}
        // with items {A, C} leaves {A}, so the footer counts only bars that are actually hidden.
        final Iterator<Code> i = hiddenCodes.iterator();
        while (i.hasNext()) {
          final Code code = i.next();
          if (codes.contains(code)) {
            continue;
          }
          i.remove();
        }
      }
      // Passes the pruned set back to the options for the selected home menu row.
      options.addPerformanceChartExcludedCodes(homeMenuRowInfo, hiddenCodes);
    } else {
      // Single view.
      hiddenCodes = Collections.emptySet();
    }

    for (PortfolioSummary item : items) {
      final Code code = item.stockInfo.code;
      if (hiddenCodes.contains(code)) {
        continue;
      }
      f.contentSection.items.add(item);
    }

    if (f.code == null) {
      // Grid view.
      final PerformanceChartSection contentSection = f.contentSection;
      final int hidden = hiddenCodes.size();
      // The hidden count is both the plural selector and the format argument; the footer shows
      // only when at least one bar is hidden.
      contentSection.footerText = f.getResources().getQuantityString(R.plurals.horizontal_bar_chart_footer_hidden_template, hidden, hidden);
      contentSection.setHasFooter(!hiddenCodes.isEmpty());
    }

    f.contentSection.setState(state);

    // Called after both sections are rebuilt, so the list redraws once with consistent data.
    f.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onLoaderReset(Loader<Map<Code, PortfolioSummary>> loader) {}
}
