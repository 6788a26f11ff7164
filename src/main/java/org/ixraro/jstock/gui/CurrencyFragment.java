/*
 * Owns a CurrencyRateService whose listener sends new rate lists on to this fragment's target
 * fragment. The fragment is retained across configuration changes, so the service outlives
 * activity recreation. Adding pairs and pausing or resuming polling each copy the volatile field
 * to a local, return early if it is null, and lock the service before touching its poller.
 * onDestroy resets and detaches the service, shuts its poller down on the shared thread pool, then
 * clears the field so that a later onCreate builds a fresh one.
 */
package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyRateService;

public class CurrencyFragment extends Fragment {

    public final CurrencyListListener currencyListener;
    /**
     * Volatile so that a cleared or replaced service is seen across threads; methods read it once
     * into a local so that it cannot turn null midway.
     */
    public volatile CurrencyRateService currencyManager = null;

    public CurrencyFragment() {
        currencyListener = new CurrencyListListener(this);
        // Building here means the service exists before onCreate runs.
        ensureCurrencyManager();
    }

    /**
     * Shuts the poller down while holding the service lock, run on the pool from onDestroy so the
     * caller does not wait for it.
     */
    public static final class CurrencyCloseTask implements Runnable {
        public final CurrencyRateService currencyManager;

        public CurrencyCloseTask(CurrencyRateService currencyManager) {
            this.currencyManager = currencyManager;
        }

        @Override
        public void run() {
            synchronized (currencyManager) {
                currencyManager.poller.shutdown();
            }
        }
    }

    public final boolean addCurrencyPair(CurrencyPair pair) {
        // Snapshot of the field, because onDestroy may clear it at the same time.
        final CurrencyRateService currencyManager = this.currencyManager;
        boolean added = false;
        if (currencyManager == null) {
            return false;
        }
        synchronized (currencyManager) {
            Code code = CurrencyRateService.toCode(pair);
            // A pair whose code is already present is skipped and returns false, so it is never
            // polled twice.
            if (!currencyManager.currencyPairs.containsKey(code)) {
                currencyManager.currencyPairs.put(code, pair);
                // The poller is given the code of the converted pair, while the map keeps the pair
                // under its own code.
                Code convertedCode = CurrencyRateService.toCode(CurrencyRateService.convertPair(pair));
                currencyManager.poller.addCode(convertedCode);
                added = true;
            }
        }
        return added;
    }

    public final void pauseCurrencyUpdates() {
        final CurrencyRateService currencyManager = this.currencyManager;
        if (currencyManager == null) {
            return;
        }

        synchronized (currencyManager) {
            currencyManager.poller.pause();
        }
    }

    public final void resumeCurrencyUpdates() {
        final CurrencyRateService currencyManager = this.currencyManager;
        if (currencyManager == null) {
            return;
        }

        synchronized (currencyManager) {
            currencyManager.poller.resume();
        }
    }

    /**
     * Creates a service only when none exists. After onDestroy clears the field, the next onCreate builds a new
     * one.
     */
    public final void ensureCurrencyManager() {
        if (currencyManager != null) {
            return;
        }

        currencyManager = new CurrencyRateService(JStockApplication.instance.options.getScanSpeed());
        currencyManager.attach(currencyListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the same service across recreation; ensureCurrencyManager
        // then only builds one if onDestroy has cleared it.
        setRetainInstance(true);
        ensureCurrencyManager();
    }

    @Override
    public void onDestroy() {
        // Marks the lifecycle call as handled.
        super.onDestroy();
        currencyManager.reset();
        currencyManager.detachAll();

        // The task takes the reference before the next line clears the field, so shutdown still
        // reaches this service.
        GuiUtils.threadPool.execute(new CurrencyCloseTask(currencyManager));
        currencyManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        CurrencyRateService mWrapped = currencyManager;
        synchronized (mWrapped) {
            mWrapped.poller.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling that onPause stopped is brought back through refresh() when the page returns.
        currencyManager.refresh();
    }
}
