/*
 * Undoes the removal of buy portfolio rows. For each deleted record it puts back the cached price,
 * change and change percentage for the row's stock code. It then reinserts the row at its stored
 * position in the portfolio's list and code map, marks the portfolio dirty, and updates the
 * adapter, empty view, footer and status bar. Each restored code is queued on the real-time
 * CodeScanFragment, which is then stopped and started again.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class RestoreTransactionsClickListener implements View.OnClickListener {
    public final List items;
    public final BuyPortfolioFragment fragment;

    public RestoreTransactionsClickListener(BuyPortfolioFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // We will start restoring transactions in reverse order.
        Collections.reverse(items);

        fragment.recyclerView.setItemAnimator(fragment.itemAnimator);

        final CodeScanFragment codeScanFragment = ((PortfolioFragment)(fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.content))).realTimeStockMonitorFragment;

        for (BuyPortfolioFragment.DeletedBuyRecord item : (List<BuyPortfolioFragment.DeletedBuyRecord>) items) {
            // Each record is keyed by the stock code of the first entry in its row.
            final Code code = ((PortfolioEntry) item.buyList.get(0)).transaction.stockInfo.code;
            final Double price = item.price;
            final Double change = item.change;
            final Double changePercentage = item.changePercentage;

            // A null cached value is skipped, which leaves any existing map entry for that code as
            // it is.
            if (price != null) {
                fragment.portfolio.realTimeInfo.stockPrices.put(code, price);
            }

            if (change != null) {
                fragment.portfolio.realTimeInfo.changePrices.put(code, change);
            }

            if (changePercentage != null) {
                fragment.portfolio.realTimeInfo.changePricePercentages.put(code, changePercentage);
            }

            {
                final PortfolioRow buyList = item.buyList;
                final int position = item.position;
                // Restore.
                fragment.portfolio.rows.add(position, buyList);
                fragment.portfolio.rowsByCode.put(((PortfolioEntry) buyList.get(0)).transaction.stockInfo.code, buyList);
                fragment.portfolio.dirty = true;
                fragment.updateEmptyView();
                fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
                fragment.buyPortfolioAdapter.notifyItemInserted(position);
                // When the restored row lands at the adapter's last position, the whole data set
                // is refreshed as well.
                if (position == fragment.buyPortfolioAdapter.getItemCount() - 1) {
                    fragment.buyPortfolioAdapter.notifyDataSetChanged();
                }
                fragment.updateFooterValue();
                fragment.updateStatusBar();
            }
            codeScanFragment.queueCode(code);
        }

        codeScanFragment.stopScanning();
        codeScanFragment.startScanning();

        // The list scrolls only when exactly one row was restored.
        if (items.size() == 1) {
            final int position = ((BuyPortfolioFragment.DeletedBuyRecord) items.get(0)).position;
            GuiUtils.scrollToPosition(fragment.recyclerView, position);
        }
    }
}
