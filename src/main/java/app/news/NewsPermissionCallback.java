package app.news;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

/**
 * Answer to the notification permission the News tab asks for before it subscribes the stock to
 * news alerts. Granted: the stock is subscribed now. Refused: the row is rebound, and unless the
 * rationale may still be shown, a snackbar offers the app's permission settings.
 */
public final class NewsPermissionCallback implements ActivityResultCallback<Boolean> {
    public final NewsFragment newsFragment;

    public NewsPermissionCallback(NewsFragment newsFragment) {
        this.newsFragment = newsFragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            newsFragment.newsItems.toggleNotification();
            newsFragment.adapter.refreshSection(newsFragment.newsItems);
            return;
        }
        newsFragment.adapter.refreshSection(newsFragment.newsItems);
        if (newsFragment.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            return;
        }
        final FragmentActivity activity = newsFragment.getActivity();
        // The snackbar is attached to the detail screen's layout, so any other activity gets no
        // prompt.
        if (activity instanceof DetailedStockFragmentActivity) {
            final DetailedStockFragmentActivity detailedStockFragmentActivity = (DetailedStockFragmentActivity) activity;
            final Snackbar snackbar = Snackbar.make(detailedStockFragmentActivity.coordinatorLayout,
                    activity.getString(R.string.grant_post_notifications_permission_to_news_alert), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(detailedStockFragmentActivity.snackbarActionColor);
            snackbar.setAction(R.string.permissions, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuiUtils.openAppSettings(activity);
                }
            });
            snackbar.show();
        }
    }
}
