/*
 * Connects the alert loader to the news fragment: it creates the loader with the fragment's
 * context and, when data arrives, copies it into the alert section and refreshes the whole
 * sectioned list.
 */
package app.alert.ui;

import android.os.Bundle;

import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.ixraro.jstock.notification.NewsAlert;

public final class NewsAlertLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    
    public final NewsNotificationFragment fragment;

    public NewsAlertLoaderCallbacks(NewsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<List<NewsAlert>> onCreateLoader(int id, Bundle arg) {
        return new NewsAlertLoader(fragment.requireContext());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final NewsNotificationFragment f = fragment;

        final List<NewsAlert> alerts = (List<NewsAlert>)data;

        // Cleared and refilled in place, since the section's list field is final.
        f.alertAdapter.alerts.clear();
        f.alertAdapter.alerts.addAll(alerts);

        f.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
    
}
