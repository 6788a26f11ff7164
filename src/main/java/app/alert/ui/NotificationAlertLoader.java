/*
 * Loads stock price alerts in the background and expands them into list items that each carry
 * exactly one limit. The last result is kept in pendingAlerts and delivered again on each start,
 * with a fresh load when content changed or nothing is held. Reset cancels work and drops the held
 * result so the next start loads again.
 */
package app.alert.ui;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import storage.AlertDatabase;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.notification.StockPriceItem;

public final class NotificationAlertLoader extends AsyncTaskLoader<List<StockPriceItem>> {

  /**
   * Last loaded result; null until the first load finishes and again after reset.
   */
  public ArrayList pendingAlerts;

  public NotificationAlertLoader(Context context){
    super(context);
  }

  /**
   * Stopping cancels any load in progress.
   */
  @Override
  public final void onStopLoading(){
    cancelLoad();
  }

  @Override
  public final void onStartLoading() {
    if (pendingAlerts != null) {
      deliverResult(pendingAlerts);
    }
    // A load starts when no result is held or when takeContentChanged() reports true.
    if (takeContentChanged() || pendingAlerts == null) {
      forceLoad();
    }
  }

  @Override
  public final void onReset(){
    cancelLoad();
    pendingAlerts = null;
  }

  @Override
  public final void onCanceled(List<StockPriceItem> data) {

  }

  /**
   * Example: an alert with fallBelow 1.20 and riseAbove 1.50 becomes two items with the same code,
   * name, price, size, time and active flag, one holding only fallBelow 1.20 and one only
   * riseAbove 1.50. An alert with neither limit is dropped, and the input order is kept.
   */
  @Override
  public final List<StockPriceItem> loadInBackground() {
    final ArrayList<StockPriceItem> alerts = AlertDatabase.loadStockPriceAlerts(StockDatabase.getInstance());

    final ArrayList<StockPriceItem> result = new ArrayList<>();
    for (StockPriceItem stockPriceItem: alerts){
      if(stockPriceItem.fallBelow != null && stockPriceItem.riseAbove == null){
        result.add(stockPriceItem);
      }
      else if(stockPriceItem.fallBelow == null && stockPriceItem.riseAbove != null){
        result.add(stockPriceItem);
      }
      else if (stockPriceItem.fallBelow != null && stockPriceItem.riseAbove != null) {
        // An alert with both limits is split into one item per limit.
        final StockPriceItem limitLow = new StockPriceItem(
            stockPriceItem.code,
            stockPriceItem.name,
            stockPriceItem.price,
            stockPriceItem.size,
            stockPriceItem.time,
            stockPriceItem.fallBelow,null,
            stockPriceItem.isActive
        );
        result.add(limitLow);
        final StockPriceItem limitHigh = new StockPriceItem(
            stockPriceItem.code,
            stockPriceItem.name,
            stockPriceItem.price,
            stockPriceItem.size,
            stockPriceItem.time,
            null,
            stockPriceItem.riseAbove,
            stockPriceItem.isActive
        );

        result.add(limitHigh);
      }
    }

    // Kept so onStartLoading can deliver it again without another database read.
    pendingAlerts = result;
    return result;
  }

}
