/*
 * Connects NotificationAlertLoader to StockPriceNotificationFragment. Each result replaces the
 * monitor's watched codes with the codes in the result, fills the price section, makes it visible
 * and refreshes the list.
 */
package app.alert.ui;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.notification.StockPriceItem;

public final class NotificationLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<StockPriceItem>> {

  public final StockPriceNotificationFragment fragment;

  public NotificationLoaderCallbacks(final StockPriceNotificationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Loader<List<StockPriceItem>> onCreateLoader(final int id, final Bundle args) {
    return new NotificationAlertLoader(fragment.requireContext());
  }

  @Override
  public final void onLoadFinished(final Loader<List<StockPriceItem>> loader, final List<StockPriceItem> data) {
    // Codes are cleared first so alerts that are gone are no longer watched.
    fragment.monitorFragment.scanner.clearCodes();

    for (StockPriceItem item : data) {
      fragment.monitorFragment.queueCode(Code.newInstance(item.code));
    }

    // Scanning is stopped here; the fragment's onInternetAvailable starts it again.
    fragment.monitorFragment.stopScanning();

    fragment.priceAdapter.items.clear();
    fragment.priceAdapter.items.addAll(data);
    // The section stays hidden from its creation in onCreateView until the first result arrives.
    fragment.priceAdapter.setVisible(true);
    fragment.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onLoaderReset(final Loader<List<StockPriceItem>> loader) {
  }
}
