/*
 * Runs one of six jobs against a single target, chosen by classId. The jobs are: completing a
 * credential-clear callback with null; requesting Drive authorization and dispatching the state to
 * a listener; creating and loading a banner ad in the index fragment; doing the same in the
 * watchlist fragment; changing a banner adapter's state in the news notification fragment; and
 * queuing an ad load for the dividend fragment. The cast in each case fixes the target type
 * required for that classId.
 */
package app.callbacks;

import android.util.TypedValue;

import androidx.fragment.app.t_2;

import ads.AdManager;
import app.alert.ui.NewsNotificationFragment;
import app.banner.AdSizeUtils;
import app.cloud.DriveBackupManager;
import app.concurrent.Dispatcher;
import app.dispatch.DispatchTask;
import app.sections.ChartSectionList;
import app.sections.SectionAdapter;
import app.tasks.AdLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.IndexFragment;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistFragment;
import org.ixraro.jstock.gui.portfolio.DividendFragment;

public final class RunnableTask implements Runnable {
    /**
     * Values 0 through 4 pick specific jobs. Any other value runs the dividend ad load.
     */
    public final int classId;

    public final Object target;

    public RunnableTask(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void run() {
        // classId selects which task is run.
        switch (this.classId) {
            case 0:
                p0.i_2 callback = (p0.i_2) this.target;
                ((DriveBackupManager.ClearCredentialCallback) callback).b(null);
                return;
            case 1:
                DriveBackupManager.AuthorizationListener listener = (DriveBackupManager.AuthorizationListener) this.target;
                // requestAuthorization runs within this run() call. Its state is then wrapped with
                // the listener and the argument 8 in a DispatchTask and handed to
                // Dispatcher.execute.
                DriveBackupManager.AuthorizationState state = DriveBackupManager.requestAuthorization();
                Dispatcher.execute(new DispatchTask(listener, 8, state));
                return;
            case 2:
                IndexFragment indexFragment = (IndexFragment) this.target;
                int defaultIndex = IndexFragment.DEFAULT_INDEX;
                t_2 activity = indexFragment.K();
                // Skips when K() returns null or an ad view already exists, so repeated runs add
                // at most one banner.
                if (activity == null || indexFragment.adView != null) {
                    return;
                }
                indexFragment.adView = new AdView(activity);
                indexFragment.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                indexFragment.adView.setAdSize(AdSizeUtils.getAdSize(activity));
                TypedValue typedValue = new TypedValue();
                // The background color comes from theme attribute
                // watchlistLinearLayoutStatusBackground. With resolveRefs set to true, references
                // are followed and data holds the final value.
                activity.getTheme().resolveAttribute(R.attr.watchlistLinearLayoutStatusBackground, typedValue, true);
                int color = typedValue.data;
                indexFragment.adView.setBackgroundColor(color);
                // The view joins the container before loadAd is called on it.
                indexFragment.adViewContainer.addView(indexFragment.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                indexFragment.adView.loadAd(adRequest);
                return;
            case 3:
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
                int watchlistDefault = WatchlistFragment.defaultValue;
                t_2 activity2 = watchlistFragment.K();
                // Mirrors the index case, including the same background attribute, and is likewise
                // skipped when K() returns null or a view already exists.
                if (activity2 == null || watchlistFragment.adView != null) {
                    return;
                }
                watchlistFragment.adView = new AdView(activity2);
                watchlistFragment.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                watchlistFragment.adView.setAdSize(AdSizeUtils.getAdSize(activity2));
                TypedValue typedValue2 = new TypedValue();
                activity2.getTheme().resolveAttribute(R.attr.watchlistLinearLayoutStatusBackground, typedValue2, true);
                int color2 = typedValue2.data;
                watchlistFragment.adView.setBackgroundColor(color2);
                watchlistFragment.adViewContainer.addView(watchlistFragment.adView);
                AdRequest adRequest2 = new AdRequest.Builder().build();
                watchlistFragment.adView.loadAd(adRequest2);
                return;
            case 4:
                NewsNotificationFragment newsNotificationFragment = (NewsNotificationFragment) this.target;
                ChartSectionList chartSectionList = newsNotificationFragment.adapter;
                SectionAdapter sectionAdapter = newsNotificationFragment.bannerAdapter;
                // Passes both adapters, the banner adapter's current state and the value 1 to
                // GuiUtils.dispatchStateChange.
                GuiUtils.dispatchStateChange(chartSectionList, sectionAdapter, sectionAdapter.state, 1);
                return;
            default:
                DividendFragment dividendFragment = (DividendFragment) this.target;
                int defaultPosition = DividendFragment.DEFAULT_POSITION;
                // Queues an AdLoadCallback, built with argument 9 and the fragment, on AdManager.
                AdManager.execute(new AdLoadCallback(9, dividendFragment));
                return;
        }
    }
}
