/*
 * Screen that lists stock price alerts next to live prices. onCreate attaches or reuses a
 * CodeScanFragment that has no view and points it back to this fragment. onCreateView builds a
 * sectioned adapter with an optional ad section first and a hidden alert section. onResume starts
 * the loader, whose callbacks fill the section and queue codes, and registers for connectivity
 * events that start scanning. Scanner batches arrive through accept, which stores their prices and
 * refreshes the list on the UI thread.
 */
package app.alert.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import app.promo.ShopFeatures;

import java.util.ArrayList;

import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.AdView2;
import events.EventBusHolder;
import events.InternetAvailableEvent;

public class StockPriceNotificationFragment extends Fragment implements ResultCallback {

  public RecyclerView recyclerView;
  public SectionedRecyclerViewAdapter adapter;
  public StockPriceNotificationAdapter priceAdapter;
  public CodeScanFragment monitorFragment = null;

  public AdView2 adHelper;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Looked up by tag so a recreated fragment reuses the existing monitor instead of adding a
    // second one.
    this.monitorFragment = (CodeScanFragment) getParentFragmentManager().findFragmentByTag("REAL_TIME_STOCK_MONITOR_FRAGMENT");
    if(this.monitorFragment == null){
      monitorFragment = new CodeScanFragment();
      monitorFragment.setTargetFragment(this, 0);
      final FragmentManager fm = getParentFragmentManager();
      final FragmentTransaction fragmentTransaction = fm.beginTransaction();
      // Added without a container, so the monitor fragment has no view.
      fragmentTransaction.add(monitorFragment, "REAL_TIME_STOCK_MONITOR_FRAGMENT");
      fragmentTransaction.commitAllowingStateLoss();
    }
    else{
      monitorFragment.setTargetFragment(this, 0);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(org.ixraro.jstock.gui.R.layout.stock_price_notification_fragment, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(org.ixraro.jstock.gui.R.id.recycler_view);
    adapter = new SectionedRecyclerViewAdapter();
    // Vertical orientation.
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

    // The ad section is added only when the AdFree feature is locked, and before the alert section
    // so it appears above it.
    if (!ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
      if (adHelper == null) {
        adHelper = new AdView2(getActivity(), GuiUtils.dpToPx(24.0F), GuiUtils.dpToPx(0.0F));
      }
      adapter.addSection(adHelper);
      // The whole list is refreshed whenever the ad helper calls back.
      adHelper.setListener(() -> adapter.notifyDataSetChanged());
    }

    // bind live data adapter
    priceAdapter = new StockPriceNotificationAdapter(this);
    priceAdapter.setVisible(false);
    adapter.addSection(priceAdapter);

    recyclerView.setAdapter(adapter);

    return rootView;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (adHelper != null) {
      adHelper.destroy();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Unregistered here and registered again in onResume, so connectivity events reach this
    // fragment only between those two calls.
    EventBusHolder.bus.unregister(this);

    if (adHelper != null) {
      adHelper.pause();
    }
  }

  /**
   * Stores each stock in the batch by code; the map is a ConcurrentHashMap and the refresh is
   * posted to the UI thread.
   */
  @Override
  public final void accept(Object sender, Object args) {
    final CodeScanner scanner = (CodeScanner) sender;
    for(Stock stock:(ArrayList<Stock>)((CodeScanner.Batch)args).stocks){
      this.priceAdapter.latestStocks.put(stock.code, stock);
    }

    final Activity activity = getActivity();
    activity.runOnUiThread(() ->
        adapter.notifyDataSetChanged()
    );
  }

  @Override
  public final void onResume() {
    super.onResume();

    // initLoader reuses the existing loader across resumes, so its held result is delivered again.
    final LoaderManager loaderManager = LoaderManager.getInstance(this);
    loaderManager.initLoader(0, null, new NotificationLoaderCallbacks(this));

    EventBusHolder.bus.register(this);

    if (adHelper != null) {
      adHelper.resume();
    }
  }

  /**
   * Called through the event bus only between onResume and onPause; each event starts scanning the
   * codes queued by the loader callbacks.
   */
  @com.squareup.otto.Subscribe
  public void onInternetAvailable(InternetAvailableEvent ev) {
    if (monitorFragment != null) {
      monitorFragment.startScanning();
    }
  }
}
