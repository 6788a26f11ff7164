package connectivity;

import android.net.ConnectivityManager;
import android.net.Network;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.network.ConnectivityChangeBroadcastReceiver;

/**
 * On API 24 and above this callback stands in for the manifest ConnectivityChangeBroadcastReceiver
 * (JStockApplication disables the receiver and registers this): a network that becomes available
 * gets the same handling as a connectivity broadcast.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        ConnectivityChangeBroadcastReceiver.scanIfDue(JStockApplication.instance);
    }
}
